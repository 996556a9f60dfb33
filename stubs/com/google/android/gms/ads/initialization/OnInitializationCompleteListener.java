package com.google.android.gms.ads.initialization;

/** Stand-in for Mobile Ads' initialization listener. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
