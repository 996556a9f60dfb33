/*
 * Hosts the app's main screen. onCreate picks one of several bottom-bar and drawer menus by
 * package name, subscriber flags and a random draw, and binds the chosen menus to the Navigation
 * controller. It then starts billing, ads, analytics, push topics, remote fetches and scheduled
 * notifications. A string in the 'link' extra is routed through onCreate and handleDeepLink to
 * articles, video lists, web views, sharing or external apps; showAdThenOpen and openArticle
 * decide whether an interstitial may come first. SplashTask later fetches a remote promotional
 * dialog for the home tab. State is shared through the package-named SharedPreferences file and
 * through static flags that outlive a single activity instance.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aravind.onetimepurchase.ListenerRegistry;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.aravind.onetimepurchase.PurchaseCallbacks;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.squareup.picasso.Picasso;

import counters.PageCounter;
import helpers.AppHelper;
import helpers.DeepLinkPatterns;
import learning.guitar.chords.R;
import localization.LocaleContextWrapper;

import androidx.work.PeriodicWorkRequest;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

/**
 * Implements PurchasesUpdatedListener so the BillingClient built in onCreate reports new purchases
 * to onPurchasesUpdated, which passes each one to handlePurchase.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static, so it survives recreation of this activity within one process. The one-time
     * notification extras set it to true, and onCreate clears it once introductoryshow is stored.
     * It gates the one-time premium offer block in onCreate.
     */
    public static boolean checkOneTimeOffer = true;
    /**
     * Written by openVideoList and openArticle from the clickCount rhythm. It is public static, so
     * other classes can read the decision without a reference to this activity.
     */
    public static boolean shouldShowAd = false;
    /**
     * Becomes true only when an interstitial is dismissed. showAdThenOpen refuses to show another
     * ad while it is true, so at most one dismissed interstitial occurs per process.
     */
    private static boolean interstitialShown = false;
    /**
     * Static guard for loadInterstitialAd: true after a successful load, false after a failed one.
     * While it is true, no new load request is made.
     */
    private static boolean interstitialLoaded = false;
    /**
     * Starts at 2 and is incremented by every openVideoList and openArticle call. A value
     * divisible by 3 clears the ad flag. From the start value the sequence runs 2 (ad), 3 (no ad),
     * 4 (ad), 5 (ad), 6 (no ad), so two calls in three are marked for an ad.
     */
    public static int clickCount = 2;
    /**
     * Static, so SplashTask is started at most once per process even when MainActivity is created
     * again.
     */
    static boolean splashRequested = false;
    /**
     * Holds the last runnable posted for delayed navigation or for the exit dialog. Each new post
     * overwrites it, so only the latest one is reachable here.
     */
    Runnable pendingRunnable;
    /**
     * Looked up in onCreate from the main_content_fragment host. onBackPressed, onResume and link
     * routing navigate through it. If that lookup fails it stays null, and those calls throw into
     * their catch blocks.
     */
    public NavController navController;
    /**
     * Created by SplashTask only when a splash qualifies. onPause dismisses it when it is showing,
     * so a null check comes first there.
     */
    public Dialog splashDialog;
    /**
     * Package-named preferences file, assigned in onCreate after much of the setup.
     * queryPurchases, loadPremiumPrice, SplashTask and onResume read it and rely on that
     * assignment having happened before they run.
     */
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Both menus are taken from one of several layout variants in onCreate. Only the one matching
     * isPhone is visible, yet the back handling and the splash checks read the selection of both.
     */
    BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    public boolean active = true;
    public ArrayList<String> items = new ArrayList<String>();
    /**
     * Created once in onCreate with the analytics tracker. It supplies the HTTP client and the URL
     * query parameters used by the remote fetches and by SplashTask.
     */
    public AppHelper appHelper = null;
    /**
     * Copy of the 'link' extra. It stays empty when the extra is absent, and an empty link is one
     * of the conditions that allow the splash to run.
     */
    public String link = "";
    /**
     * Set by SplashTask from the chosen splash's 'unlimited' field, and "false" when that field is
     * missing. Only the exact string "true" lets an already-clicked message be shown again.
     */
    String unlimited = "false";
    /**
     * Read from the is_phone boolean resource in onCreate, onResume and onConfigurationChanged.
     * True selects the bottom navigation bar and false selects the side drawer.
     */
    boolean isPhone = true;

    /**
     * Built and connected in onCreate. Until then it is null, and loadPremiumPrice checks for that
     * before querying.
     */
    private BillingClient billingClient = null;
    /**
     * Passed to acknowledgePurchase by handlePurchase. The acknowledgement result is not
     * inspected.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };
    /**
     * True between onPause and onResume. The splash image callback shows the dialog only while it
     * is false, so a splash whose image finishes loading in the background is never shown.
     */
    private boolean isPaused = false;
    /**
     * Created in onCreate only when an update check is due, and stays null otherwise. onResume
     * uses it to resume an update flow that is already under way.
     */
    AppUpdateManager appUpdateManager = null;
    /**
     * Set by the first back press on the start tab, so that press shows the exit dialog through a
     * posted runnable. Later presses on the same tab reach the branch that shows the dialog
     * directly.
     */
    public boolean exitAttempted;

    /**
     * registerForActivityResult must run before the activity reaches the started state, which is
     * why the notification-permission contract is registered in the constructor rather than in
     * onCreate. Its boolean result goes to consumeBoolean.
     */
    public MainActivity() {
        registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), MainActivity::consumeBoolean);
        exitAttempted = false;
    }

    /**
     * Receives the permission result and discards it.
     */
    private static void consumeBoolean(boolean v) {
    }

    /**
     * Asks the billing client for owned one-time products. For each purchased product whose first
     * id contains 'premium', it records premiumapp in prefs and sets AppHelper.isPremium. The
     * result arrives in an asynchronous callback, on the billing client's schedule, not before
     * this method returns.
     */
    private void  queryPurchases() {

        try {
            final boolean[] hasPremium = {false};
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType("inapp").build();
            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                // Only the first product id of each purchase is examined, so a multi-product
                // purchase is judged by that id alone.
                for (Purchase purchase : purchases) {
                    String id = purchase.getProducts().get(0);
                    // State 1 is the Play Billing PURCHASED state. Pending purchases (state 2) are
                    // not granted here.
                    if (purchase.getPurchaseState() == 1
                            && id != null && !id.isEmpty() && id.contains("premium")) {

                        try {
                            hasPremium[0] = true;
                            prefs.edit().putBoolean("premiumapp", true).apply();
                            // AppHelper.isPremium is static, so this block runs only for the first
                            // premium purchase seen in the process. Later queries only rewrite the
                            // preference.
                            if (!AppHelper.isPremium) {
                                AppHelper.isPremium = true;
                                if (prefs.getBoolean("premiumrestart", false)) {
                                    try {
                                        prefs.edit().putBoolean("premiumrestart", true).apply();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Confirming the dialog restarts the app from SplashScreen in
                                    // a fresh task with target "none", so the next MainActivity
                                    // picks the premium theme in onCreate.
                                    new AlertDialog.Builder(this)
                                            .setCancelable(true)
                                            .setTitle(R.string.welcome_premium_back)
                                            .setMessage(R.string.welcome_premium_message)
                                            .setPositiveButton(getString(R.string.ok_button),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                i.putExtra("target", "none");
                                                                // finish is called before startActivity, and both
                                                                // still take effect because finish only schedules
                                                                // the destruction of this activity.
                                                                finish();
                                                                startActivity(i);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).create().show();
                                }
                            }
                            AppHelper.isPremium = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Sent once for every purchase returned, premium or not, because it sits
                        // outside the premium check.
                        AppHelper.sendEvent("Premium user open the app", AppHelper.simCountry, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (hasPremium[0] == true) {

            } else {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers two default-importance channels, "BeautyTips" and "Others", which notifications
     * must name on Android 8.0 and later. Calling this on every onCreate is allowed because the
     * platform accepts re-registration of an existing channel id.
     */
    private void createNotificationChannels() {
        try {
            // Notification channels exist only from API 26 (O), so older versions skip the block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("BeautyTips", name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try so that a failure while creating the first channel does not
        // prevent the second.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("Others", name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by onCreate for a single package, and only when the network is reported up. It appends
     * a fixed package suffix to language_url and stores the 'languages' array as text under
     * aerobicLangs. The array is stored only when it has more than one entry, so a single-language
     * reply leaves any earlier value unchanged.
     */
    private void fetchLanguages() {
        try {
            String langUrl = getString(R.string.language_url);
            langUrl += "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + langUrl);
            appHelper.getClient().get(this, langUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                    try {

                        // new String(bytes) decodes with the platform default charset.
                        String val = new String(bytes);
                        Log.d("thelangval", "success val: " + val);
                        // A body that is not a JSON object throws here and is only printed, and
                        // nothing is stored.
                        JSONObject jsonObject = new JSONObject(val);
                        if (jsonObject.has("languages")) {
                            JSONArray langs = jsonObject.getJSONArray("languages");
                            if (langs.length() > 1) {
                                Log.d("thelangval", "success languages: " + langs.toString());
                                prefs.edit().putString("aerobicLangs", langs.toString()).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL from language_url, this package name and AppHelper's query string, then
     * fetches it as JSON through Ion. The whole reply is stored under appLanguages.
     * multiplelanguages is set to true when the 'languages' array has two or more entries, and
     * this method never sets it back to false.
     */
    private void fetchAppLanguages() {
        try {
            String langUrl = getString(R.string.language_url);
            langUrl += getPackageName();
            langUrl += appHelper.getUrlParams(this);
            // Ion runs the request off the main thread and delivers the callback later. This
            // method returns immediately, so later steps in onCreate do not see the stored result.
            com.koushikdutta.ion.Ion.with(this)
                    .load(langUrl)
                    .asJsonObject().setCallback((e, json) -> {
                try {
                    // A null reply from a network or parse error, and any of the four listed
                    // packages, return before anything is stored.
                    if (json == null || MainActivity.this
                            .getPackageName().equals("academy.learn.piano") || MainActivity.this
                            .getPackageName().equals("learn.crafts.diy.arts")
                            || MainActivity.this.getPackageName()
                            .equals("meditate.sleep.relax.app") ||
                            MainActivity.this.getPackageName()
                                    .equals("animedrawing.tutorial.stepbystep")) return;
                    prefs.edit().putString("appLanguages", json.toString()).apply();
                    // The Gson object is parsed again with org.json to reach the array. A missing
                    // 'languages' key throws, is only printed, and leaves the raw reply stored
                    // while the flag stays unchanged.
                    JSONObject languagesJson = new JSONObject(json.toString());
                    JSONArray languageArray = languagesJson.getJSONArray("languages");
                    if (languageArray.length() > 1) {
                        prefs.edit().putBoolean("multiplelanguages", true).apply();
                    }

                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the primary locale of a configuration: the first entry of the locale list from API
     * 24 (N), and the single locale field on older versions. Returns null if reading it throws.
     */
    private Locale getLocaleFromConfig(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Availability 2 is the Play Core UPDATE_AVAILABLE value and update type 1 is IMMEDIATE, so a
     * blocking update flow starts with request code 167. The installed version code is then stored
     * under updateVersionCode, which makes onCreate skip the check on later launches of the same
     * version; once the version changes, checks resume.
     */
    private void onUpdateAvailable(int versionCode, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2) {
            try {
                // A failure to start the flow is printed, but the version code below is still
                // stored, so this version will not be asked again.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onResume. Availability 3 is Play Core's DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS,
     * meaning an immediate update was already started. The flow is started again so the user
     * returns to it instead of continuing in the installed version.
     */
    private void onUpdateDownloaded(AppUpdateInfo appUpdateInfo){

        try {
            if (appUpdateInfo.updateAvailability() == 3) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 167);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Enqueues one WmPremiumNewNotify work request timed for the next 10:00 local time. The
     * newPremiumNotify flag defaults to true and is cleared before enqueueing, so although
     * onCreate calls this on every launch, the work is enqueued only once per install.
     */
    private void schedulePremiumNewNotify() {
        Calendar needTime = Calendar.getInstance();
        needTime.set(Calendar.HOUR_OF_DAY, 10);
        needTime.set(Calendar.MINUTE, 00);
        needTime.set(Calendar.SECOND, 00);
        // Tomorrow's 10:00, used when today's 10:00 has already passed.
        Calendar needTomorow = Calendar.getInstance();
        needTomorow.set(Calendar.HOUR_OF_DAY, 10);
        needTomorow.set(Calendar.MINUTE, 00);
        needTomorow.set(Calendar.SECOND, 00);
        needTomorow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar currentTime = Calendar.getInstance();
        // next 10:00, today if still ahead, else tomorrow
        long elapsedTime = needTime.getTimeInMillis() - currentTime.getTimeInMillis();
        // At 09:30 the difference is positive and today's 10:00 is used. At 11:00 it is negative
        // and tomorrow's 10:00 is used. A difference of exactly zero also counts as passed.
        if (elapsedTime <= 0) {
            elapsedTime = needTomorow.getTimeInMillis();
        } else {
            elapsedTime = needTime.getTimeInMillis();
        }
        // The delay is measured again from a fresh clock reading and truncated to whole minutes.
        // For example, 29 min 40 s until 10:00 becomes 29 minutes, so the work can run up to a
        // minute before the target.
        long totalTimeCountInMilliseconds = elapsedTime - Calendar.getInstance().getTimeInMillis();
        long totalTimeCountInSeconds = totalTimeCountInMilliseconds / 1000;
        long totalTimeCountInMin = totalTimeCountInSeconds / 60;
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            androidx.work.OneTimeWorkRequest premiumChemNotify;
            premiumChemNotify = new androidx.work.OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(totalTimeCountInMin, TimeUnit.MINUTES)
                    .setConstraints(androidx.work.Constraints.NONE)
                    .addTag("newPremiumNotify")
                    .build();
            androidx.work.WorkManager.getInstance(this).enqueue(premiumChemNotify);
        }
    }

    /**
     * Opens any link with ACTION_VIEW except the app's own custom-scheme link, which is ignored.
     * FLAG_ACTIVITY_NEW_TASK is needed because callers may pass a non-activity context. A link
     * with no handler, or one that cannot be parsed, only prints the exception.
     */
    public static void openExternalUrl(String url, Context context) {
        if (!url.contains("nailartrstream://app")) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enqueues a WmPremiumlNotify periodic request that repeats every 3 days, with its first run
     * delayed 2 days. The premiumNotifyEvening flag limits this to the first launch, because a
     * plain WorkManager enqueue does not merge requests and would otherwise add another periodic
     * job on every onCreate.
     */
    private void schedulePremiumEveningNotify() {
        try {
            PeriodicWorkRequest premiumChemNotify;
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();
                premiumChemNotify = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .setInitialDelay(2, TimeUnit.DAYS)
                        .setConstraints(androidx.work.Constraints.NONE)
                        .addTag("premiumNotifyEvening")
                        .build();
                androidx.work.WorkManager.getInstance(this).enqueue(premiumChemNotify);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends url as plain text. The value "share" opens the system chooser; any other value is used
     * as a target package name. When that package is not installed, ActivityNotFoundException is
     * caught and printed, and the user sees nothing.
     */
    public static void shareToApp(Context context, String app, String url) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            try {
                if (app.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
                    // The read-URI grant flag only matters when a content URI is attached. With
                    // plain text in EXTRA_TEXT it has no effect on the share.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(app);
                    context.startActivity(sendIntent);
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom chooser from every activity that accepts plain-text sends, except packages
     * whose names contain 'riatech', 'translate' or 'nfc'. Each remaining target gets a
     * LabeledIntent with its own label and icon. Mail-style packages receive the text plus a fixed
     * subject as message/rfc822; all others receive text/plain.
     */
    public static void shareWithChooser(Context context, String url) {
        try {
            Resources res = context.getResources();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                // Targets whose package names contain 'facebook' or 'twitter' get the same
                // text/plain form as the general case. Only the mail branch differs, adding a
                // subject line and the rfc822 type.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                }

                // A bluetooth target goes to the front. Messaging-style targets are inserted at
                // index 1 once the list has an entry, and the rest are appended. For example, a
                // mail app, then a messaging app, then bluetooth give [mail], then [mail,
                // messaging], then [bluetooth, mail, messaging].
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp")
                        || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                        || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike")
                        || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm")
                        || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
            // The first list entry becomes the chooser's main intent, and the rest are passed as
            // EXTRA_INITIAL_INTENTS. With no eligible targets, get(0) throws, the exception is
            // printed, and no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), res.getString(R.string.share_with_friends));
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a short service name to its package id and hands the share to shareToApp. "all" and any
     * unrecognised name fall back to shareWithChooser. The referral event records the original
     * short name, saved in sharedWith before app is reassigned to the package id.
     */
    public static void shareToSocial(Context context, String app, String url) {

        try {
            String sharedWith = app;
            switch (app) {
                case "whatsapp":
                    app = "com.whatsapp";
                    shareToApp(context, app, url);
                    break;
                case "facebook":
                    app = "com.facebook.katana";
                    shareToApp(context, app, url);
                    break;
                case "instagram":
                    app = "com.instagram.android";
                    shareToApp(context, app, url);
                    break;
                case "messenger":
                    app = "com.facebook.orca";
                    shareToApp(context, app, url);
                    break;
                case "line":
                    app = "jp.naver.line.android";
                    shareToApp(context, app, url);
                    break;
                case "wechat":
                    app = "com.tencent.mm";
                    shareToApp(context, app, url);
                    break;
                case "telegram":
                    app = "org.telegram.messenger";
                    shareToApp(context, app, url);
                    break;
                case "viber":
                    app = "com.viber.voip";
                    shareToApp(context, app, url);
                    break;
                case "imo":
                    app = "com.imo.android.imoim";
                    shareToApp(context, app, url);
                    break;
                case "snapchat":
                    app = "com.snapchat.android";
                    shareToApp(context, app, url);
                    break;
                case "hangout":
                    app = "com.google.android.talk";
                    shareToApp(context, app, url);
                    break;
                case "skype":
                    app = "com.skype.raider";
                    shareToApp(context, app, url);
                    break;
                case "BBM":
                    app = "com.bbm";
                    shareToApp(context, app, url);
                    break;
                case "tumbler":
                    app = "com.tumblr";
                    shareToApp(context, app, url);
                    break;
                case "twitter":
                    app = "com.twitter.android";
                    shareToApp(context, app, url);
                    break;
                case "kick":
                    app = "kik.android";
                    shareToApp(context, app, url);
                    break;
                case "pinterest":
                    app = "com.pinterest";
                    shareToApp(context, app, url);
                    break;
                case "vk":
                    app = "com.vkontakte.android";
                    shareToApp(context, app, url);
                    break;
                case "flicker":
                    app = "com.yahoo.mobile.client.android.flickr";
                    shareToApp(context, app, url);
                    break;
                case "plus":
                    app = "com.google.android.apps.plus";
                    shareToApp(context, app, url);
                    break;
                case "gmail":
                    app = "com.google.android.gm";
                    shareToApp(context, app, url);
                    break;
                case "all":
                    shareWithChooser(context, url);
                    break;
                default:
                    shareWithChooser(context, url);
                    break;
            }
            try {
                AppHelper.sendEvent("Referral", "User shared referal url", sharedWith, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores BuyPremiumIntentMainActivity under PremiumBuyFrom, then opens OnBoardingMainActivity
     * with the fromCardView extra, so the source value is already saved when that screen starts.
     * Called from premium deep links and from the one-shot showPremium flag in onResume.
     */
    void openOnboarding(String heldToken) {
        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            Intent onBoardingIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
            onBoardingIntent.putExtra("fromCardView", "fromCardView");
            startActivity(onBoardingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the ad decision from clickCount, then posts the start of SecondMainActivity with the
     * video-fragment extras after 10 ms. The start therefore runs on a later pass of the main
     * looper rather than inside the caller, such as an ad callback or a link handler.
     */
    public void openVideoList(final String code, final String name, final boolean tag, final boolean flag) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);
            try {
                // For example, clickCount 3 clears shouldShowAd and 4 sets it. The counter is
                // incremented afterwards, so the next call sees the following value.
                if (clickCount % 3 == 0) {
                    shouldShowAd = false;
                } else {
                    try {
                        shouldShowAd = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                clickCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }


            // new Handler() binds to the calling thread's looper, so this method must be called on
            // a thread that has one. The callers shown here run on the main thread.
            new Handler().postDelayed(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");

                    try {
                        try {
                            Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                            i.putExtra("videofragment", true);
                            i.putExtra("code", code);
                            i.putExtra("name", name);
                            i.putExtra("sliding", "true");
                            i.putExtra("tag", tag);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the resource configuration only when the current locale differs from the target and
     * the current language is English. For example, current en and target fr switch the default
     * locale and the resources to fr; current de and target fr change nothing.
     */
    public void applyLocale(Context context, Locale newLocale) {
        try {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale currentLoc = getLocaleFromConfig(conf);
            if (currentLoc != null && !currentLoc.equals(newLocale)) {
                boolean needToApplyConfig = currentLoc.getLanguage().equals(new Locale("en").getLanguage());
                if (needToApplyConfig) {
                    Locale.setDefault(newLocale);

                    Configuration newConfig = new Configuration(conf);
                    // setLocale exists from API 17. On older versions only the default locale set
                    // above changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        newConfig.setLocale(newLocale);
                    res.updateConfiguration(newConfig, res.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up product details for the premium id, which is the stored lifeTime_premiumId or a
     * built-in default. It caches the formatted price in AppHelper.premiumPrice and monthlyPrice,
     * and the micro amount in AppHelper.premiumPriceMicros and price_macro. It is called from
     * onBillingSetupFinished, so the client is already connected.
     */
    public void loadPremiumPrice() {
        try {
            // The chosen id is also written to AppHelper.premiumProductId, which premium deep
            // links and onResume pass to openOnboarding.
            AppHelper.premiumProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(AppHelper.premiumProductId)
                            .setProductType("inapp")
                            .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build();
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(params,
                        (billingResult, productDetailsList) -> {
                            // Response code 0 is BillingResponseCode.OK. On any other code the
                            // cached prices keep their earlier values.
                            if (billingResult.getResponseCode() == 0) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    // Products without a one-time offer, such as subscriptions,
                                    // are skipped before their offer details are read below.
                                    if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                                        continue;
                                    }
                                    String productId = productDetails.getProductId();
                                    String mPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // Micros are millionths of the currency unit, so 1990000
                                    // stands for 1.99 in the store's currency. The value is kept
                                    // as a decimal string.
                                    String mPriceDouble = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) ;

                                    if (productId.equals(AppHelper.premiumProductId)) {
                                        AppHelper.premiumPrice = mPrice;
                                        prefs.edit().putString("monthlyPrice", mPrice).apply();
                                        AppHelper.premiumPriceMicros = mPriceDouble;
                                        prefs.edit().putString("price_macro", mPriceDouble).apply();
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the course list with AppHelper's list parameters and stores the raw reply body
     * under courseVisibility. When a stored body exists, onCreate writes the day's seed before
     * calling this, so a failed request is not retried until the next day.
     */
    public void fetchCourseVisibility() {
        try {
            String file_url = "https://forking.vendor.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            file_url += appHelper.getListParams(this);
            file_url += "&appname=list";
            Log.d("afwefawe", "courses: " + file_url);
            appHelper.getClient().get(this, file_url, new com.loopj.android.http.AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                    try {
                        // The body is stored as text without parsing, so an error page or any
                        // other non-empty reply also counts as a stored value.
                        String data = new String(bytes);
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", data).apply();
                        Log.d("afwefawe", "data is: " + data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one purchase from onPurchasesUpdated. A purchase in state 1 (PURCHASED) is
     * acknowledged if needed, because Play Billing refunds purchases left unacknowledged, and then
     * premium is recorded. State 2 (PENDING) only shows an explanatory dialog and grants nothing.
     */
    void handlePurchase(Purchase purchase) {
        try {

            if (purchase.getPurchaseState() == 1) {

                // Acknowledgement runs asynchronously, and its result goes to acknowledgeListener.
                // Granting premium below does not wait for it.
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }

                String id = purchase.getProducts().get(0);
                if (id != null && !id.isEmpty() && id.contains("premium")) {
                    try {
                        // The welcome dialog appears only when premium was not already known in
                        // this process. Confirming restarts MainActivity in a cleared task so
                        // onCreate applies the premium theme.
                        if (!AppHelper.isPremium) {
                            AppHelper.isPremium = true;
                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        AppHelper.isPremium = true;
                                                        prefs.edit().putBoolean("premiumapp", true).apply();
                                                        Intent i = new Intent(MainActivity.this, MainActivity.class);
                                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        i.putExtra("target", "none");
                                                        finish();
                                                        startActivity(i);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).create().show();
                        }

                        AppHelper.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Premium is recorded here for every purchased product, whatever its id, and the
                // purchase event is sent for each one as well.
                try {
                    AppHelper.isPremium = true;
                    prefs.edit().putBoolean("premiumapp", true).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppHelper.sendEvent("Premium purchased", AppHelper.simCountry, "PREMIUM", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (purchase.getPurchaseState() == 2) {
                // The dialog cannot be cancelled and its button only closes it. Once the purchase
                // completes, Play Billing reports it again through onPurchasesUpdated or
                // queryPurchases.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected. Any exception returns true, so callers
     * still attempt their fetches when the check itself fails.
     */
    public boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Starts one asynchronous interstitial load with interstitial_ad_id unless the static flag
     * says an ad is already loaded. The callbacks store the ad for showAdThenOpen or clear it on
     * failure. A failed load is not retried here.
     */
    public void loadInterstitialAd() {

        try {
            if (!interstitialLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,
                        getResources().getString(R.string.interstitial_ad_id),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                interstitialAd = null;
                                interstitialLoaded = false;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd loadedAd) {
                                interstitialAd = loadedAd;
                                interstitialLoaded = true;
                                Log.i("showads", "onAdLoaded");
                            }
                        }
                );
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Maps a link onto the app's link host, logs it, and dispatches on its path. Referral and
     * openurl links open the web-view fragment in a new MainActivity; share links go to
     * shareToSocial; category and article links open content; premium links open onboarding;
     * review, feedback and goback have their own actions. Other links on the host, and links
     * outside it, go to openExternalUrl. A pattern split that yields no second piece throws, and
     * the exception is only printed.
     */
    public void handleDeepLink(String url, String mTitle, Context context) {
        try {
            Log.d("shareitems", url + " -url " + mTitle);
            Log.d("clickedurl", url + " -url " + mTitle);
            // The legacy host and the custom scheme are both rewritten to the same host, so the
            // checks below see only one form.
            if (url.contains("http://thecookbk.com/")) {
                url = url.replace("http://thecookbk.com/", "nailartrstream.in/");
            }
            if (url.contains("nailartrstream://app")) {
                url = url.replace("nailartrstream://app", "nailartrstream.in");
            }
            try {
                // A catdisplayname= parameter replaces the title with its decoded value.
                // Everything after the key, including any later parameters, becomes the title.
                if (url.contains("catdisplayname=")) {
                    String[] mStrings = url.split("catdisplayname=");
                    mTitle = URLDecoder.decode(mStrings[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AppHelper.sendEvent("Deeplink", url, AppHelper.simCountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String file_url = url;
            if (file_url.contains("nailartrstream.in")) {
                // The text after the referral pattern becomes the web-view url. A '#noparams'
                // marker anywhere in it sets params to false. The referFriendsTitle title is later
                // overwritten with mTitle, or with AppHelper.defaultTitle when mTitle is empty.
                if (file_url.contains("nailartrstream.in/referralurl/")) {
                    String mId = "";
                    String[] mStrings = DeepLinkPatterns.referralPattern.split(file_url);
                    if (mStrings != null && mStrings.length > 1) {
                        mId = mStrings[1];
                        Intent intent = null;
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mId);
                        try {
                            args.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mStrings[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putBoolean("referal", true);
                        if (mTitle == null || mTitle.isEmpty()) {
                            mTitle = AppHelper.defaultTitle;
                        }
                        args.putString("title", mTitle);
                        intent.putExtra("args", args);
                        context.startActivity(intent);


                    } else {
                        throw new Exception();
                    }

                } else if (file_url.contains("nailartrstream.in/share/")) {
                    // The remainder is read as <service>/<url>. For 'all/some/page', the service
                    // is 'all' and shareWithChooser receives 'some/page'. Without a slash there is
                    // only one piece and nothing is shared.
                    String[] mStrings = DeepLinkPatterns.sharePattern.split(file_url);
                    if (mStrings != null && mStrings.length > 1) {

                        String[] mSplits = mStrings[1].split("/");

                        if (mSplits != null && mSplits.length > 1)
                            shareToSocial(context, mSplits[0],
                                    mStrings[1].replace(mSplits[0] + "/", ""));

                    } else {
                        throw new Exception();
                    }

                } else if (file_url.contains("nailartrstream.in/category/")) {
                    String mId = "";
                    // Only the first segment after the category pattern is used, and only when
                    // another segment follows it. For example, 'knitting/page' opens 'knitting' as
                    // both code and name, while 'knitting' or 'knitting/' opens nothing because
                    // split drops the trailing empty piece.
                    String[] mStrings = DeepLinkPatterns.categoryPattern.split(file_url);
                    if (mStrings != null && mStrings.length > 1) {
                        mId = mStrings[1];

                        String[] mSplits = mStrings[1].split("/");


                        if (mSplits != null && mSplits.length > 1) {
                            mId = mSplits[0];
                            // Category links go through showAdThenOpen, so a qualifying
                            // interstitial may run before the video list opens.
                            showAdThenOpen(mId, mId, false, true);
                        }

                    } else {
                        throw new Exception();
                    }

                } else if (file_url.contains("nailartrstream.in/article/")) {
                    String mId = "";
                    // Same rule as category links: for example, 'abc/slug' opens article 'abc',
                    // while a bare id with no following segment opens nothing.
                    String[] mStrings = DeepLinkPatterns.articlePattern.split(file_url);
                    if (mStrings != null && mStrings.length > 1) {
                        mId = mStrings[1];

                        String[] mSplits = mStrings[1].split("/");

                        if (mSplits != null && mSplits.length > 1) {
                            mId = mSplits[0];
                            openArticle(mId, false);
                        }

                    } else {
                        throw new Exception();
                    }

                } else if (file_url.contains("nailartrstream.in/articles")) {

                    try {
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (file_url.contains("nailartrstream.in/buypremium")
                        || file_url.contains("nailartrstream.in/premium")) {
                    try {
                        openOnboarding(AppHelper.premiumProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (file_url.contains("nailartrstream.in/openurl/")) {
                    // A link containing 'openurl2/' does not contain 'openurl/', so it skips this
                    // branch and reaches the next one.
                    String[] mStrings = DeepLinkPatterns.openUrlPattern.split(file_url);
                    Intent intent = null;
                    if (mStrings != null && mStrings.length > 1) {

                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mStrings[1]);
                        if (mStrings[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        if (mTitle == null || mTitle.isEmpty()) {
                            mTitle = AppHelper.defaultTitle;
                        }
                        args.putString("title", mTitle);
                        intent.putExtra("args", args);
                        context.startActivity(intent);
                    } else {
                        throw new Exception();
                    }
                } else if (file_url.contains("nailartrstream.in/openurl2/")) {
                    String[] mStrings = DeepLinkPatterns.openUrl2Pattern.split(file_url);
                    Intent intent = null;
                    if (mStrings != null && mStrings.length > 1) {
                        Log.d("shareitems", " mSplitString: " + mStrings[1]);
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mStrings[1]);
                        if (mStrings[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        if (mTitle == null || mTitle.isEmpty()) {
                            mTitle = AppHelper.defaultTitle;
                        }
                        args.putString("title", mTitle);
                        intent.putExtra("args", args);
                        context.startActivity(intent);

                    } else {
                        throw new Exception();
                    }
                } else if (file_url.contains("nailartrstream.in/openurlexternally/")) {
                    // The remainder goes to openExternalUrl, which ignores it if it uses the app's
                    // custom scheme.
                    String[] mStrings = DeepLinkPatterns.openUrlExternallyPattern.split(file_url);
                    if (mStrings != null && mStrings.length > 1) {
                        openExternalUrl(mStrings[1], context);

                    } else {
                        throw new Exception();
                    }
                } else if (file_url.contains("nailartrstream.in/review")) {
                    Intent intent = null;
                    try {
                        // The market scheme opens this package's store listing. If no store app
                        // handles it, the start fails silently after the toast has already been
                        // shown.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                } else if (file_url.contains("nailartrstream.in/feedback")) {
                    Intent intent = null;
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle args = new Bundle();

                    // Opens the web-view fragment with an empty url, flagged as feedback and
                    // titled 'Feedback'.
                    args.putBoolean("feedback", true);
                    args.putString("url", "");
                    args.putString("title", "Feedback");
                    intent.putExtra("args", args);
                    context.startActivity(intent);
                } else if (file_url.contains("nailartrstream.in/goback")) {
                    // Works only when context is an Activity; otherwise the cast throws and is
                    // printed.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    openExternalUrl(file_url, context);
                }
            } else {
                openExternalUrl(file_url, context);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-premium users get the ad flag when the call comes from a push or when clickCount is not
     * a multiple of 3. For premium users shouldShowAd keeps whatever value it already had.
     * SecondMainActivity then starts after 10 ms with the article id and push flag, and an event
     * records the id.
     */
    public void openArticle(String id, boolean push) {
        try {
            if (!AppHelper.isPremium) {
                if (push || clickCount % 3 != 0) {
                    try {
                        shouldShowAd = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    shouldShowAd = false;
                }
            }
            // The counter advances for premium users too, so the ad rhythm stays aligned with
            // openVideoList.
            clickCount++;


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Handler handler = new Handler();
            pendingRunnable = new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                        i.putExtra("articlefragment", true);
                        i.putExtra("id", id);
                        i.putExtra("push", push);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppHelper.sendEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVideoSelected(String code, String name, BannerItem item) {

    }


    /**
     * Shows the loaded interstitial when the remote showAds flag is on, no interstitial has been
     * dismissed in this process, and none of purchased, monthlySubscribed or sixMonthSubscribed is
     * set. Both dismissal and failure to show continue to openVideoList, so navigation follows
     * either outcome. Without an eligible ad, it navigates directly.
     */
    public void showAdThenOpen(final String code, final String name, final boolean tag, final boolean alwaysread) {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads", interstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !interstitialShown);
        if (interstitialAd != null && !interstitialShown && sharedPreferences.getBoolean("showAds", false)
                && !sharedPreferences.getBoolean("purchased", false)
                && !sharedPreferences.getBoolean("monthlySubscribed", false)
                && !sharedPreferences.getBoolean("sixMonthSubscribed", false)) {
            Log.d("showads", "interstetial listeners ");
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("showads", "onAdDismissed FullScreenContent");
                    // Only a dismissed ad counts as shown. A failure to show leaves the flag
                    // false, so a later call may try again.
                    interstitialShown = true;
                    openVideoList(code, name, tag, alwaysread);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("showads", "onAdFailedToShowFullScreenContent");
                    interstitialShown = false;
                    openVideoList(code, name, tag, alwaysread);
                }
            });
            interstitialAd.show(this);
        } else {
            Log.d("showads", "else case");
            openVideoList(code, name, tag, alwaysread);
        }

    }

    /**
     * Creates a new Typeface from the bundled Roboto-Regular.ttf asset on every call; nothing is
     * cached, so each splash dialog builds its own.
     */
    public Typeface loadRobotoTypeface(Context context) {

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        return myTypeface;
    }


    /**
     * Binds both the bottom bar and the drawer to the NavHostFragment's controller, so menu taps
     * navigate to the destination with the matching id, then hides whichever one does not match
     * isPhone. bottomNav and navigationView must already be assigned. A null throws, is only
     * printed, and leaves navigation unbound.
     */
    public void setupNavigation() {
        try {
            NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.main_content_fragment);
            androidx.navigation.ui.NavigationUI.setupWithNavController(bottomNav, host.getNavController());
            androidx.navigation.ui.NavigationUI.setupWithNavController(navigationView, host.getNavController());

            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the base context with the language stored under languageset in the default shared
     * preferences, using "en" when nothing is stored. That is a different file from the
     * package-named one onCreate reads, so the two settings can differ.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        try {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(newBase);

            String language = prefs.getString("languageset", "en");
            Locale locale = new Locale(language);
            Context context = LocaleContextWrapper.wrap(newBase, locale);
            super.attachBaseContext(context);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a non-cancellable confirmation dialog. Exit calls finishAffinity, which also closes
     * the activities below this one in the task, and falls back to finish if that throws. Cancel
     * only dismisses the dialog.
     */
    public void showExitDialog() {
        try {

            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).

                            setMessage(R.string.sure_to_exit).
                            setPositiveButton(getString(R.string.exit),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                finishAffinity();
                                            } catch (Exception e) {
                                                finish();
                                                e.printStackTrace();
                                            }

                                        }
                                    }).
                            setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here, including the update flow's 167. onResume checks the
        // update state again instead.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Back handling depends on the package. The start tab is dietListFragment for four packages
     * and newTrackHomeFragment for the others. From another listed tab, back returns to the start
     * tab; on the start tab it asks to exit; anywhere else it uses the default behaviour. Any
     * exception, such as a menu item missing from the current variant, also falls back to the
     * default back action.
     */
    @Override
    public void onBackPressed() {


        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                // The first back press on the start tab sets exitAttempted and posts the exit
                // dialog 1 ms later. Later presses there skip this branch and reach the one
                // further down that shows the dialog directly.
                if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        public void run() {
                            try {
                                showExitDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }};
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.settingsFragment2 || navigationView.getMenu()
                        .findItem(R.id.articleRead).isChecked()  || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.settingsFragment2).isChecked()) {
                    Log.d("backitem", "inside second");
                    // Both menus are updated, because only one is visible but either may be
                    // consulted by later selection checks.
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                }

            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                // For the baby package the start tab is newTrackHomeFragment, and newHome,
                // dietListFragment and babyLed all lead back to it.
                if ((bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment || navigationView.getMenu()
                        .findItem(R.id.newTrackHomeFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                            public void run() {
                                try {
                                    showExitDialog();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }};
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu()
                        .findItem(R.id.babyLed).isChecked())) {
                    Log.d("backitem", "inside second baby");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (navigationView.getMenu()
                        .findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu()
                        .findItem(R.id.onBoardingMainActivity).isChecked())) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                }  else if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment || navigationView.getMenu()
                        .findItem(R.id.newTrackHomeFragment).isChecked()) {
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                }

            } else {
                // All remaining packages use newTrackHomeFragment as the start tab, with the same
                // first-press and later-press split as above.
                if ((bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment || navigationView.getMenu()
                        .findItem(R.id.newTrackHomeFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        public void run() {
                            try {
                                showExitDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }};
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (navigationView.getMenu()
                        .findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu()
                        .findItem(R.id.onBoardingMainActivity).isChecked())) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                        .findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment || navigationView.getMenu()
                        .findItem(R.id.newTrackHomeFragment).isChecked()) {
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("backitem", "inside catch: " + e.getMessage());
            super.onBackPressed();
        }
    }


    /**
     * Runs only for configuration changes the manifest declares as handled. The layout is inflated
     * again and isPhone is re-read from resources for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters here. The premium theme and stored locale are applied before super.onCreate
     * and setContentView, because views inflated afterwards take their theme and strings from that
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SharedPreferences prefs1 = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (prefs1.getBoolean("premiumapp", false)) {

                // setTheme affects only views inflated after it, which is why it comes before
                // setContentView.
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences langPrefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            // A non-English language is applied to the resources here as well as in
            // attachBaseContext. applyLocale changes nothing unless the current language is
            // English.
            String val = langPrefs.getString("languageset", "en");
            Locale locale = new Locale(val);
            if (!val.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragmented);
        try {

            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            // The update check runs only when the stored updateVersionCode differs from the
            // installed code. For example, installed 42 with nothing stored (0) checks; once a
            // prompt stores 42, later launches of 42 skip; installing 43 checks again.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("updateVersionCode", 0) != verCode) {
                appUpdateManager = AppUpdateManagerFactory.create(this);
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener((result) -> {
                    onUpdateAvailable(verCode, result);

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // premiumFromSettings is reset to false every time this screen is created.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Ad SDK initialisation and the first interstitial load start together; the load does
            // not wait for the completion callback, which is empty.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("notifyreceive", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notifyreceive", "abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both schedulers enqueue only on their first call per install, because of their own
            // preference flags.
            schedulePremiumNewNotify();
            schedulePremiumEveningNotify();

            // premiumTaken is recomputed on each launch: false only when none of the three
            // purchase flags is set.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) &&
                    !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                    !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These extras come from notifications and onboarding. They only update a preference
            // or log an analytics event; navigation is not affected.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Pending reminder work with these three tags is cancelled once the main screen opens.
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));
        // On tablets the drawer gets a toggle with no toolbar (null). syncState aligns the toggle
        // with the drawer's current open or closed state.
        if (!isPhone) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }

        try {
            // random is 0 for five packages, which keeps them off the premium menu. For others
            // nextInt(3) gives 0, 1 or 2, so a non-subscriber gets the premium menu variant on
            // about two launches in three.
            int random;
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook")) {
                random = 0;
            } else {
                random = new Random().nextInt(3) + 0;
            }
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && random != 0) {
                // The premium variant is shown and the keto and default variants for the current
                // form factor are hidden, so only one menu is visible.
                bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_premium);
                navigationView = findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                (isPhone ? bottomNav : navigationView)
                        .setVisibility(View.VISIBLE);
                try {
                    if (isPhone) {
                        ((BottomNavigationView) findViewById(R.id.nav_view_keto)).setVisibility(View.GONE);
                        BottomNavigationView menuView = (BottomNavigationView) findViewById(R.id.nav_view);
                        menuView.setVisibility(View.GONE);
                    } else {
                        ((NavigationView) findViewById(R.id.navigation_view_keto)).setVisibility(View.GONE);
                        NavigationView menuView = (NavigationView) findViewById(R.id.navigation_view);
                        menuView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Subscribers, and launches that drew 0, get a variant chosen by package: the
                // course-first variant, the baby variant, or the keto variant for everything else.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                        || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_athul);
                        navigationView = findViewById(R.id.navigation_view_athul);
                        (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_baby);
                    navigationView = findViewById(R.id.navigation_view_baby);
                    (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);
                    // The babyLed item is kept only for English. The community item is kept only
                    // when showNewAndHot is true, a flag SplashTask stores from the remote reply
                    // and that defaults to false here.
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.babyLed);
                    }
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                    }
                    Log.d("fwefwea", "babyled view");
                } else {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_keto);
                    navigationView =
                            findViewById(R.id.navigation_view_keto);
                    (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                    }
                    Log.d("fwefwea", "keto view" );
                }
                try {
                    if (isPhone) {
                        BottomNavigationView menuView = (BottomNavigationView) findViewById(R.id.nav_view);
                        menuView.setVisibility(View.GONE);
                    } else {
                        NavigationView menuView = (NavigationView) findViewById(R.id.navigation_view);
                        menuView.setVisibility(View.GONE);
                    }
                    // Menu.removeItem does nothing when the id is absent, so repeating the
                    // community removal after the variant branches causes no error.
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Must run after bottomNav and navigationView are assigned by the branches above.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search item is kept only for three packages; every other package loses it here.
            if (!(getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts")
                    || getPackageName().equals("com.ixnonor.hairstyles"))) {

                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                        .removeItem(R.id.searchFragment2);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The four course-first packages start on dietListFragment and lose
            // newTrackHomeFragment. The baby package starts on babyLed. The others lose the course
            // tab unless courseLangs contains the current language code. That is a substring test,
            // so 'en' matches inside a stored list such as 'en,fr'.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                        .removeItem(R.id.newTrackHomeFragment);
                navController.navigate(R.id.dietListFragment, null);
            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navController.navigate(R.id.babyLed, null);
            } else {
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.dietListFragment);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For any non-English language, and for the listed packages in any language, the search
        // and article tabs are removed, with the exceptions handled in the switch below.
        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")
                || getPackageName().equals("com.recipes.cookingvideos")
                || getPackageName().equals("learn.instruments.free")
                || getPackageName().equals("rstream.scarf.hijabs")
                || getPackageName().equals("learn.languages.free")
                || getPackageName().equals("songs.music.videos.stream")
                || getPackageName().equals("live.stream.games.esports")
                || getPackageName().equals("gameplay.guides.reviews.tips")
                || getPackageName().equals("comics.manga.reviews.toon")
                || getPackageName().equals("manga.comics.music.toon")
                || getPackageName().equals("speak.spanish.learning.apps")
                || getPackageName().equals("learn.drawing.tattoos")
                || getPackageName().equals("outfit.planner.ideas.fashion")
                || getPackageName().equals("short.hairstyles.steps")
                || getPackageName().equals("diy.recycled.craft.ideas")
                || getPackageName().equals("cocktails.mixed.drinks")
                || getPackageName().equals("com.ixnonor.travel")
                || getPackageName().equals("watch.memes.funny.videos")
                || getPackageName().equals("book.summaries.read.novel")
                || getPackageName().equals("draw.anime.girl.ideas")
                || getPackageName().equals("car.racing.videos.bike")
                || getPackageName().equals("learn.draw.princess.step")
                || getPackageName().equals("speak.learn.french.apps")
                || getPackageName().equals("guided.meditation.for.work")
                || getPackageName().equals("app.guided.meditation.focus")
                || getPackageName().equals("com.ixnonor.booksummaries")
                || getPackageName().equals("speak.learn.korean.apps")
                || getPackageName().equals("ketorecipes.vegetarian")
                || getPackageName().equals("learn.magic.tricks")
                || getPackageName().equals("learn.japanese.language.speak")
                || getPackageName().equals("salad.recipes.weightloss")
                || getPackageName().equals("yoga.weightloss.workout")
                || getPackageName().equals("funny.animal.videos")
                || getPackageName().equals("healthy.recipes.mealplans")
                || getPackageName().equals("jump.rope.training")
                || getPackageName().equals("kitty.funny.cat.videos")
                || getPackageName().equals("dance.weightloss.workout")
                || getPackageName().equals("learn.english.speaking.today")
                || getPackageName().equals("tasty.cake.recipe.book")
                || getPackageName().equals("dance.workouts.cardio.aerobic")
                || getPackageName().equals("low.carb.weightloss.plan")
                || getPackageName().equals("aerobics.workout.weightloss")
                || getPackageName().equals("workout.for.women.female.fitness")
                || getPackageName().equals("com.ixnonor.crockpotrecipes")
                || getPackageName().equals("home.diy.idea")
                || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")
                || getPackageName().equals("learning.guitar.chords")
                || getPackageName().equals("summaries.self.help.books")
                || getPackageName().equals("comics.toon.superheros.daily")
                || getPackageName().equals("draw.glow.mandalas")
                || getPackageName().equals("learn.crafts.diy.arts")
                || getPackageName().equals("com.ixnonor.lifehacks")

        ) {

            try {
                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                        .removeItem(R.id.searchFragment2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only these two packages can keep the article tab, and only in certain languages.
                // Neither is in the list above, so they reach this switch only when the language
                // is not English.
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                    case "learn.all.anime.drawing":
                        if (getPackageName().equals("com.ixnonor.ketorecipes")) {
                            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                            } else {
                                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                                        .removeItem(R.id.articleRead);
                            }
                        } else {
                            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th")
                                    || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                            } else {
                                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                                        .removeItem(R.id.articleRead);
                            }
                        }
                        break;

                    default:
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                                .removeItem(R.id.articleRead);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The grouping tab stays only when groupingDatas parses to JSON whose 'home' object
            // has a non-empty 'groups' array. An empty string, a reply without 'home', or one with
            // an empty 'groups' array removes it. Unparseable text throws before any removal, so
            // the tab stays.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                        .removeItem(R.id.groupingFragment);
            } else {
                JSONObject mMainJson = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", ""));
                if (mMainJson.has("home")) {
                    JSONObject homeJson = mMainJson.getJSONObject("home");
                    if (homeJson.has("groups")) {
                        if (homeJson.getJSONArray("groups").length() > 0) {

                        } else {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                                    .removeItem(R.id.groupingFragment);
                        }
                    } else {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                                .removeItem(R.id.groupingFragment);
                    }
                } else {
                    (isPhone ? bottomNav.getMenu() : navigationView.getMenu())
                            .removeItem(R.id.groupingFragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opening from a course selection selects and navigates to the course tab in both menus.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        try {
            // Either one-time extra turns the offer check back on, even after an earlier creation
            // in this process cleared it.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                checkOneTimeOffer = true;
            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                checkOneTimeOffer = true;
            }
            // The offer block runs only while checkOneTimeOffer holds, a network is reported,
            // introductoryshow is set and premiumapp is not. Each such launch increments
            // appOpenedtime, the counter that also drives the splash and onboarding rules below.
            if (checkOneTimeOffer && isNetworkAvailable(this)) {
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)) {

                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {

                        int appOpenCount = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
                        appOpenCount += 1;
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenCount).apply();
                        Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));
                        // Starts a fresh MainActivity and, in finally, finishes this instance even
                        // if the start throws.
                        PurchaseCallbacks.FinishListener finishoneTimePremiumListener = new PurchaseCallbacks.FinishListener() {
                            @Override
                            public void onFinish(Context context) {
                                try {
                                    Intent redirectIntent = new Intent(context, MainActivity.class);
                                    startActivity(redirectIntent);
                                    redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    MainActivity.this.finish();
                                }
                            }
                        };
                        // When notification permission is not granted, schedules a daily repeating
                        // broadcast to sendNotification starting now. It uses request code 106
                        // with FLAG_UPDATE_CURRENT, so a repeated call matches the same
                        // PendingIntent and replaces the earlier alarm instead of adding a second
                        // one.
                        PremiumOneTime.NotificationListener onetimeNotificationListener = new PremiumOneTime.NotificationListener() {
                            @Override
                            public void sendOneTimeNotification() {

                                try {
                                    Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                        Calendar c = Calendar.getInstance();
                                        Log.d("calendartime", "morning " + c.getTimeInMillis() + " , " + c.getTime());
                                        Intent alarmIntent = new Intent(MainActivity.this, sendNotification.class);
                                        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106,
                                                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY
                                                , pendingIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        };
                        try {
                            // appOpenedtime was incremented just above, so the offer opens on the
                            // first and second qualifying launches (counts 1 and 2). From count 3
                            // onward it is skipped.
                            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) >= 3) {

                            } else {
                                Intent nointentt = new Intent(MainActivity.this, MainActivity.class);
                                ListenerRegistry exit = new ListenerRegistry();
                                // Both listeners are registered with ListenerRegistry together
                                // with the package name and this activity before PremiumOneTime
                                // starts.
                                exit.register(getPackageName(), onetimeNotificationListener, this, finishoneTimePremiumListener);

                                Intent intent = new Intent(this, PremiumOneTime.class);
                                intent.putExtra("packageId", "keto.weightloss.diet.plan");
                                if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                    intent.putExtra("fromOneTimeNotifiacation", true);
                                }
                                if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                    intent.putExtra("fromOneTimeArticle", true);
                                }
                                startActivity(intent);
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Once introductoryshow is set, later creations in this process skip the offer block
            // unless a one-time notification extra turns the flag back on.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                checkOneTimeOffer = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String app = getPackageName();

        try {
            if (getIntent().hasExtra("link")) {
                link = getIntent().getStringExtra("link");
            }
            Log.d("shareitems", link + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getIntent().hasExtra("tag")) {
                String tag = getIntent().getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Intents built by handleDeepLink carry fragment=webview and an args bundle; they open
            // the web-view destination with those arguments.
            if ("webview".equals(getIntent().getStringExtra("fragment"))) {
                navController.navigate(R.id.webViewFragment, getIntent().getBundleExtra("args"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // prefs is assigned before the billing client is built, so the billing callbacks that
            // write premium state find it ready.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Play Billing requires enablePendingPurchases before build. This activity is the
            // listener for new purchases.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Code 0 is BillingResponseCode.OK. Only a successful connection queries owned
                    // purchases and product prices.
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            queryPurchases();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadPremiumPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tracker mTracker = null;
        try {
            // The cast assumes the application class is AnalyticsApplication. If it is not,
            // mTracker stays null and AppHelper is built without it.
            mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appHelper == null) {
                appHelper = new AppHelper(this, mTracker, firebaseAnalytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appHelper.initialize();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // With a stored reply, courses are fetched at most once per day: the formatted day
            // string is compared with CourseVisibleSeed and written before the fetch. With nothing
            // stored, the fetch runs on every launch until a reply is saved.
            if (isNetworkAvailable(this)) {

                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseVisibility", "").equals("")) {
                    Date todayDate = Calendar.getInstance().getTime();
                    SimpleDateFormat spf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String todayValue = spf.format(todayDate);
                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "").equals(todayValue)) {
                    } else {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", todayValue).apply();
                        fetchCourseVisibility();
                    }
                } else {
                    fetchCourseVisibility();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isNetworkAvailable(this)) {

                // Only this package fetches the extra language list.
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchLanguages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Topic subscriptions run once per install, guarded by 'subscribed'. They cover
            // general topics, a '<package>_<language>' topic (for example '<package>_fr'), 'sim_'
            // plus the SIM country, and AppHelper.topicId. The language topic is recorded in
            // subscribedTopic, and the topic named only by the package is unsubscribed.
            if (!prefs.getBoolean("subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String simTopic = "sim_" + AppHelper.simCountry;
                FirebaseMessaging.getInstance().subscribeToTopic(simTopic);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(AppHelper.topicId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppHelper.sendEvent("Main Activity", "started", "", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String from = null;
        try {
            from = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String fromNotification = "";
        // Routes the 'link' extra, checking paths in order. '/articles' opens the article list;
        // '/courses/' opens the course tab when the language is in courseLangs and home otherwise;
        // '/homePage' opens home; '/article/<id>' opens one article. Links on the link host are
        // then handled by tags, category, video, or handleDeepLink. Each branch logs its own
        // analytics event.
        try {
            if (link != null && link.contains("/articles")) {
                openArticle("", true);
                try {
                    Bundle params = new Bundle();
                    params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link != null && link.contains("/courses/")) {
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (link != null && link.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {
                    Bundle params = new Bundle();
                    params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link != null && link.contains("/article/")) {
                String id = "";
                try {
                    // Everything after 'article/' becomes the id, including later segments or a
                    // query. A link ending in 'article/' splits into one piece; the index then
                    // throws and is caught, id stays empty, and openArticle receives ''.
                    String[] mStrings = link.split("article/");
                    id = mStrings[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id == null || id.isEmpty()) {
                    openArticle("", true);
                } else {
                    openArticle(id, true);
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link != null && !link.isEmpty() && link.contains("nailartrstream.in")) {
                // '/tags' is matched without a trailing slash but split on '/tags/'. The decoded
                // remainder becomes both code and name, with tag set to true. A link with no slash
                // after 'tags' throws into the outer catch.
                if (link.contains("/tags")) {
                    String tagCode = "";
                    String[] mStrings = link.split("/tags/");
                    tagCode = URLDecoder.decode(mStrings[1]);
                    showAdThenOpen(tagCode, tagCode, true, true);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("/category")) {
                    // The decoded category becomes both code and name. For example, a link ending
                    // '/category/Easy%20Crafts' opens 'Easy Crafts'.
                    fromNotification = "";
                    String[] mStrings = link.split("/category/");
                    fromNotification = URLDecoder.decode(mStrings[1]);
                    showAdThenOpen(fromNotification, fromNotification, false, true);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (link.contains("/video")) {
                    // The decoded remainder is parsed by BannerItem, and its code, title and
                    // channel are passed to the player fragment in SecondMainActivity.
                    String[] mStrings = link.split("/video/");
                    String videoCode = URLDecoder.decode(mStrings[1]);
                    try {
                        BannerItem mBanner = new BannerItem();
                        mBanner.parse(videoCode);
                        Intent i = new Intent(this, SecondMainActivity.class);
                        i.putExtra("playerfragment", true);
                        i.putExtra("code", mBanner.getCode());
                        i.putExtra("title", mBanner.getTitle());
                        i.putExtra("channel", mBanner.getChannel());
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {


                    handleDeepLink(link, "push", this);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (link != null && link.contains("http://thecookbk.com/openurl2/")) {

                handleDeepLink(link, "", this);
                try {
                    Bundle params = new Bundle();
                    params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (fromNotification != null && !fromNotification.isEmpty()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The splash is skipped when the launch came from the one-time notification, when
            // appOpenedtime is exactly 2, or when a link is being routed.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)
                    && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) != 2
                    && (link == null || link.isEmpty())) {
                try {
                    if (!splashRequested) {
                        // the splash is only requested while a home tab is selected
                        boolean onHome;
                        switch (getPackageName()) {
                            case "baby.led.weaning.cookbook":
                                onHome = bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu()
                                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                                        .findItem(R.id.babyLed).isChecked();
                                break;
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                            case "animedrawing.tutorial.stepbystep":
                                onHome = bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                                        .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                                        .findItem(R.id.dietListFragment).isChecked();
                                break;
                            default:
                                onHome = bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu()
                                        .findItem(R.id.newHome).isChecked();
                                break;
                        }
                        if (onHome) {
                            // SplashTask is requested once per process and only on a home tab. The
                            // tab is checked again when the image arrives, because the user may
                            // have moved by then.
                            new SplashTask().execute();
                            splashRequested = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String from1 = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                from1 = getIntent().getStringExtra("fromCardView");
            }
            // Non-subscribers are sent to onboarding on even appOpenedtime values above 2 (4, 6, 8
            // ...) or when the intent carries fromCardNotifyPremium. One of three source labels is
            // drawn with nextInt(3), stored as PremiumBuyFrom, and passed as a matching extra.
            if ((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) > 2
                    && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0) || from1.equals("fromCardNotifyPremium")) {
                if ((!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false))
                        && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                    int random = new Random().nextInt(3);
                    Intent inntent = new Intent(this, OnBoardingMainActivity.class);
                    if (random == 0) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                        inntent.putExtra("fromCardView", "fromCardRibson");
                    } else if (random == 1) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                        inntent.putExtra("fromCardView", "fromCardNotifyPremium");
                    } else {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                        inntent.putExtra("fromCardView", "fromCardView");
                    }
                    startActivity(inntent);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works in two stages: doInBackground only assembles the request URL, and onPostExecute, on
     * the main thread, fetches the JSON through Ion and builds the dialog in the callback. The
     * dialog is shown only after its image loads, while a home tab is selected and the activity is
     * not paused. The fields hold the chosen splash's values for the click handler.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String splashUrl;
        String message = "";
        String type = "";
        String url = "";
        String fragment = "";
        String image = "";
        String button = "";
        String sortOrder;
        /**
         * Decided from the message history and the unlimited flag. When false, the callback
         * returns before any dialog is built.
         */
        Boolean shouldShow = false;

        @Override
        protected void onPreExecute() {
            try {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Appends AppHelper's parameters, the home-page marker and, on the very first
                // launch only, pass=1. firstAppLaunch is cleared as soon as the URL is built,
                // before any request is sent, so a failed request does not send the flag again.
                splashUrl = "https://vendor.example/splash.php";
                splashUrl += appHelper.getUrlParams(getApplicationContext());
                String appPage = "&apppage=home";
                splashUrl += appPage;
                String param22 = "&pass=1";
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl += param22;
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                try {
                    // A 60-second timeout applies. The 'bolton' header carries the colour string
                    // resource.
                    com.koushikdutta.ion.Ion
                            .with(getApplicationContext())
                            .load(splashUrl)
                            .setTimeout(60000)
                            .setHeader("bolton", getString(R.string.colour)).asJsonObject()
                            .setCallback((error, json) -> {

                                try {
                                    Log.e("splash_url", "result : " + json);

                                    JsonObject splashJson = null;
                                    try {
                                        // first splash not shown before, or one marked unlimited
                                        JsonArray jsonArray = json.getAsJsonArray("splashes");
                                        // Picks the first splash whose message is not in the
                                        // messageSplash history, or the first already-seen one
                                        // with unlimited "true". For example, history 'empty |
                                        // Sale' and splashes [Sale, Tips] skip Sale and choose
                                        // Tips. A missing 'splashes' array or a null message
                                        // throws, and the single 'splash' object is used instead.
                                        for (int p = 0, r = jsonArray.size(); p < r; p++) {
                                            String messageIn;
                                            try {
                                                messageIn = jsonArray.get(p).getAsJsonObject().get("message").getAsString();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                messageIn = null;
                                            }
                                            String unlimitedVal = null;
                                            try {
                                                unlimitedVal = jsonArray.get(p).getAsJsonObject().get("unlimited").getAsString();
                                            } catch (Exception ignored) {
                                            }
                                            // The history test is a substring match, so a message
                                            // 'Sale' also counts as seen when the history holds
                                            // 'Big Sale'.
                                            if (prefs.getString("messageSplash", "empty").contains(messageIn)) {
                                                if (unlimitedVal != null && unlimitedVal.equals("true")) {
                                                    splashJson = jsonArray.get(p).getAsJsonObject();
                                                    break;
                                                }
                                            } else {
                                                splashJson = jsonArray.get(p).getAsJsonObject();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            splashJson = json.getAsJsonObject("splash");
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                    if (splashJson != null) {
                                        try {
                                            // A missing message, image, button or type throws out
                                            // of this block, leaving the fields at their defaults
                                            // and skipping the three remote flags below.
                                            message = splashJson.get("message").getAsString();
                                            image = splashJson.get("image").getAsString();
                                            button = splashJson.get("button").getAsString();
                                            sortOrder = "0";
                                            type = splashJson.get("type").getAsString();
                                            try {
                                                JSONObject jsonObjBlank = new JSONObject(json.toString());
                                                Boolean showAds = false;
                                                // The three top-level flags are stored only when a
                                                // splash was chosen. showAds and showAssistant
                                                // default to false when absent, and showNewAndHot
                                                // defaults to true. showAds gates showAdThenOpen,
                                                // and showNewAndHot controls the community tab on
                                                // the next onCreate.
                                                if (jsonObjBlank.has("showAds")) {
                                                    showAds = jsonObjBlank.getBoolean("showAds");
                                                }
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                                Log.d("remoteCon", "3 showads: " + showAds);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject jsonObjBlank = new JSONObject(json.toString());
                                                Boolean showAssistant = false;
                                                if (jsonObjBlank.has("showAssistant")) {
                                                    showAssistant = jsonObjBlank.getBoolean("showAssistant");
                                                }
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject jsonObjBlank = new JSONObject(json.toString());
                                                Boolean showNewAndHot = true;
                                                if (jsonObjBlank.has("showNewAndHot")) {
                                                    showNewAndHot = jsonObjBlank.getBoolean("showNewAndHot");
                                                }
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                                Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // The legacy host in type is rewritten to the link host.
                                        if (type.contains("http://thecookbk.com/")) {
                                            type = type.replace("http://thecookbk.com/", "nailartrstream.in");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // For type 'url' the target comes from the splash's url
                                        // field, and for 'inapp' from its fragment field, compared
                                        // case-insensitively. A missing field throws here and ends
                                        // the callback without a dialog.
                                        if (type != null && !type.equals("null") && !type.isEmpty()) {
                                            if (type.toLowerCase().equals("url")) {
                                                url = splashJson.get("url").getAsString();
                                            } else if (type.toLowerCase().equals("inapp")) {
                                                fragment = splashJson.get("fragment").getAsString();
                                            }
                                            try {
                                                unlimited = splashJson.get("unlimited").getAsString();
                                            } catch (Exception e) {
                                                unlimited = "false";
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    try {
                                        // Uses the same history rule as the selection: a new
                                        // message shows, and a seen one shows only when unlimited
                                        // is "true". The message is added to the history only on a
                                        // click, so closing the dialog with the close icon keeps
                                        // it eligible next time.
                                        if (!prefs.getString("messageSplash", "empty").contains(message)) {
                                            shouldShow = true;
                                        } else {
                                            if (unlimited != null && unlimited.equals("true")) {
                                                shouldShow = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!shouldShow) {
                                        return;
                                    }
                                    try {
                                        splashDialog = new Dialog(MainActivity.this);

                                        try {
                                            // A transparent window background and no title bar let
                                            // the flash_dialog_new layout supply the whole look.
                                            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        splashDialog.setCancelable(true);

                                        try {
                                            splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        splashDialog.setContentView(R.layout.flash_dialog_new);
                                        ImageView buttonFlash = splashDialog
                                                .findViewById(R.id.flashButton);
                                        ImageView flashImage = splashDialog.findViewById(R.id.imageFlash);
                                        TextView flashText = splashDialog.findViewById(R.id.textFlash);
                                        TextView flashButton = splashDialog.findViewById(R.id.buttonText);
                                        ImageView closeFlash = splashDialog.findViewById(R.id.flashClose);
                                        Typeface typeface = Typeface.createFromAsset(
                                                getAssets(), "Roboto-Regular.ttf");
                                        flashText.setTypeface(typeface);

                                        flashText.setText(message);

                                        flashButton.setText(button);
                                        try {
                                            flashButton.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                            flashText.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            flashImage.setClipToOutline(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("splash_url", "resourse start image: " + image);
                                        // The dialog is shown only from the image success
                                        // callback, so a failed image load means no splash at all.
                                        // The tab and isPaused checks are repeated here because
                                        // the user may have changed tabs or left while the image
                                        // loaded.
                                        Picasso.get().load(image).into(flashImage, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    Log.e("splash_url", "resourse ready");
                                                    if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                                                            || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                                                        if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu()
                                                                .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                                                                .findItem(R.id.dietListFragment).isChecked())) {
                                                            if (!isPaused) {
                                                                splashDialog.show();
                                                            }
                                                        }

                                                    }
                                                    // The baby package shows the splash on newHome or
                                                    // babyLed. Every other package reaches the newHome
                                                    // check in the else branch.
                                                    if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                        if (((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu()
                                                                .findItem(R.id.newHome).isChecked() || navigationView.getMenu()
                                                                .findItem(R.id.babyLed).isChecked())) && !isPaused) {
                                                            splashDialog.show();
                                                        }
                                                    } else {
                                                        if (bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu()
                                                                .findItem(R.id.newHome).isChecked()) {
                                                            if (!isPaused) {
                                                                splashDialog.show();
                                                            }
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The shown event is sent on every image success,
                                                // including when the tab or pause check prevented
                                                // showing.
                                                try {
                                                    AppHelper.sendEvent("Splash dialog shown", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                Log.e("splash_url", "resourse failed");
                                            }
                                        });
                                        Log.e("splash_url", "resourse end after image ");

                                        // Closing only cancels the dialog and logs it; the message
                                        // is not added to the history.
                                        closeFlash.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {

                                                    splashDialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    AppHelper.sendEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // The button and the image share this handler. The message
                                        // is appended to messageSplash as ' | message', so it
                                        // counts as seen afterwards. The type then chooses the
                                        // action: 'display' only closes, 'url' sends link-host
                                        // URLs to handleDeepLink and opens others with
                                        // ACTION_VIEW, and 'inapp' rewrites the custom scheme to
                                        // the link host before handleDeepLink.
                                        View.OnClickListener downIntent = new View.OnClickListener() {
                                            public void onClick(View v) {
                                                try {
                                                    try {
                                                        prefs
                                                                .edit()
                                                                .putString("messageSplash",
                                                                        prefs
                                                                                .getString(
                                                                                        "messageSplash",
                                                                                        "empty")
                                                                                + " | "
                                                                                + message)
                                                                .apply();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        AppHelper.sendEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.appVersion, false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                            if (type.toLowerCase().equals("display")) {
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (type.toLowerCase().equals("url")) {
                                                                // Link-host URLs stay inside the app through
                                                                // handleDeepLink; any other non-empty URL goes to
                                                                // whichever app handles ACTION_VIEW.
                                                                if (url != null && url.contains("nailartrstream.in")) {
                                                                    outerActivity().handleDeepLink(url, "", outerActivity());
                                                                } else if (url != null && !url.isEmpty()) {
                                                                    try {
                                                                        Intent i = new Intent(
                                                                                Intent.ACTION_VIEW);
                                                                        i.setData(Uri
                                                                                .parse(url));
                                                                        startActivity(i);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                splashDialog.cancel();

                                                            } else if (type.toLowerCase().equals("inapp")) {
                                                                if (fragment != null && !fragment.isEmpty()) {
                                                                    // A fragment value that matches neither the custom
                                                                    // scheme nor the link host only closes the dialog.
                                                                    if (fragment.contains("instacam://app")) {
                                                                        fragment = fragment.replace("instacam://app", "nailartrstream.in");
                                                                    }
                                                                    if
                                                                    (fragment.contains("nailartrstream.in")) {
                                                                        outerActivity().handleDeepLink(fragment, "", outerActivity());
                                                                    }
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        splashDialog.cancel();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        buttonFlash.setOnClickListener(downIntent);
                                        flashImage.setOnClickListener(downIntent);
                                    } catch (Exception e) {
                                        Log.e("splash_url", "resourse error: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
        }

        /**
         * Returns the enclosing activity; the click handler uses it for handleDeepLink calls.
         */
        final MainActivity outerActivity() {
            return MainActivity.this;
        }
    }




    /**
     * Cancels pending and running requests on AppHelper's HTTP client (true allows interrupting
     * ones in progress) and sets PageCounter.count back to 1.
     */
    @Override
    protected void onDestroy() {
        try {
            appHelper.client.cancelAllRequests(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            PageCounter.count = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * The splash is dismissed, not cancelled, when the activity pauses. isPaused keeps a late
     * image callback from showing it again until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rechecks the form factor, then moves the selection back to newHome if the onboarding tab is
     * selected, so the screen never resumes on that tab.
     */
    @Override
    protected void onResume() {
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // showPremium is a one-shot flag: it is cleared before onboarding opens, so it
            // triggers at most once per setting.
            Boolean showPremium = prefs.getBoolean("showPremium", false);
            if (showPremium) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openOnboarding(AppHelper.premiumProductId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cleared before super.onResume so splash callbacks arriving from now on may show the
            // dialog.
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        try {
            // appUpdateManager exists only when onCreate ran an update check. Here it resumes an
            // immediate update that is already in progress.
            if (appUpdateManager != null) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener((result) -> {
                    onUpdateDownloaded(result);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Response code 0 is OK. Each purchase goes to handlePurchase; cancellations, errors and a
     * null list are not acted on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
