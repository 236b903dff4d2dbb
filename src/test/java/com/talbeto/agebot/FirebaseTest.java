/*
 * Robolectric tests check reminder alarms and their notification, the handling of push messages
 * and tokens, analytics logging under consent, and remote values, mostly by reading shadow state
 * and log lines. The remote values come from a JSON file named by the
 * FirebaseRemoteConfig.FILE_PROPERTY system property. keepServer records that property before each
 * test and restoreServer sets it back afterwards, because some tests clear it or point it
 * elsewhere. Reminders are started through startReminders and then found as scheduled alarms on
 * the shadow AlarmManager.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Reminders and push messages, analytics, remote values. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    /**
     * One day in milliseconds, 86400000, held as a long so that multiples such as 3 * DAY stay
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private String serverFile;
    private AlarmManager alarms;

    @Before
    public void keepServer() {
        serverFile = System.getProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        alarms = (AlarmManager) Support.app().getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void restoreServer() {
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, serverFile);
    }

    /**
     * True if any log line under the tag contains the text anywhere in its message.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    private List<ScheduledAlarm> startReminders() {
        Support.consent(0, 1);
        // startandstopFirebase(0) is the consenting case, as the analytics test shows; the idle
        // call lets the setup that follows run before the alarms are read.
        Support.app().startandstopFirebase(0);
        Support.idle(1);
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void dataConsentSetsTheRemindersThatPostAndStop() throws Exception {
        // Taken before starting, so each trigger time should be this value plus whole days, within
        // the 1000 ms allowed.
        long start = SystemClock.elapsedRealtime();
        List<ScheduledAlarm> scheduled = startReminders();
        assertTrue(logged("com.talbeto.agebot.not", "registrato con Token: "));
        NotificationManager notifications = (NotificationManager) Support.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(Support.app().getString(R.string.default_notification_channel_id)));
        // stubs/remote-config.json: one day and three days
        assertEquals(2, scheduled.size());
        assertEquals(start + DAY, scheduled.get(0).getTriggerAtMs(), 1000);
        assertEquals(start + 3 * DAY, scheduled.get(1).getTriggerAtMs(), 1000);

        // The first alarm's saved broadcast intent, handed straight to BroadcastNotifications,
        // posts notification 500 with the tip_10 text without waiting a day.
        Intent alarm = shadowOf(scheduled.get(0).operation).getSavedIntent();
        new BroadcastNotifications().onReceive(Support.app(), alarm);
        assertEquals(Support.app().getString(R.string.tip_10),
                shadowOf(notifications).getNotification(500).extras.getString("android.text"));

        // Stopping messaging cancels that notification and every scheduled alarm.
        GMessaging.getInstance().stopFCM(Support.app());
        Support.idle(1);
        assertNull(shadowOf(notifications).getNotification(500));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void withoutARemoteConfigFileOnlyTheTwoDayReminderIsSet() {
        // With no file the defaults apply: a single reminder two days out.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        long start = SystemClock.elapsedRealtime();
        List<ScheduledAlarm> scheduled = startReminders();
        assertEquals(1, scheduled.size());
        assertEquals(start + 2 * DAY, scheduled.get(0).getTriggerAtMs(), 1000);
    }

    @Test
    public void pushMessagesAndNewTokensAreReceived() {
        // The data payload holds only the plain extras; from and the gcm.notification keys are
        // read apart from it, so the log shows {tip=7}.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "agebot-sender").putExtra("gcm.notification.body", "New tips!").putExtra("tip", "7");
        Robolectric.buildService(GMessaging.class, push).create().startCommand(0, 1);
        assertTrue(logged("com.talbeto.agebot.not", "FCM ricevuto messaggio da: agebot-sender"));
        assertTrue(logged("com.talbeto.agebot.not", "FCM messaggio con data payload: {tip=7}"));
        assertTrue(logged("com.talbeto.agebot.not", "Notification payload: New tips!"));

        // A new-token intent carries the token under the token extra, and the service logs it.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-42");
        Robolectric.buildService(GMessaging.class, token).create().startCommand(0, 2);
        assertTrue(logged("com.talbeto.agebot.not", "nuovo token per questo dispositivo: t-42"));
    }

    @Test
    public void analyticsLogTheLevelOnlyWithConsent() {
        // With 0 the level event is logged; with 1 collection is turned off and level 4 never
        // appears.
        Support.app().startandstopFirebase(0);
        Support.app().logEvent_levelAchievement(3);
        assertTrue(logged("FA", "event level_up level=3"));

        Support.app().startandstopFirebase(1);
        Support.app().logEvent_levelAchievement(4);
        assertTrue(logged("FA", "collection off"));
        assertTrue(!logged("FA", "level=4"));

        // a launch without consent turns off what an earlier launch left on
        Support.app().startandstopFirebase(0);
        // GFire is created here directly with 1, and its level 5 event doesn't reach the log.
        new GFire(Support.app(), 1).logEvent_levelAchievement(5);
        assertTrue(!logged("FA", "level=5"));
    }

    private static void fetch(String json) throws Exception {
        // Writes the JSON to a temporary file, points the property at it, fetches, and then lets
        // the fetch complete.
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        GRem.getInstance().fetchData();
        Support.idle(1);
    }

    private static String values() {
        GRem rem = GRem.getInstance();
        // The three coefficients and starterAdAvvii, joined by slashes in that order.
        return rem.getCoeff_diff_facile() + "/" + rem.getCoeff_diff_normale() + "/" + rem.getCoeff_diff_difficile() + "/" + rem.getStarterAdAvvii();
    }

    @Test
    public void remoteValuesTakeTheFileAndSurviveAFailedFetch() throws Exception {
        fetch("{\"coeff_diff_facile\":5,\"coeff_diff_normale\":7,\"coeff_diff_difficile\":9,\"starterAdAvvii\":4}");
        assertEquals("5/7/9/4", values());
        // The coefficients follow the new file, but a starterAdAvvii of 0 leaves the 4 already
        // held.
        fetch("{\"coeff_diff_facile\":1,\"coeff_diff_normale\":1,\"coeff_diff_difficile\":2,\"starterAdAvvii\":0}");
        assertEquals("1/1/2/4", values());

        // A path with no file makes the fetch fail, and every value stays as it was.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, "/no/such/remote-config.json");
        GRem.getInstance().fetchData();
        Support.idle(1);
        assertEquals("1/1/2/4", values());
    }
}
