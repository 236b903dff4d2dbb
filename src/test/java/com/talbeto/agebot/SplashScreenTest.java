/*
 * Checks where Support.launch leads from the stored state: nothing stored leads to the privacy
 * page, consent at the current privacy version leads to MainActivity and counts the launch, and
 * consent at an older version asks again.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher leads to the privacy page or, with consent, to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void freshInstallGoesToPrivacyPage() {
        assertEquals(PagePrivacy.class.getName(), Support.launch().getComponent().getClassName());
    }

    @Test
    public void consentAtCurrentVersionGoesToMainAndCountsTheLaunch() {
        Support.consent(1, 1);
        // The launch counter is preset to 4, so one launch must leave it at 5.
        appSettings.getset_integer(Support.app(), appSettings.numeroAvviiDataBot_KeyName, 0, true, 4);

        assertEquals(MainActivity.class.getName(), Support.launch().getComponent().getClassName());
        assertEquals(5, appSettings.getset_integer(Support.app(), appSettings.numeroAvviiDataBot_KeyName, 0, false, 0));
    }

    @Test
    public void consentToAnOlderPrivacyVersionGoesToPrivacyPage() {
        Support.consent(1, 1);
        // Overwriting the stored version with 0 after consent makes it differ from the current
        // one, so consent is asked again.
        appSettings.getset_integer(Support.app(), appSettings.VersionePrivacy_KeyName, 0, true, 0);

        assertEquals(PagePrivacy.class.getName(), Support.launch().getComponent().getClassName());
    }
}
