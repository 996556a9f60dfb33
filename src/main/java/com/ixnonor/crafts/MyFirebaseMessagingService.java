/*
 * Receives Firebase Cloud Messaging pushes and turns data messages that carry a "link" key into
 * system notifications that open SplashScreen with that link. onMessageReceived saves the raw
 * payload to shared preferences, checks the user's "notification" preference and the
 * POST_NOTIFICATIONS permission, then calls showNotification. showNotification reads title, body,
 * link, id, displaytitle and image from the data map, picks a channel from the link, and builds a
 * PendingIntent and remote views. It then either posts a plain notification at once or loads the
 * image with Glide and posts from the Glide callback. Last, it logs a "notificationShown"
 * analytics event tagged with the stored language.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import learning.guitar.chords.R;
import com.bumptech.glide.request.target.CustomTarget;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Written by the Glide callback in onResourceReady and read right after in that callback.
     * Because it is an instance field, it keeps the most recently loaded image across messages
     * handled by this service instance.
     */
    Bitmap notificationImage = null;

    /**
     * Each step sits in its own try/catch, so a missing or malformed key falls back to a default
     * instead of aborting. Only a failure to read the data map or to build the intent and views
     * ends the method early. If that happens, no notification is posted and no analytics event is
     * logged.
     */
    private void showNotification(RemoteMessage message) {

        final Uri soundUri;
        // One-element arrays let the anonymous Glide callback below assign the builder and replace
        // the small view. Captured locals must be effectively final, so they cannot be reassigned
        // directly.
        final NotificationCompat.Builder[] builders;
        final RemoteViews bigView;
        final RemoteViews[] smallViews;
        String title;
        String text;
        int notifyId;
        String channelId;

        try {
            Map<String, String> datanotify;
            try {
                // If this throws, the method returns before anything is shown or logged.
                datanotify = message.getData();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try
            {
                Log.e("datanotify",datanotify+" ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A notification payload supplies only the title; otherwise title and body come from the data
            if(message.getNotification() != null) {
                title = message.getNotification().getTitle();
                // An empty text also keeps content_text unset on the small view further down.
                text = "";
            } else {
                try
                {
                    // A missing "title" key makes get return null, so toString throws a
                    // NullPointerException, which is caught and turned into an empty title. The
                    // body below is handled the same way.
                    title = datanotify.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    title="";
                }

                try
                {
                    text = datanotify.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    text= "";
                }
            }

            String link = "";
            try
            {
                link = datanotify.get("link").toString();
                // The single-argument decode turns percent escapes and '+' back into characters,
                // e.g. "a%2Fb+c" becomes "a/b c". A missing link leaves the empty default.
                link = URLDecoder.decode(link);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                // A missing or non-numeric id, e.g. "abc", throws and falls back to 0.
                notifyId = Integer.parseInt(datanotify.get("id").toString());
            } catch (Exception e) {
                e.printStackTrace();
                notifyId = 0;
            }

            // Zero or negative ids, including the fallback above, are replaced by the time-based
            // id from generateNotificationId.
            if(notifyId <=0){
                try
                {
                    notifyId = generateNotificationId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            Boolean displaytitle = false;
            try {
                if(datanotify.get("displaytitle") != null ){
                    // Only the exact string "1" turns the title on; "true" or "yes" leave it off.
                    displaytitle = datanotify.get("displaytitle").toString().equals("1");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            channelId = "Others";
            try
            {
                if(link.contains("article")){
                    channelId = "BeautyTips";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            final PendingIntent contentIntent;
            try {
                //PendingIntent for click action
                Intent notificationIntent = new Intent(this, SplashScreen.class);
                notificationIntent.putExtra("link",link);
                notificationIntent.putExtra("notifyID",notifyId);
                // CLEAR_TOP brings an existing SplashScreen to the front instead of stacking a new
                // one. NEW_TASK lets the activity start from outside an activity context.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is the current time masked to its low 28 bits, which always
                // gives a non-negative int. Each notification therefore gets a distinct
                // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the link extra of one
                // still showing. FLAG_IMMUTABLE states the mutability that Android 12 and later
                // require.
                contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builders = new NotificationCompat.Builder[1];

                bigView = new RemoteViews(getPackageName(), R.layout.notification_large);

               // The message line in the large layout is filled and made visible only when
               // displaytitle was "1".
               if(displaytitle){
                   bigView.setTextViewText(R.id.notification_message, title);
                   bigView.setViewVisibility(R.id.notification_message, View.VISIBLE);
               }

                smallViews = new RemoteViews[1];
                smallViews[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                smallViews[0].setTextViewText(R.id.content_title,title);
                if (!text.equals("")) {
                    smallViews[0].setTextViewText(R.id.content_text, text);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips both the notification and the analytics event below.
                return;
            }

            String url = null;
            try{
                if(datanotify.get("image") != null){
                    url = datanotify.get("image").toString();

                    if(url.contains("?")){
                        String[] separated = url.split("\\?");
                        if(separated.length > 0 && separated[0] != null) url = separated[0];
                    }

                    Log.e("datanotify", url + " ");

                    if(url != null && !url.equals("")){
                        // Copies into final locals so the anonymous callback can read them. title,
                        // text, channelId and notifyId are assigned more than once above, so they
                        // are not effectively final.
                        final String notificationTitle = title;
                        final String notificationText = text;
                        final String notificationChannelId = channelId;
                        final int notificationId = notifyId;
                        // Glide loads asynchronously, so showNotification returns and logs the
                        // analytics event before the image arrives. The notification itself is
                        // posted later from onResourceReady or onLoadFailed. Loading with the
                        // application context keeps the request independent of any activity
                        // lifecycle.
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(url).into(new CustomTarget<Bitmap>() {

                                    // No work is done when Glide clears the target.
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        try {
                                            Log.e("datanotify", "onResourceReady ");
                                            // Stores the loaded image in the shared field, which
                                            // the rest of this callback reads.
                                            notificationImage = loadedImage;
                                            try {
                                                Log.e("datanotify", "after loading ");
                                                // Puts the image into the large view, or hides the
                                                // image slot when no bitmap came back.
                                                if(notificationImage != null )
                                                    bigView.setImageViewBitmap(R.id.notification_img, notificationImage);
                                                else bigView.setViewVisibility(R.id.notification_img, View.GONE);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {

                                                Bitmap bitmap_image = null;
                                                try {
                                                    bitmap_image = notificationImage;
                                                    bitmap_image.copy(bitmap_image.getConfig(), true);
                                                    if (bitmap_image != null) {
                                                        // Recreates the small view from the captured title
                                                        // and text. The body line is made visible only when
                                                        // the text is non-empty.
                                                        smallViews[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                                        smallViews[0].setTextViewText(R.id.content_title, notificationTitle);
                                                        if (!notificationText.equals("")) {
                                                            smallViews[0].setTextViewText(R.id.content_text, notificationText);
                                                            smallViews[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                        }
                                                    } else
                                                        Log.d("datanotify", "getCircleBitmap is null");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // With no bitmap, a plain notification with the
                                                // launcher icon is posted. Otherwise the else branch
                                                // posts a big-picture one.
                                                if (notificationImage == null) {
                                                    Log.d("datanotify", "3");
                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                                            R.drawable.ic_launcher1);
                                                    builders[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelId)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(notificationTitle)
                                                            .setContentText(notificationText)
                                                            .setLargeIcon(bitmap)
                                                            .setAutoCancel(true)
                                                            .setSound(soundUri)
                                                            .setContentIntent(contentIntent);

                                                    NotificationManager notificationManagerN = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    notificationManagerN.notify(notificationId, builders[0].build());
                                                } else {

                                                    Bitmap bitmap = null;
                                                    try {
                                                        bitmap = BitmapFactory.decodeResource(getResources(),
                                                                R.drawable.ic_launcher1);
                                                        // BigPictureStyle shows loadedImage when the
                                                        // notification is expanded; collapsed, it shows the
                                                        // title, text and launcher large icon. Posting under
                                                        // notificationId replaces any earlier notification
                                                        // with the same id.
                                                        builders[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelId)
                                                                .setSmallIcon(R.drawable.notifications_icon)
                                                                .setContentTitle(notificationTitle)
                                                                .setContentText(notificationText)
                                                                .setLargeIcon(bitmap)
                                                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(loadedImage))
                                                                .setAutoCancel(true)
                                                                .setSound(soundUri)
                                                                .setContentIntent(contentIntent);

                                                        NotificationManager notificationManagerN = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notificationManagerN.notify(notificationId, builders[0].build());

                                                    } catch (Exception ex) {
                                                        // The retry below reuses notificationId, so a second
                                                        // attempt replaces rather than adds a notification.
                                                        Log.d("datanotify", "2: " + ex.getMessage());
                                                        // Retry without the large icon
                                                        builders[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelId)
                                                                .setSmallIcon(R.drawable.notifications_icon)
                                                                .setContentTitle(notificationTitle)
                                                                .setContentText(notificationText)
                                                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(loadedImage))
                                                                .setAutoCancel(true)
                                                                .setSound(soundUri)
                                                                .setContentIntent(contentIntent);

                                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notificationManager.notify(notificationId, builders[0].build());
                                                    }
                                                }
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        } catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        // An unreachable or undecodable image URL still yields a
                                        // notification: a plain one with the launcher large icon
                                        // on the same channel, id and click intent.
                                        try {
                                            Log.d("datanotify", "on load failed normal notifiation");
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                                    R.drawable.ic_launcher1);

                                            builders[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelId)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(notificationTitle)
                                                    .setContentText(notificationText)
                                                    .setLargeIcon(bitmap)
                                                    .setAutoCancel(true)
                                                    .setSound(soundUri)
                                                    .setContentIntent(contentIntent);

                                            NotificationManager notificationManagerN = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                            notificationManagerN.notify(notificationId, builders[0].build());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        // Reached when the image URL is empty after the query string is stripped.
                        // The plain notification is posted at once under notifyId.
                        Log.d("datanotify", "4");
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher1);

                        builders[0] = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setLargeIcon(bitmap)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentIntent(contentIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyId, builders[0].build());
                    }
                } else{
                    // Reached when the data has no "image" key.
                    Log.d("datanotify", "5");
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher1);

                    builders[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setLargeIcon(bitmap)
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(contentIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyId, builders[0].build());
                }
            } catch ( Exception ex) {
                try{
                    // Any exception in the image branch before Glide takes over, or in a plain
                    // posting above, ends up here. The notification is posted again in plain form
                    // under the same id, so it replaces any notification already posted with that
                    // id.
                    Log.d("datanotify", "6");
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher1);

                    builders[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setLargeIcon(bitmap)
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(contentIntent);

                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager1.notify(notifyId, builders[0].build());
                } catch (Exception e){
                    e.printStackTrace();
                }
                ex.printStackTrace();
            }

            try{
                Bundle bundle = new Bundle();
                // Tags the event with the "languageset" preference, defaulting to "en" when it was
                // never saved.
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                // Logged once per showNotification call that gets past view setup, even while the
                // image is still loading or after posting failed.
                mFirebaseAnalytics.logEvent("notificationShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendTokenToServer(String fcmToken) {
    }

    /**
     * Firebase calls this for each incoming message. Only messages whose data contains "link" lead
     * to a notification, and only when the "notification" preference is on and the notification
     * permission is granted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try{
            final Map<String, String> datanotify = remoteMessage.getData();
            Boolean enableNotification = true;
            try{
                 // A missing preference counts as enabled, so notifications are on until the user
                 // turns them off.
                 enableNotification = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Saves the map's string form, e.g. "{link=..., title=...}", replacing the
                // previous one. It runs before the enabled and link checks, so the payload is
                // recorded even when no notification is shown.
                editor.putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A message without a "link" key is stored above but never displayed.
            if(datanotify.containsKey("link") && enableNotification)
            {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true)){
                        // message contains data payload
                        showNotification(remoteMessage);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an id from day of month, hour, minute and second, read as one number. For example,
     * the 5th at 14:03:09 formats to "05140309" and parses to 5140309. The largest value,
     * 31235959, fits in an int. Two messages in the same second share an id, so the later one
     * replaces the earlier, and ids repeat from month to month. If formatting or parsing throws,
     * it returns 0, which showNotification then uses unchanged.
     */
    public int generateNotificationId() {
        try {
            // Get the current date and time
            Date now = new Date();

            // Format the date and time as a string
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmss", Locale.US);
            String formattedDate = dateFormat.format(now);
            // Parse the formatted date string
            int notificationId = Integer.parseInt(formattedDate);
            return notificationId;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onNewToken(String token) {
        try{
            // Logs only that a refresh happened, not the token value.
            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendTokenToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
