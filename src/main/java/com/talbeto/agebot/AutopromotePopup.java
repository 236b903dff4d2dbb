/*
 * Builds a dialog that shows a promotion message with its title, text and optional image, and
 * reports the user's choice to a listener. The constructor inflates and fills the layout but does
 * not show it, so showPopupWindow must be called afterwards. Either button dismisses the dialog
 * before the listener is called.
 */
package com.talbeto.agebot;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class AutopromotePopup {

    AlertDialog dialog;
    private final Activity callerActivity;
    private final View popupView;
    private final PopupAutopromotionListener listener;

    public AutopromotePopup(Activity caller, AutoPromote.message messaggio, PopupAutopromotionListener listener) {
        this.callerActivity = caller;
        this.listener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(caller);
        // Back presses and outside touches cannot dismiss the dialog, so only the two buttons
        // close it.
        builder.setCancelable(false);
        LayoutInflater inflater = caller.getLayoutInflater();
        this.popupView = inflater.inflate(R.layout.contentdialog_autopromote, null);
        builder.setView(this.popupView);
        this.dialog = builder.create();

        //Setta contenuti
        ((TextView)this.popupView.findViewById(R.id.lblTitolo)).setText(messaggio.title);
        ((TextView)this.popupView.findViewById(R.id.lblDescrizione)).setText(messaggio.message);

        //Immagine
        ImageView immagine = this.popupView.findViewById(R.id.imgAdvert);
        if (messaggio.imageBmp != null) {
            int larghezza_sorgente = messaggio.imageBmp.getWidth();
            int altezza_sorgente = messaggio.imageBmp.getHeight();
            // Fits the bitmap into the view's layout size, which must be fixed pixel values, while
            // keeping its aspect ratio. The height is derived from the width, and if that is too
            // tall the width is shrunk instead. Example: a 200x100 bitmap gives a ratio of 0.5,
            // and with a 300x120 layout the height becomes 150. That is above 120, so the height
            // is set to 120 and the width to 240.
            float ratio = (float) altezza_sorgente / larghezza_sorgente;
            float larghezza_destinazione = immagine.getLayoutParams().width;
            float altezza_destinazione = immagine.getLayoutParams().height;
            immagine.getLayoutParams().height = (int) (larghezza_destinazione * ratio);
            if (immagine.getLayoutParams().height > altezza_destinazione) {
                immagine.getLayoutParams().height = (int) altezza_destinazione;
                immagine.getLayoutParams().width = (int) (altezza_destinazione / ratio);
            }
            immagine.setImageBitmap(messaggio.imageBmp);
        }

        //Bottoni
        this.popupView.findViewById(R.id.bttnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Chiude la dialog
                dialog.dismiss();

                //Callback per notificare la chiusura
                if (listener != null) {
                    listener.close();
                }
            }
        });

        //Bottoni
        this.popupView.findViewById(R.id.bttnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Chiude la dialog
                dialog.dismiss();

                //Callback per notificare l'ok
                if (listener != null) {
                    listener.go(messaggio.store);
                }
            }
        });

    }

    public void showPopupWindow() {

        dialog.show();
    }

    /**
     * Decodes the bytes, scales them to the given size without filtering and re-encodes them as
     * PNG, which ignores the quality value of 0. The scaled copy is recycled only when it is a
     * distinct bitmap.
     */
    private byte[] getScaledImage(byte []data, int larghezza, int altezza) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, larghezza, altezza, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        if(resizedBitmap!=bitmap){
            resizedBitmap.recycle();
        }
        bitmap.recycle();
        return stream.toByteArray();
    }

    /**
     * go receives the message's store value from the download button; close is called for the No
     * button.
     */
    public interface PopupAutopromotionListener {
        public void go(String marketURL);
        public void close();
    }

}
