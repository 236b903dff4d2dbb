// Stand-in for Google Mobile Ads (no ad network here): a load with a non-empty ad unit id gives a blank ad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}

    /** Loads succeed with a blank ad when the unit id is not empty, else fail; both are posted. */
    public static <AdT> void answer(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        if (adUnitId != null && !adUnitId.isEmpty()) {
            MobileAds.post(() -> callback.onAdLoaded(ad));
        } else {
            MobileAds.post(() -> callback.onAdFailedToLoad(
                    new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "empty ad unit id")));
        }
    }
}
