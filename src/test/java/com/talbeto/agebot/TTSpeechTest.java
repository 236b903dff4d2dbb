/*
 * Runs TTSpeech against Robolectric's text-to-speech and speech recognizer shadows, on a
 * MainActivity opened before each test. Speaking needs initTtsEngine, then a passing voice-data
 * check passed to onActivityResult, before speak. Listening needs initRecognizerEngine on a device
 * where some app handles the recognition intent, and the record-audio permission. Callbacks append
 * to events, so each test asserts what happened and in what order.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.talbeto.agebot.model.droid.Parametri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** Text to speech and speech recognition from an activity. */
@RunWith(RobolectricTestRunner.class)
public class TTSpeechTest {

    private MainActivity activity;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh helper and an empty
     * event list.
     */
    private final TTSpeech tts = new TTSpeech();
    private final List<String> events = new ArrayList<>();

    @Before
    public void openActivity() {
        activity = Support.open(MainActivity.class);
    }

    @Test
    public void afterTheVoiceDataCheckTheEngineSpeaksAndReportsTheEnd() {
        // Initialising starts the voice-data check for a result; the test reads that intent back
        // from the shadow.
        tts.initTtsEngine(activity);
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // Feeds back a passing check as if the device had answered; the idle second lets the
        // engine finish starting before speak.
        tts.onActivityResult(210, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent(), activity);
        Support.idle(1);
        // The completion callback appends "end", which only appears after the next idle.
        tts.speak("How old are you?", () -> events.add("end"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("How old are you?", engine.getLastSpokenText());
        Support.idle(1);
        assertEquals(List.of("end"), events);
    }

    /** A device with a speech recognizer, and the helper's recognizer made on it. */
    private void initWithRecognizer() {
        // Registers a handler for the recognition intent so the package manager reports a
        // recognizer; without it initialisation takes the path tested at the end.
        Support.handledBy(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "org.example.voice");
        tts.initRecognizerEngine(activity);
    }

    /**
     * Records the first recognised phrase or the error code; volume changes are ignored.
     */
    private final TTSpeech.RecognizerCallback recorder = new TTSpeech.RecognizerCallback() {
        @Override
        public void onResult(Bundle results) { events.add(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0)); }

        @Override
        public void onRmsChanged(float rmsdB) {}

        @Override
        public void onError(int error) { events.add("error " + error); }
    };

    @Test
    public void listeningWithThePermissionHandsOnTheResult() {
        initWithRecognizer();
        shadowOf(Support.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, listen returns true and the recognizer intent carries the
        // activity's current language code.
        assertTrue(tts.listen(activity, recorder));
        Intent asked = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(CulturaManager.getCurrentLanguageCode(activity), asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>(List.of("thirty"));
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        // The shadow delivers the results, and the recorder keeps their first entry.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals(List.of("thirty"), events);
    }

    @Test
    public void listeningWithoutThePermissionAsksForIt() {
        initWithRecognizer();
        shadowOf(Support.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Without the permission, listen returns false and asks the activity for RECORD_AUDIO
        // instead.
        assertFalse(tts.listen(activity, recorder));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withNoRecognizerGooglesAppIsOpened() {
        // With no recognizer registered, initialisation starts an activity whose data is
        // Parametri.Google_SpeechRecognizer().
        tts.initRecognizerEngine(activity);
        assertEquals(Parametri.Google_SpeechRecognizer(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
