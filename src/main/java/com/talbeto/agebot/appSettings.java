/*
 * Static helpers over one private preference file, named by SplashScreen.APPSETTINGS, with the
 * app's key names and default values held as constants. Each getset_ method reads or writes
 * depending on aggiorna. With false it returns the stored value or the given default; with true it
 * writes valore with a blocking commit and returns the value read back. getset_droide_Nome differs
 * and uses an empty string as the signal to read. Every call reopens the file into the shared
 * static field sharedpreferences.
 */
package com.talbeto.agebot;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class appSettings {
    /**
     * Overwritten by every helper call, so it holds the handle from the most recent one.
     */
    public static SharedPreferences sharedpreferences;
    public static final String Droide_NomeKeyName = "Droide_Nome";
    public static final String Droide_NomeDefault = "AgeBot";
    public static final String Utente_NomeKeyName = "Utente_Nome";
    public static final String Utente_NomeDefault = "";
    public static final String Utente_AccountKeyName = "Utente_Account";
    public static final String Utente_AccountDefault = "";
    public static final String Droide_EffettiSonoriKeyName = "CheckBoxDroideEffettiSonori";
    public static final String Droide_MusicaKeyName = "CheckBoxDroideMusica";
    public static final String TIMER_Minuti_KeyName = "TIMER_Minuti";
    public static final String TIMER_Secondi_KeyName = "TIMER_Secondi";
    public static final String numeroAvviiStarterAd_KeyName = "numeroAvviiStarterAd";
    public static final String numeroAvviiDataBot_KeyName = "numeroAvviiDataBot";
    public static final String numeroAttivazioniDataBot_KeyName = "numeroAttivazioniDataBot";
    public static final String AccettazionePrivacy_KeyName = "AccettazionePrivacy";
    public static final String stopRichiesteVoto_KeyName = "stopRichiesteVoto";
    public static final String Utente_Sincronizzazione_KeyName = "Utente_Sincronizzazione";
    public static final String Utente_PasswordKeyName = "Utente_Password";
    public static final String Utente_PasswordDefault = "";
    public static final String numeroContatoreComandi_KeyName = "numeroContatoreComandi";
    public static final String VersionePrivacy_KeyName = "VersionePrivacy";
    public static final String privacyConsensoRaccolto_KeyName = "privacyConsensoRaccolto";
    public static final String privacyConsensoDati_KeyName = "privacyConsensoDati";
    public static final String privacyConsensoDatiFirstTime_KeyName = "privacyConsensoDatiFirstTime";
    public static final String privacyConsensoAds_KeyName = "privacyConsensoAds";

    public static final String receiveNotifications = "receiveNotifications";
    public static final String forceLanguage_atRuntime = "forceLanguageRuntime";
    public static final String forceLanguage_atRuntime_Default = "";

    static final String puntiXP_Comprati_KeyName = "puntiXP_Comprati";
    static final String puntiXP_Usati_KeyName = "puntiXP_Usati";
    static final String puntiXP_KeyName = "puntiXP";
    static final String primoAvvioDataBot_KeyName = "primoAvvioDatabot";
    static final String dataInstallazione_KeyName = "dataInstallazione";
    static final String dtUltimoAvvio_KeyName = "dtUltimoAvvio";

    public static final Boolean EffettiSonoriDefault = true;
    /**
     * Defaults are chained. MusicaDefault equals EffettiSonoriDefault (true),
     * primoAvvioDataBot_Default equals MusicaDefault, and Utente_Sincronizzazione_Default equals
     * AccettazionePrivacy_Default (false), so changing a base value changes the others.
     */
    public static final Boolean MusicaDefault = EffettiSonoriDefault;
    public static final Boolean AccettazionePrivacy_Default = false;
    public static final Boolean stopRichiesteVoto_Default = false;
    public static final Boolean Utente_Sincronizzazione_Default = AccettazionePrivacy_Default;

    public static final int numeroAvviiDataBot_Default = 0;
    public static final int numeroAvviiStarterAd_Default = 0;
    public static final int numeroAttivazioniDataBot_Default = 0;
    public static final int TIMER_Secondi_Default = 0;
    public static final int TIMER_Minuti_Default = 0;
    public static final int numeroContatoreComandi_Default = 0;
    /**
     * VersionePrivacy and privacyConsensoRaccolto both default to 0, which SplashScreen treats as
     * privacy not yet accepted.
     */
    public static final int VersionePrivacy_Default = 0;
    public static final int privacyConsensoRaccolto_Default = 0;
    public static final int privacyConsensoDati_Default = 1; //di default lo metto su 1
    public static final int privacyConsensoDatiFirstTime_Default = 0;
    public static final int privacyConsensoAds_Default = 0;

    public static final boolean receiveNotifications_Default = true;


    static final Boolean primoAvvioDataBot_Default = MusicaDefault;
    /**
     * Not final, and evaluated once when the class is initialized, so it holds the time
     * appSettings was first used in the process.
     */
    static Date dataInstallazione_Default = new Date();
    static final String dtUltimoAvvio_Default = "";
    static final int puntiXP_Default = 0;
    static final int puntiXP_Usati_Default = 0;
    static final int puntiXP_Comprati_Default = 0;



    /**
     * Reads when default_value is empty and otherwise stores default_value under key. Both paths
     * return the stored string, falling back to the same literal as Droide_NomeDefault when the
     * key is unset. For example, "" on a fresh install returns that literal, while "Robo" stores
     * and returns "Robo".
     */
    public static  String getset_droide_Nome(Context context, String key, String default_value) {
        String ritorno;
        sharedpreferences = context.getSharedPreferences(SplashScreen.APPSETTINGS, Context.MODE_PRIVATE);
        // default_value must not be null, since equals is called on it.
        if (default_value.equals("")) {
            ritorno = sharedpreferences.getString(key,"AgeBot");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key,default_value);
            // commit writes synchronously and blocks the calling thread, so the read that follows
            // returns the new value when the write succeeds.
            editor.commit();
            ritorno = sharedpreferences.getString(key,"AgeBot");
        }

        return ritorno;

    }

    /**
     * For example, ("k", "x", false, anything) returns the stored string or "x", and ("k", "x",
     * true, "y") stores "y" and returns "y".
     */
    public static  String getset_stringa(Context context, String key, String defaultValue, Boolean aggiorna, String valore) {
        String ritorno;
        sharedpreferences = context.getSharedPreferences(SplashScreen.APPSETTINGS, Context.MODE_PRIVATE);
        if (!aggiorna) {
            ritorno = sharedpreferences.getString(key,defaultValue);
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key,valore);
            editor.commit();
            ritorno = sharedpreferences.getString(key,defaultValue);
        }

        return ritorno;

    }

    /**
     * Both aggiorna and valore are unboxed, so aggiorna must never be null and valore must not be
     * null when aggiorna is true.
     */
    public static  Boolean getset_boolean(Context context, String key, Boolean defaultValue, Boolean aggiorna, Boolean valore) {
        Boolean ritorno = false;
        sharedpreferences = context.getSharedPreferences(SplashScreen.APPSETTINGS, Context.MODE_PRIVATE);
        if (!aggiorna) {
            ritorno = sharedpreferences.getBoolean(key,defaultValue);
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean(key,valore);
            editor.commit();
            ritorno = sharedpreferences.getBoolean(key,defaultValue);
        }

        return ritorno;
    }

    /**
     * SplashScreen calls this for the launch counter and the privacy checks. valore is ignored on
     * reads, so callers pass 0 there; for the counter, a read is followed by a write of the
     * incremented value.
     */
    public static  int getset_integer(Context context, String key, int defaultValue, Boolean aggiorna, int valore) {
        int ritorno = 0;
        sharedpreferences = context.getSharedPreferences(SplashScreen.APPSETTINGS, Context.MODE_PRIVATE);
        if (!aggiorna) {
            ritorno = sharedpreferences.getInt(key,defaultValue);
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt(key,valore);
            editor.commit();
            ritorno = sharedpreferences.getInt(key,defaultValue);
        }

        return ritorno;
    }
}
