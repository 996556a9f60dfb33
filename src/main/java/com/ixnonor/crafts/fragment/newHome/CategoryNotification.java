/*
 * Runs as a WorkManager task that turns input data into a big-picture notification. It reads the
 * category, short description and image URL, and continues only when the POST_NOTIFICATIONS
 * permission is granted. It then downloads the image with Glide and posts the notification from
 * Glide's callback. Tapping the notification opens MainActivity with a link built from the
 * category. doWork returns success in every case, including when nothing is shown.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import learning.guitar.chords.R;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class CategoryNotification extends Worker {


    public CategoryNotification(
            Context context,
            WorkerParameters params) {
        super(context, params);

        Log.d("categoryNotification","in constructor");
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("categoryNotification","in do work");

        // Each value is null when its key is missing from the input data.
        String category = getInputData().getString("category");
        String shortDescription = getInputData().getString("short_description");
        String imgurl = getInputData().getString("imgurl");


        // Without the permission, nothing is shown, yet the work is still reported as successful.
        if ( androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED )
        {

            showCategoryNotification(getApplicationContext(), category,shortDescription,imgurl);
        }


        // Indicate whether the task finished successfully with the Result
        return ListenableWorker.Result.success();
    }


    /**
     * Does its setup synchronously. The notification itself is built and posted only later, in
     * Glide's onResourceReady, after the image has downloaded.
     */
    private void showCategoryNotification(final Context context, String category,String short_description,String imgurl) {
        try {


            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent mainIntent = new Intent(context,MainActivity.class);
            // The category is appended to the link unencoded, so a null category produces a link
            // ending in "null".
            mainIntent.putExtra("link","http://categories.example/category/" + category);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the stack,
            // delivering the intent through onNewIntent instead of creating a second instance.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // With a fixed request code and FLAG_UPDATE_CURRENT, each new notification rewrites
            // the extras of the same PendingIntent. Android 12 and later require a mutability
            // flag, which FLAG_IMMUTABLE supplies.
            PendingIntent masterIntent = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String CHANNEL_ID = "16969";
            String channelName = "Video Reminder";

            //Android Oreo Version version Check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists doesn't reset settings the user has
                // changed, so doing it on every run on Oreo and later is harmless.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);

                mNotificationManager.createNotificationChannel(mChannel);
            }

            // The launcher icon is used as the large icon; the downloaded image is used only as
            // the big picture.
            Bitmap iconBitMap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher1);

            // With a null or empty image URL, no Glide request is made, so no notification is
            // posted.
            if (imgurl != null && !imgurl.isEmpty()) {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(imgurl)
                        .into(
                                new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                        try {
                                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                                                        .setSmallIcon(R.drawable.video_player_ic)
                                                        .setContentTitle(category)
                                                        .setContentText(short_description)
                                                        .setLargeIcon(iconBitMap)
                                                        .setStyle(new NotificationCompat.BigPictureStyle()
                                                                .bigPicture(bitmap))
                                                        .setAutoCancel(true)
                                                        .setSound(notificationSound)
                                                        .setContentIntent(masterIntent)
                                                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                                // A fixed notification id means each new category
                                                // notification replaces the previous one instead of
                                                // stacking.
                                                mNotificationManager.notify(169, notificationBuilder.build());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        // When the download fails, only the default handling runs
                                        // and no notification is posted.
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });
            }

            // Logged once the image request has been started, before the image arrives or the
            // notification is posted.
            Log.d("enterLastPage", "notification endgame");
        } catch (Exception e) {
            Log.d("enterLastPage", "notification error: "+ e.getMessage());
            e.printStackTrace();
        }

    }


}
