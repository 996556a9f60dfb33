/*
 * Shows a home screen made of a bundled HTML page in a WebView, with a floating search button and
 * an optional assistant icon on top. onViewCreated opens the app's private SharedPreferences,
 * wires up both buttons and then calls loadHomeContent. loadHomeContent either runs setupWebView
 * or, when no network is seen, shows a retry dialog that cannot be cancelled. setupWebView builds
 * the page URL from helper parameters, night mode and a stored plan, loads it, and starts
 * fetchCategories, which picks a random category, saves it and queues a one-off notification job.
 * Scrolling the page hides the button and icon when going down and brings them back when going up.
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

public class NewHome extends Fragment {

    /**
     * Looked up again on every setupWebView call, so a retry from the dialog binds it to the same
     * layout view again.
     */
    WebView webView;
    HomeWebViewClient webClient;
    /**
     * Base page address. setupWebView copies it into a local string before adding query parts, so
     * repeated setups never pile parameters onto this field.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * Stays null until onViewCreated assigns it; the scroll listener checks for null before hiding
     * or showing it.
     */
    public FloatingActionButton voiceFab;
    /**
     * Taken from the hosting MainActivity when it has one, otherwise built fresh in setupWebView.
     * fetchCategories needs it set first.
     */
    AppHelper configHelper;
    /**
     * Null until onViewCreated opens the package-named private preferences file, so every reader
     * must run after that.
     */
    SharedPreferences prefs = null;
    ImageView assistantImageView;

    /**
     * Builds the dialog shown when the assistant is opened offline. Retry checks the network
     * again: when connected it starts the onboarding screen with the same extra openAssistant
     * uses, otherwise it builds and shows a fresh copy of this dialog, so the user can retry any
     * number of times. If building throws, null is returned and the caller's show() fails inside
     * the caller's own try.
     */
    private AlertDialog createNoConnectionDialog(final Context context) {
        AlertDialog dialog = null;
        try {
            // setCancelable(false) stops back presses and outside taps from closing it, so only
            // the two buttons end it.
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        if (isNetworkAvailable(context))
                                        {
                                            try {

                                                Intent intent
                                                        = new Intent(getActivity(), OnBoardingMainActivity.class);

                                                intent.putExtra("fromCardView", "fromRemyAssistant");
                                                startActivity(intent);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            createNoConnectionDialog(context).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Same retry dialog, but for the home page itself. Retry reruns setupWebView on the given view
     * once the network is back, otherwise it shows a new copy. Cancel leaves this screen by
     * navigating to newTrackHomeFragment and selecting that item in the bottom bar, so the bar
     * matches the shown destination.
     */
    private AlertDialog createNoConnectionDialogForView(final Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            setupWebView(view);
                                        } else {
                                            createNoConnectionDialogForView(context, view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();

                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            BottomNavigationView bottomNavigationView = (BottomNavigationView) ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                            bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Prepares and loads the page in order: scroll listener, helper, URL with night-mode and plan
     * parts, JavaScript and DOM storage, cache mode, load, then the category request. The
     * analytics event sits outside the main try, so it is logged even when setup fails partway.
     */
    private void setupWebView(View view) {
        try {

            webView = view.findViewById(R.id.newHome_webView);


            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Only the direction matters: a larger scrollY means scrolling down. Equal
                        // values, as in a horizontal-only scroll, change nothing.
                        if (scrollY > oldScrollY) {
                            try {
                                if (voiceFab != null)
                                    voiceFab.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /*  On scroll down */
                            try {
                                // The visibility check keeps the exit animation from replaying on
                                // every scroll step once the icon is already gone.
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(animation);
                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (scrollY < oldScrollY) {

                            try {
                                if (voiceFab != null)
                                    voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /*  On scroll up */
                            try {
                                // prefs is read here without a null check. It is set in onViewCreated before
                                // loadHomeContent runs, so that order must be kept.
                                boolean showAssistant = prefs.getBoolean("showAssistant", false);
                                // Scrolling up brings the icon back only when the preference
                                // allows it, the same rule onViewCreated uses for the first state.
                                if (showAssistant) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Reuse the activity's helper, or create one
            try {
                // A ClassCastException or a null activity lands in the catch, which builds a
                // standalone helper the same way as the null case.
                configHelper = ((MainActivity) getActivity()).appHelper;
                if (configHelper == null) {
                    configHelper = new AppHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                configHelper = new AppHelper(getActivity(), null, null);
            }


            // This local copy hides the field. For example, the base page plus the helper's
            // parameters may then get "&dark" and "&prefs=" with the stored plan added below.
            String homeUrl = this.homeUrl + configHelper.getHomeUrlParams(getActivity());

            /* check theme and apply */

            try {
                // Masking uiMode keeps only the night bits. UI_MODE_NIGHT_UNDEFINED matches no
                // case and adds nothing, just like the day case.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        homeUrl += "&dark";
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create web client
            webClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();

            try {
                // The bundled page relies on JavaScript and DOM storage. If either setter throws,
                // loading still goes on without it.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // exitAttempted is used once. The first setup after it is set loads with the default
                // cache mode and clears it, and later setups prefer the cache. If the host is not
                // a MainActivity, the catch uses cache-first.
                if (((MainActivity) getActivity()).exitAttempted) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).exitAttempted = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // A blank or whitespace-only plan is skipped, so an empty "&prefs=" is never sent. A
            // non-blank plan is added exactly as stored, without trimming.
            String plan = prefs.getString("prefsPlan", "");
            if (!plan.trim().equals("")) {
                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);

            // Load URL
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);
            // Category endpoint: the homeurl string resource with versionCode as the first query
            // parameter, followed by the helper's request parameters.
            String categoryUrl = getString(R.string.homeurl) + "?versionCode=" + AppHelper.versionCode + configHelper.getRequestParams(getActivity());
            fetchCategories(categoryUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            // Language defaults to en when languageset was never stored.
            SharedPreferences prf = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            params.putString("language", prf.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the category list asynchronously; failures are ignored. On success the body is read
     * as a JSON array of objects with a category field. One object is picked at random, stored as
     * randomCategory, and passed with its short_description and imgurl to a CategoryNotification
     * work request.
     */
    void fetchCategories(String url) {
        try {
            configHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // This runs in the callback. If the fragment has been detached,
                        // getActivity() returns null, this line throws and the outer catch only
                        // prints.
                        SharedPreferences prf = NewHome.this.getActivity().getSharedPreferences(NewHome.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String catString = new String(bytes);
                        JSONArray array = new JSONArray(catString);


                        try {
                            Random rand = new Random();
                            // nextInt(array.length()) gives 0 to length-1. For an empty array it
                            // throws, the fallback below then fails on index 0 as well, and
                            // nothing is stored.
                            int randomIndex = rand.nextInt(array.length());
                            JSONObject ob = array.getJSONObject(randomIndex);
                            String randomCategory = ob.getString("category");
                            prf.edit().putString("randomCategory", randomCategory).apply();
                            // Unique name with KEEP: while a categoryNotification job is still
                            // pending or running, a new request is dropped, so repeated home loads
                            // do not queue several notifications.
                            androidx.work.WorkManager.getInstance(getActivity()).enqueueUniqueWork("categoryNotification", androidx.work.ExistingWorkPolicy.KEEP,
                                    new androidx.work.OneTimeWorkRequest.Builder(CategoryNotification.class).setInputData(new androidx.work.Data.Builder().putString("category", randomCategory)
                                            .putString("short_description", ob.optString("short_description")).putString("imgurl", ob.optString("imgurl")).build()).build());
                        } catch (Exception e) {
                            // Fallback that stores the first category when the random pick or the
                            // enqueue throws.
                            prf.edit().putString("randomCategory", array.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network reports itself connected. If the lookup itself
     * throws, it returns true, so a page load is tried rather than blocked.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            result = true;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens the onboarding activity tagged as coming from the assistant when online, or the retry
     * dialog otherwise. The assistant icon's click passes the activity as the context.
     */
    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {

                    Intent intent
                            = new Intent(getActivity(), OnBoardingMainActivity.class);

                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Sets the blue status bar on the activity's window, so it applies to the whole screen,
        // not only this fragment.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);


        // The same package-named private file that other steps read languageset from. It is opened
        // before loadHomeContent so prefs is non-null there.
        prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);

        assistantImageView = view.findViewById(R.id.assistantImageView);
        /* visible the assistant icon */
        try {
            // The first state follows showAssistant, and the icon stays hidden when the key is
            // absent.
            boolean showAssistant = prefs.getBoolean("showAssistant", false);
            if (showAssistant) {
                assistantImageView.setVisibility(View.VISIBLE);
            } else {
                assistantImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openAssistant(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Search fab: hidden in kids apps, opens the search screen
        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // This is a substring test, so any package name containing kids anywhere gets the
            // button hidden.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Logs the click with the language and package name before opening search.
                        // A logging failure has its own catch and does not stop the navigation.
                        Bundle params = new Bundle();
                        SharedPreferences prf = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        params.putString("language", prf.getString("languageset", "en"));
                        params.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                        myIntent.putExtra("searchFragment", true);
                        getActivity().startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last, once prefs, the icon and the button are ready, because setupWebView's
        // scroll listener uses all three.
        loadHomeContent(getContext(), view);
    }

    /**
     * Entry point for loading. When online it goes straight to setupWebView; when offline it shows
     * the view-bound retry dialog, whose Retry calls setupWebView later.
     */
    public void loadHomeContent(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                createNoConnectionDialogForView(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
