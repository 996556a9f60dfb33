package com.google.android.gms.ads.initialization;

/** Stand-in for Mobile Ads' initialization status. */
public class InitializationStatus {
}
