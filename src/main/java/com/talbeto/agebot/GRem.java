/*
 * Keeps game tuning values (three difficulty coefficients and an ad start count) in one lazily
 * created shared instance, starting from built-in defaults. fetchData starts an asynchronous
 * Firebase Remote Config fetch and returns at once, and the completion callback later overwrites
 * the fields. Until that callback runs, or if the fetch fails, the getters return the defaults or
 * the last values read.
 */
package com.talbeto.agebot;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GRem {
    private static GRem instance;
    /**
     * Creates the instance on first call and hands back the same object afterwards.
     */
    public static GRem getInstance (){
        if (instance == null) {
            instance = new GRem();
        }
        return instance;
    }
    private GRem (){ // costruttore privato: si usa getInstance()
        instance = this;
    }

    /**
     * Defaults used before any successful fetch; a successful fetch replaces them.
     */
    private int coeff_diff_facile = 1;
    private int coeff_diff_normale = 2;
    private int coeff_diff_difficile = 3;

    /**
     * Zero until a positive remote value arrives.
     */
    private int starterAdAvvii = 0; // letto dal remote config, viene aggiornato solo se il valore remoto è maggiore di 0

    public int getCoeff_diff_facile (){
        return coeff_diff_facile;
    }
    public int getCoeff_diff_normale (){
        return coeff_diff_normale;
    }
    public int getCoeff_diff_difficile (){
        return coeff_diff_difficile;
    }
    public int getStarterAdAvvii() { return starterAdAvvii; }
    public void fetchData() { getRemoteConfigValues(); }

    private void getRemoteConfigValues() {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches from the server at most once an hour, serving cached values in between, and
        // gives up a fetch after 2 seconds.
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .setFetchTimeoutInSeconds(2)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.i("com.talbeto.agebot.diff", "FCM parametri difficulties in remote config update: " + task.getResult());
                            // Remote values are available to use.
                            coeff_diff_facile = (int) mFirebaseRemoteConfig.getLong("coeff_diff_facile");
                            coeff_diff_normale = (int) mFirebaseRemoteConfig.getLong("coeff_diff_normale");
                            coeff_diff_difficile = (int) mFirebaseRemoteConfig.getLong("coeff_diff_difficile");
                            int starterAdAvviiRemoto = (int) mFirebaseRemoteConfig.getLong("starterAdAvvii");
                            // A remote 5 sets 5; a remote 0 or negative keeps the current value.
                            if (starterAdAvviiRemoto > 0) { starterAdAvvii = starterAdAvviiRemoto; }

                            Log.i("com.talbeto.agebot.diff", "FCM parametri letti: " + coeff_diff_facile + "/" + coeff_diff_normale + "/" + coeff_diff_difficile);
                        } else {
                            // On failure no field is touched, so the previous values stay.
                            Log.e("com.talbeto.agebot.diff", "FCM config fetch in errore");
                            Log.i("com.talbeto.agebot.diff", "FCM parametri default: " + coeff_diff_facile + "/" + coeff_diff_normale + "/" + coeff_diff_difficile);
                        }
                    }// task complete
                });
    }// getValues


}
