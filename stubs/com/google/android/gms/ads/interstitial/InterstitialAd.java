package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for a Mobile Ads interstitial. load() loads one at once; show() only records that it is
 * showing (shown counts the shows, lastShown is the latest); dismiss() is the user closing it and
 * calls the full-screen callback.
 */
public class InterstitialAd {
    public static int shown;
    public static InterstitialAd lastShown;
    private FullScreenContentCallback callback;
    public boolean showing;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Never fails and ignores the ad unit and request; Mobile Ads loads asynchronously and can
        // call onAdFailedToLoad.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        showing = true;
        shown++;
        lastShown = this;
    }

    public void dismiss() {
        showing = false;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
