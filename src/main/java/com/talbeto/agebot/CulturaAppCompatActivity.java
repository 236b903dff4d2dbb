/*
 * Base activity that applies the stored app language to each activity's context before creation.
 * In onCreate it also registers itself with MyApplication as the current activity.
 */
package com.talbeto.agebot;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CulturaAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newbase) {
        super.attachBaseContext(CulturaManager.retrieveStoredLanguage(newbase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The returned context is discarded here. The call still re-saves the stored code and sets
        // the default Locale.
        CulturaManager.retrieveStoredLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication myApplication = (MyApplication)this.getApplication();
        myApplication.setCurrentActivity(this);
    }
}
