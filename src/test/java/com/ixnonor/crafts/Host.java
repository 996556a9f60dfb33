/*
 * Resets static state, starts StandInServer, drives the main Looper in both real and virtual time,
 * and reads back what the app did: server requests, started activities and the fragments it
 * navigated to. start() is called before each test so that the request log and the statics begin
 * empty. The time helpers advance the paused main Looper in 50 ms steps while really sleeping, so
 * background threads get real time to deliver their results.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.HomeBannerFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import helpers.AppHelper;
import learning.guitar.chords.R;
import server.StandInServer;

/**
 * What the host does around the app in the tests: the server, the providers, time passing, and a
 * fresh process's static state (Robolectric keeps statics from test to test).
 */
public class Host {
    /**
     * The network removed by offline(), kept so that online() can restore it. It is null before
     * any call to offline().
     */
    private static NetworkInfo network;

    /** Starts the stand-in server and, as Android does at a start, the manifest's Picasso provider. */
    public static void start() throws Exception {
        StandInServer.start();
        // The log is cleared after the server starts, so requests() sees only what arrives from
        // this point on.
        clearRequests();
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("learning.guitar.chords.com.squareup.picasso");
        ReflectionHelpers.setStaticField(MainActivity.class, "splashRequested", true);
        ReflectionHelpers.setStaticField(MainActivity.class, "interstitialShown", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "interstitialLoaded", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "checkOneTimeOffer", true);
        MainActivity.clickCount = 2;
        ReflectionHelpers.setStaticField(HomeBannerFragment.class, "categoriesLoaded", false);
        AppHelper.isPremium = false;
        BillingClient.purchases.clear();
        BillingClient.products.clear();
        AppUpdateManagerFactory.availability = 1;
        AppUpdateManager.startedFor = null;
        InterstitialAd.shown = 0;
        // Setting both WorkManager singletons to null makes the next getInstance start WorkManager
        // afresh through the application's Configuration.Provider.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
    }

    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, before
        // it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens a destination of the main screen at once, as a tap on its tab would. */
    public static Fragment open(MainActivity main, int destination) {
        main.navController.navigate(destination);
        // navigate only schedules the fragment transaction; running it now lets shown() return the
        // new fragment.
        navHost(main).getChildFragmentManager().executePendingTransactions();
        return shown(main);
    }

    /** The fragment that the main screen's navigation host shows. */
    public static Fragment shown(MainActivity main) {
        return navHost(main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static NavHostFragment navHost(MainActivity main) {
        return (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Takes the network away; online() gives it back. */
    public static void offline() {
        // Calling offline twice stores null the second time, so online() would then leave the
        // device offline.
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    public static void online() {
        // Without an earlier offline(), this restores null, so the device stays offline.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** Lets the given time pass, the main thread running what is due and what arrives, e.g. the server's answers. */
    public static void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets the main thread run until the condition holds, at most 10 seconds. */
    public static void runUntil(BooleanSupplier done) {
        runUntil(done, 10000);
    }

    private static void runUntil(BooleanSupplier done, long millis) {
        // Runs whatever is already due before the first check, so a condition met by queued tasks
        // ends the wait at once.
        shadowOf(Looper.getMainLooper()).idle();
        // There is no failure on timeout: the method just returns, and the caller's assertion
        // reports the result. Steps are 50 ms, rounded up, so 120 ms runs three steps, 150 ms in
        // all.
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
            try {
                // The real sleep gives background threads, such as the server or a message
                // delivery, time to post their results before the clock moves.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void clearRequests() throws Exception {
        Files.deleteIfExists(StandInServer.LOG.toPath());
    }

    /** The requests that the stand-in server has received since start(). */
    public static List<JSONObject> requests(String host) {
        List<JSONObject> requests = new ArrayList<>();
        // Each log line is one JSON request with a "host" field. A missing log gives an empty
        // list, and an unreadable line fails the test.
        try {
            if (StandInServer.LOG.exists()) {
                for (String line : Files.readAllLines(StandInServer.LOG.toPath())) {
                    JSONObject request = new JSONObject(line);
                    if (request.getString("host").equals(host)) {
                        requests.add(request);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return requests;
    }

    /** The first activity started since the last look that is of the given class, or null. */
    public static Intent started(Class<?> activity) {
        // Each look consumes started intents, so intents of other classes passed over here are
        // gone for later calls.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest started intent, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
