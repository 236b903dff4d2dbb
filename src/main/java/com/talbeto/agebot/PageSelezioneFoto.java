/*
 * Lets the user take or pick a photo, sends it for face age estimation and shows an adjusted age.
 * A camera capture or a gallery pick lands in onActivityResult, which sets the static mBitmap and
 * mImageUri and calls identificaFaccia. identificaFaccia compresses the image, starts the view
 * model request and observes its LiveData, drawing the face box and the age when a reply arrives.
 * A second route through DetectionTask and setUiAfterDetection handles arrays of faces; with
 * several faces it opens a selection dialog and lets onDismiss finish the chosen one. The
 * detection routes set facciaIndividuata, which gates bttnSalva_Click; that method stores the
 * shown bitmap and the age in MainActivity's static fields before opening PageGame.
 */
package com.talbeto.agebot;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.FaceServiceRestClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceAttribute;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.Glasses;
import com.talbeto.agebot.adapter.FaceListAdapter;
import com.talbeto.agebot.model.droid.FotoLocali;
import com.talbeto.agebot.model.droid.ImageHelper;
import com.talbeto.agebot.model.droid.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class PageSelezioneFoto extends CulturaAppCompatActivity implements DialogInterface.OnDismissListener {

    // ===========================================================================================
    // DICHIARAZIONE VARIABILI A LIVELLO DI CLASSE
    // ===========================================================================================
    // gestione grafica
    ImageView imgFoto;

    TextView txtEta;
    TextView txtSesso;
    TextView lblLoading;

    Button bttnSalva;
    Button bttnAnnulla;

    ImageButton bttnScattaFoto;
    ImageButton bttnCaricaFoto;


    // gestione tratti del volto nel caso utente effettui una foto con più facce (è possibile selezionarne una)
    public ArrayList<Face> listaFacciaSelezionata;
    ListView listView;
    /**
     * Static so the anonymous listeners can dismiss it through the class name. It holds the
     * face-selection dialog most recently built by ContentDialogSelezioneFaccia_Visualizza.
     */
    public static Dialog dialog;

    ProgressDialog mProgressDialog;

    /**
     * Set true by the single-face reply in identificaFaccia, by a one-face result in
     * setUiAfterDetection and by a choice in onDismiss. Set false when no face is found. While a
     * new request is pending it keeps its previous value. bttnSalva_Click refuses to continue
     * while it is false.
     */
    public boolean facciaIndividuata=false;


    /**
     * Cleared in onCreate. It is then set to the path part of the content URI of the last captured
     * or picked image.
     */
    public static String path_originale="";
    private Uri mImageUri;

    // codici di richiesta
    private static final int SELECT_PICTURE = 100;
    /**
     * onActivityResult uses these codes to tell a camera capture (1) from a gallery pick
     * (SELECT_PICTURE, 100).
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    // identificazione età
    private static final int REQUEST_SELECT_IMAGE = 0;
    /**
     * The localised glasses or no-glasses label of the last face handled. It is static and reset
     * in onCreate.
     */
    public static String tratti="";


    // scatto foto
    private static final int MULTIPLE_PERMISSION_REQUEST_CODE = 111;

    /**
     * The static bitmap that detection works on. It is set from the camera extra or the gallery
     * image and may be replaced by a size-limited reload in identificaFaccia. The rotate button
     * turns it. setUiAfterDetection and onDismiss set it to null once a face thumbnail has been
     * cut from it.
     */
    public static Bitmap mBitmap;
    /**
     * A static reference to this activity, assigned in onCreate. Toasts, the FotoLocali save, the
     * selection dialog and the network check all go through it.
     */
    public static Context context;

    /**
     * The absolute rotation of imgFoto in degrees; it is always 0, 90, 180 or 270.
     */
    private int gradi=0;

    // ===========================================================================================
    // FASE: INIT PAGINA
    // ===========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_selezione_foto);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));

        // In full-scan mode the title shows a step counter before the page name; in single-face
        // mode it shows only the page name.
        if ( MainActivity.modalitàScansioneCompleta )
            actionBar.setTitle( Html.fromHtml("<font color=\"2131034123\">2/3 " + getApplicationContext().getString(R.string.eta_scansione_completa) + "</font>"));
        else
            actionBar.setTitle( Html.fromHtml("<font color=\"2131034123\">" + getApplicationContext().getString(R.string.eta_faccia) + "</font>"));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon( R.drawable.ic_barra);

        listaFacciaSelezionata = new ArrayList<Face>();
        // A single progress dialog is created here and reused. bttnSalva_Click and DetectionTask
        // show it, and bttnSalva_Click and setUiAfterDetection dismiss it.
        mProgressDialog = new ProgressDialog(PageSelezioneFoto.this);
        mProgressDialog.setTitle("LOADING...");

        imgFoto = findViewById(R.id.imgFoto);

        txtEta = findViewById(R.id.txtEtà);
        txtSesso = findViewById(R.id.txtSesso);
        lblLoading = findViewById(R.id.lblLoading);

        bttnSalva = findViewById(R.id.bttnSalva);
        bttnAnnulla = findViewById(R.id.bttnAnnulla);

        bttnScattaFoto = findViewById(R.id.bttnScattaFoto);
        bttnCaricaFoto = findViewById(R.id.bttnCaricaFoto);

        // init dati
        txtEta.setText("?");
        // Both labels start as "?". bttnSalva_Click parses txtEta only after facciaIndividuata is
        // true, and by then a detection route has written a number into it.
        txtSesso.setText("?");
        lblLoading.setText(getApplicationContext().getString(R.string.PageSelezionaFoto_istruzioni));
        // Static fields outlive the instance that set them, so context is set and the two strings
        // are cleared each time the page is created.
        context=this;

        path_originale="";
        tratti="";

        inizializzaGrafica();
    }

    // inizializzo la grafica controllando la modalità del gioco (controllo il flag modalitàScansioneCompleta)
    private void inizializzaGrafica()
    {
        // In full-scan mode the save button, which leads to PageGame, replaces the cancel button.
        // Otherwise only cancel is shown, and it returns to MainActivity.
        if (MainActivity.modalitàScansioneCompleta )
        {
            bttnSalva.setVisibility(View.VISIBLE);
            bttnAnnulla.setVisibility(View.GONE);
        }
        else
        {
            bttnSalva.setVisibility(View.GONE);
            bttnAnnulla.setVisibility(View.VISIBLE);
        }
    }

    // se giro in scansione completa confronto l'eta stimata con l'eta reale:
    // se la differenza è di almeno 4 anni uso la media delle due
    private int verificoEtaDaUtilizzare( int eta, boolean  scansioneCompleta)
    {
        // Example: with a known age of 40 and an adjusted estimate of 30, the difference is 10,
        // which is at least 4, so the result is (40 + 30) / 2.0 = 35. With 40 and 33 the half is
        // 36.5, and the int cast truncates it to 36. With 40 and 38 the difference is 2, so 38 is
        // kept. In full-scan mode MainActivity.etaScansioneCompleta must be non-null.
        int etaDaUtilizzare=eta;

        if (scansioneCompleta)
        {
            if ( Math.abs( MainActivity.etaScansioneCompleta.etaAnni - eta ) >= 4 )
                    etaDaUtilizzare  = (int) ( (MainActivity.etaScansioneCompleta.etaAnni + eta) / 2.0 );
        }
        return etaDaUtilizzare;
    }

    // ===========================================================================================
    // FASE: GESTIONE APPLICAZIONE ANDROID
    // ===========================================================================================
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // ===========================================================================================
    // GESTIONE PRESSIONE BOTTONE ANNULLA
    // ===========================================================================================
    public void bttnAnnulla_Click(View v) {
        // quando premo il bottone annulla torno alla pagina iniziale
        startActivity(new Intent(this, MainActivity.class));
    }

    // ===========================================================================================
    // FASE: PRESSIONE BOTTONE SALVA
    // la foto è stata riconosciuta
    // salvo la foto, setto i dati età e imposto l'etàScansioneCompleta e la fotoScansioneCompleta
    // ===========================================================================================
    public void bttnSalva_Click(View v) {

        // Without a connection, only a message is shown and nothing is stored or changed.
        if (Utility.isNetworkAvailable(PageSelezioneFoto.context))
        {
            // verifico se ha identificato una faccia, se si procedo
            if (!facciaIndividuata )
            {
                // info all'utente
                Toast.makeText(context, context.getString(R.string.PageSelezionaFoto_istruzioni), Toast.LENGTH_LONG).show();
            }
            else
            {
                // The progress dialog is shown and dismissed within this same call, around the
                // save.
                mProgressDialog.show();

                // salvo la foto
                final Bitmap bitmap = ((BitmapDrawable) imgFoto.getDrawable()).getBitmap();
                // The bitmap comes from what imgFoto currently shows, which is the face thumbnail
                // or the boxed image, not from mBitmap, which may already be null. The cast
                // requires the view to hold a BitmapDrawable.
                FotoLocali fotoLocali = new FotoLocali(PageSelezioneFoto.context, "1");
                fotoLocali.save(bitmap);

                // setto la foto e l'età basandomi sulla stima dell'API
                MainActivity.fotoScansioneCompleta = bitmap;
                // txtEta holds the adjusted age written by a detection route, so parseInt gets a
                // number here. MainActivity.etaScansioneCompleta must already exist.
                MainActivity.etaScansioneCompleta.etaFaccia = Integer.parseInt(txtEta.getText().toString());

                mProgressDialog.dismiss();
                // passo alla pagina successiva
                startActivity(new Intent(this, PageGame.class));
            }
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.Messaggio_ConnessioneDati), Toast.LENGTH_LONG).show();
        }

    }


    // ===========================================================================================
    // GESTIONE BOTTONE RUOTA FOTO
    // ===========================================================================================
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        // createBitmap applies the rotation to the whole source and returns a new bitmap, with
        // width and height swapped for 90 or 270 degrees. The last argument enables filtering of
        // the result.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * mBitmap turns 90 degrees on each press, while the view is set to the total angle. After four
     * presses both are back where they started.
     */
    public void bttnRuotaFoto_Click(View v) {
        // Sequence over presses: 90, 180, 270, then 360 resets to 0.
        gradi +=90;

        if ( gradi >= 360 )
        {
            gradi=0;
        }

        try {

            // setRotation takes the absolute angle, while the bitmap, already turned by the
            // earlier presses, turns by one more step. If mBitmap is already null, the
            // NullPointerException from RotateBitmap is caught here and only the view turns.
            imgFoto.setRotation(gradi);
            mBitmap = RotateBitmap(mBitmap, 90);

        }catch (Exception ex)
        {
        }

    }

    // ===========================================================================================
    // GESTIONE BOTTONE CARICA FOTO (selezione gallery e apertura gallery)
    // ===========================================================================================
    public void bttnCaricaFoto_Click(View v)
    {
        // visualizzo la pubblicità
        MyApplication myApplication =(MyApplication) this.getApplication();
        // Both listener callbacks call caricaFoto. The picker therefore opens after the
        // interstitial is closed and also when it fails to show.
        myApplication.interstitialGoogleAd_Show( this, new AMob.AdMobInterstitialListener() {
            @Override
            public void closedInterstitial(){
                // a pubblicità chiusa gestisco la chiamata
                caricaFoto();
            }

            @Override
            public void failedToShow(){
                // se da errore (non trova la pubblicità) gestisco il caricamento (come ritorno dalla pubblicità)
                caricaFoto();
            }
        });
    }

    /**
     * The chooser's result comes back in onActivityResult under SELECT_PICTURE, with the chosen
     * image's URI in data.getData().
     */
    public void caricaFoto()
    {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getApplicationContext().getString(R.string.contentdialogselezione_titolo)), SELECT_PICTURE);
    }
    // ===========================================================================================
    // GESTIONE BOTTONE SCATTA FOTO
    // ===========================================================================================
    public void bttnScattaFoto_Click(View v)
    {
        // controllo i permessi e se li ho eseguo la funzione
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // se non ho i permessi li richiedo
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    MULTIPLE_PERMISSION_REQUEST_CODE);

        } else {
            // Only CAMERA is checked here. When it is missing, CAMERA and WRITE_EXTERNAL_STORAGE
            // are both requested, and the shot waits for onRequestPermissionsResult.
            scattaFoto();
        }
    }

    /**
     * Called directly when the permission is already held, or from onRequestPermissionsResult. On
     * a device without the camera feature it only shows a message.
     */
    private void scattaFoto() {
        if (isDeviceSupportCamera()) {
            dispatchTakePictureIntent();
        } else {
            Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_nocamera), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSION_REQUEST_CODE:
                // grantResults[0] is the CAMERA answer, because CAMERA is first in the requested
                // array. An empty array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // ho i permessi (scatto)
                    scattaFoto();

                } else {
                    // non ho ricevuto i permessi che sono denied
                    Toast.makeText(this, "camera permission denied or write external storage denied", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * FEATURE_CAMERA reports a camera facing away from the screen. A device with only a front
     * camera gets the no-camera message.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing starts and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    // ===========================================================================================
    // FASE: MANAGE EVENTI
    // ===========================================================================================
    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // insertImage stores the bitmap in the shared MediaStore image collection under the title
        // "Title". It returns the new content URI as a string, or null when the insert fails, and
        // null is passed on to the caller.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        if (path != null)
            return Uri.parse(path);
        else
            return null;
    }

    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row. The query must return a cursor with at least one
        // row.
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every code other than SELECT_PICTURE enters this branch. Only a successful camera result
        // is processed, and a user cancel shows nothing.
        if (requestCode != SELECT_PICTURE) {

            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                // costruisco il bitmap dall'intent della macchina fotografica
                Bundle extras = data.getExtras();
                // Without EXTRA_OUTPUT, the camera app returns only a small preview bitmap in the
                // "data" extra, and that preview is what detection receives.
                mBitmap = (Bitmap) extras.get("data");

                // definisco l'immagine (la salvo nella galleria)
                Uri tempUri = getImageUri(getApplicationContext(), mBitmap);
                // When the MediaStore insert fails, path_originale and mImageUri keep their
                // earlier values.
                if ( tempUri != null ) {
                    path_originale = tempUri.getPath();
                    mImageUri = tempUri;
                }

                // la mostro a video
                imgFoto.setImageBitmap(mBitmap);

                // Detection starts only after mBitmap and imgFoto are set, because
                // identificaFaccia reads mBitmap and draws over it.
                identificaFaccia();
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        // selezione gallery
        else if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // A pick that returns no URI changes nothing. Any exception while loading
                    // shows the error message instead.
                    final Uri imageUri = data.getData();
                    if (imageUri != null)
                    {
                        getPathFromURI(imageUri);

                        // visualizzo la foto
                        imgFoto.setImageURI(imageUri);
                        // mBitmap is taken from the drawable that setImageURI decoded, so the view
                        // must hold a BitmapDrawable. A failure here ends in the catch below.
                        mBitmap = ((BitmapDrawable) imgFoto.getDrawable()).getBitmap();
                        mImageUri = imageUri;
                        path_originale = imageUri.getPath();

                        identificaFaccia();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_errore), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == REQUEST_SELECT_IMAGE) {

            mImageUri = data.getData();
            mBitmap = ImageHelper.loadSizeLimitedBitmapFromUri(
                    mImageUri, getContentResolver());
            if (mBitmap != null) {
                ImageView imageView = findViewById(R.id.image);
                imageView.setImageBitmap(mBitmap);
            }

            FaceListAdapter faceListAdapter = new FaceListAdapter(this, null);
            final ListView listView = findViewById(R.id.list_detected_faces);
            listView.setAdapter(faceListAdapter);
            setInfo("");

        }

    }

    /**
     * Returns null when the query gives no cursor, no rows or no data column; the cursor is always
     * closed before returning.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null)
            return null;
        if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0)
                res = cursor.getString(column_index);
        }
        cursor.close();

        return res;
    }

    /**
     * Runs on the UI thread. It prepares the JPEG bytes, starts the view model request and
     * registers an observer bound to this activity's lifecycle, so the reply is also handled on
     * the UI thread.
     */
    private void identificaFaccia()
    {
        // Put the image into an input stream for detection.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // se le foto sono di dimensioni superiori a 500 le ricarico ridotte
        boolean isWidth=false;
        boolean isHeight=false;
        int height = mBitmap.getHeight();
        int width  = mBitmap.getWidth();

        // Example: a 640×480 image has width > 500, so it is reloaded in size-limited form. A
        // 500×500 image is kept as it is.
        if ( width > 500 )
            isWidth=true;
        if ( height > 500 )
            isHeight=true;

        if ( isWidth | isHeight )
        {
            // The reload reads mImageUri rather than the bitmap in memory, so mImageUri must be
            // set and point at the image just loaded.
            mBitmap = ImageHelper.loadSizeLimitedBitmapFromUri(mImageUri, PageSelezioneFoto.context.getContentResolver());
        }

        // comprimo l'immagine in JPEG e la preparo come flusso di byte
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());

        // identifico e cerco la risposta
        // richiamo l'apposito mio servizio (la faccio con la mvvm)
        AgeFaceDetectorViewModel mAgeFaceDetectorViewModel = new AgeFaceDetectorViewModel( getApplication() );
        // The request starts before the observer is registered. Because LiveData hands its latest
        // value to an observer when that observer becomes active, a reply that arrives first is
        // still delivered.
        mAgeFaceDetectorViewModel.detectAPI_1(inputStream);

        lblLoading.setText( "Loading...");

        // A null reply means the request is still running. A reply with a null age means failure.
        // Any other reply is treated as a single detected face.
        Observer<APIResponse_1> tempObserver = new Observer<APIResponse_1>() {
            @Override
            public void onChanged(APIResponse_1 rispostaApi_1)
            {
                if ( rispostaApi_1 == null) {
                    // in attesa
                    Log.d("face.agebot", "Detecting working");
                }
                else {
                    if ( rispostaApi_1.age == null )
                    {
                        // errore
                        Log.e("face.agebot", "Detecting error");

                        facciaIndividuata=false;
                        lblLoading.setText( getApplicationContext().getString(R.string.PageSelezionaFoto_nessunafaccia) );
                    }
                    else {
                        Log.e( "face.agebot", "Detecting success");

                        // api restituisce un oggetto più semplice da gestire, riporto a quello precedente in modo da utilizzare i metodi come prima
                        Face tempFaccia = new Face();
                        // The reply is copied into a Face so that the existing drawing helper can
                        // be reused. The region values at indices 0 to 3 are taken as left, top,
                        // width and height, and a random UUID fills the id.
                        tempFaccia.faceId = UUID.randomUUID();
                        tempFaccia.faceLandmarks = null;

                        tempFaccia.faceRectangle = new FaceRectangle();
                        tempFaccia.faceRectangle.width = rispostaApi_1.region.get(2).intValue();
                        tempFaccia.faceRectangle.height = rispostaApi_1.region.get(3).intValue();
                        tempFaccia.faceRectangle.left = rispostaApi_1.region.get(0).intValue();
                        tempFaccia.faceRectangle.top = rispostaApi_1.region.get(1).intValue();

                        tempFaccia.faceAttributes = new FaceAttribute();
                        tempFaccia.faceAttributes.age = rispostaApi_1.age;

                        Face[] faces = new Face[1];
                        faces[0] = tempFaccia;

                        facciaIndividuata=true;

                        imgFoto.setImageBitmap(
                                ImageHelper.drawFaceRectanglesOnBitmap(
                                        mBitmap, faces, false));
                        // normalizzo l'eta come negli altri percorsi: 42 → 37, 25 → 22
                        int eta = rispostaApi_1.age.intValue();
                        // The boundary 30 takes the smaller cut: 30 → 27 while 31 → 26. Nearby
                        // ages can therefore land on the same value; 29 → 26 as well.
                        if ( eta > 30 )
                            eta = eta - 5;
                        else
                            eta = eta - 3;

                        // in scansione completa confronto con l'eta' reale
                        eta = verificoEtaDaUtilizzare( eta, MainActivity.modalitàScansioneCompleta );

                        // visualizzo l'eta individuata
                        txtEta.setText( String.valueOf( eta ) );
                        // Putting the instructions text back replaces the "Loading..." shown while
                        // the request ran.
                        lblLoading.setText( getApplicationContext().getString(R.string.PageSelezionaFoto_istruzioni));
                    }
                }
            }
        };

        // The observer is bound to this activity's lifecycle, so LiveData removes it when the
        // activity is destroyed.
        mAgeFaceDetectorViewModel.rispostaApi_1.observe(this, tempObserver);
    }


    // determino i tratti distintivi del volto della persona analizzata
    private String etiOcchiali( boolean senzaOcchiali )
    {
        // Returns the no-glasses label by default; a false argument switches it to the glasses
        // label.
        String mEtiOcchiali= getApplicationContext().getString(R.string.attributi_occhiali_no);

        if ( senzaOcchiali == false )
            mEtiOcchiali = getApplicationContext().getString(R.string.attributi_occhiali_si);

        return mEtiOcchiali;
    }

    private String etiUomoDonna( boolean maschio )
    {
        // Returns the female label unless maschio is true. Callers pass whether the gender
        // attribute's text equals "male".
        String mEtiMF= getApplicationContext().getString(R.string.attributi_sesso_femmina);

        if ( maschio == true )
            mEtiMF = getApplicationContext().getString(R.string.attributi_sesso_maschio);

        return mEtiMF;
    }


    // ===========================================================================================
    // FASE: DIALOGHI
    // ===========================================================================================

    private class DetectionTask extends AsyncTask<InputStream, String, Face[]> {
        /**
         * Cleared when detection throws. onPostExecute can then tell a failure (false with a null
         * result) from a call that ran normally.
         */
        private boolean mSucceed = true;

        /**
         * Runs off the UI thread. It asks for landmarks and the age, gender, smile, glasses and
         * facial-hair attributes, but not face ids. Its progress text goes through publishProgress
         * and reaches onProgressUpdate on the UI thread.
         */
        @Override
        protected Face[] doInBackground(InputStream... params) {
            // Get an instance of face service client to detect faces in image.
            FaceServiceClient faceServiceClient = new FaceServiceRestClient(
                    "https://westus.api.cognitive.microsoft.com/face/v1.0/", "YOUR_FACE_API_KEY" );
            try{
                publishProgress("Detecting...");

                // Start detection.
                return faceServiceClient.detect(
                        params[0],  /* Input stream of image to detect */
                        false,       /* Whether to return face ID */
                        true,       /* Whether to return face landmarks */
                        /* Which face attributes to analyze */
                        new FaceServiceClient.FaceAttributeType[] {
                                FaceServiceClient.FaceAttributeType.Age,
                                FaceServiceClient.FaceAttributeType.Gender,
                                FaceServiceClient.FaceAttributeType.Smile,
                                FaceServiceClient.FaceAttributeType.Glasses,
                                FaceServiceClient.FaceAttributeType.FacialHair
                        });
            }  catch (Exception e) {
                mSucceed = false;

                // Store the exception message for us because the exception itself will get lost in the process the publish progress
                publishProgress(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each progress string, including an exception message, becomes the progress dialog's
            // text.
            mProgressDialog.setMessage(progress[0]);

            setInfo(progress[0]);
        }

        @Override
        protected void onPostExecute(Face[] result) {
            // Runs on the UI thread with whatever doInBackground returned, which is null on
            // failure.
            setUiAfterDetection(result, mSucceed);
        }
    }


    /**
     * On failure it only closes the progress dialog. With no array or zero faces it reports that
     * none was found. With one face it fills the labels from that face. With several it opens the
     * selection dialog and leaves the rest to onDismiss. mImageUri is cleared at the end in every
     * case.
     */
    private void setUiAfterDetection( Face[] result, boolean succeed) {

        // Detection is done, hide the progress dialog.
        mProgressDialog.dismiss();

        if (succeed) {
            String faceFound = "0 face detected";


            if (result == null) {
                facciaIndividuata=false;
                mBitmap = null;

                // informo l'utente
                Toast.makeText(context, context.getString(R.string.PageSelezionaFoto_nessunafaccia), Toast.LENGTH_LONG).show();
            }
            else
            {
                // Example: a length of 1 gives "1 face detected", and 3 gives "3 faces detected".
                faceFound = result.length + " face" +
                        (result.length != 1 ? "s" : "")  + " detected";

                imgFoto.setImageBitmap(
                        ImageHelper.drawFaceRectanglesOnBitmap(
                                mBitmap, result, true));

                // The boxed image drawn just above is replaced at once by a crop of the single
                // face.
                if ( result.length == 1)
                {
                    try {
                        facciaIndividuata=true;

                        // visualizzo solo il volto
                        imgFoto.setImageBitmap(
                                ImageHelper.generateFaceThumbnail(
                                        mBitmap, result[0].faceRectangle));

                        // normalizzo l'eta che resta con meno anni rispetto alla realta
                        int eta = (int) result[0].faceAttributes.age;

                        if ( eta > 30 )
                            eta = eta - 5;
                        else
                            eta = eta - 3;

                        // in scansione completa confronto con l'eta' reale
                        eta = verificoEtaDaUtilizzare( eta, MainActivity.modalitàScansioneCompleta );

                        // setto l'eta risultante
                        txtEta.setText(String.valueOf(eta));
                        // gender is compared through its text form, so any value other than "male"
                        // gives the female label.
                        txtSesso.setText(etiUomoDonna(String.valueOf(result[0].faceAttributes.gender).equals("male")));

                        // determino se ha gli occhiali
                        boolean isSenzaOcchiali=false;

                        // Only NoGlasses counts as being without glasses; every other glasses
                        // value gives the glasses label.
                        if ( result[0].faceAttributes.glasses == Glasses.NoGlasses )
                            isSenzaOcchiali=true;

                        tratti = etiOcchiali( isSenzaOcchiali );


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // rilascio il bitmap utilizzato in upload (con detection)
                    mBitmap = null;
                }
                else if (result.length > 1)
                {
                    // visualizzo content per selezione volto
                    ContentDialogSelezioneFaccia_Visualizza( result );
                }
                else
                {
                    facciaIndividuata=false;
                    mBitmap = null;

                    // informo l'utente
                    Toast.makeText(context, context.getString(R.string.PageSelezionaFoto_nessunafaccia), Toast.LENGTH_LONG).show();
                }
            }


            setInfo(faceFound);
        }

        // pulisco l'imageURI
        mImageUri=null;
    }

    /**
     * mBitmap is still non-null when this is called, so onDismiss can cut the chosen face from it.
     * The dialog goes into the static field so the listeners can close it, and every dismissal, by
     * button or by item, ends in onDismiss.
     */
    public void ContentDialogSelezioneFaccia_Visualizza( Face[] detectionResult )
    {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.contentdialog_selezionefaccia);

        dialog.setTitle(getApplicationContext().getString(R.string.contentdialogselezione_titolo));

        // inizializzo il gestore disposal (onDismiss)
        dialog.setOnDismissListener(this);

        // gestisco la pressione del bottone esci
        Button bttnEsci = dialog.findViewById(R.id.bttnEsci);
        // Leaving this way adds nothing to listaFacciaSelezionata, so onDismiss does nothing and
        // facciaIndividuata keeps its value.
        bttnEsci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // annullo la richiesta
                PageSelezioneFoto.dialog.dismiss();

            }
        });

        //risultato rilevazione del volto
        FaceListAdapter faceListAdapter = new FaceListAdapter( this, detectionResult );

        listView = dialog.findViewById(R.id.list_detected_faces);
        listView.setAdapter(faceListAdapter);

        // faccia singola
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was built from. The face is added
                // before the dismiss because onDismiss reads the list.
                Face face = detectionResult[position];

                listaFacciaSelezionata.add(face);

                // chiudo la dialog
                PageSelezioneFoto.dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        // Only the first entry is used, and the list is cleared so that a later dismissal without
        // a click does not reuse an old choice.
        if ( listaFacciaSelezionata.size() > 0 )
        {
            // salvo la faccia su cui ho fatto click
            Face detectedFace = listaFacciaSelezionata.get(0);
            listaFacciaSelezionata.clear();

            facciaIndividuata=true;

            // If the crop throws IOException, mBitmap is not cleared, but the age and the labels
            // below are still set.
            try {

                // mostro a video l'immagine ritagliata
                imgFoto.setImageBitmap(
                        ImageHelper.generateFaceThumbnail(
                                mBitmap, detectedFace.faceRectangle));

                // rilascio il bitmap utilizzato in upload (con detection)
                mBitmap = null;

            } catch (IOException e) {
                e.printStackTrace();
            }

            // normalizzo l'eta che resta con meno anni rispetto alla realta
            int eta = (int) detectedFace.faceAttributes.age;

            // Worked values for this route: 42 → 37, 30 → 27, 25 → 22.
            if ( eta > 30 )
                eta = eta - 5;
            else
                eta = eta - 3;

            // in scansione completa confronto con l'eta' reale
            eta = verificoEtaDaUtilizzare( eta, MainActivity.modalitàScansioneCompleta );

            txtEta.setText(String.valueOf( eta ));
            txtSesso.setText(etiUomoDonna(String.valueOf(detectedFace.faceAttributes.gender).equals("male")));

            // determino se ha gli occhiali
            boolean isSenzaOcchiali=false;

            if ( detectedFace.faceAttributes.glasses == Glasses.NoGlasses )
                isSenzaOcchiali=true;

            tratti = etiOcchiali( isSenzaOcchiali );
        }

    }

    private void setInfo(String info) {
    }

}
