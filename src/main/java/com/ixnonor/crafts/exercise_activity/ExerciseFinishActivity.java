/*
 * Shows the end-of-workout screen for a pack. It records the finished day for the pack in shared
 * preferences as a JSON array, then reads that array back to tick days in a seven-day row and to
 * label the week. It also shows workout time and calories stored elsewhere, plays an applause clip
 * at once and a randomly chosen day-end clip after a delay, runs a confetti burst, and sets up a
 * text-to-speech engine whose language follows the device. onCreate must run first, because it
 * sets up the views, preferences and players that the buttons, shareImage and the lifecycle
 * methods use. Sharing captures the finish layout into a PNG in the external cache and hands it to
 * a chooser through a FileProvider URI.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import learning.guitar.chords.R;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {

    /**
     * Opened in onCreate on the app-private file named after the package. It holds finishedData (a
     * JSON array string of objects with finishCatName and finishDay), dateClicked, metValueSum and
     * totalWorkoutTime.
     */
    SharedPreferences prefs;

    RelativeLayout finishLayout;
    /**
     * Both cards are hidden while shareImage captures finishLayout, so the buttons are left out of
     * the shared picture, and then they are shown again.
     */
    CardView doneCardView,shareCardView;

    KonfettiView konfettiView;

    /**
     * Created in onCreate and shut down in onDestroy. Its init callback picks the speech language.
     */
    TextToSpeech tts;

    MediaPlayer mediaPlayer = null;
    MediaPlayer applausePlayer = null;

    /** Runs the day-end clip; onDestroy drops what is still pending. */
    Handler handler = new Handler();

    /**
     * Parallel to languageLocales: a device language code found here gives the index into that
     * array, so both arrays must keep the same length and order. A code not listed falls back to
     * Locale.UK in the init callback.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] languageLocales = {
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.US,  // Spanish
            Locale.ITALIAN,
            Locale.US,  // Portuguese
            Locale.US,  // Indonesian
            Locale.US,  // Turkish
            Locale.US,  // Thai
            Locale.UK,  // Russian
            Locale.JAPANESE
    };


    /**
     * Read from the pack_name extra. It is null when the extra is missing, and the pack label then
     * keeps its layout text.
     */
    String packName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The light status bar flag needs API 23, so the whole block is gated there. A failure
            // here is only printed and does not stop the screen from loading.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(ExerciseFinishActivity.this, R.color.exercise_status));
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Must come before every findViewById below.
        setContentView(R.layout.activity_exercise_finish);

        prefs = this.getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);

        // get intent data
        Intent cameIntent = getIntent();
        packName = cameIntent.getStringExtra("pack_name");

        TextView textViewPack = (TextView) findViewById(R.id.textViewPack);
        if(packName != null){
            textViewPack.setText(packName);
        }

        try {

            // An empty string means nothing has been saved yet, so a fresh array is started
            // instead of parsing.
            String finishedJson = prefs.getString("finishedData", "");
            JSONArray finishedArray;

            JSONObject jsonObject = new JSONObject();

            if(!finishedJson.equals("")){
                finishedArray = new JSONArray(finishedJson);
            }else {
                finishedArray = new JSONArray();
            }

            // Only the first entry with exactly this pack's name is looked at. If its day is below
            // dateClicked it is removed; otherwise it stays. Either way the new entry is appended
            // below, so two entries for one pack can coexist.
            for (int i = 0; i < finishedArray.length(); i++) {
                if (finishedArray.getJSONObject(i).has("finishCatName") &&
                        finishedArray.getJSONObject(i).getString("finishCatName").equals(packName)) {

                    // remove(i) shifts later entries down. That does not disturb the scan, because
                    // the loop stops right after.
                    if (finishedArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                        // remove the older entry of this pack
                        finishedArray.remove(i);

                    }
                    break;
                }
            }

            jsonObject.put("finishCatName", packName);
            jsonObject.put("finishDay", prefs.getInt("dateClicked", 0));

            // Putting at index length() appends: with two stored entries, the new one lands at
            // index 2.
            finishedArray.put(finishedArray.length(), jsonObject);


            // apply writes to disk later, but the in-memory value changes at once, so the read of
            // finishedData further down already sees this new entry.
            prefs.edit().putString("finishedData", finishedArray.toString()).apply();


        }catch (Exception e){
            // A parse or put failure skips the apply above, so the stored finishedData stays as it
            // was.
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }


        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0.0f) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurned = (TextView)findViewById(R.id.caloriesBurned);
        TextView minTotal = (TextView)findViewById(R.id.minTotal);
        TextView totalWorkoutTime = (TextView)findViewById(R.id.totalWorkoutTime);

        finishLayout = (RelativeLayout)findViewById(R.id.finishLayout);
        doneCardView = (CardView)findViewById(R.id.doneCardView);
        shareCardView = (CardView)findViewById(R.id.shareCardView);

        LinearLayout totalCalorieLayout = (LinearLayout)findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = (LinearLayout)findViewById(R.id.totalTimeLayout);

        // Only English keeps the calorie and time rows. Other languages hide both rows, though
        // their values are still filled in below.
        if(!Locale.getDefault().getLanguage().equals("en")){

            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);

        }

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                // finishes the activities above it, this one included, delivering the intent with
                // its fromNotification extra to that instance.
                Intent intent = new Intent(ExerciseFinishActivity.this,
                        MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 the storage permission is granted at install, so shareImage runs
                // directly. On 23 and up without the permission, only the request with code 12 is
                // made and this click does not share.
                if (Build.VERSION.SDK_INT >= 23) {
                    // check permissions
                    if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // permission not granted
                        ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    } else {
                        shareImage();
                    }
                } else {
                    shareImage();
                }
            }
        });

        // show workout time and calories

        try{
            // Example: 45 s shows 45 with the Sec label. 135 s shows 2 with the Min label (135 /
            // 60 = 2), and the 15 s remainder is not displayed.
            if(prefs.getLong("totalWorkoutTime", 0) < 60){
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                // sec
                minTotal.setText("Sec" + " " + getResources().getString(R.string.total));
            }else {
                long temp = prefs.getLong("totalWorkoutTime", 0);
                long min = temp / 60;
                long sec = temp % 60;

                totalWorkoutTime.setText(min + "");
                // min
                minTotal.setText("Min" + " " + getResources().getString(R.string.total));
            }

            // Math.round rounds half up, so a stored 12.5 shows as 13.
            caloriesBurned.setText("" + Math.round(prefs.getFloat("metValueSum", 0.0f)));

        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }


        konfettiView = (KonfettiView)findViewById(R.id.viewKonfetti);

        // text to speech

        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {


                // The index of the device language in languageCodes picks the locale, for example
                // "de" gives index 1 and Locale.GERMAN. The language is set before the status is
                // checked, so it is set even when init fails.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(languageLocales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }

                Log.d("", "status id : " + status + " success id : " + tts.SUCCESS);

                // The progress listener is attached only on successful init, and all three of its
                // callbacks do nothing.
                if (status == tts.SUCCESS) {

                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onDone(String utteranceId) {

                        }

                        @Override
                        public void onError(String utteranceId) {

                        }

                        @Override
                        public void onStart(String utteranceId) {

                        }

                    });

                }

            }
        });



        try {
            TextView dayOne = (TextView) findViewById(R.id.dayOneText);
            TextView dayTwo = (TextView) findViewById(R.id.dayTwoText);
            TextView dayThree = (TextView) findViewById(R.id.dayThreeText);
            TextView dayFour = (TextView) findViewById(R.id.dayFourText);
            TextView dayFive = (TextView) findViewById(R.id.dayFiveText);
            TextView daySix = (TextView) findViewById(R.id.daySixText);
            TextView daySeven = (TextView) findViewById(R.id.daySevenText);

            ImageView dayOneTick = (ImageView) findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = (ImageView) findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = (ImageView) findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = (ImageView) findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = (ImageView) findViewById(R.id.dayFiveTick);
            ImageView daySixTick = (ImageView) findViewById(R.id.daySixTick);
            ImageView daySevenTick = (ImageView) findViewById(R.id.daySevenTick);

            // A second read of finishedData, which now includes the entry appended above.
            if (!prefs.getString("finishedData", "").equals("")) {


                JSONArray finishedArray = new JSONArray(prefs.getString("finishedData", ""));

                int todayCount = 1;

                // Finds the largest finishDay of this pack that is at least 1. todayCount starts
                // at 1, so entries with day 0 leave it at 1. Example: days 3 then 9 give 4 > 1,
                // which sets 3, then 10 > 3, which sets 9.
                for (int i = 0; i < finishedArray.length(); i++) {
                    // getString throws JSONException for an entry without finishCatName. The catch
                    // below then ends the whole block, leaving the day row as laid out.
                    if (finishedArray.getJSONObject(i).getString("finishCatName").equals(packName) &&
                            finishedArray.getJSONObject(i).getInt("finishDay") + 1 > todayCount) {
                        todayCount = finishedArray.getJSONObject(i).getInt("finishDay");
                    }
                }

                // remember keeps the full count for the week number, because todayCount is next
                // reduced to a position in the seven-day row.
                int remember = todayCount;
                todayCount = todayCount % 7;

                // Each case swaps the number text for a tick on days one through the remainder,
                // and a remainder of 0 ticks all seven. Example: 9 % 7 = 2 ticks days one and two,
                // and 14 % 7 = 0 ticks every day.
                switch (todayCount) {
                    case 1:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySeven.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                }

                // The week is remember / 7 + 1. For example, 6 gives week 1, 7 gives week 2 and 9
                // gives week 2.
                if(packName != null){
                    // add week with pack name
                    int week = (remember / 7) + 1;
                    textViewPack.setText(packName + " " + "week" + " " + week);
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Confetti starts from a horizontal band 50 px above the top edge that reaches 50 px past
        // each side. It flies at angles from 200 to 359 degrees, at 300 particles per second for
        // 3000 ms, and each particle lives 3000 ms and fades out.
        konfettiView.build()
                .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))
                .setDirection(200.0, 359.0)
                .setSpeed(3f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        // The applause starts immediately. It is not stopped in onStop and is released in
        // onDestroy.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();

        Random rand = new Random();
        int n = rand.nextInt(3);

        // nextInt(3) yields 0 to 2 and every value has a case, so the field always ends up holding
        // a day-end clip. onStop and onDestroy stop that clip; onDestroy releases both players.
        switch (n) {
            case 0:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);

                break;
            case 1:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);

                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
        }

        // The Handler was created on the main thread, so this runs there 6300 ms after onCreate
        // and starts the day-end clip chosen above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);

    }

    @Override
    protected void onDestroy() {
        // This must come before the releases below, so a queued clip start cannot reach a released
        // player.
        handler.removeCallbacksAndMessages(null);
        // MediaPlayer throws IllegalStateException when stop is called in a state that does not
        // allow it. The catch keeps the releases and the TTS shutdown running.
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (applausePlayer != null)
            applausePlayer.release();
        // Frees the speech engine created in onCreate.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the day-end clip when the screen leaves view. The applause player is left alone
        // here.
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Hides the buttons, captures finishLayout, writes it as a PNG, and sends it with a text
     * message through a share chooser, then shows the buttons again. Each stage catches its own
     * failures, so the buttons are restored even when capture or sharing fails.
     */
    public void shareImage(){

        try{
            // INVISIBLE keeps the cards' space, so nothing shifts. View.draw skips children that
            // are not visible, so the capture leaves them out without waiting for a new layout
            // pass.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{

            Bitmap image = captureView(finishLayout);

            // The file name is fixed, so each share overwrites the previous image in the my_images
            // folder of the external cache.
            File outputFile = new File(getExternalCacheDir(), "my_images/");
            outputFile.mkdirs();
            File outputFilex = new File(outputFile, "Image_123" + ".png");

            FileOutputStream outputStream = new FileOutputStream(outputFilex);

            try {
                if (image != null) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }

                // The stream is flushed and closed before the file is handed out, so the receiving
                // app reads a complete PNG.
                outputStream.flush();
                outputStream.close();

                // The file is made readable by all, not just the owner.
                outputFilex.setReadable(true, false);
                Log.d("shareimage", "bitmap set");

            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }

            String sendMessage = "";

            try{
                // The message joins two strings, the app name, the link prefix and the package
                // name, with spaces between the first three parts.
                sendMessage = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                sendMessage = sendMessage + " " + getResources().getString(R.string.link_start) + getPackageName();

                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException. The outer catch takes that
                // exception, and no chooser opens.
                Uri imageUri = FileProvider.getUriForFile(ExerciseFinishActivity.this,
                        getPackageName() + ".my.package.name.provider", outputFilex);

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_TEXT, sendMessage);
                // The read grant lets the app the user picks open the content URI for this share.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //temp permission for receiving app to read this file
                emailIntent.setType("image/*");
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);

                startActivity(Intent.createChooser(emailIntent, "Share via"));

            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs whether or not sharing succeeded, because every failure above is caught.
        try{
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because a zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Drawable background = view.getBackground();
        // The background drawable is drawn first, or white when there is none, so areas the view
        // leaves uncovered come out opaque in the PNG.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // Draws the view and its visible children onto the bitmap's canvas, over the fill above.
        view.draw(canvas);

        return bitmap;
    }

}
