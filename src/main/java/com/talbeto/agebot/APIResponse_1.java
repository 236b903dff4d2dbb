/*
 * Holds the age-detection reply as Gson fills it from JSON; any field whose key is absent stays
 * null.
 */
package com.talbeto.agebot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class APIResponse_1 {
    @SerializedName("age")
    Double age = null;

    //facce
    @SerializedName("face")
    String face = null;
    @SerializedName("region")
    ArrayList<Integer> region = null;

}
