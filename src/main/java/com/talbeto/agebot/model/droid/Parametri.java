package com.talbeto.agebot.model.droid;

public class Parametri {

    /**
     * Version of the current privacy text. SplashScreen sends back to the privacy page anyone who
     * accepted another version.
     */
    public static int versione_privacy() {
        return 1;
    }

    /**
     * Store address of Google's speech recognition app, opened when the device has no recognizer.
     */
    public static String Google_SpeechRecognizer() {
        return "https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox";
    }
}
