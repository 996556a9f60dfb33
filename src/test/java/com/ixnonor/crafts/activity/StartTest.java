package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import learning.guitar.chords.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsItsLinkToMainActivityWhichShowsTheNewHomeTab() throws Exception {
        Intent launch = new Intent().putExtra("link", "https://nailartrstream.in/homePage");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        splash.splashThread.join();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://nailartrstream.in/homePage", started.getStringExtra("link"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, main.bottomNav.getVisibility());
        assertEquals(R.id.newHome, main.bottomNav.getSelectedItemId());
    }
}
