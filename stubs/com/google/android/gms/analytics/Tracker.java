package com.google.android.gms.analytics;

/** Stand-in for the Google Analytics tracker that the application hands to AppHelper. */
public class Tracker {
}
