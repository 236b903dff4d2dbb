/*
 * Runs a timed memory game that produces a mental-age figure. onCreate binds the views, sizes the
 * grids and draws phase 0; then inizializza_parametri picks eight distinct numbers to remember,
 * eight distinct distractors, a mix of eight drawn from both, and whether the remembered numbers
 * average at least 50. The shared field fase drives inizializzaGrafica through phases 0 to 6:
 * instructions, a one-minute display of the numbers, two true/false questions, picking remembered
 * numbers from the mix, the result, and leaving. The two answer buttons and the timer's onFinish
 * each advance fase by one. onPause and onResume save and restore the countdown through
 * appSettings.
 */
package com.talbeto.agebot;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.agebot.model.droid.Utility;

import java.util.ArrayList;

/**
 * Game state lives in instance fields that inizializza_parametri rebuilds whenever onCreate runs;
 * the countdown is the value this class also writes to appSettings, in onPause.
 */
public class PageGame extends CulturaAppCompatActivity {

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Context context;
    
    /**
     * True when the average of listaNumeri is at least 50. It is set once in
     * inizializza_parametri, and both answer buttons check it in phase 2 to decide which answer
     * costs 10 years.
     */
    boolean mediaSuperiore50;
    boolean numPariSuperioriADispari;

    /**
     * The eight distinct numbers shown during the timed phase; phase 5 uses them as the reference
     * for which picks are correct.
     */
    ArrayList<Integer> listaNumeri;
    /**
     * Eight distinct distractors, none of which is in listaNumeri.
     */
    ArrayList<Integer> listaNumeriCasuali;
    /**
     * Eight distinct values drawn from listaNumeri and listaNumeriCasuali in draw order, shown on
     * the buttons in phase 4.
     */
    ArrayList<Integer> listaNumeriMischiati;
    /**
     * Values the user tapped in phase 4, appended in tap order by registraNumeroSelezionato.
     */
    ArrayList<Integer> listaNumeriSelezionati;
    /**
     * Running score. It starts from Utility.getNumero(74, 80), loses 10 for a wrong phase-2 answer
     * and a memory share in phase 5, and is then shown and, in full-scan mode, handed to
     * MainActivity.
     */
    int etàMentale;
    
    /**
     * Phase index from 0 to 6, read by inizializzaGrafica. During a game it only increases, by one
     * per answer-button press or timer finish. onResume uses it to restart the countdown in phase
     * 1 only.
     */
    int fase =0; //serve per capire in che punto siamo

    
    LinearLayout GridAD;
    LinearLayout gridIstruzioni;
    LinearLayout gridTimer;
    LinearLayout gridNumeri;
    LinearLayout gridRisposta;
    LinearLayout contenitorePrincipale;
    Button bttn1;
    Button bttn2;
    Button bttn3;
    Button bttn4;
    Button bttn5;
    Button bttn6;
    Button bttn7;
    Button bttn8;
    Button bttnRisposta1;
    Button bttnRisposta2;

    //GESTIONE TIMER
    private CountDownTimer countDownTimer;
    /**
     * Tick period in milliseconds, giving one onTick per second.
     */
    private final long interval = 1 * 1000;
    /**
     * Countdown length in seconds for a fresh start; inizializzaTimer(false) turns it into 60000
     * ms.
     */
    public final int TEMPO_TIMER = 60; //sono i secondi
    public final int MINUTI_TIMER = 1;
    public final int SECONDI_TIMER = 60;
    /**
     * Displayed minutes and seconds. onTick decrements them, and onPause saves them so that
     * onResume can rebuild the remaining time.
     */
    public int minutiTimer;
    public int secondiTimer;
    /**
     * Countdown duration in milliseconds handed to CountDownTimer.
     */
    private long startTime;
    private boolean timerHasStarted = false;

    TextView lblTimer;
    TextView txtTimer;
    TextView lblIstruzioni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be bound here before the first inizializzaGrafica call, since every phase
        // reads these fields. collegaElementi also runs before adattaLinearLayouts, which looks up
        // the four grids again on its own.
        setContentView(R.layout.activity_page_game);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // In full-scan mode the title carries the 3/3 prefix before the full-scan label; otherwise
        // it shows only the mental-age label.
        if (MainActivity.modalitàScansioneCompleta) {
            actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">3/3 " + getApplicationContext().getString(R.string.eta_scansione_completa) + "</font>"));
        } else {
            actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getApplicationContext().getString(R.string.eta_mentale) + "</font>"));
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true); //icona sul toolbar
        getSupportActionBar().setIcon(R.drawable.ic_barra);

        //DEFINIZIONE GRAFICA
        LinearLayout GridAD = findViewById(R.id.GridAD);
        ((MyApplication) this.getApplication()).bannerGoogleAd_Show(GridAD);

        //AZZERO IL TIMER SALVATO
        appSettings.getset_integer(this, appSettings.TIMER_Minuti_KeyName, appSettings.TIMER_Minuti_Default, true, 0);
        // Zeroing both saved values means the onResume that follows onCreate finds no leftover
        // countdown from an earlier game.
        appSettings.getset_integer(this, appSettings.TIMER_Secondi_KeyName, appSettings.TIMER_Secondi_Default, true, 0);

        // Starts at 1 minute and 60 seconds. inizializzaTimer(false) then drops the minutes to 0,
        // so the first display reads 00:60.
        minutiTimer = MINUTI_TIMER;
        secondiTimer = SECONDI_TIMER;

        collegaElementi();
        adattaLinearLayouts();
        // Phase 0 touches none of the number lists, so it can be drawn before
        // inizializza_parametri builds them; phase 1 and later need those lists.
        inizializzaGrafica(0); //la mando a 0, cosi mostro le istruzioni iniziali

        inizializza_parametri();
    }

    /**
     * Only fills fields. The eight number buttons are looked up again by name in nascondiNumeri
     * and abilitaNumeri, so these fields and the ids bttn1 to bttn8 must refer to the same views.
     */
    private void collegaElementi() {
        //DEFINISCO LA LOGICA
        //GRIGLIE
        gridTimer = findViewById(R.id.gridTimer);
        gridIstruzioni = findViewById(R.id.gridIstruzioni);
        gridNumeri = findViewById(R.id.gridNumeri);
        gridRisposta = findViewById(R.id.gridRisposta);

        lblTimer = findViewById(R.id.lblTimer);
        txtTimer = findViewById(R.id.txtTimer);

        contenitorePrincipale = findViewById(R.id.contenitorePrincipale);

        //ISTRUZIONI
        lblIstruzioni = findViewById(R.id.lblIstruzioni);
        
        //AD (ADVERTISEMENT)
        GridAD = findViewById(R.id.GridAD);
        
        //NUMERI
        bttn1 = findViewById(R.id.bttn1);
        bttn2 = findViewById(R.id.bttn2);
        bttn3 = findViewById(R.id.bttn3);
        bttn4 = findViewById(R.id.bttn4);
        bttn5 = findViewById(R.id.bttn5);
        bttn6 = findViewById(R.id.bttn6);
        bttn7 = findViewById(R.id.bttn7);
        bttn8 = findViewById(R.id.bttn8);

        //RISPOSTA UTENTE
        bttnRisposta1 = findViewById(R.id.bttnRisposta1);
        bttnRisposta2 = findViewById(R.id.bttnRisposta2);
    }

    /**
     * Sizes four grids as fixed fractions of the display height minus an 80dp toolbar allowance.
     * Example: heightDisplay 1920 px with dp80 = 240 px leaves 1680 px, giving timer 134 (1680 ×
     * 0.08 = 134.4, truncated), instructions 420, numbers 336 and answers 420.
     */
    public void adattaLinearLayouts() {
        //GESTIOINE ADEGUAMENTO GRAFICO
        double heightToolbar = getResources().getDimension(R.dimen.dp80);
        double heightSpazio = MainActivity.heightDisplay - heightToolbar;

        //DEFINISCO LA LOGICA
        //GRIGLIE
        gridTimer = findViewById(R.id.gridTimer);
        gridIstruzioni = findViewById(R.id.gridIstruzioni);
        gridNumeri = findViewById(R.id.gridNumeri);
        gridRisposta = findViewById(R.id.gridRisposta);

        gridTimer.getLayoutParams().height = (int) (heightSpazio * 0.08);
        gridIstruzioni.getLayoutParams().height = (int) (heightSpazio * 0.25);
        gridNumeri.getLayoutParams().height = (int) (heightSpazio * 0.20);
        gridRisposta.getLayoutParams().height = (int) (heightSpazio * 0.25);

        // requestLayout makes the new heights take effect, because editing the params object alone
        // does not start a new layout pass.
        gridTimer.requestLayout();
        gridIstruzioni.requestLayout();
        gridNumeri.requestLayout();
        gridRisposta.requestLayout();
    }

    /**
     * Cancels the countdown if one exists. It runs when leaving the page and when phase 2 starts.
     * If the user skipped ahead with the answer button, a timer still running cannot then fire
     * onFinish and advance fase a second time.
     */
    public void resettaProcessi() {
        //RISETTO I PARAMETRI DEL BOT
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel(); //stoppo il timer
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Pads both fields to two digits, so 0 minutes and 7 seconds show as 00:07. Values appear
     * unchanged otherwise, so 60 seconds shows as 00:60.
     */
    private void scriviTempo() {
        txtTimer.setText(String.format("%02d", minutiTimer) + ":" + String.format("%02d", secondiTimer));
    }

    /**
     * Starts a new countdown. With daMemoria false it runs TEMPO_TIMER seconds and moves
     * minutiTimer from 1 to 0. With true it rebuilds the length from the restored fields; for
     * example, 0 minutes and 25 seconds give 25000 ms.
     */
    private void inizializzaTimer(Boolean daMemoria) {
        //SETTO IL TIMER
        if (!daMemoria) {
            startTime = TEMPO_TIMER * 1000;
            minutiTimer--;
        } else {
            startTime = minutiTimer * 60 * 1000 + secondiTimer * 1000;
        }
        // initialize countdown timer
        scriviTempo();
        countDownTimer = new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick removes one second. Reaching 0 borrows a minute and resets the seconds
                // to 60, so the fields follow the tick count rather than millisUntilFinished.
                secondiTimer--;
                if (secondiTimer <= 0) {
                    minutiTimer--;
                    secondiTimer = SECONDI_TIMER;
                }
                scriviTempo();
            }

            @Override
            public void onFinish() {
                // Finishing the countdown moves from phase 1 to phase 2 through vaiAiPunteggi, the
                // same step the first answer button performs.
                countDownTimer.cancel(); //stoppo il timer
                vaiAiPunteggi(); //passo alla fase successiva
            }
        }.start();
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel(); //stoppo il timer
        }
    }

    @Override //quando sto scappando metto in pausa questa app
    protected void onPause() {
        super.onPause();
        //SALVATAGGIO PARAMETRI IN MEMORIA
        appSettings.getset_integer(this, appSettings.TIMER_Minuti_KeyName, appSettings.TIMER_Minuti_Default, true, minutiTimer);
        appSettings.getset_integer(this, appSettings.TIMER_Secondi_KeyName, appSettings.TIMER_Secondi_Default, true, secondiTimer);

        //STOPPO PROCESSI
        if (countDownTimer != null) {
            // The countdown is cancelled, not paused; onResume builds a new one from the saved
            // fields.
            countDownTimer.cancel(); //stoppo il timer
        }
        //STOPPA AD
        ((MyApplication) this.getApplication()).bannerGoogleAd_Pause();
    }

    @Override //quando ritorno dentro all'app 
    public void onResume() {
        super.onResume();
        //RIPRENDE AD
        ((MyApplication) this.getApplication()).bannerGoogleAd_Resume();
        //RECUPERA SE AVEVO IL TIMER ATTIVO
        int minutiSalvati = appSettings.getset_integer(this, appSettings.TIMER_Minuti_KeyName, appSettings.TIMER_Minuti_Default, false, 0);
        int secondiSalvati = appSettings.getset_integer(this, appSettings.TIMER_Secondi_KeyName, appSettings.TIMER_Secondi_Default, false, 0);
        // Only phase 1 is timed: there a nonzero value in either field counts as an active timer.
        // In any other phase, or with both at 0, nothing restarts.
        if (fase == 1 && (minutiSalvati > 0 | secondiSalvati > 0)) {
            minutiTimer = minutiSalvati;
            secondiTimer = secondiSalvati;
            inizializzaTimer(true);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the superclass teardown; afterwards the banner is hidden
        // in GridAD, which is looked up again here.
        resettaProcessi();
        super.onDestroy();
        //STOPPA AD
        LinearLayout GridAD = findViewById(R.id.GridAD);
        ((MyApplication) this.getApplication()).bannerGoogleAd_Hide(GridAD);
    }

    /**
     * Shared step for the timer's onFinish: it increments fase and draws the new phase, just as
     * the answer buttons do after their scoring.
     */
    private void vaiAiPunteggi() {
        //PASSO ALLA FASE SUCCESSIVA
        fase++;
        inizializzaGrafica(fase);
    }

    /**
     * Redraws the screen for nuovaFase; callers pass the already-updated fase. Each case sets the
     * visibility, text and enabled state of the buttons itself. A value matching no case leaves
     * only the timer grid hidden.
     */
    private void inizializzaGrafica(int nuovaFase) {
        // Hidden by default; only case 1 shows it again.
        gridTimer.setVisibility(View.INVISIBLE);
        //METTO I VALORI A CASO NEI PULSANTI
        switch (nuovaFase) {
            case 0: //nessuna fase specificatamente. Mostra le istruzioni e rimane in attesa
                // The number buttons stay invisible. bttnRisposta1 becomes continue and
                // bttnRisposta2 becomes exit, which bttnRisposta2_Click handles while fase is 0.
                nascondiNumeri(true, true);
                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_0));

                bttnRisposta1.setText(getApplicationContext().getString(R.string.eta_esatta_continua).toUpperCase());
                bttnRisposta2.setVisibility(View.VISIBLE);
                bttnRisposta2.setText(getApplicationContext().getString(R.string.pulsante_esci).toUpperCase());
                break;
            case 1: //fase 2 (la prima è solo inizializzazione del gioco)
                // Visible but disabled, so the numbers can only be memorised. nascondiNumeri has
                // to run before the texts below, or its "?" would overwrite them.
                nascondiNumeri(false, false);

                ///METTO IL TIMER
                inizializzaTimer(false);
                gridTimer.setVisibility(View.VISIBLE);

                //imposto lo sfondo grigio scuro
                bttn1.setBackgroundColor(0xFF444444);
                bttn2.setBackgroundColor(0xFF444444);
                bttn3.setBackgroundColor(0xFF444444);
                bttn4.setBackgroundColor(0xFF444444);
                bttn5.setBackgroundColor(0xFF444444);
                bttn6.setBackgroundColor(0xFF444444);
                bttn7.setBackgroundColor(0xFF444444);
                bttn8.setBackgroundColor(0xFF444444);

                bttn1.setText(String.valueOf(listaNumeri.get(0)));
                bttn2.setText(String.valueOf(listaNumeri.get(1)));
                bttn3.setText(String.valueOf(listaNumeri.get(2)));
                bttn4.setText(String.valueOf(listaNumeri.get(3)));
                bttn5.setText(String.valueOf(listaNumeri.get(4)));
                bttn6.setText(String.valueOf(listaNumeri.get(5)));
                bttn7.setText(String.valueOf(listaNumeri.get(6)));
                bttn8.setText(String.valueOf(listaNumeri.get(7)));

                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_1));

                bttnRisposta1.setVisibility(View.VISIBLE);

                // Only bttnRisposta1 stays usable; bttnRisposta2 is hidden even though it already
                // gets its next label.
                bttnRisposta2.setVisibility(View.GONE);
                bttnRisposta2.setText(getApplicationContext().getString(R.string.eta_esatta_falso).toUpperCase());
                break;
            case 2: //domande sui numeri che compaiono //fase 3
                // Cancels the timer in case phase 1 was skipped with the answer button.
                resettaProcessi();

                //ripristino lo sfondo dei pulsanti
                bttn1.setBackgroundResource(R.drawable.rectangle);
                bttn2.setBackgroundResource(R.drawable.rectangle);
                bttn3.setBackgroundResource(R.drawable.rectangle);
                bttn4.setBackgroundResource(R.drawable.rectangle);
                bttn5.setBackgroundResource(R.drawable.rectangle);
                bttn6.setBackgroundResource(R.drawable.rectangle);
                bttn7.setBackgroundResource(R.drawable.rectangle);
                bttn8.setBackgroundResource(R.drawable.rectangle);

                // Hides the number buttons; invisible buttons take no taps even while enabled.
                nascondiNumeri(true, true);
                ///TOLGO IL TIMER
                gridTimer.setVisibility(View.INVISIBLE);

                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_2));

                // The click handlers score this question: the first button costs 10 years when
                // mediaSuperiore50 is true, the second when it is false.
                bttnRisposta1.setText(getApplicationContext().getString(R.string.eta_esatta_vero).toUpperCase());
                bttnRisposta2.setText(getApplicationContext().getString(R.string.eta_esatta_falso).toUpperCase());

                bttnRisposta1.setVisibility(View.VISIBLE);
                bttnRisposta2.setVisibility(View.VISIBLE);
                break;
            case 3: //confronto numerico //fase 4
                nascondiNumeri(true, true);
                ///TOLGO IL TIMER
                gridTimer.setVisibility(View.INVISIBLE);

                // Same buttons as phase 2, but neither click handler scores anything while fase is
                // 3, so either answer just advances.
                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_3));

                bttnRisposta1.setText(getApplicationContext().getString(R.string.eta_esatta_vero).toUpperCase());
                bttnRisposta2.setText(getApplicationContext().getString(R.string.eta_esatta_falso).toUpperCase());

                bttnRisposta1.setVisibility(View.VISIBLE);
                bttnRisposta2.setVisibility(View.VISIBLE);

                break;
            case 4: //confronto memoria //fase 5
                ///TOLGO IL TIMER
                gridTimer.setVisibility(View.INVISIBLE);

                // nascondiNumeri leaves the buttons visible but disabled and sets "?". That is why
                // abilitaNumeri must follow it and the texts must come last.
                nascondiNumeri(false, false);
                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_4));

                bttnRisposta1.setVisibility(View.VISIBLE);
                bttnRisposta2.setVisibility(View.GONE);
                bttnRisposta1.setText(getApplicationContext().getString(R.string.eta_esatta_continua).toUpperCase());

                // From here each tap records the shown value through its bttnN_Click and hides
                // that button, so each value can be picked at most once.
                abilitaNumeri();
                bttn1.setText(String.valueOf(listaNumeriMischiati.get(0)));
                bttn2.setText(String.valueOf(listaNumeriMischiati.get(1)));
                bttn3.setText(String.valueOf(listaNumeriMischiati.get(2)));
                bttn4.setText(String.valueOf(listaNumeriMischiati.get(3)));
                bttn5.setText(String.valueOf(listaNumeriMischiati.get(4)));
                bttn6.setText(String.valueOf(listaNumeriMischiati.get(5)));
                bttn7.setText(String.valueOf(listaNumeriMischiati.get(6)));
                bttn8.setText(String.valueOf(listaNumeriMischiati.get(7)));
                break;
            case 5: //risultati
                // Hiding the buttons ends picking before the score is computed.
                nascondiNumeri(true, true);
                //conto quanti numeri corretti erano mostrati e quanti ne ho selezionati
                int numeriCorrettiSelezionati = 0;
                // Counts how many of the eight mixed values came from listaNumeri, which is the
                // number of correct picks possible.
                for (int i = 0; i < listaNumeriMischiati.size(); i++) {
                    if (listaNumeri.contains(listaNumeriMischiati.get(i))) {
                        numeriCorrettiSelezionati++;
                    }
                }
                int numeriSelezionati = 0;
                // Counts taps on values that are in listaNumeri; taps on distractors add nothing
                // and carry no penalty.
                for (int i = 0; i < listaNumeriSelezionati.size(); i++) {
                    if (listaNumeri.contains(listaNumeriSelezionati.get(i))) {
                        numeriSelezionati++;
                    }
                }
                //tolgo gli anni
                int sottrattoleMemoria = (int) ((double) numeriSelezionati / (double) numeriCorrettiSelezionati * 35.0);
                etàMentale = etàMentale - sottrattoleMemoria;

                ///TOLGO IL TIMER
                gridTimer.setVisibility(View.INVISIBLE);

                // Shows the final etàMentale between the result message and the years label.
                lblIstruzioni.setText(getApplicationContext().getString(R.string.eta_esatta_istruzioni_messaggio_5) + " " + String.valueOf(etàMentale) + " " + getApplicationContext().getString(R.string.lblAgeCalculator_Anni));

                bttnRisposta1.setVisibility(View.VISIBLE);
                // Pressing this raises fase to 6, which navigates away.
                bttnRisposta1.setText(getApplicationContext().getString(R.string.pulsante_esci));
                bttnRisposta2.setVisibility(View.INVISIBLE);
                break;
            case 6: //FINE
                // In full-scan mode the score is stored on MainActivity.etaScansioneCompleta
                // before PageScore opens; otherwise MainActivity opens.
                if (MainActivity.modalitàScansioneCompleta) {
                    MainActivity.etaScansioneCompleta.etaMentale = this.etàMentale;
                    Intent i = new Intent(this, PageScore.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Enables all eight number buttons, resolving the ids bttn1 to bttn8 by name at run time.
     */
    private void abilitaNumeri() {
        for (int i = 1; i < 9; i++) {
            Button bttn = findViewById(getResources().getIdentifier("bttn" + String.valueOf(i), "id", PageGame.this.getPackageName()));
            bttn.setEnabled(true);
        }
    }

    /**
     * For each of bttn1 to bttn8, sets enabled to abilita, sets visibility to INVISIBLE when
     * nascondi is true and VISIBLE otherwise, and sets the text to "?". Callers that show numbers
     * must set the texts afterwards.
     */
    private void nascondiNumeri(boolean abilita, boolean nascondi) {
        for (int i = 1; i < 9; i++) {
            Button bttn = findViewById(getResources().getIdentifier("bttn" + String.valueOf(i), "id", PageGame.this.getPackageName()));
            bttn.setEnabled(abilita); //se abilita è true (=1) metto ENABLED (abilitato) altrimenti è dizabilitato
            if (nascondi) {
                bttn.setVisibility(View.INVISIBLE);
            } else {
                bttn.setVisibility(View.VISIBLE);
            }
            bttn.setText("?");
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the timer and opens MainActivity instead of calling the superclass, so this
        // activity is not finished here.
        resettaProcessi();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Builds a fresh round. It resets fase and the score, then fills each list by redrawing on
     * every rejected value until eight are kept.
     */
    private void inizializza_parametri() {
        //CREO ARRAYLIST
        etàMentale = Utility.getNumero(74, 80);
        fase = 0;
        listaNumeri = new ArrayList<Integer>();
        listaNumeriCasuali = new ArrayList<Integer>();
        listaNumeriMischiati = new ArrayList<Integer>();
        listaNumeriSelezionati = new ArrayList<Integer>(); //è la lista con i numeri che l'utente seleziona
        numPariSuperioriADispari = false;
        mediaSuperiore50 = false;
        //CREO I NUMERI CASUALI CHE COMPONGONO IL MIO MESSAGGIO
        while (listaNumeri.size() < 8) { //8 numeri distinti da memorizzare
            int numCasuale = Utility.getNumero(1, 100);
            if (!(listaNumeri.contains(numCasuale))) {
                listaNumeri.add(numCasuale);
            }
        }
        while (listaNumeriCasuali.size() < 8) { //8 numeri distinti che non sono tra quelli da memorizzare
            int numCasuale = Utility.getNumero(1, 100);
            // A draw is rejected if it is already kept here or present in listaNumeri, which keeps
            // the two lists disjoint.
            if (!(listaNumeriCasuali.contains(numCasuale) || listaNumeri.contains(numCasuale))) {
                listaNumeriCasuali.add(numCasuale);
            }
        }
        while (listaNumeriMischiati.size() < 8) { //8 numeri distinti presi dalle due liste
            // A draw below 5 takes the distractor at intCasuale, otherwise the original at the
            // same index. Repeats are redrawn, so the mix can hold any split between originals and
            // distractors.
            int probabilità = Utility.getNumero(1, 8);
            int intCasuale = Utility.getNumero(0, 8);
            int selezionato = listaNumeri.get(intCasuale);
            if (probabilità < 5) {
                selezionato = listaNumeriCasuali.get(intCasuale);
            }
            if (!(listaNumeriMischiati.contains(selezionato))) {
                listaNumeriMischiati.add(selezionato);
            }
        }
        //LOGICA DOMANDA "La media è superiore o inferiore a 50"?
        //inizializzo media e calcolo il totale
        int totale = 0;
        // Example: numbers summing to 420 give 420 / 8 = 52.5, so mediaSuperiore50 becomes true;
        // an average of exactly 50.0 also counts.
        for (int i = 0; i < listaNumeri.size(); i++) {
            totale = totale + listaNumeri.get(i);
        }
        if (((double) totale / (double) listaNumeri.size()) >= 50.0) {
            mediaSuperiore50 = true;
        } //non serve prevedere else perchè è già settato a false sopra
    }

    /**
     * Appends without checking for duplicates; each button hides itself after a tap, which keeps
     * each shown value to one entry.
     */
    private void registraNumeroSelezionato(int numero) {
        listaNumeriSelezionati.add(numero);
    }

    /**
     * Reads the value back from the button text, so parsing relies on the button showing a number,
     * as it does in phase 4, where the buttons are enabled.
     */
    public void bttn1_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn1.getText().toString()));
        bttn1.setVisibility(View.INVISIBLE);
    }

    public void bttn2_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn2.getText().toString()));
        bttn2.setVisibility(View.INVISIBLE);

    }

    public void bttn3_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn3.getText().toString()));
        bttn3.setVisibility(View.INVISIBLE);

    }

    public void bttn4_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn4.getText().toString()));
        bttn4.setVisibility(View.INVISIBLE);

    }

    public void bttn5_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn5.getText().toString()));
        bttn5.setVisibility(View.INVISIBLE);

    }

    public void bttn6_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn6.getText().toString()));
        bttn6.setVisibility(View.INVISIBLE);

    }

    public void bttn7_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn7.getText().toString()));
        bttn7.setVisibility(View.INVISIBLE);

    }

    public void bttn8_Click(View v) {
        registraNumeroSelezionato(Integer.parseInt(bttn8.getText().toString()));
        bttn8.setVisibility(View.INVISIBLE);
    }

    /**
     * In phase 2 this answer costs 10 years when mediaSuperiore50 is true, so 77 becomes 67. In
     * every phase it then advances fase and redraws.
     */
    public void bttnRisposta1_Click(View v) {
        //GESTISCO LA LOGICA DOMANDE GRAFICA DOMANDE
        //fase 2
        if (fase == 2) {
            if (mediaSuperiore50) {
                //l'utente che ha premuto vero ha sbagliato
                etàMentale = etàMentale - 10;
            } //se media inferiore a 50 allora lui che ha messo vero ha indovinato
        }
        //PASSO ALLA FASE SUCCESSIVA
        fase++;

        inizializzaGrafica(fase);
    }

    /**
     * In phase 0 this is the exit button and returns early, leaving fase at 0. In phase 2 it costs
     * 10 years when mediaSuperiore50 is false; in other phases it just advances.
     */
    public void bttnRisposta2_Click(View v) {
        //GESTISCO LA LOGICA DOMANDE GRAFICA DOMANDE
        //se il valore è "esci" (in posizione 0) allora torno alla pagina principale
        if (fase == 0) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            return;
        }

        //fase 2
        if (fase == 2) {
            if (!mediaSuperiore50) {
                //l'utente che ha premuto falso ha sbagliato
                etàMentale = etàMentale - 10;
            }
        }

        //PASSO ALLA FASE SUCCESSIVA
        fase++;
        inizializzaGrafica(fase);
    }
}
