/*
 * Drives PagePrivacy through its two consent boxes and its accept button, then checks the stored
 * integers, the analytics log, the starter ad and where the next launch leads. It also checks the
 * texts that PageInfo shows. Stored consents use 0 for yes and 1 for no, as in Support.consent.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The privacy page records the consents and acts on them; PageInfo. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Sets both boxes, clicks accept, and idles one second so the page's posted work runs; it then
     * asserts that MainActivity was started and that the privacy page is finishing.
     */
    private PagePrivacy accept(boolean dati, boolean ads) {
        PagePrivacy page = Support.open(PagePrivacy.class);
        ((CheckBox) page.findViewById(R.id.chkbxConsensoDati)).setChecked(dati);
        ((CheckBox) page.findViewById(R.id.chkbxConsensoAds)).setChecked(ads);
        page.findViewById(R.id.bttnAccetta).performClick();
        Support.idle(1);
        Support.next(page, MainActivity.class);
        assertTrue(page.isFinishing());
        return page;
    }

    private static int stored(String key) {
        // The default -1 makes a key that was never written show up as -1 in an assertion.
        return appSettings.getset_integer(Support.app(), key, -1, false, 0);
    }

    private static boolean analyticsTurnedOn() {
        // Analytics counts as on once a log with tag FA and message "collection on" was written.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.equals("collection on"));
    }

    @Test
    public void acceptingBothStartsAnalyticsAndAds() {
        accept(true, true);
        // A ticked box stores 0, meaning yes; the privacy version and the collected flag are
        // stored as 1.
        assertEquals(1, stored(appSettings.VersionePrivacy_KeyName));
        assertEquals(1, stored(appSettings.privacyConsensoRaccolto_KeyName));
        assertEquals(0, stored(appSettings.privacyConsensoDati_KeyName));
        assertEquals(0, stored(appSettings.privacyConsensoAds_KeyName));
        assertTrue(analyticsTurnedOn());
        assertTrue(Support.app().isStarterAdLoaded());

        // With consent recorded, a new launch skips the privacy page.
        assertEquals(MainActivity.class.getName(), Support.launch().getComponent().getClassName());
    }

    @Test
    public void acceptingNeitherStartsNothing() {
        accept(false, false);
        assertEquals(1, stored(appSettings.privacyConsensoRaccolto_KeyName));
        // Unticked boxes store 1, meaning no, yet the collected flag is still 1, so the next
        // launch still goes to MainActivity.
        assertEquals(1, stored(appSettings.privacyConsensoDati_KeyName));
        assertEquals(1, stored(appSettings.privacyConsensoAds_KeyName));
        assertFalse(analyticsTurnedOn());
        assertFalse(Support.app().isStarterAdLoaded());

        assertEquals(MainActivity.class.getName(), Support.launch().getComponent().getClassName());
    }

    @Test
    public void infoShowsVersionWebSiteAndSupport() {
        PageInfo page = Support.open(PageInfo.class);
        // The web site and support labels must show the SplashScreen constants exactly.
        assertEquals("Version 1.0.28", ((TextView) page.findViewById(R.id.lblVersione)).getText().toString());
        assertEquals(SplashScreen.url_sitoweb, ((TextView) page.findViewById(R.id.lblSitoWeb)).getText().toString());
        assertEquals(SplashScreen.EmailSupporto, ((TextView) page.findViewById(R.id.lblSupporto)).getText().toString());
    }
}
