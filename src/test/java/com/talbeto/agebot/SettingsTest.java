/*
 * Tests PageImpostazioni: saving a language with the notifications box turned off, the lock on
 * that box without data consent, and how the appSettings getters choose between default and stored
 * value. Language and alarm checks run after the save and one idle second, since the save
 * recreates MainActivity.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, and the preference helpers under them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void italianIsStoredAndNotificationsOffStopTheReminders() {
        // Data consent is yes and ads no; starting Firebase with 0 and idling schedules the two
        // reminder alarms that the save later removes.
        Support.consent(0, 1);
        Support.app().startandstopFirebase(0);
        Support.idle(1);
        AlarmManager alarms = (AlarmManager) Support.app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // MainActivity is opened first so that the save has an instance to replace, which the
        // assertNotSame below checks.
        MainActivity main = Support.open(MainActivity.class);
        PageImpostazioni page = Support.open(PageImpostazioni.class);
        CheckBox notifications = page.findViewById(R.id.chkbxNotifiche);
        assertTrue(notifications.isEnabled() && notifications.isChecked());
        Spinner languages = page.findViewById(R.id.comboLingua);
        // The language is picked by its shown name, so the test does not depend on the spinner's
        // order.
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItemAtPosition(i).equals("italiano")) languages.setSelection(i);
        }
        notifications.setChecked(false);
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        Support.idle(1);

        assertEquals("it", CulturaManager.getStoredLanguageCode(Support.app()));
        // The read uses default true, so false here means false was stored.
        assertFalse(appSettings.getset_boolean(Support.app(), "receiveNotifications", true, false, true));
        // Turning notifications off cancels both reminder alarms.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertNotSame(main, MainActivity.getInstance());
        // Both the new MainActivity and a page opened afterwards use the stored language.
        assertEquals("it", CulturaManager.getCurrentLanguageCode(MainActivity.getInstance()));
        assertEquals("it", CulturaManager.getCurrentLanguageCode(Support.open(PageInfo.class)));
    }

    @Test
    public void withoutDataConsentTheNotificationsBoxIsOffAndLocked() {
        // Data consent refused: the notifications box must be unchecked and disabled.
        Support.consent(1, 1);
        CheckBox notifications = Support.open(PageImpostazioni.class).findViewById(R.id.chkbxNotifiche);
        assertFalse(notifications.isChecked());
        assertFalse(notifications.isEnabled());
    }

    @Test
    public void preferenceDefaultsHoldOnlyUntilAValueIsStored() {
        Context context = Support.app();
        // An empty name only reads, giving the default AgeBot while nothing is stored; the
        // non-empty "Robo" below is stored, as the plain string read that ignores its default
        // shows.
        assertEquals("AgeBot", appSettings.getset_droide_Nome(context, appSettings.Droide_NomeKeyName, ""));
        // With the write flag false, the value 7 is ignored and the default 1 is returned; once 0
        // is written, a read returns 0 instead of the default.
        assertEquals(1, appSettings.getset_integer(context, "privacyConsensoDati", 1, false, 7));
        assertEquals(0, appSettings.getset_integer(context, "privacyConsensoDati", 1, true, 0));
        assertEquals(0, appSettings.getset_integer(context, "privacyConsensoDati", 1, false, 7));
        assertEquals("Robo", appSettings.getset_droide_Nome(context, appSettings.Droide_NomeKeyName, "Robo"));
        assertEquals("Robo", appSettings.getset_stringa(context, appSettings.Droide_NomeKeyName, "AgeBot", false, ""));
    }
}
