/*
 * Sends every URL the web view would load to MainActivity.handleDeepLink instead of loading it.
 */
package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/** The web homes' client: a link tapped in the page goes to MainActivity's deep link handling. */
public class HomeWebViewClient extends WebViewClient {
    private final Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ((MainActivity) activity).handleDeepLink(url, "", activity);
        // Returning true stops the WebView from loading the URL itself, even for links within the
        // same site. The activity must be a MainActivity for the cast above.
        return true;
    }
}
