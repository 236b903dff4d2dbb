/*
 * Asks MyApplication to show its starter ad each time the observed lifecycle owner reaches
 * onStart. Both ad callbacks are empty, so whether the ad closes or fails to show has no further
 * effect here.
 */
package com.talbeto.agebot;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AppLifecycleListener implements DefaultLifecycleObserver {

    private final MyApplication myapplication;

    public AppLifecycleListener(MyApplication application) {
        this.myapplication = application;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

        // Shows the starter ad when the app comes to foreground
        myapplication.starterGoogleAd_Show(new AMob.AdMobStarterListener() {
            @Override
            public void closedStarter() {

            }

            @Override
            public void failedToShow() {

            }
        });
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
