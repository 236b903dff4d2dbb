package com.talbeto.agebot;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Wraps Firebase Analytics and GMessaging. Collection is on only while the consent flag is 0.
 */
public class GFire {

    private static final String TAG = "com.talbeto.agebot.lyts";
    private final Context context;
    private final FirebaseAnalytics fire;
    private final GMessaging mFCM;
    private boolean fireIsStarted = false;

    public GFire(Context cntx, int _permesso_profilazione) {
        this.context = cntx;
        this.fire = FirebaseAnalytics.getInstance(cntx);
        this.mFCM = new GMessaging();
        startandstopFirebase(_permesso_profilazione);
    }

    /**
     * A value of 0 starts analytics and FCM; any other value stops them. Collection is turned off
     * on every such call, since an earlier launch may have left it on; fireIsStarted makes a
     * repeated call otherwise do nothing.
     */
    public void startandstopFirebase(int _permesso_profilazione) {

        if (_permesso_profilazione == 0) {
            if (!fireIsStarted) {
                fire.setUserProperty(FirebaseAnalytics.UserProperty.ALLOW_AD_PERSONALIZATION_SIGNALS, "true");
                fire.setAnalyticsCollectionEnabled(true);
                fireIsStarted = true;
                mFCM.initFCM(this.context, _permesso_profilazione);
            }
        }
        else{
            fire.setAnalyticsCollectionEnabled(false);
            if (fireIsStarted) {
                fireIsStarted = false;
                mFCM.stopFCM(this.context);
            }
        }
    }

    public void logEvent_levelAchievement(int livello_raggiunto) {
        Bundle params = new Bundle();
        // The level is sent as a string.
        params.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(livello_raggiunto));
        fire.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

}
