/*
 * Holds one lazily created analytics Tracker for the whole process, and gives WorkManager its
 * configuration when WorkManager starts itself on demand.
 */
package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.analytics.Tracker;

/** The application: it holds the analytics tracker, and WorkManager starts from it when first asked. */
public class AnalyticsApplication extends Application implements Configuration.Provider {
    private Tracker tracker;

    /**
     * Synchronized so that two threads asking at the same moment still share one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
