/*
 * Presets two consent checkboxes from stored settings. On Accept it stores the choices together
 * with the privacy version and a collected flag. It then applies them to the running app through
 * MyApplication and replaces itself with MainActivity.
 */
package com.talbeto.agebot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;

import com.talbeto.agebot.model.droid.Parametri;

/**
 * Privacy page: records the consents (0 means yes) for the current privacy version, starts or
 * stops analytics and reminders and starts ads when accepted, then opens MainActivity.
 */
public class PagePrivacy extends CulturaAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_privacy);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.menu_privacy) + "</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_barra);

        final CheckBox chkbxConsensoDati = findViewById(R.id.chkbxConsensoDati);
        final CheckBox chkbxConsensoAds = findViewById(R.id.chkbxConsensoAds);
        // The flag is false here, as a read; each box shows checked only when its stored value is
        // 0.
        chkbxConsensoDati.setChecked(appSettings.getset_integer(this, appSettings.privacyConsensoDati_KeyName, appSettings.privacyConsensoDati_Default, false, 0) == 0);
        chkbxConsensoAds.setChecked(appSettings.getset_integer(this, appSettings.privacyConsensoAds_KeyName, appSettings.privacyConsensoAds_Default, false, 0) == 0);

        findViewById(R.id.bttnAccetta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked becomes 0 and unchecked becomes 1, the same coding the reads above
                // expect.
                int consensoDati = chkbxConsensoDati.isChecked() ? 0 : 1;
                int consensoAds = chkbxConsensoAds.isChecked() ? 0 : 1;
                // The version is stored with the answers so that SplashScreen can tell whether
                // this consent covers the current text.
                appSettings.getset_integer(PagePrivacy.this, appSettings.VersionePrivacy_KeyName, appSettings.VersionePrivacy_Default, true, Parametri.versione_privacy());
                appSettings.getset_integer(PagePrivacy.this, appSettings.privacyConsensoRaccolto_KeyName, appSettings.privacyConsensoRaccolto_Default, true, 1);
                appSettings.getset_integer(PagePrivacy.this, appSettings.privacyConsensoDati_KeyName, appSettings.privacyConsensoDati_Default, true, consensoDati);
                appSettings.getset_integer(PagePrivacy.this, appSettings.privacyConsensoAds_KeyName, appSettings.privacyConsensoAds_Default, true, consensoAds);

                MyApplication myApplication = (MyApplication) getApplication();
                // Analytics follow the data answer either way; ads are started only on a 0, and a
                // 1 calls nothing for ads here.
                myApplication.startandstopFirebase(consensoDati);
                if (consensoAds == 0) {
                    myApplication.AdmobDelayed();
                }

                // finish keeps the privacy page off the back stack, so Back from MainActivity does
                // not return to it.
                startActivity(new Intent(PagePrivacy.this, MainActivity.class));
                finish();
            }
        });
    }
}
