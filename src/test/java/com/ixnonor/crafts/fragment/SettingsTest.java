package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import com.ixnonor.crafts.Host;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.settings.SettingsFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import learning.guitar.chords.R;

/** The settings tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private View settings;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void openSettings() {
        settings = Host.open(Host.startMain(new Intent()), R.id.settingsFragment2).requireView();
    }

    /** The settings fragment alone in a screen, so that no fetch at the main screen's start changes its flags. */
    private void openSettingsAlone() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        settings = screen.findViewById(R.id.scrollView);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private Intent click(int card) {
        Host.nextStarted();
        settings.findViewById(card).performClick();
        Host.runFor(0);
        return Host.nextStarted();
    }

    @Test
    public void theNotificationCardTogglesTheFlagAndWithoutPermissionShowsOff() {
        openSettings();
        assertEquals("Version 1.0", text(R.id.version));
        assertEquals("Off", text(R.id.autoMayarrow));
        assertFalse(Host.prefs().getBoolean("notification", true));

        click(R.id.autoMay);
        assertEquals("On", text(R.id.autoMayarrow));
        assertTrue(Host.prefs().getBoolean("notification", false));
        click(R.id.autoMay);
        assertEquals("Off", text(R.id.autoMayarrow));
        assertFalse(Host.prefs().getBoolean("notification", true));

        Host.prefs().edit().putBoolean("notification", true).apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openSettings();
        assertEquals("On", text(R.id.autoMayarrow));
    }

    @Test
    public void theThemeCardOffersPremiumToOthersAndCyclesForAPremiumUser() {
        openSettings();
        click(R.id.darkTheme);
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getContext().getString(R.string.discovered_premium), shadowOf(premium).getTitle().toString());
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(0);
        assertEquals("fromCardView", Host.started(OnBoardingMainActivity.class).getStringExtra("fromCardView"));

        Host.prefs().edit().putBoolean("purchased", true).apply();
        assertEquals("Auto", text(R.id.darkThemearrow));
        for (String[] step : new String[][]{{"Dark", "2"}, {"Light", "1"}, {"Auto", "-1"}}) {
            // the screens' recreation for the new mode is left pending: Robolectric cannot run it
            settings.findViewById(R.id.darkTheme).performClick();
            assertEquals(Integer.parseInt(step[1]), AppCompatDelegate.getDefaultNightMode());
            assertEquals(step[0], text(R.id.darkThemearrow));
            assertEquals(Integer.parseInt(step[1]), Host.prefs().getInt("themeOfApp", 0));
        }
    }

    @Test
    public void theCardsOpenTheirScreens() {
        openSettings();
        assertEquals("fromCardView", click(R.id.RemoveAds).getStringExtra("fromCardView"));
        assertFalse(Host.prefs().getBoolean("premiumFromSettings", true));
        Intent prefs = click(R.id.changePrefs);
        assertEquals(OnBoardingMainActivity.class.getName(), prefs.getComponent().getClassName());
        assertEquals("changePrefs", prefs.getStringExtra("changePrefs"));
        assertEquals(SignupActivity.class.getName(), click(R.id.newCategory).getComponent().getClassName());
        assertEquals("privacy", click(R.id.privacyPolicy).getStringExtra("privacy"));
        Intent terms = click(R.id.TermsOfUse);
        assertEquals(PrivacyAndTerms.class.getName(), terms.getComponent().getClassName());
        assertEquals("termsofuse", terms.getStringExtra("termsofuse"));
        assertEquals(FavoriteActivity.class.getName(), click(R.id.favs).getComponent().getClassName());
        Intent share = click(R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=learning.guitar.chords", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", click(R.id.moreappsRelative).getDataString());
    }

    @Test
    public void theLanguageCardShowsOnlyWithSeveralLanguages() {
        openSettingsAlone();
        assertEquals(View.GONE, settings.findViewById(R.id.changelanguage).getVisibility());

        Host.prefs().edit().putBoolean("multiplelanguages", true).apply();
        openSettingsAlone();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(LanguageActivity.class.getName(), click(R.id.changelanguage).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheMarketAndWithoutAStoreTheWebPage() {
        openSettingsAlone();
        assertEquals("market://details?id=learning.guitar.chords", click(R.id.RateApp).getDataString());

        String web = "https://play.google.com/store/apps/details?id=learning.guitar.chords";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, click(R.id.RateApp).getDataString());
    }

    @Test
    public void theScreensItOpensAreRegisteredAndOpen() throws Exception {
        for (Class<? extends android.app.Activity> screen : new Class[]{SecondMainActivity.class, OnBoardingMainActivity.class,
                PrivacyAndTerms.class, FavoriteActivity.class, LanguageActivity.class, SignupActivity.class}) {
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0));
            android.app.Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertEquals(Lifecycle.State.RESUMED, ((androidx.lifecycle.LifecycleOwner) opened).getLifecycle().getCurrentState());
        }
    }
}
