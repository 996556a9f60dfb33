package com.google.android.play.core.appupdate;

/** Stand-in for Play's app update info: the availability, 1 none, 2 available, 3 in progress. */
public class AppUpdateInfo {
    private final int availability;

    public AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }
}
