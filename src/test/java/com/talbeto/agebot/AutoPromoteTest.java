/*
 * Robolectric tests of the promotion messages. Setup writes three messages into a temporary file
 * and points FirebaseRemoteConfig.FILE_PROPERTY at it. It then fetches and idles so AutoPromote
 * holds the messages before MainActivity opens. After each test the property's previous value is
 * put back. The tests drive the menu entry and the exact-age button, and the launch count written
 * to settings decides which message fits.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The autopromotion messages from the menu and before the exact age calculator. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoPromoteTest {

    /**
     * Holds the previous value of FirebaseRemoteConfig.FILE_PROPERTY, as returned by setProperty,
     * for restoreServer to put back.
     */
    private String serverFile;
    private MainActivity main;

    @Before
    public void fetchMessages() throws Exception {
        // A 200 by 100 PNG, Base64-encoded without line breaks into the first message's image, so
        // that leggiMessaggi decodes it back into imageBmp.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // T0 fits any language from launch 0. The first T2 needs lang fr and is skipped in these
        // tests. The second T2 needs lang en and 3 launches, so 3 launches show it and 2 show
        // nothing.
        String messages = "[{\"tag\":\"T0\",\"lang\":\"\",\"avvii\":0,\"title\":\"Try FaceBot\",\"message\":\"Your face, read by a bot\","
                + "\"store\":\"com.talbeto.facebot\",\"image\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"},"
                + "{\"tag\":\"T2\",\"lang\":\"fr\",\"avvii\":0,\"title\":\"Pas pour vous\",\"message\":\"-\",\"store\":\"x\"},"
                + "{\"tag\":\"T2\",\"lang\":\"en\",\"avvii\":3,\"title\":\"Rate AgeBot\",\"message\":\"Five stars?\",\"store\":\"com.talbeto.agebot\"}]";
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), ("{\"autopromote\":" + messages + "}").getBytes(StandardCharsets.UTF_8));
        serverFile = System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        // The fetch completes asynchronously; idle lets its listener fill the messages before
        // MainActivity opens.
        AutoPromote.getInstance().fetchValues();
        Support.idle(1);
        main = Support.open(MainActivity.class);
    }

    @After
    public void restoreServer() {
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, serverFile);
    }

    private AlertDialog clickExactAgeAfterLaunches(int launches) {
        // Stores the launch count that the exact-age button compares against each message's avvii.
        appSettings.getset_integer(main, appSettings.numeroAvviiDataBot_KeyName, 0, true, launches);
        main.findViewById(R.id.bttnEtaEsatta).performClick();
        // The latest dialog may be an older one, so withNoFittingMessage compares against the
        // dialog taken before the click.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void menuMessageShowsTitleTextAndImage() {
        // The menu shows the T0 message, whose title, text and image are checked below.
        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try FaceBot", ((TextView) dialog.findViewById(R.id.lblTitolo)).getText().toString());
        assertEquals("Your face, read by a bot", ((TextView) dialog.findViewById(R.id.lblDescrizione)).getText().toString());
        ImageView image = dialog.findViewById(R.id.imgAdvert);
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A 2:1 image in the 300 px box keeps its ratio: 300 x 150.
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(150, image.getLayoutParams().height);
    }

    @Test
    public void exactAgeMessageOpensTheCalculatorWhenClosed() {
        AlertDialog dialog = clickExactAgeAfterLaunches(3);
        assertEquals("Rate AgeBot", ((TextView) dialog.findViewById(R.id.lblTitolo)).getText().toString());
        // While the dialog is up, no activity has started; the calculator waits for the dialog to
        // close.
        assertNull(shadowOf(main).peekNextStartedActivity());

        dialog.findViewById(R.id.bttnNo).performClick();
        Support.next(main, PageAgeCalculator.class);
    }

    @Test
    public void downloadHandsThePackageToTheStore() {
        clickExactAgeAfterLaunches(3).findViewById(R.id.bttnDownload).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The message's store value com.talbeto.agebot ends up as the package in a market URI.
        assertEquals("market://details?id=com.talbeto.agebot", store.getDataString());
    }

    @Test
    public void withNoFittingMessageTheCalculatorOpensAtOnce() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With 2 launches, the T2 en message (avvii 3) doesn't fit, so no new dialog appears and
        // the latest dialog is still the one from before.
        assertEquals(before, clickExactAgeAfterLaunches(2));
        Support.next(main, PageAgeCalculator.class);
    }
}
