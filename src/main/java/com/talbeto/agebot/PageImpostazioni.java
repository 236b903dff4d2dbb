/*
 * Shows a settings screen for the app language and notifications. The spinner lists the names in
 * CulturaManager.languagesMap with the current language preselected, and the checkbox reflects the
 * saved notification preference unless data consent locks it. The save button applies the chosen
 * language, recreates this screen and MainActivity, stores the checkbox state, and starts or stops
 * messaging through GMessaging.
 */
package com.talbeto.agebot;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import java.util.Arrays;

public class PageImpostazioni extends CulturaAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_impostazioni);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.BottomBar_VoceConfigurazione) + "</font>"));

        // Declared final so that the click listener below can read them when save is pressed.
        final CheckBox chkbxNotifiche = findViewById(R.id.chkbxNotifiche);

        final Spinner comboLingua = findViewById(R.id.comboLingua);

        Button bttnSalvaDroide = findViewById(R.id.bttnSalvaDroide);

        //ONCLICK SUL SALVA DROIDE
        bttnSalvaDroide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected spinner text is passed as a language name, so the spinner must hold
                // the names from languagesMap, which are filled in further down.
                String linguaSelezionata = comboLingua.getSelectedItem().toString();
                CulturaManager.setNewLanguageByName(PageImpostazioni.this, linguaSelezionata);

                // Both recreations are only requested here; the remaining lines still run within
                // this same click call.
                PageImpostazioni.this.recreate(); //per aggiornare i nomi, recreo
                MainActivity.getInstance().recreate(); //per aggiornare i nomi, ricreo anche la pagina da cui vengo

                //salvo la preferenza sulle notifiche:
                appSettings.getset_boolean(PageImpostazioni.this,appSettings.receiveNotifications,appSettings.receiveNotifications_Default,true,chkbxNotifiche.isChecked());
                // The consent value is read afresh on each save and passed to initFCM.
                int privacyConsensoDati = appSettings.getset_integer(PageImpostazioni.this,appSettings.privacyConsensoDati_KeyName,appSettings.privacyConsensoDati_Default,false,0);

                final GMessaging gMessaging = GMessaging.getInstance();
                // When GMessaging has no instance, the preference is still saved, but messaging is
                // neither started nor stopped.
                if(gMessaging != null){
                    if(chkbxNotifiche.isChecked()){
                        //SETTA ISTANZA FIREBASE
                        gMessaging.initFCM(PageImpostazioni.this, privacyConsensoDati);
                    }else{
                        //RIMUOVI ISTANZA FIREBASE
                        gMessaging.stopFCM(PageImpostazioni.this);
                    }
                }
            }
        });

        //COMBOBOX LINGUA:
        Object[] tempv = CulturaManager.languagesMap.values().toArray();
        // The languagesMap values become the spinner entries in the map's iteration order.
        String[] values = Arrays.copyOf(tempv, tempv.length, String[].class);
        //string array adapter for the spinner
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, values);
        comboLingua.setAdapter(languageAdapter);
        String currentLanguageName = CulturaManager.getCurrentLanguageName(PageImpostazioni.this);
        // Matches the current language name without regard to case; with no match, the spinner
        // keeps its first entry selected.
        for (int i = 0; i < languageAdapter.getCount(); i++) {
            if (languageAdapter.getItem(i) != null && languageAdapter.getItem(i).equalsIgnoreCase(currentLanguageName) ) {
                comboLingua.setSelection(i);
                break;
            }
        }

        //CHECKBOX NOTIFICHE:
        //recupero se un utente ha dato il consenso alla privacy
        int privacyConsensoDati = appSettings.getset_integer(this,appSettings.privacyConsensoDati_KeyName,appSettings.privacyConsensoDati_Default,false,0);
        // A consent value of 0 lets the user change the option and shows the saved preference; any
        // other value forces it unchecked and disabled.
        if(privacyConsensoDati == 0 ){
            chkbxNotifiche.setChecked(appSettings.getset_boolean(this,appSettings.receiveNotifications,appSettings.receiveNotifications_Default,false,true));
            chkbxNotifiche.setEnabled(true);
        }else{
            chkbxNotifiche.setChecked(false);
            chkbxNotifiche.setEnabled(false);
        }


    }
}
