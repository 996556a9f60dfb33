package y4;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for a Mobile Ads interstitial. b() loads one at once; e() shows it, which here only
 * records that it is showing (shown counts the shows, lastShown is the latest); dismiss() is the user closing it and calls
 * the full-screen callback.
 */
public class a_2 {
    public static int shown;
    public static a_2 lastShown;
    private n4.h_2 callback;
    public boolean showing;

    public static void b(Context context, String adUnitId, AdRequest request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(n4.h_2 fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void e(Activity activity) {
        showing = true;
        shown++;
        lastShown = this;
    }

    public void dismiss() {
        showing = false;
        if (callback != null) {
            callback.b();
        }
    }
}
