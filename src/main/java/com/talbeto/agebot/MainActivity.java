/*
 * Runs the app's home screen. onCreate sizes the header image from the display, styles the action
 * bar and may show a rating prompt, and the buttons lead to the age screens. Two buttons first
 * pass through an interstitial ad: they store the chosen action in pulsantePremuto, and the ad
 * callback later dispatches it through selezionaAzione. The other buttons start their screen
 * directly or after a self-promotion popup. The menu opens settings, info, privacy, store pages
 * and ad test tools, and back shows an exit dialog carrying a native ad. Display size, context,
 * the last promotion dialog and the scan mode flag are public static fields.
 */
package com.talbeto.agebot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.talbeto.agebot.model.droid.Eta;
import com.talbeto.agebot.model.droid.Utility;

import org.joda.time.DateTime;

public class MainActivity extends CulturaAppCompatActivity implements DialogInterface.OnDismissListener {
    /**
     * Set to the current activity in onCreate, so getInstance returns null until an activity has
     * been created.
     */
    private static MainActivity instance;
    /**
     * Store link for the promotion chosen by the offline dialog. The switch writes it and the
     * download button reads it at click time, so it holds whichever promotion was filled in last.
     */
    public static String url_promo = "";

    /**
     * Assigned this activity in onCreate and used as the Context for settings, strings and dialogs
     * throughout the class.
     */
    public static Context context;
    /**
     * Holds the last promotion dialog built by either promotion method; the button listeners read
     * this field at click time to dismiss it.
     */
    public static Dialog dialog;
    /**
     * Full display size in pixels, stored in onCreate and read by adattaLinearLayout.
     */
    public static int widthDisplay, heightDisplay;
    /**
     * Set true only by the full-scan case in selezionaAzione and false by every other entry path,
     * each time just before the next screen starts.
     */
    public static boolean modalitàScansioneCompleta;

    public static Eta etaScansioneCompleta;
    public static Bitmap fotoScansioneCompleta;

    /**
     * Action chosen before an interstitial. The buttons set it, then the ad callback reads it in
     * selezionaAzione; onCreate resets it to 0.
     */
    public int pulsantePremuto = 0;
    // 0 - Scansione Completa
    // 1 - Eta Esatta
    // 2 - Eta dal Viso
    // 3 - Eta Mentale
    int privacyDati = 1;
    public static MainActivity getInstance(){
        return instance;
    }

    /**
     * Assigns the static context and instance before any helper that reads them runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        pulsantePremuto = 0;
        instance = this;
        ActionBar abar = getSupportActionBar();
        // Colors the bar and its stacked area from color resources.
        abar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        abar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The title is the bot name read from settings, wrapped in a font tag and rendered as
        // styled text by Html.fromHtml.
        String title = "<font color=\"2131034123\">" + appSettings.getset_stringa(context, appSettings.Droide_NomeKeyName, appSettings.Droide_NomeDefault, false, "") + "</font>";
        abar.setTitle(Html.fromHtml(title));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // getSize fills the Point with the display's width and height in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthDisplay = size.x;
        heightDisplay = size.y;

        privacyDati = appSettings.getset_integer(this, appSettings.privacyConsensoDati_KeyName, appSettings.privacyConsensoDati_Default, false, 0);

        // This must stay after the display size is stored above, because adattaLinearLayout reads
        // those static fields.
        adattaLinearLayout(findViewById(R.id.layoutImgHackBot));
        caricaParametri();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Each menu id is tested with its own if, so only the matching branch runs, and every call
        // ends in the superclass handler.
        int id = item.getItemId();

        if(id == R.id.voceImpostazioni) {
            startActivity(new Intent(MainActivity.this, PageImpostazioni.class));
        }

        if(id == R.id.voceInfo) {
            startActivity(new Intent(MainActivity.this, PageInfo.class));
        }

        if(id == R.id.voceVotoSupporto) {
            // Tries the market: scheme first; if no app handles it, the ActivityNotFoundException
            // path opens the same page as a web URL.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store activity out of the back stack once the user leaves it.
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        }

        if(id == R.id.voceTestAdInspector) {
            // Opens the Mobile Ads SDK ad inspector; the close callback ignores any error it
            // receives.
            MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
                @Override
                public void onAdInspectorClosed(AdInspectorError error) {

                }
            });
        }

        if(id == R.id.voceTestAdSuite) {
            // Launches the mediation test suite over this activity.
            MediationTestSuite.launch(MainActivity.this);
        }

        if(id == R.id.voceMessaggio) {
            // The stored launch count, placement tag and language code are passed to the promotion
            // helper. Its go callback opens the chosen package in the store, and close does
            // nothing.
            int numeroAvviiDataBot = appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, appSettings.numeroAvviiDataBot_Default, false, 0);
            String codiceLingua = CulturaManager.getCurrentLanguageCode(this);
            AutoPromote.getInstance().showpopup(this,numeroAvviiDataBot, "T0", codiceLingua, new AutopromotePopup.PopupAutopromotionListener() {
                @Override
                public void go(String packageName) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }

                @Override
                public void close() {

                }
            });
        }

        if(id == R.id.voceRoboBot) {
            // Opens a developer page on the store as a web URL, with no market: fallback.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=8878830896945339393")));
        }

        if(id == R.id.vocePolicy) {
            startActivity(new Intent(MainActivity.this, PagePrivacy.class));
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise if isConnectedOrConnecting
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Makes the layout a square whose side is the smaller display side divided by 1.8, truncated.
     * For a 1080 by 2340 display, 1080 / 1.8 gives 600 pixels per side. Requires widthDisplay and
     * heightDisplay to be set, and the view must already have layout parameters.
     */
    public static void adattaLinearLayout(LinearLayout llay){
        int lato = widthDisplay;
        if (lato > heightDisplay) lato = heightDisplay;
        lato = (int)(lato / 1.8);

        llay.getLayoutParams().width = lato;
        llay.getLayoutParams().height = lato;
        // requestLayout makes the new width and height take effect.
        llay.requestLayout();
    }

    /**
     * Shows a promotion web page in a WebView inside a dialog, with this activity as its dismiss
     * listener.
     */
    public void ContentDialogPromozioneBots_Visualizza(){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.contentdialog_promoweb);
        dialog.setTitle("Sample Apps");

        dialog.setOnDismissListener(this);

        WebView wv = dialog.findViewById(R.id.webview);
        WebSettings webSetting = wv.getSettings();
        // JavaScript is enabled for the loaded page.
        webSetting.setJavaScriptEnabled(true);
        wv.loadUrl("https://www.sample-apps.example/promo-app-playstore.html");

        Button bttnEsci = dialog.findViewById(R.id.bttnEsci);

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which is read at click time.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offline promotion dialog. It picks a promotion from the day of the month, fills the title,
     * button text, description, image and url_promo from the matching case, then wires the two
     * buttons.
     */
    public void ContentDialogPromozioneBots_Visualizza_NoInternet(){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.contentdialog_promobots);
        dialog.setTitle("Sample Apps");
        dialog.setOnDismissListener(this);

        Button bttnDownload = dialog.findViewById(R.id.bttnDownload);
        Button bttnNo = dialog.findViewById(R.id.bttnNo);
        TextView lblTitolo = dialog.findViewById(R.id.lblTitolo);
        TextView lblDesc = dialog.findViewById(R.id.lblDescrizione);
        ImageView img = dialog.findViewById(R.id.img);
        // Day of the month, 1 to 31, from the current date in the default time zone.
        int numeroGiorno =  new DateTime().getDayOfMonth();
        // This value is kept for days 1 to 4, which skip the outer block.
        int numeroPromozione = 8;

        // Traced by day: 5 to 7 give 9 through the inner else, 8 gives 9 through the final else, 9
        // to 12 give 9, 13 to 16 give 4, 17 to 20 give 1, 21 to 24 give 5, 25 to 28 give 11, and
        // 29 to 31 give 9.
        if(numeroGiorno >= 5)
        {
            if (numeroGiorno < 5 || numeroGiorno >= 8){
                if (numeroGiorno >= 9 && numeroGiorno < 13)
                    numeroPromozione = 9;
                else if (numeroGiorno >= 13 && numeroGiorno < 17)
                    numeroPromozione = 4;
                else if (numeroGiorno >= 17 && numeroGiorno < 21)
                    numeroPromozione = 1;
                else if (numeroGiorno >= 21 && numeroGiorno < 25)
                    numeroPromozione = 5;
                else if (numeroGiorno >= 25 && numeroGiorno < 29)
                    numeroPromozione = 11;
                else numeroPromozione = 9;
            }
            else numeroPromozione = 9;
        }
        // Each case sets the same five things, and the image comes from a drawable looked up by
        // key through Utility.
        switch (numeroPromozione)
        {
            case 1:
                lblTitolo.setText("FitBot");
                bttnDownload.setText("Download FitBot");
                lblDesc.setText(context.getString(R.string.RoboBot_FitBot_desc));
                url_promo = "market://details?id=com.talbeto.fitbot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("fitbot", getApplicationContext()));
                break;
            case 2:
                lblTitolo.setText("HackBot");
                bttnDownload.setText("Download HackBot");
                lblDesc.setText(context.getString(R.string.RoboBot_HackBot_desc));
                url_promo = "market://details?id=com.talbeto.hackbot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("hackbot", getApplicationContext()));
                break;
            case 3:
                lblTitolo.setText("JokeBot");
                bttnDownload.setText("Download JokeBot");
                lblDesc.setText(context.getString(R.string.RoboBot_JokeBot_desc));
                url_promo = "market://details?id=com.talbeto.prankapps";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("jokebot", getApplicationContext()));
                break;
            case 4:
                lblTitolo.setText("AstroBot");
                bttnDownload.setText("Download AstroBot");
                lblDesc.setText(context.getString(R.string.RoboBot_AstroBot_desc));
                url_promo = "market://details?id=com.talbeto.astrobot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("astrobot", getApplicationContext()));
                break;
            case 5:
                lblTitolo.setText("LoveBot");
                bttnDownload.setText("Download LoveBot");
                lblDesc.setText(context.getString(R.string.RoboBot_LoveBot_desc));
                url_promo = "market://details?id=com.talbeto.lovebot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("lovebot", getApplicationContext()));
                break;
            case 6:
                lblTitolo.setText("FaceBot");
                bttnDownload.setText("Download FaceBot");
                lblDesc.setText(context.getString(R.string.RoboBot_FaceBot_desc));
                url_promo = "market://details?id=com.talbeto.facebot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("facebot", getApplicationContext()));
                break;
            case 7:
                lblTitolo.setText("ChatBot");
                bttnDownload.setText("Download ChatBot");
                lblDesc.setText(context.getString(R.string.RoboBot_ChatBot_desc));
                url_promo = "market://details?id=com.talbeto.chatbot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("chatbot", getApplicationContext()));
                break;
            case 8:
                lblTitolo.setText("MathBot");
                bttnDownload.setText("Download MathBot");
                lblDesc.setText(context.getString(R.string.RoboBot_MathBot_desc));
                url_promo = "market://details?id=com.talbeto.mathbot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("mathbot", getApplicationContext()));
                break;
            case 9:
                lblTitolo.setText("FaceBot");
                bttnDownload.setText("Download FaceBot");
                lblDesc.setText(context.getString(R.string.RoboBot_FaceBot_desc));
                url_promo = "market://details?id=com.talbeto.facebot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("facebot", getApplicationContext()));
                break;
            case 10:
                lblTitolo.setText("CrimeBot");
                bttnDownload.setText("Download CrimeBot");
                lblDesc.setText(context.getString(R.string.RoboBot_CrimeBot_desc));
                url_promo = "market://details?id=com.talbeto.crimebot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("crimebot", getApplicationContext()));
                break;
            case 11:
                lblTitolo.setText("BoyBot");
                bttnDownload.setText("Download BoyBot");
                lblDesc.setText(context.getString(R.string.RoboBot_BoyBot_desc));
                url_promo = "market://details?id=com.talbeto.boybot";
                img.setBackgroundResource(Utility.getDrawableDaChiaveRisorsaFile("boybot", getApplicationContext()));
                break;
        }

        bttnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bttnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Reads url_promo when clicked, so it uses the link set by the latest offline
                // dialog.
                intent.setData(Uri.parse(url_promo));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_promo.replace("market://", "http://play.google.com/store/apps/"))));
                }
                // Closes the dialog after the store opens, whether through the market link or the
                // web fallback.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Records action 0 before the ad, so the ad callback starts the full scan.
     */
    public void bttnScansioneCompleta_Click(View view) {
        pulsantePremuto = 0;
        gestisciAds();
    }

    public void bttnEtaEsatta_Click(View view) {
        modalitàScansioneCompleta = false;
        // Offers a promotion popup for placement T2 before the calculator. When showpopup returns
        // false, the calculator starts at once.
        int numeroAvviiAndroidBot = appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, appSettings.numeroAvviiDataBot_Default, false, 0);
        String codiceLingua = CulturaManager.getCurrentLanguageCode(this);
        if (!AutoPromote.getInstance().showpopup(this,numeroAvviiAndroidBot, "T2", codiceLingua, new AutopromotePopup.PopupAutopromotionListener() {
            @Override
            public void go(String packageName) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            // Closing the popup continues to the calculator. The go path only opens the store, so
            // the calculator does not start on that path.
            @Override
            public void close() {
                Intent intent = new Intent(context, PageAgeCalculator.class);
                startActivity(intent);
            }
        }))
        {
            startActivity(new Intent(MainActivity.this, PageAgeCalculator.class));
        }
    }

    /**
     * Records action 2, so the ad callback opens photo selection.
     */
    public void bttnEtaFaccia_Click(View view) {
        pulsantePremuto = 2;
        gestisciAds();
    }

    /**
     * Starts the mental age screen directly, with no ad.
     */
    public void bttnEtaMentale_Click(View view) {
        modalitàScansioneCompleta = false;
        startActivity(new Intent(MainActivity.this, PageGame.class));
    }

    /**
     * Dispatches on pulsantePremuto once the interstitial has closed or failed to show; a value
     * outside 0 to 3 starts nothing. Cases 0 and 1 open the same calculator and differ only in the
     * scan flag.
     */
    private void selezionaAzione() {
        switch (pulsantePremuto) {
            case 0:
                modalitàScansioneCompleta = true;
                startActivity(new Intent(MainActivity.this, PageAgeCalculator.class));
                break;
            case 1:
                modalitàScansioneCompleta = false;
                startActivity(new Intent(MainActivity.this, PageAgeCalculator.class));
                break;
            case 2:
                modalitàScansioneCompleta = false;
                startActivity(new Intent(MainActivity.this, PageSelezioneFoto.class));
                break;
            case 3:
                modalitàScansioneCompleta = false;
                startActivity(new Intent(MainActivity.this, PageGame.class));
                break;
        }
    }

    /**
     * Both listener outcomes continue to selezionaAzione, so a failed ad does not block the chosen
     * action.
     */
    private void gestisciAds() {
        ((MyApplication) getApplication()).interstitialGoogleAd_Show(this, new AMob.AdMobInterstitialListener() {
            @Override
            public void closedInterstitial() {
                selezionaAzione();
            }

            @Override
            public void failedToShow() {
                selezionaAzione();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is about to become visible.
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity is no longer visible (it is now "stopped")
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs the rating check once per process. SplashScreen.primoAvvioEffettuato is set before
     * anything is read, so later onCreate calls skip the check.
     */
    private void caricaParametri(){
        if (!SplashScreen.primoAvvioEffettuato){
            SplashScreen.primoAvvioEffettuato = true;
            int numeroAvviiAndroidBot = appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, appSettings.numeroAvviiDataBot_Default, false, 0);
            Boolean stopRichiesteAndroid = appSettings.getset_boolean(this, appSettings.stopRichiesteVoto_KeyName, appSettings.stopRichiesteVoto_Default, false, null);
            // Prompts only when the user has not opted out, the launch count is above 1, and the
            // count is divisible by SplashScreen.Android_Voto. With a divisor of 5, counts 5, 10
            // and 15 would prompt, and a count of 1 never does.
            if (!stopRichiesteAndroid && numeroAvviiAndroidBot > 1 && ((numeroAvviiAndroidBot % SplashScreen.Android_Voto) == 0))
                mostraMessaggioVoto();
        }
    }

    /**
     * Rating dialog with a do-not-ask-again checkbox, a personalized message and store or decline
     * buttons. The opt-out is checked again here because this public method can be called without
     * going through caricaParametri.
     */
    public void mostraMessaggioVoto(){

        //Mostro il messaggio solamente se lutente non ha scelto di non rivedere più questo avviso.
        if (!appSettings.getset_boolean(MainActivity.context, appSettings.stopRichiesteVoto_KeyName, appSettings.stopRichiesteVoto_Default, false, null)){
            View checkBoxView = View.inflate(this, R.layout.checkbox, null);
            CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
            // Writes the checkbox state to settings on every toggle, so unchecking it again clears
            // the opt-out before the dialog closes.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    appSettings.getset_boolean(MainActivity.context, appSettings.stopRichiesteVoto_KeyName, appSettings.stopRichiesteVoto_Default, true, checkBox.isChecked());
                }
            });
            checkBox.setText(MainActivity.context.getString(R.string.Messaggio_Store_Votami_NonChiederloPiu));

            String msg = MainActivity.context.getString(R.string.Messaggio_Store_Votami_Testo_1);
            // A stored user name replaces {NOME_UTENTE}; an empty or whitespace-only name is
            // replaced by the fallback string instead.
            if (msg.contains("{NOME_UTENTE}"))
            {
                String nomeUtente = appSettings.getset_stringa(MainActivity.context, appSettings.Utente_NomeKeyName, appSettings.Utente_NomeDefault, false, "");
                if (!nomeUtente.trim().equals(""))
                    msg = msg.replace("{NOME_UTENTE}", nomeUtente);
                else msg = msg.replace("{NOME_UTENTE}", MainActivity.context.getString(R.string.Messaggio_Store_Votami_NomeUtente));
            }

            // The second text is appended on a new line whether or not a placeholder was present.
            msg += "\n" + MainActivity.context.getString(R.string.Messaggio_Store_Votami_Testo_2);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            String titolo = MainActivity.context.getString(R.string.Messaggio_Store_Votami_Titolo);
            alert.setTitle(titolo);
            // The dialog is not cancelable, so the user must press one of its two buttons. The
            // positive button uses the same market-then-web fallback as the menu.
            alert.setMessage(msg).setView(checkBoxView).setCancelable(false)
                    .setPositiveButton(MainActivity.context.getString(R.string.Messaggio_Store_Votami_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    })
                    .setNegativeButton(MainActivity.context.getString(R.string.Messaggio_Store_Votami_NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel only closes the dialog; the opt-out is saved solely by the
                            // checkbox.
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Dismiss listener for both promotion dialogs; it takes no action.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Replaces the default back handling with an exit confirmation. The dialog is shown first,
     * then its buttons are wired and the native ad is loaded into the template inside the inflated
     * view.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        builder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.contentdialog_exit, null);
        builder.setView(customView);
        // Creare l'oggetto finestra di dialogo
        final AlertDialog dialogExit = builder.create();
        dialogExit.show();

        Button bttnSi = customView.findViewById(R.id.bttnExitYes);
        bttnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                ((MyApplication)getApplication()).nativeGoogleAd_onDestroy();
                // Native ad resources are released before System.exit ends the whole process, not
                // just this activity.
                System.exit(0);
            }
        });
        Button bttnNo = customView.findViewById(R.id.bttnExitNo);
        bttnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leaves the user on the home screen.
                dialogExit.dismiss();
            }
        });

        // The template view belongs to the dialog layout, so the native ad appears inside the exit
        // dialog.
        TemplateView template = customView.findViewById(R.id.nativeTemplate_exit);
        ((MyApplication)getApplication()).nativeGoogleAd_Show(template);
    }

}
