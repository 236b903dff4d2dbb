package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talbeto.agebot.model.droid.Parametri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the launcher leads to the privacy page or, with consent, to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToPrivacyPage() {
        assertEquals(PagePrivacy.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void consentAtCurrentVersionGoesToMainAndCountsTheLaunch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        appSettings.getset_integer(context, appSettings.VersionePrivacy_KeyName, 0, true, Parametri.versione_privacy());
        appSettings.getset_integer(context, appSettings.privacyConsensoRaccolto_KeyName, 0, true, 1);
        appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, 0, true, 4);

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(5, appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, 0, false, 0));
    }
}
