package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.analytics.k_2;

/** The application: it holds the analytics tracker, and WorkManager starts from it when first asked. */
public class AnalyticsApplication extends Application implements Configuration.Provider {
    private k_2 tracker;

    public synchronized k_2 getTracker() {
        if (tracker == null) {
            tracker = new k_2();
        }
        return tracker;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
