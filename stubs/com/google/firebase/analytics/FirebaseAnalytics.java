// Stand-in for Firebase Analytics: it writes each event to the log while collection is on and drops
// it while collection is off. Collection starts as the manifest's firebase_analytics_collection_enabled
// says (on when it is absent), as with the real one.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    public static class Param {
        public static final String LEVEL = "level";
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static class UserProperty {
        public static final String ALLOW_AD_PERSONALIZATION_SIGNALS = "allow_personalized_ads";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) instance.enabled = meta.getBoolean("firebase_analytics_collection_enabled", true);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, e);
            }
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "on" : "off"));
    }

    public void setUserProperty(String name, String value) {
        if (enabled) Log.i(TAG, "user property " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        StringBuilder text = new StringBuilder("event " + name);
        if (params != null) {
            for (String key : params.keySet()) text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }
}
