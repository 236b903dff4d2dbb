/*
 * Checks the model.droid helpers under Robolectric with native graphics, so bitmaps are really
 * encoded, decoded and cropped. It covers the range of Utility.getNumero, the size cap of
 * ImageHelper's URI loader and the face crop of generateFaceThumbnail. Each test builds its own
 * bitmap or PNG file, so every expected size and colour is known exactly.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.talbeto.agebot.model.droid.ImageHelper;
import com.talbeto.agebot.model.droid.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** The rules of model.droid that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelTest {

    @Test
    public void getNumeroGivesEveryNumberFromMinToMaxExcluded() {
        Set<Integer> seen = new HashSet<>();
        // The test relies on 2000 draws reaching all eight values 0 to 7, so it fails if any value
        // in the range can never come up.
        for (int i = 0; i < 2000; i++) {
            int n = Utility.getNumero(0, 8);
            // The upper bound is excluded, so 8 must never appear.
            assertTrue(n >= 0 && n < 8);
            seen.add(n);
        }
        assertEquals(8, seen.size());
    }

    /**
     * Writes a solid blue PNG of the given size to a temporary file and returns its file URI, so
     * the loader decodes real encoded data through the content resolver.
     */
    private static Uri pngFile(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sizeLimitedLoadKeepsTheLongerSideWithin500() throws Exception {
        ContentResolver resolver = Support.app().getContentResolver();
        // The longer side, 2400, is scaled to 500, and the width follows in proportion: 1200 * 500
        // / 2400 = 250.
        Bitmap large = ImageHelper.loadSizeLimitedBitmapFromUri(pngFile(1200, 2400), resolver);
        assertEquals(250, large.getWidth());
        assertEquals(500, large.getHeight());

        // Both sides are already under 500, so the picture keeps its size and is not enlarged.
        Bitmap small = ImageHelper.loadSizeLimitedBitmapFromUri(pngFile(300, 200), resolver);
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());

        // A file that does not exist gives null rather than an exception.
        assertNull(ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(new File("/no/such/image.png")), resolver));
    }

    @Test
    public void thumbnailIsTheFaceCutOutKeptInsideTheImage() throws Exception {
        // The red block covers x 20 to 59 and y 30 to 79, exactly the face rectangle below, so any
        // shift in the crop would bring white into the corners.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 20; x < 60; x++) {
            for (int y = 30; y < 80; y++) photo.setPixel(x, y, Color.RED);
        }
        FaceRectangle face = new FaceRectangle();
        face.left = 20;
        face.top = 30;
        face.width = 40;
        face.height = 50;
        Bitmap thumbnail = ImageHelper.generateFaceThumbnail(photo, face);
        assertEquals(40, thumbnail.getWidth());
        assertEquals(50, thumbnail.getHeight());
        assertEquals(Color.RED, thumbnail.getPixel(0, 0));
        assertEquals(Color.RED, thumbnail.getPixel(39, 49));

        // Left 70 plus width 60 would reach 130, past the 100 pixel edge; the expected width 30 =
        // 100 - 70 shows the rectangle is clipped to the image.
        face.left = 70;
        face.width = 60;
        assertEquals(30, ImageHelper.generateFaceThumbnail(photo, face).getWidth());
    }
}
