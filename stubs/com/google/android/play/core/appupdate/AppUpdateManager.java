package com.google.android.play.core.appupdate;

import android.app.Activity;

/**
 * Stand-in for Play's app update manager. getAppUpdateInfo() reports the availability that
 * AppUpdateManagerFactory holds, which is "no update" unless a test's own call sets another;
 * startUpdateFlowForResult records the flow it was asked to start.
 */
public class AppUpdateManager {
    public static AppUpdateInfo startedFor;

    public Task getAppUpdateInfo() {
        return new Task(new AppUpdateInfo(AppUpdateManagerFactory.availability));
    }

    public void startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        startedFor = info;
    }

    public static class Task {
        private final AppUpdateInfo info;

        Task(AppUpdateInfo info) {
            this.info = info;
        }

        /**
         * Calls the listener at once; Play's task calls it later, once the info arrives.
         */
        public void addOnSuccessListener(OnSuccessListener listener) {
            listener.onSuccess(info);
        }
    }

    public interface OnSuccessListener {
        void onSuccess(AppUpdateInfo info);
    }
}
