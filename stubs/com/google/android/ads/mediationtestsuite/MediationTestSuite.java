// Stand-in for Google's mediation test suite: there is no mediation here, so it opens nothing.
package com.google.android.ads.mediationtestsuite;

import android.app.Activity;
import android.util.Log;

public class MediationTestSuite {
    public static void launch(Activity activity) {
        Log.i("MediationTestSuite", "no mediation test suite here");
    }
}
