/*
 * Posts the premium reminder when WorkManager runs this worker, and offers the static post helper
 * that the one-time offer receiver also uses. Each caller supplies its own intent, text and id.
 * post checks the permission, wraps the intent in an immutable PendingIntent and shows the
 * notification.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import learning.guitar.chords.R;

/**
 * The premium reminder that MainActivity schedules for the next 10:00. Its tap opens MainActivity
 * from the premium card, which offers premium to a user who has not bought it.
 */
public class WmPremiumNewNotify extends Worker {

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromCardView", "fromCardNotifyPremium");
        post(context, intent, context.getString(R.string.welcome_premium_message), 170);
        // Returns success even when post showed nothing for lack of permission, so the work is not
        // retried.
        return Result.success();
    }

    /** Posts a notification on the "Others" channel whose tap starts the given intent. */
    public static void post(Context context, Intent intent, String text, int id) {
        // Without the notification permission it returns silently, and the caller is not told.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity. CLEAR_TOP removes any activities above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code. With FLAG_UPDATE_CURRENT, a later post with the same
        // id rewrites the extras of the pending intent already handed out.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, new NotificationCompat.Builder(context, "Others")
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
