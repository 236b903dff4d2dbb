/*
 * Posts a ready-built Notification when its broadcast arrives. The Intent carries the Notification
 * under NOTIFICATION and its id under NOTIFICATION_ID. The id defaults to 0 when absent, so
 * notifications sent without an id replace each other.
 */
package com.talbeto.agebot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadcastNotifications extends BroadcastReceiver {

    private static final String TAG = "com.talbeto.agebot.not";
    /**
     * These are the extra keys a sender must use when it builds the Intent.
     */
    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "FCM alarm BEEEEP");
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
        Log.d(TAG, "FCM alarm notifica per " + id);
    }

}
