package com.google.android.gms.ads;

/** Stand-in for Mobile Ads' error of an ad that could not be loaded. */
public class LoadAdError extends AdError {
}
