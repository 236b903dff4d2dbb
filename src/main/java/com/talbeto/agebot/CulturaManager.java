/*
 * Saves a chosen language code in app settings and builds contexts whose resources use that
 * language. languagesMap lists fourteen codes, each with its language's name written in that
 * language, and setNewLanguageByName matches against those names. retrieveStoredLanguage reads the
 * saved code and applies it again, which is how activities pick up the language when they attach
 * their base context.
 */
package com.talbeto.agebot;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CulturaManager {

    /**
     * Keys are language codes and values are native names; for example, "de" maps to "Deutsch",
     * because getDisplayLanguage renders each language in itself.
     */
    public static final Map<String, String> languagesMap = new HashMap<>();
    static {
        Locale lingua = new Locale("en");
        languagesMap.put("en", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("de");
        languagesMap.put("de", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("es");
        languagesMap.put("es", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("fr");
        languagesMap.put("fr", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("it");
        languagesMap.put("it", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("ja");
        languagesMap.put("ja", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("ko");
        languagesMap.put("ko", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("nl");
        languagesMap.put("nl", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("pl");
        languagesMap.put("pl", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("pt");
        languagesMap.put("pt", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("ru");
        languagesMap.put("ru", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("sv");
        languagesMap.put("sv", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("tr");
        languagesMap.put("tr", lingua.getDisplayLanguage(lingua));
        lingua = new Locale("zh");
        languagesMap.put("zh", lingua.getDisplayLanguage(lingua));
    }

    public static Context retrieveStoredLanguage(Context contesto) {
        // Going through setNewLanguageByCode also writes the stored code again.
        return setNewLanguageByCode(contesto, getStoredLanguageCode(contesto));
    }

    public static Context setNewLanguageByName(Context contesto, String newlanguageString) {

        // The match is exact and case-sensitive. A name not in the map saves nothing and returns
        // the context unchanged.
        for (Map.Entry<String, String> entry : languagesMap.entrySet()) {
            if (entry.getValue().equals(newlanguageString))
                return setNewLanguageByCode(contesto, entry.getKey());
        }
        return contesto;
    }

    public static Context setNewLanguageByCode(Context contesto, String newlanguageCode) {

        //Salva tra le preferenze
        appSettings.getset_stringa(contesto, appSettings.forceLanguage_atRuntime, appSettings.forceLanguage_atRuntime_Default, true, newlanguageCode);
        //Cambia a run time
        return updateResources(contesto, newlanguageCode);
    }

    public static String getStoredLanguageCode(Context contesto) {

        return appSettings.getset_stringa(contesto, appSettings.forceLanguage_atRuntime, appSettings.forceLanguage_atRuntime_Default, false, "");
    }

    public static String getCurrentLanguageCode(Context contesto) {
        Configuration configuration = contesto.getResources().getConfiguration();
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the configuration's first locale is used, falling back to the
            // system default list when the configuration has none.
            language = configuration.getLocales().isEmpty() ? LocaleList.getDefault().get(0).getLanguage() : configuration.getLocales().get(0).getLanguage();
        }
        else{
            language = configuration.locale.getLanguage();
        }
        return language;
    }

    public static String getCurrentLanguageName(Context contesto) {
        String res = "";
        String code = getCurrentLanguageCode(contesto);
        // Codes outside languagesMap, such as Greek, report English.
        String name = languagesMap.get(code);
        if (name != null) {
            res = name;
        }
        else{
            res = "English";
        }
        return res;
    }

    private static Context updateResources(Context context, String languageCode) {

        // An empty code leaves both the context and the default Locale untouched.
        if (languageCode.isEmpty())
            return context;

        Locale newLocale = new Locale(languageCode);
        // This changes the process-wide default Locale as well, so formatting that relies on
        // Locale.getDefault follows the chosen language.
        Locale.setDefault(newLocale);

        Resources resources = context.getResources();
        // On API 17 and above a new context is built from this copy and the original Resources
        // stay unchanged. Below API 17 the existing Resources are updated in place and the same
        // context is returned.
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = newLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }
}
