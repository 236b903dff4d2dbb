package com.talbeto.agebot.model.droid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Utility {

    private static final Random random = new Random();

    /**
     * A random whole number from min up to max, max excluded: getNumero(0, 8) gives 0 to 7.
     */
    public static int getNumero(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * True only when an active network exists and reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The id of the drawable with that name, 0 when there is none.
     */
    public static int getDrawableDaChiaveRisorsaFile(String nome, Context context) {
        return context.getResources().getIdentifier(nome, "drawable", context.getPackageName());
    }
}
