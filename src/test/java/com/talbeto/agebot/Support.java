package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talbeto.agebot.model.droid.Parametri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helpers: the app, its stored consent, the main looper's time and the next started page. */
final class Support {

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Consent collected for the current privacy version; 0 means yes. */
    static void consent(int dati, int ads) {
        appSettings.getset_integer(app(), appSettings.VersionePrivacy_KeyName, 0, true, Parametri.versione_privacy());
        appSettings.getset_integer(app(), appSettings.privacyConsensoRaccolto_KeyName, 0, true, 1);
        appSettings.getset_integer(app(), appSettings.privacyConsensoDati_KeyName, 1, true, dati);
        appSettings.getset_integer(app(), appSettings.privacyConsensoAds_KeyName, 0, true, ads);
    }

    /** Asserts that the activity started the given page and returns the intent. */
    static Intent next(Activity from, Class<? extends Activity> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An app on the device that handles the intent; its task affinity is its package. */
    static void handledBy(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = "Handler";
        handler.activityInfo.taskAffinity = packageName;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    static <T extends Activity> T open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The splash of a new launch, through its delay: returns the page that it opened. */
    static Intent launch() {
        SplashScreen splash = open(SplashScreen.class);
        idle(10);
        return shadowOf(splash).getNextStartedActivity();
    }
}
