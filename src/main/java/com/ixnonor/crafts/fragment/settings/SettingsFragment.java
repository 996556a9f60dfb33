/*
 * Builds the settings screen: it inflates the layout, reads premium, notification, theme and
 * language flags from a private SharedPreferences file named after the package, then labels each
 * card and attaches a click listener to it. Nearly every action either starts another activity
 * (onboarding, sign-up, language, favourites, privacy or terms, the store) or flips a stored flag
 * and updates the matching label. The prefs field and the two status TextViews are assigned while
 * the view is built and then used by the listeners, so listener code relies on onCreateView having
 * run to that point. Most steps sit in their own try/catch, so a failing step is logged and the
 * remaining steps still run.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import learning.guitar.chords.R;

public class SettingsFragment extends Fragment {
    /**
     * Root of the inflated layout; every findViewById in onCreateView searches this view.
     */
    View rootView;
    /**
     * Computed once when the view is created; the theme card's listener re-reads the purchase
     * flags from prefs instead of using this field.
     */
    boolean isPremium = false;
    /**
     * SharedPreferences file named after the package; assigned first in onCreateView, and every
     * listener reads or writes through it.
     */
    SharedPreferences prefs;
    /**
     * Snapshot of the "notification" pref at view creation, used only to pick the initial label;
     * the notification listener reads the pref directly.
     */
    boolean notificationsEnabled = true;
    /**
     * Label showing the notification state; the notification card's listener rewrites it on each
     * tap.
     */
    TextView notificationStatusText;
    /**
     * Arrow on the remove-ads card, hidden for premium users.
     */
    ImageView removeAdsArrow;
    /**
     * Label showing the theme mode ("Auto", "Dark" or "Light"); the theme listener updates it on
     * each step of the cycle.
     */
    TextView themeStatusText;

    /**
     * Creates a new Typeface from the bundled Roboto-Regular.ttf asset on each call; onCreateView
     * calls it once per styled TextView.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Order matters: prefs and the premium and notification flags are read first, then labels and
     * the two status fields are set, then listeners that depend on them are attached, and finally
     * ripple foregrounds are applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // Opens the same preferences file that the analytics blocks below reopen through
        // getActivity() to read "languageset".
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // A user counts as premium if any one of the three purchase flags is true, e.g. only
        // "sixMonthSubscribed" set still gives true.
        isPremium = prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false)) || prefs.getBoolean("sixMonthSubscribed", false);
        // Defaults to true, so a fresh install shows notifications as on.
        notificationsEnabled = prefs.getBoolean("notification", true);

        // Every id looked up here must exist in fragment_settings2; many later calls on these
        // cards, such as the setOnClickListener calls, are not inside a try block.
        CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);
        CardView rateApp = rootView.findViewById(R.id.RateApp);
        CardView moreAppsRelative = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAdsCard = rootView.findViewById(R.id.RemoveAds);
        CardView notification = rootView.findViewById(R.id.autoMay);
        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView changelanguage = rootView.findViewById(R.id.changelanguage);
        CardView newCategory = rootView.findViewById(R.id.newCategory);
        CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        CardView needHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        try {
            // Hides the more-apps card only when the running package name equals this exact id.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreAppsRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The help card is always hidden and its click handler does nothing.
            needHelp.setVisibility(View.GONE);
            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the request-category card for any package whose name contains "kids"; otherwise it
        // is forced visible.
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);

        } else {
            newCategory.setVisibility(View.VISIBLE);
        }

        try {

            // Reads this app's own versionName; the label becomes "Version " plus that value, e.g.
            // "Version 2.1".
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            TextView version = rootView.findViewById(R.id.version);
            String versionName = "Version " + pInfo.versionName;
            version.setText(versionName);
            version.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        try {

            // An exception anywhere in this block skips the remaining font and label steps;
            // themeStatusText and notificationStatusText are assigned here and are used later by
            // the theme label and listeners.
            TextView text2 = rootView.findViewById(R.id.privacyPolicyText1);
            text2.setTypeface(getRobotoTypeface(getContext()));
            TextView text3 = rootView.findViewById(R.id.changelanguageText);
            text3.setTypeface(getRobotoTypeface(getContext()));
            TextView text4 = rootView.findViewById(R.id.TermsOfUseText1);
            text4.setTypeface(getRobotoTypeface(getContext()));
            TextView text1 = rootView.findViewById(R.id.text1);
            text1.setTypeface(getRobotoTypeface(getContext()));
            TextView text5 = rootView.findViewById(R.id.newCategoryText);
            text5.setTypeface(getRobotoTypeface(getContext()));
            themeStatusText = rootView.findViewById(R.id.darkThemearrow);
            themeStatusText.setTypeface(getRobotoTypeface(getContext()));
            TextView text7 = rootView.findViewById(R.id.text4);
            text7.setTypeface(getRobotoTypeface(getContext()));
            TextView text8 = rootView.findViewById(R.id.RemoveAdsText);
            text8.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium_user string in place of the remove-ads text.
            if (isPremium) {
                text8.setText(getString(R.string.premium_user));
            }
            notificationStatusText = rootView.findViewById(R.id.autoMayarrow);
            notificationStatusText.setTypeface(getRobotoTypeface(getContext()));

            // Initial label comes from the stored flag, e.g. a stored false shows notify_off.
            if (notificationsEnabled) {
                notificationStatusText.setText(getString(R.string.notify_on));
            } else {
                notificationStatusText.setText(getString(R.string.notify_off));
            }
            try {
                // When POST_NOTIFICATIONS is not granted, the label is replaced with the "off"
                // string and the stored flag is overwritten with false, so the pref follows the
                // permission each time the view is built.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationStatusText.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            TextView text9 = rootView.findViewById(R.id.autoMayText);
            text9.setTypeface(getRobotoTypeface(getContext()));
            TextView text10 = rootView.findViewById(R.id.favsText);
            text10.setTypeface(getRobotoTypeface(getContext()));
            TextView text11 = rootView.findViewById(R.id.changePrefsText);
            text11.setTypeface(getRobotoTypeface(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disabling the card stops its click listener from running, so premium users cannot reopen
        // the purchase flow from here.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAdsCard.setEnabled(false);
        }
        try {
            // Maps the stored mode to a label: -1 gives "Auto", 2 gives "Dark", 1 gives "Light";
            // any other value leaves the layout's own text.
            if (prefs.getInt("themeOfApp", -1) == -1) {
                themeStatusText.setText("Auto");
            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                themeStatusText.setText("Dark");
            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                themeStatusText.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the three purchase flags at click time, so a purchase saved after
                    // the view was built still unlocks theme switching.
                    if (prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false)) || prefs.getBoolean("sixMonthSubscribed", false)) {
                        // Cycles the theme: auto -> dark -> light -> auto
                        try {


                            // Cycle: stored -1 saves MODE_NIGHT_YES (2), stored 2 saves
                            // MODE_NIGHT_NO (1), stored 1 saves MODE_NIGHT_FOLLOW_SYSTEM (-1);
                            // these are the same values the label mapping above reads, so the next
                            // tap continues the cycle.
                            if (prefs.getInt("themeOfApp", -1) == -1) {

                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                                // setDefaultNightMode changes the night mode app-wide, so the new
                                // theme applies without restarting the app.
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeStatusText.setText("Dark");

                            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeStatusText.setText("Light");

                            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeStatusText.setText("Auto");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Non-premium users get a dialog offering premium instead of a theme
                        // change.
                        if (!(prefs.getBoolean("sixMonthSubscribed", false))) {
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        getActivity()).create();

                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                // The positive button dismisses the dialog and starts onboarding
                                // with the same "fromCardView" extra that the remove-ads card
                                // uses.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now), (dialog, which) -> {
                                    dialog.dismiss();
                                    try {
                                        Intent firstActivity = new Intent(getContext(), OnBoardingMainActivity.class);
                                        firstActivity.putExtra("fromCardView", "fromCardView");
                                        getContext().startActivity(firstActivity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                });
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            }
                        }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }
        removeAdsCard.setOnClickListener(new View.OnClickListener() //removeAdsCard
        {
            @Override
            public void onClick(View view) {

                // Writes false to "premiumFromSettings" before onboarding is launched.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {

                    // Onboarding receives "fromCardView" both as key and as value.
                    Intent registerIntent = new Intent(getContext(), OnBoardingMainActivity.class);
                    registerIntent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(registerIntent);

                    Log.d("clickedcard", "ads");
                    try {
                        Bundle bundle1 = new Bundle();
                        // The analytics event carries the stored language under "language",
                        // defaulting to "en" when "languageset" was never written.
                        String lang1 = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        bundle1.putString("language", lang1);
                        // Analytics sits in its own inner try, so a logging failure does not undo
                        // the activity launch already made above.
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        newCategory.setOnClickListener(new View.OnClickListener() //newCategory
        {
            @Override
            public void onClick(View view) {
                try {
                    // Launches sign-up; the analytics event is logged only after startActivity
                    // returns without throwing.
                    Intent registerIntent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(registerIntent);
                    try {
                        Bundle bundle1 = new Bundle();
                        String lang1 = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        bundle1.putString("language", lang1);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        notification.setOnClickListener(new View.OnClickListener() //notification
        {
            @Override
            public void onClick(View view) {

                // Toggles the stored flag, defaulting to true, e.g. stored false sets label
                // notify_on and stores true, and the next tap stores false again.
                if (!prefs.getBoolean("notification", true)) {
                    notificationStatusText.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();

                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so
                    // the check is limited to those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                // When notifications are turned on without the permission,
                                // "NotifyPermissionAsked" is reset to false.
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true)) {
                    notificationStatusText.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                }
                Log.d("clickedcard", "notification");
            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() //changePrefs
        {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the same onboarding activity as the premium paths, but with a
                    // "changePrefs" extra instead of "fromCardView".
                    Intent firstActivity = new Intent(getContext(), OnBoardingMainActivity.class);
                    firstActivity.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(firstActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            changelanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));
        // This flag alone decides the language card's final visibility; a missing flag hides it.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changelanguage.setVisibility(View.VISIBLE);
        } else {
            changelanguage.setVisibility(View.GONE);
        }
        changelanguage.setOnClickListener(new View.OnClickListener()//changelanguage
        {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getContext(), LanguageActivity.class);
                    startActivity(i);
                    try {
                        Bundle bundle1 = new Bundle();
                        // Same analytics pattern as the other cards, under the event name
                        // "settingslanguageChoser".
                        String lang1 = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        bundle1.putString("language", lang1);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() //privacyPolicy
        {
            @Override
            public void onClick(View view) {
                try {
                    // Privacy policy and terms both open PrivacyAndTerms; the two launches differ
                    // only in which extra key they set.
                    Intent p = new Intent(getContext(), PrivacyAndTerms.class);
                    p.putExtra("privacy", "privacy");
                    startActivity(p);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsOfUse.setOnClickListener(new View.OnClickListener()//termsOfUse
        {
            @Override
            public void onClick(View view) {
                try {
                    Intent r = new Intent(getContext(), PrivacyAndTerms.class);
                    r.putExtra("termsofuse", "termsofuse");
                    startActivity(r);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        favs.setOnClickListener(new View.OnClickListener()//favs
        {
            @Override
            public void onClick(View view) {
                try {
                    // Starts the favourites screen through the host activity rather than the
                    // fragment.
                    Intent favoriteIntent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(favoriteIntent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        tellFriendRelative.setOnClickListener(new View.OnClickListener()//tellFriendRelative
        {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares the app's store page URL, built from the package name, as plain text
                    // through a chooser, so the user picks the target app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(intent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() //rateApp
        {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "rate app");
                    // The toast is shown before the store is opened and appears even if both
                    // launches below fail.
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Uses the market: scheme so a store app handles the link when one is
                    // installed.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the store page in a separate task that is not kept in
                    // history.
                    rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(rateAppIntent);
                    } catch (ActivityNotFoundException e) {
                        // With no activity for market: links, falls back to the same listing over
                        // https, which a browser can open.
                        startActivity(new Intent
                                (Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreAppsRelative.setOnClickListener(new View.OnClickListener()//moreAppsRelative
        {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a developer page on the store website; any launch failure is only
                    // logged, and the log line still runs.
                    startActivity(new Intent
                            (Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });


        try {
            // Applies the ripple drawable as a foreground to the clickable cards so taps show
            // visible feedback.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            try {
                // The notification card's ripple has its own catch, for
                // Resources.NotFoundException only, so a missing drawable here does not undo the
                // ripples already set.
                notification.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The same rootView kept in the field is handed back to the fragment framework.
        return rootView;
    }
}
