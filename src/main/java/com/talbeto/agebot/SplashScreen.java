/*
 * Runs the launch screen. onCreate stores the activity in a shared static context, opens the
 * preference file, keeps the device locale string, starts ad SDK initialization, picks a supported
 * language, and shows a random tip with the app version. Two seconds later completeSplash bumps
 * the stored launch count, and startApp then decides where to go. It opens PagePrivacy when the
 * stored privacy version or consent is out of date. Otherwise it opens MainActivity once a starter
 * ad has closed or failed to show, or after a polling timeout. appSettings reads APPSETTINGS from
 * here, and the static context, settings and culture fields are filled only once onCreate runs.
 */
package com.talbeto.agebot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talbeto.agebot.model.droid.Parametri;

import java.util.Locale;
import java.util.Random;

public class SplashScreen extends CulturaAppCompatActivity {

    /**
     * Set only by inizializzaCultura, with the language-only Locale chosen from the device locale,
     * e.g. Locale("de") for a device reporting "de_DE".
     */
    public static Locale locCultura;
    /**
     * Name of the private preference file; appSettings opens the same file through this constant,
     * so renaming it makes values already stored unreachable.
     */
    public static final String APPSETTINGS = "MyAppSettings";
    public static SharedPreferences settings;
    public static appSettings appSett;
    /**
     * Assigned in onCreate; inizializzaTipEVersione and completeSplash read resources and
     * preferences through it.
     */
    public static Context context;
    /**
     * Two-letter language code of the chosen locale, e.g. "it", or "en" when no listed language
     * matches.
     */
    public static String id_cultura;
    public static Boolean primoAvvioEffettuato = false;
    /**
     * The device locale string before remapping, e.g. "pt_BR", kept even though the chosen
     * language is only "pt".
     */
    public static String culturaOriginale = "";
    public static int Android_Voto = 3;
    public static boolean messaggioVisitaStore = false;
    public static int numTIPS = 10;

    //social network
    public static String url_facebook = "https://www.facebook.com/examplestudio/";
    public static String url_twitter = "https://twitter.com/ExampleStudio";
    public static String url_googleplus = "https://plus.google.com/example";
    public static String url_youtube = "https://www.youtube.com/channel/EXAMPLE_CHANNEL";
    public static String url_sitoweb = "http://www.examplestudio.example";
    public static String url_store = "";
    public static String urlVideoDemo = "";
    public static String EmailSupporto = "support@examplestudio.example";
    public static String nomeDroide = "AgeBot";

    /**
     * A field rather than a local so the polling runnable built in startApp can repost itself.
     */
    private Runnable runnable = null;
    /**
     * Together with runsDelay this bounds the wait for a starter ad. The first check runs 100 ms
     * after startApp, and checks 1 to 23 each reschedule after 250 ms. Check 24 gives up, about
     * 100 + 23 × 250 = 5850 ms in all.
     */
    private int runsLimit = 24;
    private int runsDelay = 250;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Must be set before inizializzaTipEVersione and the delayed completeSplash, which both go
        // through this static field.
        context = this;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settings = getSharedPreferences(APPSETTINGS, MODE_PRIVATE);

        String cultura = Locale.getDefault().toString();

        culturaOriginale = cultura;

        // The empty callback means startup does not wait for ad initialization; whether the
        // starter ad is ready is checked later by polling in startApp.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Maps the raw locale string to one supported language; only its language part is kept in
        // id_cultura.
        Locale loc = inizializzaCultura(cultura, this);
        id_cultura = loc.getLanguage();

        inizializzaTipEVersione();

        // The no-argument Handler binds to the calling thread's looper, here the main thread.
        // completeSplash therefore runs on the UI thread 2000 ms after onCreate, and the tip stays
        // visible meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                completeSplash();
            }
        }, 2000);


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    private void completeSplash() {
        // Read-modify-write of the launch counter. The call with aggiorna false returns the stored
        // value, 0 on first launch, and the second call commits the increment, so a stored 4
        // becomes 5.
        int numAvvii = appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, appSettings.numeroAvviiDataBot_Default, false, 0);
        numAvvii++;
        appSettings.getset_integer(context, appSettings.numeroAvviiDataBot_KeyName, appSettings.numeroAvviiDataBot_Default, true, numAvvii);

        startApp();
    }
    private void startApp() {




        int versionePrivacy = appSettings.getset_integer(SplashScreen.context, appSettings.VersionePrivacy_KeyName, appSettings.VersionePrivacy_Default, false, 0);

        int privacyConsenso = appSettings.getset_integer(SplashScreen.this, appSettings.privacyConsensoRaccolto_KeyName, appSettings.privacyConsensoRaccolto_Default, false, 0);

        // The privacy version last accepted must equal Parametri.versione_privacy() and the
        // consent flag must be non-zero. On a fresh install both stored values default to 0, so
        // PagePrivacy opens.
        if (((versionePrivacy != Parametri.versione_privacy()) ||
            (privacyConsenso == 0))) { //significa che non hanno ancora accettato la privacy aggiornata
            Intent intent = new Intent(this, PagePrivacy.class);
            startActivity(intent);
            // finish takes the splash off the back stack, and the return skips ad polling
            // entirely.
            finish();
            return;
        }


        // Bound explicitly to the main looper so the polling and any activity start happen on the
        // UI thread.
        Handler h = new Handler(Looper.getMainLooper());
        // A one-element array because the anonymous Runnable can capture only effectively final
        // locals; the reference stays final while its slot counts the checks.
        int[] runs = {0};
        runnable = new Runnable() {
            @Override
            public void run() {
                runs[0] ++;

                // Once the application reports the starter ad loaded, both listener outcomes,
                // closed and failed to show, lead to MainActivity.
                if (((MyApplication)getApplication()).isStarterAdLoaded()) {
                    AMob.AdMobStarterListener listen = new AMob.AdMobStarterListener() {
                        @Override
                        public void closedStarter() {
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            SplashScreen.this.finish();
                        }

                        @Override
                        public void failedToShow() {
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            SplashScreen.this.finish();

                        }
                    };
                    ((MyApplication)getApplication()).starterGoogleAd_Show(listen);
                    // Ends polling; from here navigation depends only on one of the listener
                    // callbacks.
                    return;
                }

                // Ad not ready yet, so it reschedules until runsLimit checks are used, then
                // continues to MainActivity without an ad.
                if (runs[0] < runsLimit) {
                    h.postDelayed(runnable, runsDelay);
                } else {
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    SplashScreen.this.finish();
                }
            }
        };
        h.postDelayed(runnable,100);
    }
    private void inizializzaTipEVersione() {
        // nextInt(numTIPS) yields 0 to 9, so the +1 selects one of tip_1 through tip_10; changing
        // numTIPS needs matching string resources.
        int i = new Random().nextInt(numTIPS) + 1;
        String name = "tip_" + Integer.toString(i);

        // Resolves the string resource by name at runtime, so the tip strings must exist under
        // exactly these names.
        int resourceId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        String tip = context.getString(resourceId);

        TextView txt = findViewById(R.id.txtTip);
        txt.setText(tip);

        String version = BuildConfig.VERSION_NAME;

        TextView txtVersione = findViewById(R.id.txtVersione);
        txtVersione.setText("Version: " + version);


    }


    /**
     * Chooses the app language by plain substring tests on the locale string in a fixed order,
     * defaulting to English. Locale.toString writes the language in lower case and the country in
     * upper case, and contains is case-sensitive. So "es_AR" matches "es" rather than "ar", and
     * "hi_IN" matches nothing and stays "en". The first hit wins.
     */
    public Locale inizializzaCultura(String cultura, Context c) {
        ///INIZIALIZZO LA CULTURA
        Locale locale = new Locale("en");



        if (cultura.contains("it")) {
            locale = new Locale("it");
        } else
            if (cultura.contains("es")) {
                locale = new Locale("es");
            } else
                if (cultura.contains("fr")) {
                    locale = new Locale("fr");
                } else
                    if (cultura.contains("de")) {
                        locale = new Locale("de");
                    } else
                        if (cultura.contains("pt")) {
                            locale = new Locale("pt");
                        } else
                            if (cultura.contains("ru")){
                                locale = new Locale("ru");
                            } else
                                if (cultura.contains("ja")){
                                    locale = new Locale("ja");
                                } else
                                    if (cultura.contains("nl")){
                                        locale = new Locale("nl");
                                    } else
                                        if (cultura.contains("zh")){
                                            locale = new Locale("zh");
                                        } else
                                            if (cultura.contains("el")){
                                                locale = new Locale("el");
                                            } else
                                                if (cultura.contains("ko")){
                                                    locale = new Locale("ko");
                                                } else
                                                    if (cultura.contains("pl")){
                                                        locale = new Locale("pl");
                                                    } else
                                                        if (cultura.contains("sv")){
                                                            locale = new Locale("sv");
                                                        } else
                                                            if (cultura.contains("tr")){
                                                                locale = new Locale("tr");
                                                            } else
                                                                if (cultura.contains("ar")){
                                                                    locale = new Locale("ar");
                                                                }


        //se è inddiano sarà inglese


        SplashScreen.locCultura = locale;
        // The same locale was just stored in locCultura, so the static field and the return value
        // agree.
        return locale;
    }
}
