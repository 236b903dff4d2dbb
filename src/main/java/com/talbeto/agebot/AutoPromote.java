package com.talbeto.agebot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton holding the app's own promotion messages, read from the remote config
 * key "autopromote": a JSON array of messages.
 */
public class AutoPromote {
    private static final String TAG = "com.talbeto.agebot.autopromote";
    private static AutoPromote instance;
    public static AutoPromote getInstance (){
        if (instance == null) {
            instance = new AutoPromote();
        }
        return instance;
    }
    private AutoPromote (){ // costruttore privato: si usa getInstance()
        instance = this;
    }

    /**
     * One message: tag says where it shows, lang the language code it fits (empty for any), avvii
     * the launch count from which it may show, store the package name that Download hands on.
     */
    public static class message {
        public String tag;
        public String lang;
        public int avvii;
        public String title;
        public String message;
        public String store;
        public Bitmap imageBmp;
    }

    private final List<message> messaggi = new ArrayList<>();

    public void fetchValues() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .setFetchTimeoutInSeconds(2)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            leggiMessaggi(mFirebaseRemoteConfig.getString("autopromote"));
                        } else {
                            Log.e(TAG, "FCM config fetch in errore");
                        }
                    }
                });
    }

    /**
     * Replaces the messages with those in the JSON array; a malformed value leaves none.
     */
    private void leggiMessaggi(String json) {
        messaggi.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                message messaggio = new message();
                messaggio.tag = item.getString("tag");
                messaggio.lang = item.optString("lang", "");
                messaggio.avvii = item.optInt("avvii", 0);
                messaggio.title = item.getString("title");
                messaggio.message = item.getString("message");
                messaggio.store = item.getString("store");
                String image = item.optString("image", "");
                if (!image.isEmpty()) {
                    byte[] png = Base64.decode(image, Base64.DEFAULT);
                    messaggio.imageBmp = BitmapFactory.decodeByteArray(png, 0, png.length);
                }
                messaggi.add(messaggio);
            }
        } catch (JSONException e) {
            Log.e(TAG, "autopromote non valido: " + e.getMessage());
            messaggi.clear();
        }
    }

    /**
     * Shows the first message with this tag that fits the language and whose launch count has been
     * reached, and returns true; returns false when none fits and nothing is shown.
     */
    public boolean showpopup(Activity activity, int avvii, String tag, String codiceLingua, AutopromotePopup.PopupAutopromotionListener listener) {
        for (message messaggio : messaggi) {
            if (messaggio.tag.equals(tag) && (messaggio.lang.isEmpty() || messaggio.lang.equals(codiceLingua)) && avvii >= messaggio.avvii) {
                new AutopromotePopup(activity, messaggio, listener).showPopupWindow();
                return true;
            }
        }
        return false;
    }
}
