/*
 * Robolectric tests open MainActivity and check where its buttons and menu items lead, the exit
 * dialog on back, the rate prompt by launch count, and the two promotion dialogs. openMain sets
 * SplashScreen.primoAvvioEffettuato to true before each test opens the page. relaunch sets that
 * flag to false again and stores a launch count before it opens a new MainActivity. Started pages
 * are read from the shadow's next started intent, and dialogs from the latest AlertDialog or from
 * MainActivity.dialog. One test fixes the Joda-Time clock, so realClock hands it back to the
 * system clock after every test.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main screen, rate prompt, options menu, promotion dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void openMain() {
        Support.idle(1);
        SplashScreen.primoAvvioEffettuato = true;
        main = Support.open(MainActivity.class);
    }

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Clicks the button and returns the next intent started, or null when the click started none.
     */
    private Intent click(int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsPage() {
        // The full-scan button and the exact-age button both open PageAgeCalculator; only the
        // static flag tells them apart, so it is checked right after each click.
        assertEquals(PageAgeCalculator.class.getName(), click(R.id.bttnScansioneCompleta).getComponent().getClassName());
        assertTrue(MainActivity.modalitàScansioneCompleta);
        assertEquals(PageAgeCalculator.class.getName(), click(R.id.bttnEtaEsatta).getComponent().getClassName());
        assertFalse(MainActivity.modalitàScansioneCompleta);
        assertEquals(PageSelezioneFoto.class.getName(), click(R.id.bttnEtaFaccia).getComponent().getClassName());
        assertEquals(PageGame.class.getName(), click(R.id.bttnEtaMentale).getComponent().getClassName());
    }

    @Test
    public void backAsksToExitAndNoClosesTheDialog() {
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // No closes the dialog and leaves the activity running.
        exit.findViewById(R.id.bttnExitNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    private AlertDialog relaunch(int launches) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SplashScreen.primoAvvioEffettuato = false;
        // Stores the launch count that the new MainActivity will read.
        appSettings.getset_integer(main, appSettings.numeroAvviiDataBot_KeyName, 0, true, launches);
        Support.open(MainActivity.class);
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity: if the latest dialog is still the earlier one, this launch showed
        // none and null is returned.
        return after == before ? null : after;
    }

    @Test
    public void ratePromptOnTheThirdLaunchUntilNotAskedAgain() {
        // Launch 2 shows no prompt; launch 3 does.
        assertNull(relaunch(2));
        AlertDialog prompt = relaunch(3);
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Hi friend, do you like AgeBot?"));
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        // Ticking the box is enough, with no button pressed; with it set, launch 6 shows no
        // prompt.
        assertNull(relaunch(6));
    }

    @Test
    public void menuItemsDoWhatTheirBranchesSay() {
        shadowOf(main).clickMenuItem(R.id.voceImpostazioni);
        Support.next(main, PageImpostazioni.class);
        shadowOf(main).clickMenuItem(R.id.voceInfo);
        Support.next(main, PageInfo.class);
        shadowOf(main).clickMenuItem(R.id.vocePolicy);
        Support.next(main, PagePrivacy.class);
        shadowOf(main).clickMenuItem(R.id.voceVotoSupporto);
        // The vote item opens the app's own store page through the market scheme.
        assertEquals("market://details?id=com.talbeto.agebot", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.voceRoboBot);
        assertEquals("https://play.google.com/store/apps/dev?id=8878830896945339393", shadowOf(main).getNextStartedActivity().getDataString());

        // The two ad test items start no activity.
        shadowOf(main).clickMenuItem(R.id.voceTestAdInspector);
        shadowOf(main).clickMenuItem(R.id.voceTestAdSuite);
        Support.idle(1);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message.isShowing());
        // The message item shows a dialog titled with the app's name.
        assertEquals("AgeBot", ((TextView) message.findViewById(R.id.lblTitolo)).getText().toString());
    }

    @Test
    public void promotionWebPageIsLoaded() {
        main.ContentDialogPromozioneBots_Visualizza();
        // The promotion dialog loads a fixed web page in its WebView, and its exit button closes
        // the dialog.
        WebView page = MainActivity.dialog.findViewById(R.id.webview);
        assertEquals("https://www.sample-apps.example/promo-app-playstore.html", shadowOf(page).getLastLoadedUrl());
        MainActivity.dialog.findViewById(R.id.bttnEsci).performClick();
        assertFalse(MainActivity.dialog.isShowing());
    }

    @Test
    public void botOfTheDayDownloadsFromItsStoreAddress() {
        // The dialog's bot is chosen by the current date, so the clock is fixed to get a known
        // one.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 14, 12, 0).getMillis());
        main.ContentDialogPromozioneBots_Visualizza_NoInternet();
        assertEquals("AstroBot", ((TextView) MainActivity.dialog.findViewById(R.id.lblTitolo)).getText().toString());
        // The bot's picture is set as the image view's background.
        assertTrue(((ImageView) MainActivity.dialog.findViewById(R.id.img)).getBackground() != null);

        MainActivity.dialog.findViewById(R.id.bttnDownload).performClick();
        // Download opens the bot's store page through the market scheme and closes the dialog.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talbeto.astrobot", store.getDataString());
        assertFalse(MainActivity.dialog.isShowing());

        // with no store app, the store's web page
        String web = "http://play.google.com/store/apps/details?id=com.talbeto.astrobot";
        Support.handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "org.example.browser");
        // With activity checking on, starting an intent that nothing handles fails, so the market
        // uri can't open and the page falls back to the registered web address.
        shadowOf(Support.app()).checkActivities(true);
        main.ContentDialogPromozioneBots_Visualizza_NoInternet();
        MainActivity.dialog.findViewById(R.id.bttnDownload).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
