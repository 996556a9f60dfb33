package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the app events logger: it accepts an event and keeps nothing. */
public class AppEventsLogger {
    private static final AppEventsLogger logger = new AppEventsLogger();

    /**
     * One shared logger; the SDK makes a new one each call.
     */
    public static AppEventsLogger newLogger(Context context) {
        return logger;
    }

    public void logEvent(String name) {
    }
}
