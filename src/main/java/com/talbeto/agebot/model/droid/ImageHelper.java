package com.talbeto.agebot.model.droid;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceLandmarks;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.FeatureCoordinate;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * Longer side of an image sent for detection; larger images are reloaded at this size.
     */
    private static final int IMAGE_MAX_SIDE_LENGTH = 500;

    /**
     * A copy of the bitmap with each face's rectangle drawn on it, and its landmarks when asked
     * and the face has them. The line width follows the bitmap's size.
     */
    public static Bitmap drawFaceRectanglesOnBitmap(Bitmap originalBitmap, Face[] faces, boolean drawLandmarks) {
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        int strokeWidth = Math.max(originalBitmap.getWidth() / 100, 2);
        paint.setStrokeWidth(strokeWidth);

        if (faces != null) {
            for (Face face : faces) {
                FaceRectangle faceRectangle = face.faceRectangle;
                canvas.drawRect(faceRectangle.left, faceRectangle.top,
                        faceRectangle.left + faceRectangle.width, faceRectangle.top + faceRectangle.height, paint);

                FaceLandmarks landmarks = face.faceLandmarks;
                if (drawLandmarks && landmarks != null) {
                    FeatureCoordinate[] points = {landmarks.pupilLeft, landmarks.pupilRight,
                            landmarks.noseTip, landmarks.mouthLeft, landmarks.mouthRight};
                    for (FeatureCoordinate point : points) {
                        if (point != null) {
                            canvas.drawCircle((float) point.x, (float) point.y, strokeWidth, paint);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * The face cut out of the bitmap, its rectangle kept inside the bitmap's edges.
     */
    public static Bitmap generateFaceThumbnail(Bitmap originalBitmap, FaceRectangle faceRectangle) throws IOException {
        int left = Math.max(faceRectangle.left, 0);
        int top = Math.max(faceRectangle.top, 0);
        int width = Math.min(faceRectangle.left + faceRectangle.width, originalBitmap.getWidth()) - left;
        int height = Math.min(faceRectangle.top + faceRectangle.height, originalBitmap.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            throw new IOException("face rectangle outside the image");
        }
        return Bitmap.createBitmap(originalBitmap, left, top, width, height);
    }

    /**
     * The image at the Uri, decoded no larger than IMAGE_MAX_SIDE_LENGTH on its longer side; null
     * when it can't be read.
     */
    public static Bitmap loadSizeLimitedBitmapFromUri(Uri imageUri, ContentResolver contentResolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = contentResolver.openInputStream(imageUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int maxSideLength = Math.max(options.outWidth, options.outHeight);
            if (maxSideLength <= 0) {
                return null;
            }
            // Decode at the largest power-of-two reduction that keeps the longer side at least at
            // the limit, then scale exactly to it.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxSideLength / (options.inSampleSize * 2) >= IMAGE_MAX_SIDE_LENGTH) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = contentResolver.openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            double ratio = (double) IMAGE_MAX_SIDE_LENGTH / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (ratio < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
                        (int) (bitmap.getHeight() * ratio), true);
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
