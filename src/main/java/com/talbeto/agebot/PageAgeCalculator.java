/*
 * Lets the user pick a birth date and shows the elapsed years, months, days, hours, minutes and
 * seconds up to today. calcolaEta writes those counts into the shared
 * MainActivity.etaScansioneCompleta and keeps the chosen date in the static field data. The
 * MainActivity.modalitàScansioneCompleta flag picks the action-bar title and whether the button
 * appears. In full-scan mode, bttnEsci_Click continues to PageSelezioneFoto only after calcolaEta
 * has stored a year count above 0. The banner is shown in onCreate, paused and resumed alongside
 * the activity, and hidden in onDestroy.
 */
package com.talbeto.agebot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.talbeto.agebot.model.droid.Eta;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Years;

/**
 * Age calculator - modalità semplice oppure step 1/3 della scansione completa
 */
public class PageAgeCalculator extends CulturaAppCompatActivity {

  private TextView lbl_TestoElenco;
  private TextView lblAnni, lblMesi, lblGiorni, lblOre, lblMinuti, lblSecondi;

  DatePicker datePicker;
  /**
   * Static, so the last chosen date outlives this activity. Both calcolaEta and the picker
   * listener it installs overwrite it.
   */
  public static DateTime data;
  Button bttnEsci;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_page_age_calculator);

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ActionBar actionBar = getSupportActionBar();
    actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
    actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
    // Full-scan mode prefixes the title with "1/3", marking this screen as the first of three
    // steps.
    if (MainActivity.modalitàScansioneCompleta) {
      actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">1/3 " + this
          .getApplicationContext().getString(R.string.eta_scansione_completa) + "</font>"));
    } else {
      actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + this
          .getApplicationContext().getString(R.string.eta_esatta) + "</font>"));
    }
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setIcon(R.drawable.ic_barra);
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //BANNER==========================================================================================
    LinearLayout lay_GrAD_SpaziBanner = findViewById(R.id.GridAD);
    ((MyApplication) getApplication()).bannerGoogleAd_Show(lay_GrAD_SpaziBanner);
    //================================================================================================

    //RIFERIMENTI LABEL
    lbl_TestoElenco = findViewById(R.id.lbl_TestoElenco);
    datePicker = this.findViewById(R.id.date_picker);
    bttnEsci = this.findViewById(R.id.bttnEsci);

    lblAnni = findViewById(R.id.lblAnni);
    lblMesi = findViewById(R.id.lblMesi);
    lblGiorni = findViewById(R.id.lblGiorni);

    lblOre = findViewById(R.id.lblOre);
    lblMinuti = findViewById(R.id.lblMinuti);
    lblSecondi = findViewById(R.id.lblSecondi);

    inizializzaGrafica();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The item id is read but not used, so every menu selection goes straight to the default
    // handling.
    item.getItemId();

    return super.onOptionsItemSelected(item);
  }

  public void inizializzaGrafica() {
    // The button appears only in full-scan mode, relabelled as continue. In simple mode it is
    // GONE.
    if (MainActivity.modalitàScansioneCompleta) {
      //SCANSIONE COMPLETA: pulsante per continuare
      bttnEsci.setText(this.getApplicationContext().getString(R.string.pulsante_continua));
      bttnEsci.setVisibility(View.VISIBLE);
    } else {
      bttnEsci.setVisibility(View.GONE);
      //modalità vecchia classica
    }
  }

  public void bttnEsci_Click(View v) {
    if (MainActivity.modalitàScansioneCompleta) {
      //SE CONTIENE DATI ETA' ESATTA CONTINUA
      if (MainActivity.etaScansioneCompleta != null && MainActivity.etaScansioneCompleta.etaAnni > 0) {
        //STEP 2 DI 3
        Intent intent = new Intent(this, PageSelezioneFoto.class);
        startActivity(intent);
      } else {
        Toast.makeText(getApplicationContext(),
            this.getApplicationContext().getString(R.string.Config_Messaggio_DataNascitaUtenteErrata), Toast.LENGTH_SHORT)
            .show();
      }
    } else {
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent);
    }
  }

  public void calcolaEta(View v) {
    // DatePicker months run 0 to 11 and Joda months run 1 to 12, hence the +1: picker month 0
    // becomes January, month 1. The time is fixed at midnight.
    data = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), 0, 0, 0);

    final Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    // After the date is read, the picker is reset to today's date. The new listener re-reads the
    // picker into data on each later change.
    datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
        new DatePicker.OnDateChangedListener() {

          @Override
          public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            Log.d("Date", "Year=" + year + " Month=" + (monthOfYear + 1) + " day=" + dayOfMonth);

            data = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), 0, 0, 0);
          }
        });

    DateTime dataOdierna = new DateTime();

    // Both dates become LocalDate, so the counts below compare calendar days only and ignore the
    // time of day.
    LocalDate personBirthdate = new LocalDate(data);
    LocalDate nowDate = new LocalDate(dataOdierna);

    // Joda counts only completed units. A birth date 400 days back gives 400 days, about 13 months
    // and 1 year. Each total is measured from the birth date itself, not left over from the larger
    // unit.
    int giorniTrascorsi = Days.daysBetween(personBirthdate, nowDate).getDays();
    int mesiTrascorsi = Months.monthsBetween(personBirthdate, nowDate).getMonths();
    int anniTrascorsi = Years.yearsBetween(personBirthdate, nowDate).getYears();

    // Hours, minutes and seconds are derived from whole days. For example, 10 days gives 240
    // hours, 14400 minutes and 864000 seconds, whatever the current clock time.
    int oreTrascorse = giorniTrascorsi * 24;
    int minutiTrascorsi = oreTrascorse * 60;
    // long: i secondi superano il limite di int dopo circa 68 anni
    long secondiTrascorsi = (long) minutiTrascorsi * 60;

    String GiornoSettimana = "";
    try {
      // This is the weekday of the birth date, as text in the JVM default locale. If the lookup
      // throws, the placeholder is filled with the initial empty value.
      GiornoSettimana = data.dayOfWeek().getAsText();
    } catch (Exception e) {
      //non fare nulla è un catch di sicurezza
    }

    //Traduzione frase
    String fraseTradotta = this.getApplicationContext().getString(R.string.agecalculator_risposta);

    // String.replace swaps every occurrence of each token. A translation that leaves out a token
    // simply has nothing replaced for it.
    fraseTradotta = fraseTradotta.replace("GIORNO_SETTIMANA", GiornoSettimana);
    fraseTradotta = fraseTradotta.replace("YEAR_VALORE", Integer.toString(anniTrascorsi));
    fraseTradotta = fraseTradotta.replace("MONTH_VALORE", Integer.toString(mesiTrascorsi));
    fraseTradotta = fraseTradotta.replace("DAY_VALORE", Integer.toString(giorniTrascorsi));

    //testo della frase e label dei conteggi generali
    lbl_TestoElenco.setText(fraseTradotta);

    lblAnni.setText(Integer.toString(anniTrascorsi));
    lblMesi.setText(Integer.toString(mesiTrascorsi));
    lblGiorni.setText(Integer.toString(giorniTrascorsi));

    lblOre.setText(Integer.toString(oreTrascorse));
    lblMinuti.setText(Integer.toString(minutiTrascorsi));
    lblSecondi.setText(Long.toString(secondiTrascorsi));

    //STEP 1: NEL BOX COMODO L'ETA' ESATTA
    MainActivity.etaScansioneCompleta = new Eta();
    if (MainActivity.etaScansioneCompleta != null) {
      MainActivity.etaScansioneCompleta.etaAnni = anniTrascorsi;
      MainActivity.etaScansioneCompleta.etaMesi = String.valueOf(mesiTrascorsi);
      MainActivity.etaScansioneCompleta.etaGiorni = String.valueOf(giorniTrascorsi);

      MainActivity.etaScansioneCompleta.etaOre = String.valueOf(oreTrascorse);
      MainActivity.etaScansioneCompleta.etaMinuti = String.valueOf(minutiTrascorsi);
      MainActivity.etaScansioneCompleta.etaSecondi = String.valueOf(secondiTrascorsi);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating anything, so the activity shows an empty options menu.
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    ((MyApplication) getApplication()).bannerGoogleAd_Pause();
    super.onPause();
  }

  @Override
  public void onResume() {
    ((MyApplication) getApplication()).bannerGoogleAd_Resume();
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Looks up the same GridAD container used in onCreate, so the banner is hidden from the layout
    // it was shown in.
    LinearLayout lay_GrAD_SpaziBanner = findViewById(R.id.GridAD);
    ((MyApplication) getApplication()).bannerGoogleAd_Hide(lay_GrAD_SpaziBanner);
  }
}
