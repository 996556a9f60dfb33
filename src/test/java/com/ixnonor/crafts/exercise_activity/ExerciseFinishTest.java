package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.Host;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import learning.guitar.chords.R;

/** The workout finished screen. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishTest {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.start();
        // the host's media: every sound file plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private ExerciseFinishActivity finish(String pack) {
        return Robolectric.buildActivity(ExerciseFinishActivity.class, new Intent().putExtra("pack_name", pack)).setup().get();
    }

    @Test
    public void theFinishedDayIsRecordedAndTheWeekShows() throws Exception {
        Host.prefs().edit().putString("finishedData", "[{\"finishCatName\":\"Chords Advanced\",\"finishDay\":3},{\"finishCatName\":\"Chords\",\"finishDay\":5}]")
                .putInt("dateClicked", 9).putLong("totalWorkoutTime", 125).putFloat("metValueSum", 12.5f).apply();
        ExerciseFinishActivity done = finish("Chords");

        JSONArray finished = new JSONArray(Host.prefs().getString("finishedData", ""));
        assertEquals(2, finished.length());
        assertEquals("another pack's day stays", "Chords Advanced", finished.getJSONObject(0).getString("finishCatName"));
        assertEquals(9, finished.getJSONObject(1).getInt("finishDay"));
        assertEquals("Chords week 2", ((TextView) done.findViewById(R.id.textViewPack)).getText().toString());
        assertEquals("2", ((TextView) done.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("Min Total", ((TextView) done.findViewById(R.id.minTotal)).getText().toString());
        assertEquals("13", ((TextView) done.findViewById(R.id.caloriesBurned)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.dayTwoTick).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.dayTwoText).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.dayThreeTick).getVisibility());

        assertEquals(1, done.konfettiView.getActiveSystems().size());
        assertTrue("applause", players.get(0).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertTrue("day end", done.mediaPlayer.isPlaying());
    }

    @Test
    public void leavingBeforeTheDayEndClipReleasesThePlayersAndTheVoice() {
        ActivityController<ExerciseFinishActivity> screen = Robolectric.buildActivity(ExerciseFinishActivity.class,
                new Intent().putExtra("pack_name", "Chords")).setup();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));

        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertTrue(shadowOf(screen.get().tts).isShutdown());
    }

    @Test
    public void aWholeWeekTicksEveryDay() {
        Host.prefs().edit().putInt("dateClicked", 14).apply();
        ExerciseFinishActivity done = finish("Chords");

        assertEquals(View.VISIBLE, done.findViewById(R.id.daySevenTick).getVisibility());
        assertEquals("Chords week 3", ((TextView) done.findViewById(R.id.textViewPack)).getText().toString());
    }

    @Test
    public void shareOffersThePictureOfTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExerciseFinishActivity done = finish("Chords");
        Host.nextStarted();
        done.findViewById(R.id.shareCardView).performClick();

        Intent offer = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = offer.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://learning.guitar.chords.my.package.name.provider/my_images/Image_123.png", picture.toString());
        assertTrue(new File(done.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.shareCardView).getVisibility());
    }

    @Test
    public void shareWithoutPermissionAsksForIt() {
        ExerciseFinishActivity done = finish("Chords");
        done.findViewById(R.id.shareCardView).performClick();

        assertEquals(12, shadowOf(done).getLastRequestedPermission().requestCode);
        assertFalse(new File(done.getExternalCacheDir(), "my_images/Image_123.png").exists());
    }
}
