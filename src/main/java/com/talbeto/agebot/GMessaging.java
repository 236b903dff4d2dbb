package com.talbeto.agebot;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;

/**
 * Static handle set by the constructor, so getInstance returns null until the system has created
 * this service at least once.
 */
public class GMessaging extends FirebaseMessagingService {
    private static GMessaging instance;
    private static final String TAG = "com.talbeto.agebot.not";
    /**
     * Deletes the registration token and clears the two scheduled notification IDs; the token
     * result is only logged.
     */
    public void stopFCM(Context context) {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "FCM deattivato");
                }
            }
        });

        // cancella le notifiche allarmate
        deleteNotification(context, NOTIFICATIONID_0);
        deleteNotification(context, NOTIFICATIONID_1);
    }
    private int NOTIFICATIONID_0 = 500;
    private int NOTIFICATIONID_1 = 501;
    private int NOTIFICATIONID_2 = 501;

    private final int smallIcon = R.drawable.baseline_stars_24;
    private final int largeIcon = R.mipmap.ic_launcher;
    /**
     * 24*60*60 = 86400 s. Both delays are replaced by the remote config callback before any alarm
     * is set.
     */
    private int delayInSeconds_0 = 24*60*60; // un giorno
    /**
     * 72*60*60 = 259200 s.
     */
    private int delayInSeconds_1 = 72*60*60; // tre giorni
    public GMessaging (){
        Log.d(TAG, "FCM inizializzazione, auto: " + FirebaseMessaging.getInstance().isAutoInitEnabled());
        instance = this;
    }
    public static GMessaging getInstance (){
        return instance;
    }

    /**
     * Starts only when the stored "receiveNotifications" flag (true if never saved) is set and
     * consent equals 0; any other consent value skips everything.
     */
    public void initFCM(Context context, int consent) {
        // prendiamo i dati di come sono configurate le notifiche dal settings,
        // se ancora non ci sono vuol dire che è la prima partita e quindi di default le attiviamo
        Boolean riceviNotifiche = appSettings.getset_boolean(context, appSettings.receiveNotifications, appSettings.receiveNotifications_Default, false, appSettings.receiveNotifications_Default);
        // ora controlla anche il consenso: si procede solo se vale 0
        Boolean consensoDato = false;
        if (consent == 0) { consensoDato = true; }
        if ((riceviNotifiche) && (consensoDato)) {  // partiamo con la configurazione del FCM
            // si fa un init del polling dei parametri remoti
            // e si chiede il token del dispositivo
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.e(TAG, "FCM errore in fase inizializzazione e recupero del token di registrazione", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.d(TAG, "FCM Inizializzato,  registrato con Token: " + token);
                        }
                    });
            // il canale viene creato dopo l'abilitazione dell'utente
            createNotificationChannel(context);

            // Ora ci prendiamo i dati del remote config
            getRemoteConfigValues(context);
        }// if enable
        else {
            Log.d(TAG, "FCM non sarà inizializzato perchè non abilitato da utente notif: " + riceviNotifiche + ", consent: " + consensoDato);
        }
    }//initFCM

    /*
        Cancella e rigenera le notifiche allarmate usando l'allarme di sistema.
        Viene chiamato dopo aver letto i config del remote
     */
    public void manageAndroidAlarmNotifications(Context context) {

        // cancella
        deleteNotification(context, NOTIFICATIONID_0);
        deleteNotification(context, NOTIFICATIONID_1);

        // riassegna con l'allarme
        if (delayInSeconds_0 != 0) {
            String ticker = context.getString(R.string.eta_faccia);
            String message = context.getString(R.string.tip_10);
            scheduleNotification(context, delayInSeconds_0, NOTIFICATIONID_0, ticker, message);
        }
        if (delayInSeconds_1 != 0) {
            String ticker = context.getString(R.string.eta_faccia);
            String message = context.getString(R.string.tip_5);
            scheduleNotification(context, delayInSeconds_1, NOTIFICATIONID_1, ticker, message);
        }
    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        Log.d(TAG, "FCM ricevuto messaggio da: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "FCM messaggio con data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            // Aggiungi qui il codice per gestire il messaggio remoto
        }

        if (remoteMessage.getNotification() != null) {
            // Questo è il messaggio con il payload delle notifiche
            Log.d(TAG, "Messaggio con Notification payload: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Fetches reuse cached values for up to 3600 s, and each fetch gives up after 2 s, which sends
     * the callback down the failure branch.
     */
    private void getRemoteConfigValues(Context context) {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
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
                            Log.i(TAG, "FCM parametri in remote config update: " + task.getResult());
                            // Remote values are available to use.
                            int delayInDays_0 = (int) mFirebaseRemoteConfig.getLong("Notification_id0_delayInDays");
                            int delayInDays_1 = (int) mFirebaseRemoteConfig.getLong("Notification_id1_delayInDays");
                            // Days to seconds, e.g. 3 days gives 3*86400 = 259200. Values above
                            // 24855 days overflow int.
                            delayInSeconds_0 = delayInDays_0*24*60*60; // ritardo configurato in giorni e convertito in secondi
                            delayInSeconds_1 = delayInDays_1*24*60*60; // ritardo configurato in giorni e convertito in secondi
                        } else {
                            Log.e(TAG, "FCM config fetch in errore");
                            // Fallback on failure: 48*60*60 = 172800 s for the first ID, and the
                            // second is turned off.
                            delayInSeconds_0 = 48*60*60; // due giorni
                            delayInSeconds_1 = 0; // disattivata
                        }
                        // in ogni caso sia che non sia ancora arrivato il settaggio da FCM
                        // sia che lo abbiamo scaricato manageiamo l'allarme per il risveglio
                        manageAndroidAlarmNotifications(context);

                    }// task complete
                });
    }// getValues


    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "FCM generato nuovo token per questo dispositivo: " + token);
    }

    /*
        Le funzioni che seguono gestiscono le notifiche programmate con l'allarme di sistema
     */
    public void deleteNotification(Context context, int notificationID) {
        Log.d(TAG, "FCM cancellazione notifica ALLARMATA " + notificationID);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
        // The alarm that would post it is cancelled too, or it would come back when it fires.
        PendingIntent allarme = PendingIntent.getBroadcast(context, notificationID, new Intent(context, BroadcastNotifications.class), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
        if (allarme != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(allarme);
        }
    }

    /*
        Versione di quella che segue per l'allarmata ma che viene chiamata immediatamente
     */
    private void sendNotificationImmediately(Context context, int notificationID, String title, String text) {
        Log.d(TAG, "FCM creazione nuova notifica ALLARMATA immediata" + notificationID);

        // al tap sulla notifica si apre la SplashScreen
        Intent intentc = new Intent(context, SplashScreen.class);
        intentc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state its mutability. FLAG_ONE_SHOT lets the
            // tap intent fire once.
            pendingIntent = PendingIntent.getActivity(context, notificationID, intentc, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ONE_SHOT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(context, notificationID, intentc, PendingIntent.FLAG_ONE_SHOT);
        }
        // Customize the notification using the channel_id
        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.baseline_stars_24)  // mandatory setting
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(title) // title of the notification
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an ID already on screen replaces that notification.
        manager.notify(notificationID, builder.build());
    }
    /*
        Crea una notifica allarmata che verrà mostrata dopo il ritardo indicato in secondi
     */
    public void scheduleNotification(Context context, long delay, int notificationID, String title, String text) {
        Log.d(TAG, "FCM creazione nuova notifica ALLARMATA " + notificationID + " dopo "
                + delay + " secondi");

        // al tap sulla notifica si apre la SplashScreen
        Intent intentc = new Intent(context, SplashScreen.class);
        intentc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context,
                    notificationID,
                    intentc,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(context,
                    notificationID,
                    intentc,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Customize the notification using the channel_id
        String channelId = context.getString(R.string.default_notification_channel_id);
        // Built now and carried as an extra to BroadcastNotifications, so title and text are fixed
        // at scheduling time.
        final Notification notice = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title) // title of the notification
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(smallIcon)  // mandatory setting
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        largeIcon))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();


        // schedule notification
        Intent notificationIntent = new Intent(context, BroadcastNotifications.class);
        notificationIntent.putExtra(BroadcastNotifications.NOTIFICATION_ID, notificationID);
        notificationIntent.putExtra(BroadcastNotifications.NOTIFICATION, notice);

        PendingIntent pendingIntentAllarme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Same request code and flags as the tap intent, so each ID keeps a single pending
            // broadcast.
            pendingIntentAllarme = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else {
            pendingIntentAllarme = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // elapsedRealtime counts from boot, including deep sleep. The 1000L keeps the product in
        // long, e.g. 259200 s gives 259200000 ms.
        long futureInMillis = SystemClock.elapsedRealtime() + delay*1000L; // dal ritardo in secondi trovo i millisecondi
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP sveglia il dispositivo allo scadere del tempo contato dall'avvio
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntentAllarme);
    }

    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "FCM creazione canale per notifiche ALLARMATE");

            String channelId = context.getString(R.string.default_notification_channel_id);
            String name = "RoboBot channel";
            String description = "Channel specific actions for the game";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel with an existing ID does not change its importance, so repeated
            // calls are harmless.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


}// GMessaging
