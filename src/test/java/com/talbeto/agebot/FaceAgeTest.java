/*
 * Robolectric tests run the face-age page against a local HTTP server from AgeApiServer. The
 * server is started on a free port before each test and stopped after it, and the app's ageApiUrl
 * setting points at it. Pictures are PNG files written to the app's cache and handed to the page
 * as content uris from GalleryProvider, the way a gallery pick returns them. pick and
 * waitForTheAnswer click through the chooser, deliver the result and then poll until the loading
 * label changes, since the answer arrives through the request queues' network threads. Native
 * graphics mode lets the tests read real pixels from the picture the page shows.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceAttribute;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.Glasses;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ageapi.AgeApiServer;

/** Face age through the age API stand-in on this machine, and the full scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceAgeTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the URL is then built from the port the
        // server actually bound.
        server = AgeApiServer.start("127.0.0.1", 0);
        appSettings.getset_stringa(Support.app(), "ageApiUrl", "", true,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/age");
        // Registers GalleryProvider under its authority so that the gallery uris below resolve to
        // it.
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);
        // Tests start outside the full scan; the ones that need it turn it on themselves.
        MainActivity.modalitàScansioneCompleta = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A 400x300 white picture; with a face, a grey (64) block at 100,50 of 150x200. */
    private static String picture(String name, boolean face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The face flag sits in the loop condition, so without a face no pixel is drawn and the
        // picture stays white. With a face, the grey block covers x 100 to 249 and y 50 to 249.
        for (int x = 100; face && x < 250; x++) {
            for (int y = 50; y < 250; y++) bitmap.setPixel(x, y, Color.rgb(64, 64, 64));
        }
        // Written into the cache directory, which is where GalleryProvider looks files up by name.
        try (FileOutputStream out = new FileOutputStream(new File(Support.app().getCacheDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return name;
    }

    /** Picks the picture in the gallery and waits for the age API's answer. */
    private static void pick(PageSelezioneFoto page, String name) throws Exception {
        page.findViewById(R.id.bttnCaricaFoto).performClick();
        // Lets the click's posted work run so that the chooser has been started before it is read.
        Support.idle(1);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // Answers the chooser as a gallery would, with RESULT_OK and the picture's uri as data.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(GalleryProvider.uri(name)));
        waitForTheAnswer(page);
    }

    private static void waitForTheAnswer(PageSelezioneFoto page) throws Exception {
        TextView loading = page.findViewById(R.id.lblLoading);
        // Polls up to 150 times at 100 ms each, 15 seconds in all. The loop ends early once the
        // label no longer reads Loading...; on timeout it simply returns and leaves the checks
        // that follow to fail.
        for (int i = 0; i < 150 && loading.getText().toString().equals("Loading..."); i++) {
            // Sleeping gives the request time to be answered, and the idle call after it lets the
            // page take the answer up.
            Thread.sleep(100);
            Support.idle(0);
        }
    }

    /** Whether the request queues' network threads end once the answer is in. */
    private static boolean queuesStopped() throws Exception {
        // Checks up to 50 times, 100 ms apart, for any live Volley NetworkDispatcher thread, which
        // gives those threads 5 seconds to end.
        for (int i = 0; i < 50; i++) {
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NetworkDispatcher)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryPictureShowsTheAgeAndTheFaceBox() throws Exception {
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        pick(page, picture("face.png", true));
        // mean grey 64 of 255, scaled to 1-99: 26, less the page's 3 for faces of 30 or less
        assertEquals("23", text(page, R.id.txtEtà));
        // Once the age is shown, none of the request queues' dispatcher threads may still be
        // running.
        assertTrue(queuesStopped());
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgFoto)).getDrawable()).getBitmap();
        // x 100 is the grey block's left edge, where the page has drawn a mainly green line; x 30
        // lies outside it and keeps the picture's white.
        int edge = shown.getPixel(100, 150);
        assertTrue(Color.green(edge) > 200 && Color.red(edge) < 60);
        assertEquals(Color.WHITE, shown.getPixel(30, 150));

        page.findViewById(R.id.bttnRuotaFoto).performClick();
        // Rotation turns the view by 90 degrees and also turns the stored mBitmap, whose 400-pixel
        // width becomes 300.
        assertEquals(90f, page.findViewById(R.id.imgFoto).getRotation(), 0);
        assertEquals(300, PageSelezioneFoto.mBitmap.getWidth());
    }

    @Test
    public void aGalleryWithoutTheDataColumnStillGivesTheAge() throws Exception {
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        // A name starting with nodata makes GalleryProvider answer without the data column, and
        // the age still comes out as 23.
        pick(page, picture("nodata-face.png", true));
        assertEquals("23", text(page, R.id.txtEtà));
    }

    @Test
    public void cameraPhotoAfterThePermissionShowsTheAge() throws Exception {
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        page.findViewById(R.id.bttnScattaFoto).performClick();
        // Without the camera permission, the first click only asks for it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(Support.app()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, a camera feature reported and an activity registered for
        // image capture, the second click starts the capture intent.
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Support.handledBy(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "org.example.camera");
        page.findViewById(R.id.bttnScattaFoto).performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        picture("face.png", true);
        // The capture result carries a Bitmap under the data extra; the same face picture gives
        // the same 23.
        Bitmap photo = BitmapFactory.decodeFile(new File(Support.app().getCacheDir(), "face.png").getPath());
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForTheAnswer(page);
        assertEquals("23", text(page, R.id.txtEtà));
    }

    @Test
    public void noFaceAndNoServerShowTheNoFaceText() throws Exception {
        String noFace = Support.app().getString(R.string.PageSelezionaFoto_nessunafaccia);
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        // An all-white picture brings the no-face text and a question mark in place of the age.
        pick(page, picture("plain.png", false));
        assertEquals(noFace, text(page, R.id.lblLoading));
        assertEquals("?", text(page, R.id.txtEtà));

        // With the server stopped, the request fails, and a new page shows the same no-face text
        // even for the picture with a face.
        server.stop(0);
        page = Support.open(PageSelezioneFoto.class);
        pick(page, picture("face.png", true));
        assertEquals(noFace, text(page, R.id.lblLoading));
    }

    @Test
    public void saveWithoutNetworkShowsItsToast() {
        MainActivity.modalitàScansioneCompleta = true;
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        // With the flag on and no active network, saving only shows the data connection toast.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.bttnSalva).performClick();
        assertEquals(page.getString(R.string.Messaggio_ConnessioneDati), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a face 50 wide and 60 high, placed at the given left edge and 10 down, with the given
     * age, male and without glasses.
     */
    private static Face face(int left, double age) {
        Face face = new Face();
        face.faceRectangle = new FaceRectangle();
        face.faceRectangle.left = left;
        face.faceRectangle.top = 10;
        face.faceRectangle.width = 50;
        face.faceRectangle.height = 60;
        face.faceAttributes = new FaceAttribute();
        face.faceAttributes.age = age;
        face.faceAttributes.gender = "male";
        face.faceAttributes.glasses = Glasses.NoGlasses;
        return face;
    }

    @Test
    public void aFaceChosenAmongSeveralShowsItsAge() {
        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class);
        // A width of 200 pixels holds both rectangles, the one from x 10 to 60 and the one from x
        // 100 to 150.
        PageSelezioneFoto.mBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        page.ContentDialogSelezioneFaccia_Visualizza(new Face[] {face(10, 40), face(100, 25)});
        ListView list = PageSelezioneFoto.dialog.findViewById(R.id.list_detected_faces);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 shows the second face's age, 25, as whole years.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.text_detected_face);
        assertEquals("25", row.getText().toString());

        // Clicking row 1 picks that face and closes the dialog; the idle call lets the closing
        // run.
        list.performItemClick(null, 1, 1);
        Support.idle(1);
        assertTrue(!PageSelezioneFoto.dialog.isShowing());
        // 25 years, less the page's 3 for faces of 30 or less
        assertEquals("22", text(page, R.id.txtEtà));
        // The sex label comes from the face's male gender.
        assertEquals(page.getString(R.string.attributi_sesso_maschio), text(page, R.id.txtSesso));
    }

    @Test
    public void fullScanGoesFromCalculatorThroughFaceAndGameToTheScore() throws Exception {
        MainActivity main = Support.open(MainActivity.class);
        // The full-scan button opens the calculator with the full-scan flag on, and each page
        // below is opened from the intent its predecessor started.
        main.findViewById(R.id.bttnScansioneCompleta).performClick();
        PageAgeCalculator calculator = Support.open(PageAgeCalculator.class, Support.next(main, PageAgeCalculator.class));
        ((DatePicker) calculator.findViewById(R.id.date_picker)).updateDate(1990, 0, 15);
        calculator.findViewById(R.id.bttnCalcola).performClick();
        calculator.findViewById(R.id.bttnEsci).performClick();

        PageSelezioneFoto page = Support.open(PageSelezioneFoto.class, Support.next(calculator, PageSelezioneFoto.class));
        pick(page, picture("face.png", true));
        // In the full scan, saving writes the picture to foto_1.jpg in the files directory and
        // moves on to the game.
        page.findViewById(R.id.bttnSalva).performClick();
        assertTrue(new File(page.getFilesDir(), "foto_1.jpg").length() > 0);

        PageGame game = Support.open(PageGame.class, Support.next(page, PageGame.class));
        // Six clicks on the first answer take the game from phase 0 through its last phase to the
        // score page.
        for (int phase = 0; phase < 6; phase++) game.findViewById(R.id.bttnRisposta1).performClick();

        PageScore score = Support.open(PageScore.class, Support.next(game, PageScore.class));
        // The score page repeats the calculator's years and seconds, held in
        // MainActivity.etaScansioneCompleta.
        assertEquals(MainActivity.etaScansioneCompleta.etaAnni, Integer.parseInt(text(score, R.id.lblAnni)));
        assertEquals(MainActivity.etaScansioneCompleta.etaSecondi, text(score, R.id.lblSecondi));
        // the face's 23 is 4 or more years off the real age, so the two are averaged
        assertEquals((MainActivity.etaScansioneCompleta.etaAnni + 23) / 2, Integer.parseInt(text(score, R.id.lblFaccia)));
        // The brain figure is the game's final mental age.
        assertEquals(String.valueOf(game.etàMentale), text(score, R.id.lblCervello));
        // The saved picture is shown as a bitmap on the score page.
        assertTrue(((ImageView) score.findViewById(R.id.imgFoto)).getDrawable() instanceof BitmapDrawable);
    }
}
