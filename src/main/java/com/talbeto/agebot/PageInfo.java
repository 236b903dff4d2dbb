/*
 * Colours and titles the action bar, then fills four labels from the app name resource,
 * BuildConfig's version name, and the site and support values held statically in SplashScreen.
 */
package com.talbeto.agebot;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

/**
 * Info page: the app's name and version, its web site and support address.
 */
public class PageInfo extends CulturaAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_info);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme gives no action bar, so this page needs
        // a theme that has one.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.menu_info) + "</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_barra);

        ((TextView) findViewById(R.id.lblNomeApp)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.lblVersione)).setText(getString(R.string.info_versione) + " " + BuildConfig.VERSION_NAME);
        ((TextView) findViewById(R.id.lblSitoWeb)).setText(SplashScreen.url_sitoweb);
        ((TextView) findViewById(R.id.lblSupporto)).setText(SplashScreen.EmailSupporto);
    }
}
