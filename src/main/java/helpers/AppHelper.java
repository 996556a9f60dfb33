/*
 * Builds the query string that backend requests carry, reads the premium flags, and stores cached
 * JSON and favourites. The constructor must run first, because it fills the static versionCode and
 * the FirebaseAnalytics instance that queryParams and sendEvent read. initialize then fills the
 * remaining statics. Because these values are static, every AppHelper in the process shares them.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.BannerItem;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import learning.guitar.chords.R;

/**
 * The app's shared helper: the HTTP client, the query parameters that every request to the
 * backend carries (package, version code and the chosen language), the cache of the category list
 * and of the favourite items, the premium state and the analytics events.
 */
public class AppHelper {
    public static boolean isPremium = false;
    public static String simCountry = "";
    public static String premiumProductId = "";
    public static String premiumPrice = "";
    public static String premiumPriceMicros = "";
    public static String defaultTitle = "";
    /**
     * topicId and versionCode are both set from the package's version code in the constructor, and
     * both stay 0 until then.
     */
    public static int topicId;
    public static int versionCode;
    public static String layoutType;
    public static String analyticsCategory = "";
    /**
     * Static, so sendEvent can log without an instance. It stays null, and events are dropped,
     * until a constructor receives a non-null instance.
     */
    private static FirebaseAnalytics analytics;

    public String appVersion = "";
    public AsyncHttpClient client = new AsyncHttpClient();
    public Cache cache;
    private final Context context;

    public AppHelper(Context context, Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        this.context = context;
        // A null argument keeps any instance set by an earlier AppHelper.
        if (firebaseAnalytics != null) {
            analytics = firebaseAnalytics;
        }
        cache = new Cache(context);
        // If the package info cannot be read, the exception is only printed, and versionCode,
        // topicId and appVersion keep their earlier values.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            topicId = info.versionCode;
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the values that the statics carry for the whole app. */
    public void initialize() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the country is the empty string.
        simCountry = telephony == null ? "" : telephony.getSimCountryIso();
        defaultTitle = context.getString(R.string.app_name);
        analyticsCategory = context.getPackageName();
        // Takes the purchase flags as they are now. A later purchase updates isPremium only
        // through checkPremium(context, true).
        isPremium = checkPremium(context, false);
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public AsyncHttpClient getHttpClient() {
        return client;
    }

    /**
     * Reads the language from the app's main preferences on every call, so a change to
     * "languageset" shows up in the next request. For example, version code 42 and no saved
     * language give "package=" plus the package name plus "&version=42&lang=en".
     */
    private static String queryParams(Context context) {
        String language = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("languageset", "en");
        return "package=" + context.getPackageName() + "&version=" + versionCode + "&lang=" + language;
    }

    /** Starts a query: for a URL that has no "?" yet. */
    public String getUrlParams(Context context) {
        return "?" + queryParams(context);
    }

    public String getHomeUrlParams(Context context) {
        return getUrlParams(context);
    }

    /** Continues a query: for a URL that already has "?". */
    public String getRequestParams(Context context) {
        return "&" + queryParams(context);
    }

    /**
     * buildQuery and getListParams return the same "&"-prefixed string as getRequestParams, and
     * getHomeUrlParams returns the same as getUrlParams.
     */
    public String buildQuery(Context context) {
        return getRequestParams(context);
    }

    public String getListParams(Context context) {
        return getRequestParams(context);
    }

    /** Premium when the purchase flags say so; with remember, isPremium takes the answer too. */
    public static boolean checkPremium(Context context, boolean remember) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Any one of the four flags is enough; if all four are missing, the user counts as not
        // premium.
        boolean premium = prefs.getBoolean("premiumapp", false) || prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
        if (remember) {
            isPremium = premium;
        }
        return premium;
    }

    /**
     * The category becomes the Firebase event name and the other three arguments become its
     * parameters. trackEvent forwards here unchanged.
     */
    public static void sendEvent(String category, String action, String label, boolean nonInteraction) {
        if (analytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        params.putBoolean("non_interaction", nonInteraction);
        analytics.logEvent(category, params);
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        sendEvent(category, action, label, nonInteraction);
    }

    /**
     * Kept across starts: the category list JSON, saved under a key ("main" for the home list that
     * load() gives back), and the favourite items by key.
     */
    public static class Cache {
        /**
         * Uses its own preferences file, named after the package plus "_cache", so it never mixes
         * with the file that queryParams and checkPremium read.
         */
        private final SharedPreferences store;
        private final Gson gson = new Gson();

        Cache(Context context) {
            store = context.getSharedPreferences(context.getPackageName() + "_cache", Context.MODE_PRIVATE);
        }

        public String load() {
            // Returns the empty string until something is saved under "main"; JSON saved under any
            // other key is never read by load.
            return store.getString("main", "");
        }

        public void save(String json, String key) {
            // apply updates memory at once and writes to disk later, so a load right after this
            // already sees the new JSON.
            store.edit().putString(key, json).apply();
        }

        /**
         * Parses the whole favourites map on every call, so each read and each putItem costs a
         * full JSON round trip. A stored "null" gives an empty map.
         */
        private LinkedHashMap<String, BannerItem> items() {
            LinkedHashMap<String, BannerItem> items = gson.fromJson(store.getString("items", "{}"),
                    new TypeToken<LinkedHashMap<String, BannerItem>>() {}.getType());
            return items == null ? new LinkedHashMap<>() : items;
        }

        public ArrayList<BannerItem> loadItems() {
            // Returns a new list in the map's order, which is the order in which keys were first
            // added.
            return new ArrayList<>(items().values());
        }

        public boolean containsKey(String key) {
            return items().containsKey(key);
        }

        public void putItem(String key, BannerItem item) {
            // Reads the map, changes it and writes it back. Putting an existing key replaces its
            // item but keeps its place in the order.
            LinkedHashMap<String, BannerItem> items = items();
            items.put(key, item);
            store.edit().putString("items", gson.toJson(items)).apply();
        }
    }
}
