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

import bb.AppHelper;

import bc.Header;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.Random;

import learning.guitar.chords.R;

import mb.HomeWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import ya.ResponseHandler;

public class NewHome extends Fragment {

    WebView webView;
    HomeWebViewClient webClient;
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    public FloatingActionButton voiceFab;
    AppHelper configHelper;
    SharedPreferences prefs = null;
    ImageView assistantImageView;

    private AlertDialog createNoConnectionDialog(final Context context) {
        AlertDialog dialog = null;
        try {
            // The dialog cannot be cancelled, so the user has to pick retry or cancel. This
            // returns null if building fails, and callers call show() inside their own try.
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(V(R.string.no_connection))
                    .setMessage(V(R.string.no_internet))
                    .setPositiveButton(V(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // Retry opens the assistant only once a network is found.
                                        // If it is still offline, a fresh copy of this dialog is
                                        // shown, so retries can repeat without limit.
                                        if (isNetworkAvailable(context))
                                        {
                                            try {

                                                Intent intent
                                                        = new Intent(k(), OnBoardingMainActivity.class);

                                                // This is the same extra that openAssistant sends.
                                                // Keep both in step.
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
                    .setNegativeButton(V(R.string.cancel),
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

    private AlertDialog createNoConnectionDialogForView(final Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(V(R.string.no_connection))
                    .setMessage(V(R.string.no_internet))
                    .setPositiveButton(V(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            // Retry builds the web view only when online.
                                            // Otherwise it shows this dialog again for the same
                                            // view.
                                            setupWebView(view);
                                        } else {
                                            createNoConnectionDialogForView(context, view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(V(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();

                                        // Cancel leaves this screen for newTrackHomeFragment and
                                        // selects the same item in the bottom bar so both agree.
                                        // This assumes a MainActivity host, and a failed cast is
                                        // caught.
                                        try {
                                            ((MainActivity) k()).navController.K(R.ResourceIds.newTrackHomeFragment, null);
                                            BottomNavigationView bottomNavigationView = (BottomNavigationView) ((MainActivity) k()).findViewById(R.ResourceIds.nav_view_keto);
                                            bottomNavigationView.setSelectedItemId(R.ResourceIds.newTrackHomeFragment);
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
    public void O0() {
        super.O0();
    }


    private void setupWebView(View view) {
        try {

            webView = view.findViewById(R.ResourceIds.newHome_webView);


            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Scrolling down hides the search fab and slides the assistant icon out.
                        // Scrolling up shows the fab again, but shows the icon only while the
                        // "showAssistant" preference is true. Equal positions change nothing.
                        if (scrollY > oldScrollY) {
                            try {
                                if (voiceFab != null)
                                    voiceFab.l();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /*  On scroll down */
                            try {
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(r(), R.anim.push_down_out);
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
                                    voiceFab.t();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /*  On scroll up */
                            try {
                                // prefs is read here without a null check. It is set in S0 before
                                // loadHomeContent runs, so that order must be kept.
                                boolean showAssistant = prefs.getBoolean("showAssistant", false);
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
                // A new helper is made when the host's helper is null or the host is not a
                // MainActivity, so configHelper is never null past this block.
                configHelper = ((MainActivity) k()).appHelper;
                if (configHelper == null) {
                    configHelper = new AppHelper(k(), null, null);
                }
            } catch (Exception e) {
                configHelper = new AppHelper(k(), null, null);
            }


            homeUrl += configHelper.getHomeUrlParams(k());

            /* check theme and apply */

            try {
                int nightModeFlags =
                        O().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    // Only an explicit night mode adds "&dark". Undefined or day mode leaves the
                    // URL unchanged.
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
            webClient = new HomeWebViewClient(k(), k(), prefs);

            WebSettings webSettings = webView.getSettings();

            try {
                // DOM storage and JavaScript are turned on for the home page.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // exitEnabled is used once. The first setup after it is set loads with the default
                // cache mode and clears it, and later setups prefer the cache. If the host is not
                // a MainActivity, the catch uses cache-first.
                if (((MainActivity) k()).exitEnabled) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) k()).exitEnabled = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            String plan = prefs.getString("prefsPlan", "");
            // A blank or whitespace-only plan adds nothing. Otherwise the stored value is read
            // again and appended without trimming.
            if (!plan.trim().equals("")) {
                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);

            // Load URL
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);
            // The category list URL is the homeurl string plus the version code and the helper's
            // URL parameters.
            String categoryUrl = V(R.string.homeurl) + "?versionCode=" + AppHelper.versionCode + configHelper.getUrlParams(k());
            fetchCategories(categoryUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            // The language logged with the event defaults to "en" when none is saved.
            SharedPreferences prf = k().getSharedPreferences(k().getPackageName(), Context.MODE_PRIVATE);
            params.putString("language", prf.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(k()).logEvent("newHomeopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void fetchCategories(String url) {
        try {
            configHelper.getHttpClient().get(r(), url, new ResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        SharedPreferences prf = NewHome.this.k().getSharedPreferences(NewHome.this.k().getPackageName(), Context.MODE_PRIVATE);
                        // The bytes are decoded with the platform default charset, which is UTF-8
                        // on Android.
                        String catString = new String(bytes);
                        JSONArray array = new JSONArray(catString);


                        try {
                            Random rand = new Random();
                            // On an empty array nextInt(0) throws, and the fallback's
                            // getJSONObject(0) throws too. The outer catch then takes it, so
                            // nothing is stored. With 5 entries the index is 0 to 4.
                            int randomIndex = rand.nextInt(array.length());
                            JSONObject ob = array.getJSONObject(randomIndex);
                            String randomCategory = ob.getString("category");
                            prf.edit().putString("randomCategory", randomCategory).apply();
                        } catch (Exception e) {
                            // The first entry is used when the randomly chosen entry cannot be
                            // read, for example when it has no "category" key.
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

    public boolean isNetworkAvailable(Context context) {
        // The result is true when the check itself throws, so an error in the check counts as
        // online. A null active network counts as offline.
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

    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {

                    Intent intent
                            = new Intent(k(), OnBoardingMainActivity.class);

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
    public View x0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
    }

    @Override
    public void S0(View view, Bundle savedInstanceState) {
        super.S0(view, savedInstanceState);


        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds, so the flag is added first.
        Window window = k().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);


        // This must run before loadHomeContent, since setupWebView and the scroll listener read
        // prefs.
        prefs = r().getSharedPreferences(
                r().getPackageName(), Context.MODE_PRIVATE);

        assistantImageView = view.findViewById(R.ResourceIds.assistantImageView);
        /* visible the assistant icon */
        try {
            // The icon starts shown or hidden to match the "showAssistant" preference. A missing
            // key hides it.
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
                    openAssistant(k());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Search fab: hidden in kids apps, opens the search screen
        try {
            voiceFab = view.findViewById(R.ResourceIds.main_fab_voice);
            // Any package name containing "kids" starts with the search fab hidden. Scrolling can
            // still toggle it.
            if (k().getPackageName().contains("kids")) {
                voiceFab.l();
            } else {
                voiceFab.t();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prf = r().getSharedPreferences(r().getPackageName(), Context.MODE_PRIVATE);
                        params.putString("language", prf.getString("languageset", "en"));
                        // The analytics event carries the app id as well as the language. The
                        // language defaults to "en" when unset.
                        params.putString("app_id", r().getPackageName());
                        FirebaseAnalytics.getInstance(r()).logEvent("searchButtonClickHome", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent myIntent = new Intent(k(), SecondMainActivity.class);
                        // This extra asks SecondMainActivity to open its search screen.
                        myIntent.putExtra("searchFragment", true);
                        k().startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadHomeContent(r(), view);
    }

    public void loadHomeContent(Context context, View view) {
        try {
            // When offline the page is not loaded. The dialog's retry loads it later.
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
