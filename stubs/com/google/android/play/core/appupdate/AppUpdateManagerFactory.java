package com.google.android.play.core.appupdate;

import android.content.Context;

/** Stand-in for Play's app update manager factory; availability is 1 (no update) unless a test sets it. */
public class AppUpdateManagerFactory {
    public static int availability = 1;

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
