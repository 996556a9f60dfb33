/*
 * Shows a bundled HTML page in a WebView, with a floating assistant image and a voice search
 * button laid over it. onViewCreated sets the status bar colour, shows or hides the assistant
 * image from the "showAssistant" preference, and shows or hides the button by package name. It
 * then hands off to initAssistantContent, which calls loadWebView when a network is available and
 * otherwise shows a retry dialog. loadWebView builds the page URL, sets WebView settings and cache
 * mode, loads the page, and starts fetchRandomCategory. That request saves one randomly chosen
 * category to preferences under "randomCategory". The fields pref and requestHelper must be set,
 * in onViewCreated and loadWebView respectively, before the scroll listener, the web client or
 * fetchRandomCategory use them.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import helpers.AppHelper;

import cz.msebera.android.httpclient.Header;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.Random;

import learning.guitar.chords.R;

import webclient.HomeWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class BabyLed extends Fragment {
    WebView webView;
    HomeWebViewClient webClient;
    /**
     * Taken from MainActivity's appHelper, or newly built, inside loadWebView; fetchRandomCategory
     * uses its HTTP client, so it must be assigned before that request starts.
     */
    AppHelper requestHelper;
    public FloatingActionButton voiceFab;
    ImageView assistantImageView;

    /**
     * Assigned in onViewCreated from the private preferences file named after the package. The
     * scroll listener reads it and HomeWebViewClient receives it, so both rely on onViewCreated
     * having run first.
     */
    SharedPreferences pref=null;

    /**
     * The page itself: loadWebView appends the url params and the dark flag to a copy of it
     * before loading, so every load starts from this.
     */
    String url="file:///android_asset/babyled/index.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds a dialog the user cannot dismiss by tapping outside it. Retry checks connectivity
     * again and either opens OnBoardingMainActivity or shows a fresh copy of this dialog, so it
     * repeats until a network appears or Cancel is pressed. If building throws, null is returned
     * and the caller's show() call fails inside the caller's own try.
     */
    private AlertDialog buildRetryDialog(final Context context) {
        AlertDialog dialog = null;
        try {

            dialog = new AlertDialog.Builder(context).setCancelable(
                    false).setTitle(
                    getString(R.string.no_connection))
                    .setMessage(
                            getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        if (isNetworkAvailable(context)) {

                                            try {

                                                try
                                                {
                                                    // Same target and extra as openAssistant, so a
                                                    // successful retry behaves like tapping the
                                                    // assistant image while online.
                                                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                    intent.putExtra("fromCardView","fromRemyAssistant");
                                                    startActivity(intent);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        } else {
                                            // A new dialog is built here because the pressed one
                                            // is already closing after the button click.
                                            buildRetryDialog(context).show();
                                        }
                                    }

                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }


                                }
                            })

                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        arg0.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }



    /**
     * Same dialog shape as buildRetryDialog, but Retry reloads the page through loadWebView(view)
     * instead of opening another screen. Cancel leaves this page by navigating MainActivity to
     * newTrackHomeFragment.
     */
    private AlertDialog buildRetryDialogWithView(final Context context,View view) {
        AlertDialog dialog = null;
        try {

            dialog = new AlertDialog.Builder(context).setCancelable(
                    false).setTitle(
                    getString(R.string.no_connection))
                    .setMessage(
                            getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        if (isNetworkAvailable(context)) {

                                            try {

                                                loadWebView(view);


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            buildRetryDialogWithView(context,view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })

                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        // Dismisses before navigating, so the dialog is closed
                                        // even if the navigation below throws, for example when
                                        // the host is not a MainActivity.
                                        arg0.dismiss();

                                            try {

                                                ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment,null);
                                                // Selects the same item in the bottom bar so the
                                                // highlighted tab matches the destination just
                                                // navigated to.
                                                BottomNavigationView bottomNavigationView = ((MainActivity)getActivity()).findViewById(R.id.nav_view_keto);
                                                bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }



                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


    /** Called immediately after {@link #onCreateView};
     *  Do NOT return views */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Change status bar color
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);


        // Same file that loadWebView reads "languageset" from for the analytics event.
        pref=getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        assistantImageView=(ImageView) view.findViewById(R.id.assistantImageView);

        try {
            // The default is false, so the image stays hidden unless the preference was explicitly
            // set to true.
            if(pref.getBoolean("showAssistant",false))
            {
                assistantImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                assistantImageView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Tapping the image goes through openAssistant, which checks connectivity before starting
        // the onboarding activity.
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    openAssistant(getActivity());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        try {
            voiceFab = (FloatingActionButton) view.findViewById(R.id.main_fab_voice);

            // The button is hidden when the package name contains "kids" or equals one specific
            // package name; every other package shows it.
            if (getActivity().getPackageName().contains("kids") || getActivity().getPackageName().equals("baby.led.weaning.cookbook")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The "searchFragment" extra set to true is what SecondMainActivity
                        // receives from this button.
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Runs last, after pref and assistantImageView are assigned, because the scroll listener
        // and web client set up by loadWebView read both.
        initAssistantContent(getContext(),view);



    }


    /**
     * Loads the page when a network is available; otherwise it shows the retry dialog whose Retry
     * button calls loadWebView with the same view.
     */
    public void initAssistantContent(Context context,View view) {
        try {
            if (isNetworkAvailable(context)) {

                loadWebView(view);

            } else {
                buildRetryDialogWithView(context,view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call looks up the WebView again, replaces its scroll listener and client, and loads the
     * page. A retry therefore starts from the same setup as the first load.
     */
    private void loadWebView(View view)
    {
        //initialize webview
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try
            {
                // Scrolling down (scrollY rising, e.g. from 100 to 140) slides the assistant image
                // out. Scrolling up (140 to 100) brings it back only if "showAssistant" is true,
                // so a disabled image never reappears. Equal values do nothing.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)

                    {
                        try
                        {

                            if (scrollY > oldScrollY) {

                                try
                                {
                                    if(assistantImageView.getVisibility()==View.VISIBLE)
                                    {

                                        Animation animSlideDown = AnimationUtils.loadAnimation(getContext(),
                                                R.anim.push_down_out);

                                        // Start animation
                                        assistantImageView.startAnimation(animSlideDown);

                                        try
                                        {
                                            // The image is set to GONE right after the slide
                                            // animation starts. Later downward scroll events then
                                            // fail the VISIBLE check and don't restart the
                                            // animation.
                                            assistantImageView.setVisibility(View.GONE);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            } else if (scrollY < oldScrollY) {

                                try
                                {
                                    if (pref.getBoolean("showAssistant", false)) {
                                        //show
                                        assistantImageView.setVisibility(View.VISIBLE);

                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }

                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // A failed cast (host is not MainActivity) or a null helper both lead to a new
                // AppHelper built with null arguments, so requestHelper is never left unset here.
                requestHelper = ((MainActivity) getActivity()).appHelper;
                if (requestHelper == null)
                {
                    requestHelper = new AppHelper(getActivity(), null, null);
                }
            }
            catch (Exception e)
            {
                requestHelper = new AppHelper(getActivity(), null, null);
            }

            //region Version Code
            String url = this.url + requestHelper.getUrlParams(getActivity());
            //endregion

            //get night mode status
            //region Get Night Mode Status

            try
            {
                // Masking uiMode keeps only the night-mode bits. Only UI_MODE_NIGHT_YES changes
                // the URL, by appending "&dark"; "no" and "undefined" leave it as is. The local
                // url hides the field, so the field itself is never changed.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url = url + "&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            //endregion

            webClient = new HomeWebViewClient(getActivity(), getActivity(),pref);
            WebSettings webSettings = webView.getSettings();

            try
            {
                // Both are turned on before loading so the page's scripts and DOM storage work
                // from the first load.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            //region Caching
            try
            {

                // exitAttempted gives one load with the default cache policy and is then cleared.
                // Every later load, and any load outside MainActivity, prefers the cache even when
                // it is stale.
                if (((MainActivity) getActivity()).exitAttempted)
                {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).exitAttempted = false;
                }
                else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

            }
            catch (Exception e)
            {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            //endregion

            Log.d("newhomeopen","url: "+url);

            //load url in webview
            webSettings.setAllowContentAccess(true);
            // Content access is enabled just before the load.
            webView.loadUrl(url);

            // The random-category request is started right after this. It is built from the
            // homeurl string, "?versionCode=" with AppHelper.versionCode, and the helper's request
            // params. An exception anywhere earlier in this try skips the page load and that
            // request together.
            webView.setWebViewClient(webClient);

            //get Random Page
            fetchRandomCategory(getString(R.string.homeurl) +"?versionCode="+ AppHelper.versionCode +requestHelper.getRequestParams(getActivity()));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //activity open  event
        try
        {
            // This event is logged in its own try, so it is still sent when the page setup above
            // failed. The language defaults to "en" when "languageset" is absent.
            Bundle params = new Bundle();
            params.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("newHomeopened", params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();


    }



    // get and save random Category for Notification
    void fetchRandomCategory(String homeCategoryUrl) {
        // Sends an asynchronous GET and parses the whole response body as a JSON array of objects.
        // It stores the "category" string of one randomly chosen element under "randomCategory".
        // Failures leave any earlier saved value in place.
        try {

            //get Home Category
            requestHelper.getHttpClient().get(getContext(), homeCategoryUrl,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                      Header[] headers, byte[] responseBytes) {
                            try {
                                // getActivity() is null once the fragment is detached; the outer catch then
                                // skips the save.
                                SharedPreferences sharedPreferences = BabyLed.this.getActivity()
                                        .getSharedPreferences(BabyLed.this.getActivity().getPackageName(),
                                                Context.MODE_PRIVATE);
                                // The bytes are decoded with the platform default charset.
                                String response = new String(responseBytes);


                                JSONArray randomArray = new JSONArray(response);

                                try {

                                    //initialize Random
                                    Random randomCat = new Random();
                                    int categoryCount = randomArray.length();

                                    // nextInt(n) returns a value from 0 to n-1, so an array of
                                    // length 5 yields an index from 0 to 4. An empty array makes
                                    // nextInt throw. The fallback then fails too, and the outer
                                    // catch means nothing is saved.
                                    int randomCatPos = randomCat.nextInt(categoryCount);
                                    JSONObject categoryObject = randomArray.getJSONObject(randomCatPos);
                                    String randomCategory = categoryObject.getString("category");

                                    //save random category
                                    sharedPreferences
                                            .edit()
                                            .putString(
                                                    "randomCategory",
                                                    randomCategory).apply();

                                } catch (Exception e) {
                                    // Fallback for when the random pick or its "category" lookup
                                    // throws, such as an element with no "category" key. The first
                                    // element is tried instead.
                                    JSONObject randomObject = randomArray.getJSONObject(0);
                                    String randomCategory = randomObject.getString("category");

                                    //save random category
                                    sharedPreferences
                                            .edit()
                                            .putString(
                                                    "randomCategory",
                                                    randomCategory).apply();
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Failed requests are ignored; there is no retry and no change to
                        // preferences.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check Network Connection
    public boolean isNetworkAvailable(Context c) {
        // Reports connected only when an active network exists and isConnected() is true. If the
        // lookup itself throws, it returns true, so callers go ahead and load.
        try {
            ConnectivityManager cm = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }



    /**
     * Online, it starts OnBoardingMainActivity with the "fromCardView" extra. Offline, it shows
     * the retry dialog, whose Retry button starts the same activity once connected.
     */
    public void openAssistant(Context context)
    {
        try {

            if (isNetworkAvailable(context)) {

                try {

                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView","fromRemyAssistant");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {
                buildRetryDialog(context).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
