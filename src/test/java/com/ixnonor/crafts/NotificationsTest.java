/*
 * Checks how MyFirebaseMessagingService turns push data into notifications, and how
 * CategoryNotification work posts a category notification. Each test resets state through
 * Host.start and grants the notification permission when it needs it. It then delivers data from a
 * background thread and lets the main Looper run until a notification appears or a fixed time
 * passes. Assertions read the posted notification's extras, channel and id, and the intent saved
 * in its PendingIntent.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The push message and the category notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The class name that Notification.Builder stores in EXTRA_TEMPLATE for the big-picture style;
     * the plain notifications checked here carry no template.
     */
    private static final String BIG_PICTURE = "android.app.Notification$BigPictureStyle";
    private final Context app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // Host.start runs before the service is built, so the service starts with reset statics
        // and an empty request log.
        Host.start();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Builds push data with a fixed title, body and id 77; a null link or image leaves that key
     * out.
     */
    private Map<String, String> message(String link, String image) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New lesson");
        data.put("body", "Learn the F chord");
        data.put("id", "77");
        if (link != null) {
            data.put("link", link);
        }
        if (image != null) {
            data.put("image", image);
        }
        return data;
    }

    /** Delivers the message as Firebase does, on a background thread. */
    private void deliver(Map<String, String> data) {
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data, null)));
        delivery.start();
        try {
            // Joining lets the background part of the delivery finish first. Anything it posts to
            // the main thread waits for the Looper run that follows.
            delivery.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private Notification receive(Map<String, String> data) {
        deliver(data);
        Host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Returns the first notification, so a caller checking a second one must cancel the
        // earlier ones first.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void assertNothingPosted(String why, Map<String, String> data) {
        deliver(data);
        // A negative result can only be checked by waiting, and 500 ms is the window in which a
        // notification would have had to appear.
        Host.runFor(500);
        assertTrue(why, shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aPushMessageWithALinkPostsANotificationThatOpensTheLink() {
        grant();
        // The link arrives URL-encoded, and the tap intent's extra is checked in decoded form.
        Notification posted = receive(message("https%3A%2F%2Fnailartrstream.in%2Fcategory%2Fcapo", null));

        assertEquals("New lesson", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Learn the F chord", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Others", posted.getChannelId());
        // The data's id 77 is used as the notification id.
        assertTrue(shadowOf(manager).getNotification(77) != null);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://nailartrstream.in/category/capo", tap.getStringExtra("link"));
        // The received body is recorded in the "notifyreceive" preference.
        assertTrue(Host.prefs().getString("notifyreceive", "").contains("Learn the F chord"));

        // Starting SplashScreen with the tap intent checks that the link is passed on to
        // MainActivity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://nailartrstream.in/category/capo", main.getStringExtra("link"));
    }

    @Test
    public void anArticleLinkGoesToTheTipsChannelAndAMissingIdTakesATimeBasedOne() {
        grant();
        Map<String, String> data = message("https://nailartrstream.in/article/5", null);
        // Without an id, a different id is chosen, so nothing is posted under 77.
        data.remove("id");
        Notification posted = receive(data);

        // An article link selects the "BeautyTips" channel instead of "Others".
        assertEquals("BeautyTips", posted.getChannelId());
        assertTrue(shadowOf(manager).getNotification(77) == null);
    }

    @Test
    public void anImageIsShownAsABigPictureAndOneThatFailsStillGivesANotification() {
        grant();
        Notification withImage = receive(message("https://nailartrstream.in/category/capo", "https://images.example/strumming.png?w=100"));
        assertEquals(BIG_PICTURE, withImage.extras.getString(Notification.EXTRA_TEMPLATE));

        // Cancelled between the two checks, so receive's first notification is the second one.
        manager.cancelAll();
        Notification plain = receive(message("https://nailartrstream.in/category/capo", "https://images.example/missing.png"));
        assertEquals("New lesson", plain.extras.getString(Notification.EXTRA_TITLE));
        // An image that fails to load still gives a plain notification, without a template.
        assertNull(plain.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void nothingIsPostedWithoutALinkWithNotificationsOffOrWithoutPermission() {
        // The order matters: the permission is granted only after the first check, and
        // notifications are turned off only after the no-link check.
        assertNothingPosted("no permission", message("https://nailartrstream.in/category/capo", null));
        grant();
        assertNothingPosted("no link", message(null, null));
        Host.prefs().edit().putBoolean("notification", false).apply();
        assertNothingPosted("turned off", message("https://nailartrstream.in/category/capo", null));
        // The message is still recorded even while notifications are turned off.
        assertTrue(Host.prefs().getString("notifyreceive", "").contains("nailartrstream"));
    }

    @Test
    public void theHomeEnqueuesTheCategoryNotificationOnceWhichShowsTheCategory() throws Exception {
        grant();
        // Starting the home with an empty intent is what enqueues the category work, and the wait
        // is for notification id 169.
        Host.startMain(new Intent());
        NotificationManager appManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.runUntil(() -> shadowOf(appManager).getNotification(169) != null);

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("categoryNotification").get(5, TimeUnit.SECONDS);
        // The work is unique, so exactly one entry means the home enqueued it once.
        assertEquals(1, work.size());
        Notification posted = shadowOf(appManager).getNotification(169);
        // The chosen category is saved in "randomCategory", and both the title and the tap link
        // come from it.
        String category = Host.prefs().getString("randomCategory", "");
        assertEquals("16969", posted.getChannelId());
        assertEquals(category, posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(BIG_PICTURE, posted.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://categories.example/category/" + category, tap.getStringExtra("link"));
    }

    @Test
    public void aCategoryWithoutImagePostsNothing() throws Exception {
        grant();
        // The input has a category and a description but no image key.
        Data input = new Data.Builder().putString("category", "capo").putString("short_description", "Tricks").build();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CategoryNotification.class).setInputData(input).build();
        WorkManager.getInstance(app).enqueue(work);
        // Waits until the work reaches any finished state; the check below then requires that it
        // succeeded.
        Host.runUntil(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState().isFinished();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        NotificationManager appManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
        // Success with no notification shows that a missing image is skipped rather than retried
        // or failed.
        assertTrue(shadowOf(appManager).getAllNotifications().isEmpty());
    }
}
