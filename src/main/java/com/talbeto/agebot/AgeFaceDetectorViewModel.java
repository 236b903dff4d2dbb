/*
 * Sends a photo to an age-detection web service and publishes the parsed reply through LiveData.
 * detectAPI_1 reads the whole stream into memory, Base64-encodes it into a JSON body with
 * return_face set, and posts it with Volley. Volley calls its listeners on the main thread, so
 * they use setValue directly. Observers of rispostaApi_1 get either the parsed APIResponse_1 or,
 * on any Volley error, an empty one with every field null.
 */
package com.talbeto.agebot;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeFaceDetectorViewModel extends AndroidViewModel {

    /**
     * Starts as null. After a request ends it holds a non-null object, so null means no answer has
     * come yet.
     */
    public MutableLiveData<APIResponse_1> rispostaApi_1 = new MutableLiveData<>(null);

    public AgeFaceDetectorViewModel(@NonNull Application application) {
        super(application);
    }

    public void detectAPI_1(InputStream images) {
        Log.i("face.agebot", "Volley detecting request");

        // A new request queue is created on every call, and stopped once its answer or error is in.
        RequestQueue requestQueue = Volley.newRequestQueue(this.getApplication());
        JSONObject postData = new JSONObject();

        // Copies the stream in 8 KB chunks until read returns -1. An IOException ends the copy,
        // and whatever was read up to that point is still sent.
        byte []buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while ((bytesRead = images.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks the encoded text into lines of 76 characters.
        String imageStringB64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

        try {
            postData.put("image", imageStringB64);
            postData.put("return_face", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The address is a setting; the real API's address is its default.
        String indirizzoApi = appSettings.getset_stringa(getApplication(), "ageApiUrl", "https://age-detection2.p.rapidapi.com/age", false, "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, indirizzoApi, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("face.agebot", "Volley success " + response.toString());
                // Gson fills age, face and region by their SerializedName keys, and leaves null
                // any field whose key is missing from the reply.
                APIResponse_1 rispostaParsed = new Gson().fromJson(response.toString(), APIResponse_1.class);

                rispostaApi_1.setValue(rispostaParsed);
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("face.agebot", "Volley error " + error);

                // Sends an empty object rather than null, so observers can tell a failed request
                // from one that has not been answered.
                rispostaApi_1.setValue(new APIResponse_1());
                requestQueue.stop();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY");
                params.put("X-RapidAPI-Host", "age-detection2.p.rapidapi.com");
                return params;
            }
        };
        // Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
