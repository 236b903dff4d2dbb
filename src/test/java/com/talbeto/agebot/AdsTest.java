/*
 * Robolectric tests of the ads as pages use them through MyApplication. Before each test, consent
 * is stored through Support, ads are started with AdmobDelayed, and Support.idle lets the preloads
 * finish. Each test therefore begins with the starter and rewarded ads parked.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Ads through MyApplication once they are consented. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startAds() {
        Support.consent(1, 0);
        Support.app().AdmobDelayed();
        Support.idle(1);
    }

    @Test
    public void bannerLandsInThePageGridAndLeavesWithIt() {
        PageAgeCalculator page = Support.open(PageAgeCalculator.class);
        LinearLayout grid = page.findViewById(R.id.GridAD);
        assertEquals(1, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof AdView);

        // The page's onDestroy must take the banner out of GridAD; the grid is checked for
        // emptiness right after.
        page.onDestroy();
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void pageBehindTheEmptyInterstitialIdStillOpens() {
        // The interstitial id is empty in this setup, so the click goes through failedToShow and
        // must still open PageSelezioneFoto.
        MainActivity main = Support.open(MainActivity.class);
        main.findViewById(R.id.bttnEtaFaccia).performClick();
        Support.idle(1);
        Support.next(main, PageSelezioneFoto.class);
    }

    @Test
    public void splashShowsTheLoadedStarterAdThenOpensMain() {
        assertTrue(Support.app().isStarterAdLoaded());
        SplashScreen splash = Support.open(SplashScreen.class);
        // Without an ad the splash polls for 5.85 s more; the ad ends it at its first poll.
        Support.idle(3);
        Support.next(splash, MainActivity.class);
    }

    @Test
    public void comingToTheForegroundShowsTheStarterAd() {
        // Android creates the manifest's providers when the process starts; Robolectric does so on
        // first use. lifecycle-process's provider is what makes ProcessLifecycleOwner move.
        Support.app().getContentResolver().acquireContentProviderClient(BuildConfig.APPLICATION_ID + ".lifecycle-process").close();
        // Starting an activity brings the process to the foreground, which shows the starter ad
        // and clears its field. After idle, the ad has closed and fullScreenCallback's preload has
        // parked a new one.
        assertTrue(Support.app().isStarterAdLoaded());
        Robolectric.buildActivity(MainActivity.class).create().start();
        assertFalse(Support.app().isStarterAdLoaded());
        Support.idle(1);
        assertTrue(Support.app().isStarterAdLoaded());
    }

    @Test
    public void rewardedAdReportsItsRewardAndClose() {
        assertTrue(Support.app().rewardedGoogleAd_IsPreloaded());
        List<String> events = new ArrayList<>();
        Support.app().rewardedGoogleAd_Show(Support.open(MainActivity.class), new AMob.AdMobRewardedListener() {
            @Override
            public void earnedReward(RewardItem reward) { events.add("reward " + reward.getAmount()); }

            @Override
            public void closedRewarded() { events.add("closed"); }

            @Override
            public void failedToShow() { events.add("failed"); }
        });
        Support.idle(1);
        // The reward arrives before the close, and by then the preload from fullScreenCallback has
        // already refilled the rewarded ad.
        assertEquals(List.of("reward 1", "closed"), events);
        assertTrue(Support.app().rewardedGoogleAd_IsPreloaded());
    }
}
