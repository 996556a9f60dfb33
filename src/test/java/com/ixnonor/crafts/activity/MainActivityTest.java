/*
 * Starts MainActivity under Robolectric through Host and checks its own behaviour: which bottom
 * bar or drawer it shows, back handling, deep and notification links, interstitial ads, billing,
 * reminder work, the one-time offer, topics, in-app update and language. Each test starts one or
 * more MainActivity instances with Host.startMain and pumps the looper with runFor or runUntil. It
 * then reads the shown fragment, the started intents, shared preferences, and the state the test
 * doubles for billing, ads, messaging and update expose. Several tests start main twice to prove
 * that a step runs once and is skipped on later starts.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.ListenerRegistry;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.material.navigation.NavigationView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.Host;
import com.ixnonor.crafts.fragment.HomeBannerFragment;
import com.ixnonor.crafts.fragment.WebViewFragment;
import com.ixnonor.crafts.fragment.newHome.BabyLed;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.fragment.settings.SettingsFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import helpers.AppHelper;
import learning.guitar.chords.R;

/** MainActivity's own jobs: navigation, back, deep links, ads, premium, reminders, offer, topics, language. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context used for WorkManager, system services and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The five bottom bars in the layout; on a phone exactly the one that becomes bottomNav must
     * be visible and the rest GONE.
     */
    private static final int[] BARS = {R.id.nav_view, R.id.nav_view_keto, R.id.nav_view_premium, R.id.nav_view_athul, R.id.nav_view_baby};
    /**
     * The drawer views matching the bars; on a tablet exactly the one held in navigationView must
     * be visible.
     */
    private static final int[] DRAWERS = {R.id.navigation_view, R.id.navigation_view_keto, R.id.navigation_view_premium, R.id.navigation_view_athul, R.id.navigation_view_baby};

    @Test
    public void onAPhoneTheChosenBottomBarShowsEachTabsFragment() {
        MainActivity main = Host.startMain(new Intent());
        for (int bar : BARS) {
            assertEquals(bar == main.bottomNav.getId() ? View.VISIBLE : View.GONE, main.findViewById(bar).getVisibility());
        }
        // These destinations are removed from the chosen bar's menu and must not be found there.
        for (int removed : new int[]{R.id.dietListFragment, R.id.searchFragment2, R.id.articleRead, R.id.groupingFragment}) {
            assertNull(main.bottomNav.getMenu().findItem(removed));
        }
        // The keto bar is shown without the community tab because showNewAndHot is unset; if any
        // bar other than keto is chosen, it must be the premium bar.
        if (main.bottomNav.getId() == R.id.nav_view_keto) {
            assertNull("without showNewAndHot", main.bottomNav.getMenu().findItem(R.id.communityFragment));
        } else {
            assertEquals(R.id.nav_view_premium, main.bottomNav.getId());
        }
        Menu tabs = main.bottomNav.getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            MenuItem tab = tabs.getItem(i);
            // Every tab must match a node in the navigation graph, or tapping it would lead
            // nowhere.
            assertNotNull(tab.getTitle() + " leads somewhere", main.navController.getGraph().findNode(tab.getItemId()));
            // The Material bar shows the large label for the checked tab and the small label for
            // the rest, so the visible one is picked by checked state.
            TextView label = main.bottomNav.findViewById(tab.getItemId()).findViewById(
                    tab.isChecked() ? R.id.navigation_bar_item_large_label_view : R.id.navigation_bar_item_small_label_view);
            assertEquals(tab.getTitle() + " is labelled", View.VISIBLE, label.getVisibility());
            assertEquals(tab.getTitle(), label.getText());
        }
        // The start destination is NewHome; selecting tabs then swaps in their fragments.
        assertTrue(Host.shown(main) instanceof NewHome);

        main.bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
        Host.runFor(100);
        assertTrue(Host.shown(main) instanceof HomeBannerFragment);
        main.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        Host.runFor(100);
        assertTrue(Host.shown(main) instanceof SettingsFragment);
        assertTrue(Host.open(main, R.id.babyLed) instanceof BabyLed);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheDrawerViewDoesTheSame() {
        MainActivity main = Host.startMain(new Intent());
        for (int bar : BARS) {
            // With the sw600dp qualifier, every bottom bar is hidden and a drawer takes over.
            assertEquals(View.GONE, main.findViewById(bar).getVisibility());
        }
        // navigationView is a private field, so it is read reflectively to learn which drawer was
        // chosen.
        NavigationView drawerView = ReflectionHelpers.getField(main, "navigationView");
        for (int drawer : DRAWERS) {
            assertEquals(drawer == drawerView.getId(), main.findViewById(drawer).getVisibility() != View.GONE);
        }
        // performIdentifierAction goes through the drawer's item selection, the same path a tap
        // takes.
        drawerView.getMenu().performIdentifierAction(R.id.settingsFragment2, 0);
        Host.runFor(100);
        assertTrue(Host.shown(main) instanceof SettingsFragment);
    }

    @Test
    public void backLeadsToTheCategoryHomeAndThereAsksBeforeLeaving() {
        MainActivity main = Host.startMain(new Intent());
        // Back from NewHome goes to HomeBannerFragment rather than leaving.
        main.onBackPressed();
        Host.runFor(100);
        assertTrue(Host.shown(main) instanceof HomeBannerFragment);

        // A second back on HomeBannerFragment asks sure_to_exit; the negative button must close
        // the dialog and keep the activity.
        main.onBackPressed();
        Host.runFor(100);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // runFor(0) runs tasks already posted without moving the clock on.
        Host.runFor(0);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Confirming the exit dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(0);
        assertTrue(main.isFinishing());
    }

    private Intent follow(MainActivity main, String link) {
        // Drains earlier starts so the returned intent is the one this link caused, or null when
        // the link starts nothing.
        Host.nextStarted();
        main.handleDeepLink(link, "", main);
        Host.runFor(100);
        return Host.nextStarted();
    }

    @Test
    public void deepLinksOpenTheAppsScreens() {
        MainActivity main = Host.startMain(new Intent());

        // The article id is taken from the path segment after article.
        assertEquals("42", follow(main, "http://thecookbk.com/article/42/tuning").getStringExtra("id"));
        assertEquals("every third free article open opens too", "", follow(main, "nailartrstream.in/articles").getStringExtra("id"));
        assertEquals("", follow(main, "nailartrstream.in/articles").getStringExtra("id"));
        // The code is the segment after category, knots, not the trailing display name.
        assertEquals("knots", follow(main, "nailartrstream.in/category/knots/Knots").getStringExtra("code"));
        assertEquals(OnBoardingMainActivity.class.getName(), follow(main, "nailartrstream.in/buypremium").getComponent().getClassName());
        assertEquals(OnBoardingMainActivity.class.getName(), follow(main, "nailartrstream.in/premium").getComponent().getClassName());

        // Everything after referralurl is kept as the url, fragment included; the #noparams ending
        // turns params off, and the page is marked as a referral titled with the app name.
        Intent web = follow(main, "nailartrstream://app/referralurl/https://refer.example/me#noparams");
        Bundle args = web.getBundleExtra("args");
        assertEquals("webview", web.getStringExtra("fragment"));
        assertEquals("https://refer.example/me#noparams", args.getString("url"));
        assertFalse(args.getBoolean("params"));
        assertTrue(args.getBoolean("referal"));
        assertEquals("Guitar Chords", args.getString("title"));
        assertEquals("https://lessons.example/a", follow(main, "nailartrstream.in/openurl/https://lessons.example/a").getBundleExtra("args").getString("url"));
        // openurl2 differs from openurl in turning params on.
        assertTrue(follow(main, "nailartrstream.in/openurl2/https://lessons.example/b").getBundleExtra("args").getBoolean("params"));
        assertTrue(follow(main, "nailartrstream.in/feedback").getBundleExtra("args").getBoolean("feedback"));
    }

    @Test
    public void anOpenUrlLinkShowsItsPageInTheApp() {
        MainActivity main = Host.startMain(new Intent());
        // The intent built for openurl is fed to a new MainActivity, which shows a WebViewFragment
        // loading the url with getUrlParams appended and titled Guitar Chords.
        MainActivity page = Host.startMain(follow(main, "nailartrstream.in/openurl/https://lessons.example/a"));
        Host.runFor(100);
        assertTrue(Host.shown(page) instanceof WebViewFragment);
        assertEquals("https://lessons.example/a" + main.appHelper.getUrlParams(main), shadowOf((WebView) Host.shown(page).getView()).getLastLoadedUrl());
        assertEquals("Guitar Chords", page.getTitle().toString());

        // With #noparams at the end, the url loads exactly as given, with nothing appended.
        page = Host.startMain(follow(main, "nailartrstream.in/openurl/https://lessons.example/a#noparams"));
        Host.runFor(100);
        assertEquals("https://lessons.example/a#noparams", shadowOf((WebView) Host.shown(page).getView()).getLastLoadedUrl());
    }

    @Test
    public void deepLinksOpenOutsideTheApp() {
        MainActivity main = Host.startMain(new Intent());

        Intent share = follow(main, "nailartrstream.in/share/whatsapp/https://lessons.example/c");
        // The share link targets the package named in its second segment and passes the url as
        // EXTRA_TEXT.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("https://lessons.example/c", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://lessons.example/d", follow(main, "nailartrstream.in/openurlexternally/https://lessons.example/d").getDataString());
        // review opens the store details page for this package.
        assertEquals("market://details?id=learning.guitar.chords", follow(main, "nailartrstream.in/review").getDataString());
        // An unrecognised path under the app scheme is opened as a view of the link rewritten to
        // the domain form.
        assertEquals("nailartrstream.in/unknown", follow(main, "nailartrstream://app/unknown").getDataString());
        assertEquals("https://lessons.example/e", follow(main, "https://lessons.example/e").getDataString());
        // A category link with no code starts nothing.
        assertNull(follow(main, "nailartrstream.in/category/"));

        // goback on HomeBannerFragment behaves like back there and raises the exit dialog.
        main.bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
        Host.runFor(100);
        follow(main, "nailartrstream.in/goback");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Intent startFromNotification(String link) {
        // The notification link arrives as the link extra of the starting intent; the helper
        // returns the SecondMainActivity start it causes.
        Host.startMain(new Intent().putExtra("link", link));
        Host.runFor(100);
        return Host.started(SecondMainActivity.class);
    }

    @Test
    public void notificationLinksOpenTheirScreens() {
        Intent articles = startFromNotification("https://nailartrstream.in/articles");
        // An articles link from a notification is flagged as push.
        assertTrue(articles.getBooleanExtra("push", false));
        assertEquals("7", startFromNotification("https://site.example/article/7").getStringExtra("id"));
        // The tag is percent-decoded, so blues%20riffs becomes blues riffs, and the start is
        // flagged as a tag.
        Intent tag = startFromNotification("https://nailartrstream.in/tags/blues%20riffs");
        assertEquals("blues riffs", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));
        assertEquals("capo", startFromNotification("https://nailartrstream.in/category/capo").getStringExtra("code"));
        // The encoded %2F separators decode into three parts: v12 as code, First song as title and
        // Lessons as channel.
        Intent video = startFromNotification("https://nailartrstream.in/video/v12%2FFirst%20song%2FLessons");
        assertTrue(video.getBooleanExtra("playerfragment", false));
        assertEquals("v12", video.getStringExtra("code"));
        assertEquals("First song", video.getStringExtra("title"));
        assertEquals("Lessons", video.getStringExtra("channel"));
        // openurl and openurl2 from a notification restart MainActivity with the url in its args,
        // on either host.
        Host.startMain(new Intent().putExtra("link", "https://nailartrstream.in/openurl/https://lessons.example/f"));
        assertEquals("https://lessons.example/f", Host.started(MainActivity.class).getBundleExtra("args").getString("url"));
        Host.startMain(new Intent().putExtra("link", "http://thecookbk.com/openurl2/https://lessons.example/g"));
        assertEquals("https://lessons.example/g", Host.started(MainActivity.class).getBundleExtra("args").getString("url"));

        // homePage and courses links start nothing new and leave main on HomeBannerFragment.
        for (String link : new String[]{"https://site.example/homePage", "https://site.example/courses/3"}) {
            MainActivity main = Host.startMain(new Intent().putExtra("link", link));
            Host.runFor(100);
            assertTrue(Host.shown(main) instanceof HomeBannerFragment);
        }
    }

    @Test
    public void withAdsAndNoPurchaseTheInterstitialComesOnceBeforeACategory() {
        Host.prefs().edit().putBoolean("showAds", true).apply();
        MainActivity main = Host.startMain(new Intent());

        // With showAds on and no purchase, the first category open shows the interstitial and
        // holds the open until it is dismissed.
        main.showAdThenOpen("capo", "Capo", false, false);
        Host.runFor(100);
        assertEquals(1, InterstitialAd.shown);
        assertNull(Host.started(SecondMainActivity.class));
        InterstitialAd.lastShown.dismiss();
        Host.runFor(100);
        assertEquals("capo", Host.started(SecondMainActivity.class).getStringExtra("code"));

        // The second open goes straight through; the shown count stays at 1.
        main.showAdThenOpen("capo", "Capo", false, false);
        Host.runFor(100);
        assertEquals(1, InterstitialAd.shown);
        assertNotNull(Host.started(SecondMainActivity.class));
    }

    @Test
    public void aBuyerGetsNoInterstitial() {
        // purchased true skips the interstitial even with showAds on.
        Host.prefs().edit().putBoolean("showAds", true).putBoolean("purchased", true).apply();
        MainActivity main = Host.startMain(new Intent());

        main.showAdThenOpen("capo", "Capo", false, false);
        Host.runFor(100);
        assertEquals(0, InterstitialAd.shown);
        assertNotNull(Host.started(SecondMainActivity.class));
    }

    @Test
    public void unpaidNothingTurnsPremiumAndThePriceIsStored() {
        // The product's price text and micros are stored as monthlyPrice and price_macro strings,
        // while with no purchase premium stays off.
        BillingClient.products.add(new ProductDetails("rstream_premium__iap_ios3", "$4.99", 4990000));
        Host.startMain(new Intent());

        assertFalse(Host.prefs().getBoolean("premiumapp", false));
        assertFalse(AppHelper.isPremium);
        assertEquals("$4.99", Host.prefs().getString("monthlyPrice", ""));
        assertEquals("4990000", Host.prefs().getString("price_macro", ""));
    }

    @Test
    public void aPremiumPurchaseIsAcknowledgedAndWelcomed() {
        Host.startMain(new Intent());
        // State 1 is handled as a completed purchase: it is acknowledged, premiumapp is set and
        // the welcome dialog appears.
        Purchase purchase = new Purchase("rstream_premium__iap_ios3", 1, "token-1");
        BillingClient.deliver(purchase);

        assertTrue(purchase.isAcknowledged());
        assertTrue(Host.prefs().getBoolean("premiumapp", false));
        assertEquals(app.getString(R.string.welcome_premium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aPendingPurchaseShowsThePendingDialog() {
        Host.startMain(new Intent());
        // State 2 is handled as pending: premium stays off and the pending dialog is shown.
        BillingClient.deliver(new Purchase("rstream_premium__iap_ios3", 2, "token-2"));

        assertFalse(Host.prefs().getBoolean("premiumapp", false));
        assertEquals("Sorry, Your purchase is still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private List<WorkInfo> work(String tag) throws Exception {
        // Blocks for at most five seconds on WorkManager's future.
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void remindersAreEnqueuedOnceAndTheOldOnesCancelled() throws Exception {
        // An older reminder under NotBuyLastPageHome is queued a day ahead so that it is still
        // pending when main starts.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                .setInitialDelay(1, TimeUnit.DAYS).addTag("NotBuyLastPageHome").build());
        Host.startMain(new Intent());
        // Two starts must still leave one job per new tag, and the old tag's job cancelled.
        Host.startMain(new Intent());

        assertEquals(1, work("newPremiumNotify").size());
        assertEquals(1, work("premiumNotifyEvening").size());
        assertEquals(WorkInfo.State.CANCELLED, work("NotBuyLastPageHome").get(0).getState());
    }

    @Test
    public void eachReminderPostsANotificationThatOffersPremium() throws Exception {
        // Notifications are only posted with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Class<? extends androidx.work.ListenableWorker> reminder : new Class[]{WmPremiumNewNotify.class, WmPremiumlNotify.class}) {
            // Clearing first ensures the wait below sees this worker's notification 170 and not
            // the previous one.
            manager.cancelAll();
            WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(reminder).build());
            Host.runUntil(() -> shadowOf(manager).getNotification(170) != null);
            Notification reminded = shadowOf(manager).getNotification(170);
            Intent tap = shadowOf(reminded.contentIntent).getSavedIntent();
            // Both reminders post notification 170, whose tap intent carries fromCardNotifyPremium
            // and leads to onboarding when main starts with it.
            assertEquals("fromCardNotifyPremium", tap.getStringExtra("fromCardView"));

            Host.startMain(tap);
            assertNotNull(Host.started(OnBoardingMainActivity.class));
        }
    }

    @Test
    public void theOneTimeOfferOpensAndItsAlarmPostsTheOffer() {
        // With introductoryshow on, the start opens PremiumOneTime, counts one app open and
        // registers main and a finish listener.
        Host.prefs().edit().putBoolean("introductoryshow", true).apply();
        MainActivity main = Host.startMain(new Intent());

        assertNotNull(Host.started(PremiumOneTime.class));
        assertEquals(1, Host.prefs().getInt("appOpenedtime", 0));
        assertEquals(main, ListenerRegistry.context);
        assertNotNull(ListenerRegistry.finishListener);

        // The notification listener schedules an alarm aimed at the sendNotification receiver.
        ListenerRegistry.notificationListener.sendOneTimeNotification();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(sendNotification.class.getName(), alarm.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Calling onReceive directly with the alarm's intent posts the offer, whose tap reopens
        // MainActivity flagged fromOneTimeNotifiacation.
        new sendNotification().onReceive(app, alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromOneTimeNotifiacation", false));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void topicsAreSubscribedOnceAndAnUpdateStartsItsFlow() {
        FirebaseMessaging.getInstance().topics.clear();
        // With availability 2, the start begins an update flow and records version code 1 as
        // offered.
        AppUpdateManagerFactory.availability = 2;
        Host.startMain(new Intent());

        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(List.of("all", "apppromotion", "learning.guitar.chords_en", "1")));
        assertTrue(Host.prefs().getBoolean("subscribed", false));
        assertNotNull(AppUpdateManager.startedFor);
        assertEquals(1, Host.prefs().getInt("updateVersionCode", 0));

        FirebaseMessaging.getInstance().topics.clear();
        AppUpdateManager.startedFor = null;
        // The second start subscribes to no topics, because subscribed is set, and offers no
        // update, because updateVersionCode matches.
        Host.startMain(new Intent());
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertNull("the update was already offered for this version", AppUpdateManager.startedFor);
    }

    @Test
    public void aSavedLanguageIsAppliedToTheMainScreen() {
        Host.prefs().edit().putString("languageset", "fr").apply();
        // languageset is written to both Host.prefs and the default preferences before the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("languageset", "fr").apply();
        MainActivity main = Host.startMain(new Intent());

        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The locale must reach the base context as well as the activity's own resources.
        assertEquals("fr", main.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
