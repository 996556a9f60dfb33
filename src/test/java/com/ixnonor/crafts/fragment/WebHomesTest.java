package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.Host;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import learning.guitar.chords.R;

/** The web homes: NewHome, the start tab, and BabyLed. */
@RunWith(RobolectricTestRunner.class)
public class WebHomesTest {
    private static final String PARAMS = "?package=learning.guitar.chords&version=1&lang=en";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static WebView page(Fragment home) {
        return home.requireView().findViewById(R.id.newHome_webView);
    }

    private static void scroll(WebView page, int from, int to) {
        ReflectionHelpers.callInstanceMethod(View.class, page, "onScrollChanged",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, to),
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, from));
    }

    private static Intent followLink(WebView page, String link) {
        Host.nextStarted();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        Host.runFor(100);
        return Host.started(SecondMainActivity.class);
    }

    @Test
    public void newHomeLoadsItsPageWhoseLinksReachTheMainScreen() {
        MainActivity main = Host.startMain(new Intent());
        WebView page = page(Host.shown(main));

        assertEquals("file:///android_asset/onboarding/newhome.html" + PARAMS, shadowOf(page).getLastLoadedUrl());
        assertEquals("open-chords", followLink(page, "nailartrstream://app/category/open-chords/open-chords").getStringExtra("code"));

        Host.shown(main).requireView().findViewById(R.id.main_fab_voice).performClick();
        assertTrue(Host.started(SecondMainActivity.class).getBooleanExtra("searchFragment", false));
    }

    @Test
    @Config(qualifiers = "night")
    public void atNightThePageIsDarkAndItCarriesTheChosenPlan() {
        Host.prefs().edit().putString("prefsPlan", "beginner").apply();
        MainActivity main = Host.startMain(new Intent());

        assertEquals("file:///android_asset/onboarding/newhome.html" + PARAMS + "&dark&prefs=beginner", shadowOf(page(Host.shown(main))).getLastLoadedUrl());
    }

    @Test
    public void theAssistantFollowsTheSettingAndHidesOnScrollingDown() {
        Host.prefs().edit().putBoolean("showAssistant", true).apply();
        MainActivity main = Host.startMain(new Intent());
        View assistant = Host.shown(main).requireView().findViewById(R.id.assistantImageView);
        WebView page = page(Host.shown(main));

        assertEquals(View.VISIBLE, assistant.getVisibility());
        scroll(page, 0, 300);
        assertEquals(View.GONE, assistant.getVisibility());
        scroll(page, 300, 100);
        assertEquals(View.VISIBLE, assistant.getVisibility());

        Host.prefs().edit().putBoolean("showAssistant", false).apply();
        scroll(page, 100, 400);
        scroll(page, 400, 0);
        assertEquals(View.GONE, assistant.getVisibility());
    }

    @Test
    public void backToAWebHomeLoadsItsPageAsAtFirst() {
        MainActivity main = Host.startMain(new Intent());
        Host.open(main, R.id.babyLed);
        Host.open(main, R.id.settingsFragment2);

        main.navController.popBackStack();
        Host.runFor(100);
        assertEquals("file:///android_asset/babyled/index.html" + PARAMS, shadowOf(page(Host.shown(main))).getLastLoadedUrl());
        main.navController.popBackStack();
        Host.runFor(100);
        assertEquals("file:///android_asset/onboarding/newhome.html" + PARAMS, shadowOf(page(Host.shown(main))).getLastLoadedUrl());
    }

    private static void retryOnceOnline(WebView page) {
        assertNull(shadowOf(page).getLastLoadedUrl());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        Host.online();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(0);
    }

    @Test
    public void offlineNewHomeOffersRetryWhichLoadsThePageOnceOnline() {
        Host.offline();
        MainActivity main = Host.startMain(new Intent());
        WebView page = page(Host.shown(main));

        retryOnceOnline(page);
        assertEquals("file:///android_asset/onboarding/newhome.html" + PARAMS, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void babyLedLoadsItsPageWhoseLinksReachTheMainScreen() {
        MainActivity main = Host.startMain(new Intent());
        WebView page = page(Host.open(main, R.id.babyLed));

        assertEquals("file:///android_asset/babyled/index.html" + PARAMS, shadowOf(page).getLastLoadedUrl());
        assertEquals("strumming", followLink(page, "nailartrstream://app/category/strumming/strumming").getStringExtra("code"));
    }

    @Test
    public void offlineBabyLedOffersRetryWhichLoadsThePageOnceOnline() {
        MainActivity main = Host.startMain(new Intent());
        Host.offline();
        WebView page = page(Host.open(main, R.id.babyLed));

        retryOnceOnline(page);
        assertEquals("file:///android_asset/babyled/index.html" + PARAMS, shadowOf(page).getLastLoadedUrl());
    }
}
