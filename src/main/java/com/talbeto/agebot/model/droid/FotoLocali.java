package com.talbeto.agebot.model.droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A photo kept as a JPEG file in the app's own storage, named from its id: foto_{id}.jpg.
 */
public class FotoLocali {

    private final File file;

    public FotoLocali(Context context, String id) {
        this.file = new File(context.getFilesDir(), "foto_" + id + ".jpg");
    }

    /**
     * Writes the photo, replacing an earlier one with the same id. A write error is only logged.
     */
    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("com.talbeto.agebot.foto", "foto non salvata: " + file, e);
        }
    }
}
