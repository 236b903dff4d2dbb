/*
 * Wraps the ads SDK for the app's pages. The constructor starts the SDK and at once requests the
 * interstitial, rewarded and starter ads. Each load callback parks its ad in a field, where null
 * means nothing is ready. A show method takes the parked ad, clears the field, and gives the SDK a
 * callback from fullScreenCallback that informs the page's listener and then requests a
 * replacement. The banner and the native ad stay in fields so the lifecycle methods can pause,
 * resume or destroy them.
 */
package com.talbeto.agebot;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The app's ads over Google Mobile Ads: a banner per page, a native ad, and three full-screen ads
 * (interstitial, rewarded, starter) that are preloaded and loaded again after each showing. An ad
 * whose unit id is empty is never loaded, so showing it always fails.
 */
public class AMob {

    private final Application application;
    private final String tag;
    /**
     * interstitialId, rewardedId and starterId are tested for empty before loading; bannerId and
     * nativeId go to the SDK unchecked.
     */
    private final String bannerId;
    private final String rewardedId;
    private final String interstitialId;
    private final String nativeId;
    private final String starterId;

    /**
     * Holds only the newest banner: each bannerGoogleAd_Show overwrites it, so onPause, onResume
     * and onDestroy reach that one alone.
     */
    private AdView adView = null;
    private NativeAd nativeAd = null;
    /**
     * Each of these three is null until its load callback fires, and is set back to null as soon
     * as a show starts.
     */
    private InterstitialAd interstitialAd = null;
    private RewardedAd rewardedAd = null;
    private InterstitialAd starterAd = null;

    /**
     * failedToShow comes either at once from the show method, when no ad is parked, or later from
     * the SDK, when a parked ad can't be displayed.
     */
    public interface AdMobStarterListener {
        void closedStarter();
        void failedToShow();
    }

    public interface AdMobInterstitialListener {
        void closedInterstitial();
        void failedToShow();
    }

    public interface AdMobRewardedListener {
        void earnedReward(RewardItem reward);
        void closedRewarded();
        void failedToShow();
    }

    /**
     * Ad unit ids in MyApplication's order: banner, rewarded video, the two full-screen ids (the
     * first is the interstitial; the second has no ad here), native, starter.
     */
    public AMob(Application application, String tag, boolean testMode, String bannerId, String rewardedId,
                String interstitialId, String secondFullScreenId, String nativeId, String starterId) {
        this.application = application;
        this.tag = tag;
        this.bannerId = bannerId;
        this.rewardedId = rewardedId;
        this.interstitialId = interstitialId;
        this.nativeId = nativeId;
        this.starterId = starterId;
        Log.i(tag, "AdMob avvio, test: " + testMode);

        // The completion callback only logs; the loads below are issued without waiting for it.
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(AMob.this.tag, "AdMob inizializzato");
            }
        });
        // Loads finish asynchronously, so a show called before its callback fires finds a null
        // field and reports failedToShow.
        preloadInterstitial();
        preloadRewarded();
        preloadStarter();
    }

    private void preloadInterstitial() {
        preloadFullScreen(interstitialId, false);
    }

    private void preloadRewarded() {
        if (rewardedId.isEmpty()) return;
        RewardedAd.load(application, rewardedId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) { rewardedAd = ad; }

            @Override
            public void onAdFailedToLoad(LoadAdError error) { Log.e(tag, "rewarded non caricato: " + error); }
        });
    }

    private void preloadStarter() {
        preloadFullScreen(starterId, true);
    }

    /**
     * The interstitial and the starter ad are both full-screen ads of the same kind.
     */
    private void preloadFullScreen(String adUnitId, boolean starter) {
        // An empty id means no request, so the matching field stays null and every show of that ad
        // goes to failedToShow.
        if (adUnitId.isEmpty()) return;
        InterstitialAd.load(application, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The flag alone picks the field: true fills starterAd, false fills
                // interstitialAd.
                if (starter) {
                    starterAd = ad;
                } else {
                    interstitialAd = ad;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) { Log.e(tag, "annuncio " + adUnitId + " non caricato: " + error); }
        });
    }

    /**
     * Reports the close or the failure of a full-screen ad, then preloads the next one.
     */
    private FullScreenContentCallback fullScreenCallback(Runnable closed, Runnable failed, Runnable preload) {
        // preload runs after the listener on both paths, so a listener that checks
        // isStarterAdLoaded or rewardedGoogleAd_IsPreloaded still sees false; the new ad arrives
        // later.
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                closed.run();
                preload.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(tag, "annuncio non mostrato: " + adError);
                failed.run();
                preload.run();
            }
        };
    }

    //BANNER ===========================================================================================
    public void bannerGoogleAd_Show(LinearLayout layout) {
        // Makes a fresh AdView on every call; the layout keeps any earlier one until
        // bannerGoogleAd_Hide.
        adView = new AdView(layout.getContext());
        adView.setAdUnitId(bannerId);
        adView.setAdSize(AdSize.BANNER);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void bannerGoogleAd_Hide(LinearLayout layout) {
        // Clears every child of the layout, not just the banner; the adView field still points at
        // the removed view.
        layout.removeAllViews();
    }

    //FULL SCREEN ======================================================================================
    public void interstitialGoogleAd_Show(Activity parent, AdMobInterstitialListener listener) {
        // With nothing parked, the listener hears at once and no load is requested.
        if (interstitialAd == null) {
            listener.failedToShow();
            return;
        }
        // Clearing the field before show makes a second call during the showing report
        // failedToShow instead of reusing the same ad.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(fullScreenCallback(listener::closedInterstitial, listener::failedToShow, this::preloadInterstitial));
        ad.show(parent);
    }

    public boolean rewardedGoogleAd_IsPreloaded() {
        return rewardedAd != null;
    }

    public void rewardedGoogleAd_Show(Activity parent, AdMobRewardedListener listener) {
        if (rewardedAd == null) {
            listener.failedToShow();
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.setFullScreenContentCallback(fullScreenCallback(listener::closedRewarded, listener::failedToShow, this::preloadRewarded));
        // The reward goes through the show call, not the content callback, and AdsTest sees it
        // before the close.
        ad.show(parent, listener::earnedReward);
    }

    public boolean isStarterAdLoaded() {
        return starterAd != null;
    }

    public void starterGoogleAd_Show(AppCompatActivity parent, AdMobStarterListener listener) {
        if (starterAd == null) {
            listener.failedToShow();
            return;
        }
        InterstitialAd ad = starterAd;
        starterAd = null;
        ad.setFullScreenContentCallback(fullScreenCallback(listener::closedStarter, listener::failedToShow, this::preloadStarter));
        ad.show(parent);
    }

    //NATIVE ===========================================================================================
    public void nativeGoogleAd_Show(TemplateView template) {
        // There is no preload here: each call asks for a new native ad, and the template is filled
        // only when that load succeeds.
        new AdLoader.Builder(application, nativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The previous native ad is destroyed before it is replaced, so only one
                        // is held at a time.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        template.setNativeAd(ad);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    //LIFECYCLE ========================================================================================
    public void onPause() {
        if (adView != null) adView.pause();
    }

    public void onResume() {
        if (adView != null) adView.resume();
    }

    public void onDestroy() {
        if (adView != null) adView.destroy();
        if (nativeAd != null) nativeAd.destroy();
    }
}
