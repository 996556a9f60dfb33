package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for Mobile Ads' start: initialize reports at once that it is ready. */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Mobile Ads calls this back later, not within initialize.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
