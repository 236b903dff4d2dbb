/*
 * Adapts detected faces for a list. The constructor cuts every thumbnail up front from the shared
 * PageSelezioneFoto.mBitmap, so that bitmap must hold the analysed photo when the adapter is
 * built. getView only binds a cached thumbnail and the age cast to whole years.
 */
package com.talbeto.agebot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.microsoft.projectoxford.face.contract.Face;
import com.talbeto.agebot.PageSelezioneFoto;
import com.talbeto.agebot.R;
import com.talbeto.agebot.model.droid.ImageHelper;

import java.io.IOException;

/**
 * One row for each detected face: its thumbnail, cut from PageSelezioneFoto.mBitmap when the
 * adapter is made, and its age. A null array gives no rows.
 */
public class FaceListAdapter extends BaseAdapter {

    private final Context context;
    private final Face[] faces;
    private final Bitmap[] faceThumbnails;

    public FaceListAdapter(Context context, Face[] detectionResult) {
        this.context = context;
        this.faces = detectionResult == null ? new Face[0] : detectionResult;
        this.faceThumbnails = new Bitmap[faces.length];
        for (int i = 0; i < faces.length; i++) {
            try {
                // A rectangle wholly outside the bitmap makes generateFaceThumbnail throw; the
                // slot then stays null and that row shows no image.
                faceThumbnails[i] = ImageHelper.generateFaceThumbnail(PageSelezioneFoto.mBitmap, faces[i].faceRectangle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return faces.length;
    }

    @Override
    public Object getItem(int position) {
        return faces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list offers no recycled row; a recycled row has both its
            // views overwritten below, so nothing from its last face remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.face_thumbnail)).setImageBitmap(faceThumbnails[position]);
        ((TextView) convertView.findViewById(R.id.text_detected_face)).setText(String.valueOf((int) faces[position].faceAttributes.age));
        return convertView;
    }
}
