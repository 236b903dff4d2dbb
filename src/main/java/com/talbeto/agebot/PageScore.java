/*
 * Shows the end results of a full scan. It reads the age breakdown and the photo that other
 * screens stored in static fields of MainActivity, and copies them into the layout's labels and
 * image view. onCreate styles the action bar and then calls inizializzaPunteggi. Both the cancel
 * button and the back key start MainActivity.
 */
package com.talbeto.agebot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class PageScore extends CulturaAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_score);

        ActionBar actionBar = getSupportActionBar();
        // Both colours come from resources. The title is HTML-wrapped text read through
        // MainActivity's static context, so that field must be set before this page opens.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle( Html.fromHtml("<font color=\"2131034123\">" + MainActivity.context.getString(R.string.scansione_completa_descrizione) + "</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon( R.drawable.ic_barra);

        // inizializzo i punteggi
        inizializzaPunteggi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without inflating anything gives an options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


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

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this page; it starts MainActivity on top of
        // it instead.
        startActivity(new Intent(this, MainActivity.class));
    }

    public void inizializzaPunteggi()
    {
        // This must run after setContentView, because every view is looked up by id. When
        // etaScansioneCompleta is null the labels keep their layout text, and when
        // fotoScansioneCompleta is null the image view keeps its layout content.
        ImageView imgFoto = findViewById(R.id.imgFoto);

        TextView lblEtaAnni = findViewById(R.id.lblAnni);
        TextView lblEtaMesi = findViewById(R.id.lblMesi);
        TextView lblEtaGiorni = findViewById(R.id.lblGiorni);
        TextView lblEtaOre = findViewById(R.id.lblOre);
        TextView lblEtaMinuti = findViewById(R.id.lblMinuti);
        TextView lblEtaSecondi = findViewById(R.id.lblSecondi);

        TextView lblEtaFaccia = findViewById(R.id.lblFaccia);
        TextView lblEtaMente = findViewById(R.id.lblCervello);

        if ( MainActivity.etaScansioneCompleta != null )
        {
            lblEtaAnni.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaAnni));
            lblEtaMesi.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaMesi));
            lblEtaGiorni.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaGiorni));

            lblEtaOre.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaOre));
            lblEtaMinuti.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaMinuti));
            lblEtaSecondi.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaSecondi));

            lblEtaFaccia.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaFaccia));
            lblEtaMente.setText(String.valueOf(MainActivity.etaScansioneCompleta.etaMentale));
        }

        // visualizzo la foto
        if (MainActivity.fotoScansioneCompleta != null )
        {
            imgFoto.setImageBitmap( MainActivity.fotoScansioneCompleta);
        }

    }

    public void bttnAnnulla_Click(View v) {
        // quando premo il bottone annulla torno alla pagina iniziale
        startActivity(new Intent(this, MainActivity.class));
    }
}
