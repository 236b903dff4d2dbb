/*
 * Wraps the platform text-to-speech engine and speech recognizer for one activity. Speech output
 * starts in two steps. initTtsEngine launches the voice data check, and the host activity must
 * pass the result to onActivityResult. That creates the engine, the Google one when its package is
 * installed or else the default, and sets its language; until then speak returns without doing
 * anything. Speech input needs initRecognizerEngine, which builds the recognizer and its intent,
 * before listen. speak and stopSpeaking share listenerCurrent, which engine callback threads
 * write, and onDestroy releases both engines.
 */
package com.talbeto.agebot;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbeto.agebot.model.droid.Parametri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TTSpeech {

    private TextToSpeech mTtsEngine = null;
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;
    /**
     * Holds the callback of the utterance being spoken, or null. It is volatile because engine
     * progress callbacks write it on another thread while stopSpeaking reads and clears it on the
     * caller's thread.
     */
    private volatile TTSCallback listenerCurrent = null;

    //parametri
    private static final int TTS_SERVICE = 209;
    /**
     * Request code sent with the voice data check; onActivityResult reacts only to this code.
     */
    private static final int TTS_DATA_CHECK = 210;
    private static final int TTS_DATA_INSTALL = 211;
    /**
     * Package of the preferred engine, tried first in initTtsEngine and checked again in
     * onActivityResult.
     */
    String googleTtsPackage = "com.google.android.tts";
    String picoPackage = "com.svox.pico";

    /**
     * endSpeech is posted to the main thread when an utterance finishes or fails, or when
     * stopSpeaking(true) interrupts it.
     */
    public interface TTSCallback {
        public void endSpeech();
    }

    /**
     * Only three recognizer events reach the caller: final results, input level changes and
     * errors; listen drops the others.
     */
    public interface RecognizerCallback {
        public void onResult(Bundle results);
        public void onRmsChanged(float rmsdB);
        public void onError(int error);
    }

    /**
     * Falls back in three steps. It first tries the check activity of the Google engine package,
     * then any engine that answers the check action. If neither can start, it opens the
     * install-data screen. The check result arrives later in the host activity, which must forward
     * it to onActivityResult.
     */
    public void initTtsEngine(AppCompatActivity activity) {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        checkIntent.setPackage(googleTtsPackage);
        try {
            activity.startActivityForResult(checkIntent, TTS_DATA_CHECK);
        } catch (Exception e) {
            // Clearing the package lets the system resolve the check action to any installed
            // engine.
            checkIntent.setPackage(null);
            try {
                activity.startActivityForResult(checkIntent, TTS_DATA_CHECK);
            } catch (Exception io) {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                try {
                    activity.startActivity(installIntent);
                } catch (Exception ret) {
                    ret.printStackTrace();
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
     * false.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public void initRecognizerEngine(AppCompatActivity activity) {

        //verifica se è disponibile un riconoscitore vocale
        PackageManager pm = activity.getPackageManager();
        Intent sttIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Lists every activity handling the recognize-speech action. An empty list means no
        // recognizer, and the else branch then opens the address from
        // Parametri.Google_SpeechRecognizer() and leaves speech and recognizerIntent unset.
        List<ResolveInfo> listRecognition = pm.queryIntentActivities(sttIntent, 0);
        if (listRecognition.size() != 0) {
            boolean googleIsPresent = false;
            for (int a = 0; a < listRecognition.size(); a++) {
                // A task affinity containing the voice-search name marks the Google recognizer,
                // which is then bound explicitly by component name instead of the system default.
                if (listRecognition.get(a).activityInfo.taskAffinity.contains("com.google.android.voicesearch")) {
                    googleIsPresent = true;
                    break;
                }
            }
            //recognizer google as prymary speech recognition
            if (!googleIsPresent) {
                speech = SpeechRecognizer.createSpeechRecognizer(activity);
            } else {
                speech = SpeechRecognizer.createSpeechRecognizer(activity, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
            }

            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // The language is fixed when the intent is built; a later language change takes effect
            // only after another initRecognizerEngine call.
            String cultura = CulturaManager.getCurrentLanguageCode(activity);

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, cultura);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Only the single best hypothesis comes back in the results bundle.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        } else {
            Log.e("com.talbeto.agebot.tts", "TTS recognizer engine not available");

            Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Parametri.Google_SpeechRecognizer()));
            activity.startActivity(googleIntent);
        }
    }


    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it requests the permission
     * with request code 1 and returns false. The listen call that triggered the request therefore
     * does not record and must be repeated after the grant arrives.
     */
    private boolean doPermAudio(AppCompatActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Relies on speech and recognizerIntent from initRecognizerEngine. Each call installs a new
     * listener in place of the previous one and starts recognition. The result tells whether
     * startListening was reached or the permission request stopped it.
     */
    public boolean listen(AppCompatActivity activity, RecognizerCallback listener) {
        if (doPermAudio(activity)) {
            speech.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle bundle) {

                }

                @Override
                public void onBeginningOfSpeech() {

                }

                @Override
                public void onRmsChanged(float rmsdB) {
                    if (listener != null) { listener.onRmsChanged(rmsdB); }
                }

                @Override
                public void onBufferReceived(byte[] buffer) {

                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onError(int error) {
                    if (listener != null) { listener.onError(error); }
                }

                @Override
                public void onResults(Bundle bundle) {
                    if (listener != null) { listener.onResult(bundle); }
                }

                @Override
                public void onPartialResults(Bundle bundle) {

                }

                @Override
                public void onEvent(int eventType, Bundle params) {

                }
            });
            speech.startListening(recognizerIntent);
            return true;
        }
        return false;
    }

    public void stopListening() {
        if (speech != null) {
            speech.stopListening();
        }
    }

    /**
     * Handles only the voice data check from initTtsEngine. A passing check builds the engine, and
     * any other result opens the install-data screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, AppCompatActivity activity) {
        if (requestCode == TTS_DATA_CHECK) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                PackageManager pm = activity.getPackageManager();
                boolean googleTTSInstalled = isPackageInstalled(pm, googleTtsPackage);
                if (googleTTSInstalled) {
                    initGoogleTTSEngine(data, activity);
                } else {
                    initDefaultTTSEngine(data, activity);
                }
            } else {
                Intent ttsIntent = new Intent();
                ttsIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                activity.startActivity(ttsIntent);
            }
        }
    }

    /**
     * No engine package is given, so the system default engine is used. Setup finishes
     * asynchronously in onInit, and on failure the user is sent to install voice data.
     */
    private void initDefaultTTSEngine(Intent data, AppCompatActivity activity) {
        mTtsEngine = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    // The voice lists are extras of the check result that onActivityResult passed
                    // along as data.
                    ArrayList<String> roots = data.getStringArrayListExtra("availableVoices");
                    ArrayList<String> unavail = data.getStringArrayListExtra("unavailableVoices");
                    List<TextToSpeech.EngineInfo> engines = mTtsEngine.getEngines();

                    setTtsLanguage(roots, unavail, activity);
                } else {
                    Log.e("com.talbeto.agebot.tts", "TTS Default engine initialization failed : " + status);
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    try {
                        activity.startActivity(installIntent);
                    } catch (Exception ret) {
                        ret.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests the engine by package. If onInit reports failure, it falls back to
     * initDefaultTTSEngine, which replaces mTtsEngine with a default-engine instance.
     */
    private void initGoogleTTSEngine(Intent data, AppCompatActivity activity) {
        mTtsEngine = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    ArrayList<String> roots = data.getStringArrayListExtra("availableVoices");
                    ArrayList<String> unavail = data.getStringArrayListExtra("unavailableVoices");
                    List<TextToSpeech.EngineInfo> engines = mTtsEngine.getEngines();

                    setTtsLanguage(roots, unavail, activity);
                } else {
                    Log.e("com.talbeto.agebot.tts", "TTS Google engine initialization failed : " + status);
                    initDefaultTTSEngine(data, activity);
                }
            }
        }, googleTtsPackage);
    }

    /**
     * Applies the current app language only when isLanguageAvailable returns exactly
     * LANG_AVAILABLE. Results such as LANG_MISSING_DATA or LANG_NOT_SUPPORTED leave the engine on
     * its own default language.
     */
    private void setTtsLanguage(ArrayList<String> roots, ArrayList<String> unavail, AppCompatActivity activity) {
        String cultura = CulturaManager.getCurrentLanguageCode(activity);

        Locale loc = new Locale(cultura);
        if (mTtsEngine.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
            mTtsEngine.setLanguage(loc);
        }
    }

    /**
     * Stops any speech before shutdown, then stops, cancels and destroys the recognizer.
     */
    public void onDestroy() {
        if (mTtsEngine != null) {
            if (mTtsEngine.isSpeaking()) {
                mTtsEngine.stop();
            }
            mTtsEngine.shutdown();
        }

        if(speech != null) {
            stopListening();
            speech.cancel();
            speech.destroy();
        }
    }

    /**
     * Acts only while something is being spoken. With showListener true, the pending callback is
     * taken out and posted to receive endSpeech; with false, it is dropped without notice. Either
     * way listenerCurrent is cleared before the engine is stopped.
     */
    public void stopSpeaking(boolean showListener) {
        if (mTtsEngine != null) {
            if (mTtsEngine.isSpeaking()) {
                if (showListener) {
                    // Taken now: the engine's thread may clear or replace the field before the
                    // posted runnable runs.
                    final TTSCallback listenerDaAvvisare = listenerCurrent;
                    listenerCurrent = null;
                    if (listenerDaAvvisare != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listenerDaAvvisare.endSpeech();
                            }
                        });
                    }
                } else {
                    listenerCurrent = null;
                }
                mTtsEngine.stop();
            }
        }
    }

    /**
     * Does nothing until onActivityResult has created the engine. Each call replaces the progress
     * listener and uses QUEUE_FLUSH, so a new utterance cuts off the one playing.
     */
    public void speak(String testo, TTSCallback listener) {
        if (mTtsEngine == null) {
            return;
        }

        mTtsEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Recorded at start so stopSpeaking can reach the callback of the utterance in
                // progress.
                listenerCurrent = listener;
            }

            @Override
            public void onDone(String utteranceId) {
                // Progress callbacks arrive on an engine thread, so endSpeech is posted to the
                // main looper rather than called here.
                listenerCurrent = null;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.endSpeech();
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                // An error also ends with endSpeech, so a caller waiting for speech to end is
                // still released.
                Log.e("com.talbeto.agebot.tts","TTS error uterance play for " + utteranceId);
                listenerCurrent = null;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.endSpeech();
                        }
                    });
                }
            }
        });

        // The four-argument speak with an utterance id exists from API 21, and older versions pass
        // the id in a parameter map. The id is what makes the progress listener fire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTtsEngine.speak(testo, TextToSpeech.QUEUE_FLUSH, null, "after lollipop");
        } else {
            final HashMap<String, String> my_hash = new HashMap<>();
            my_hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "before lollipop");
            mTtsEngine.speak(testo, TextToSpeech.QUEUE_FLUSH, my_hash);
        }
    }

}
