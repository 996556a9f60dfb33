package com.google.android.gms.ads;

/** Stand-in for Mobile Ads' full-screen callback. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
