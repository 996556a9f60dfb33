/*
 * Shows a full-screen splash, starts MainActivity after about a second, and closes itself about
 * two seconds later. Before the layout is set, onCreate applies a premium theme from a preference
 * flag, clears stored course-selection keys and applies the saved language through setAppLocale.
 * splashThread sleeps, launches MainActivity with any "link" extra forwarded, then starts the
 * timer that finishes the splash. showPermissionDialog asks for storage-write permission under
 * request code 224, and onRequestPermissionsResult either asks again or starts splashThread.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import learning.guitar.chords.R;

public class SplashScreen extends Activity {
    /**
     * Kept as a field so onRequestPermissionsResult can start the same thread that onCreate
     * builds.
     */
    Thread splashThread;
    /**
     * Incremented by each showPermissionDialog call; onRequestPermissionsResult only prompts again
     * once this reaches 2 while permission is still missing.
     */
    int permissionRequestCount = 0;
    /**
     * An empty value means there is no link to forward to MainActivity.
     */
    String deepLink = "";
String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * On API 24 and above the first entry of the locale list is used, and below that the older
     * single locale field. Null comes back only on an exception, and setAppLocale treats null as
     * "change nothing".
     */
    private Locale getConfigLocale(Configuration config) {
        Locale configLocale = null;
        try {
            configLocale = Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configLocale;
    }

    /**
     * Returns false only on API 23+ when some permission is not granted. Below API 23, with a null
     * context or array, or after an exception, it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
    /**
     * Switches only when the current locale differs from the target and its language is English.
     * For example, a device in "en" with "fr" saved switches to French, while a device in "de"
     * stays unchanged. Below API 17 the copied configuration keeps its old locale, so only
     * Locale.setDefault takes effect.
     */
    public void setAppLocale(Context c, Locale mLocale) {
        try {
            Resources res = c.getResources();
            Configuration conf = res.getConfiguration();
            Locale cl = getConfigLocale(conf);
            if(cl != null && !cl.equals(mLocale)){
                Locale enres = new Locale("en");
                if (cl != null && cl.getLanguage().equals(enres.getLanguage()) ) {
                    Locale.setDefault(mLocale);
                    Configuration config = new Configuration(conf);

                    if( Build.VERSION.SDK_INT >= 17 )
                    {
                        config.setLocale(mLocale);
                    }

                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new Typeface is loaded from the asset on every call; onCreate calls this twice.
     */
    public Typeface getRobotoTypeface(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        return typeface;
    }

    void showPermissionDialog() {
        try {
            permissionRequestCount++;
            // The total of 800 ms is shorter than the 1000 ms tick interval, so this timer only
            // delays the dialog by about 0.8 s.
            CountDownTimer timer = new CountDownTimer(800, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        // The dialog cannot be cancelled, so only its OK button closes it, and
                        // that button issues the request whose result arrives with code 224.
                        android.app.AlertDialog.Builder adb = new AlertDialog.Builder(SplashScreen.this).setCancelable(false)
                                .setMessage(R.string.promt_permissions2).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            ActivityCompat.requestPermissions(SplashScreen.this, requiredPermissions, 224);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        adb.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme has to be set before setContentView inflates the layout, or the views
            // would keep the default theme.
            boolean premiumApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false);
            if (premiumApp) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The diet key is built from currentCourseId, so it is logged and removed before
            // currentCourseId itself is removed; reversing the order would build the key from ""
            // and leave the old entry behind.
            Log.d("afawefaw", "id: " + "dietListJson_" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId", ""), ""));
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId", "")).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseName").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Defaults to "en", so with no stored choice the locale is left alone. This runs
            // before the layout is inflated, so the views pick up the switched resources.
            String localeName = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale myLocale = new Locale(localeName);
            if (!localeName.equals("en")) {
                setAppLocale(SplashScreen.this, myLocale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        try {
            boolean premiumApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false);
            if (premiumApp) {
                // Premium users get a different background colour and a "PREMIUM" label on the
                // same text view.
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(R.id.textView3)).setText("PREMIUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stores the incoming "link" extra so splashThread can pass it on to MainActivity.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TextView textView3 = (TextView) findViewById(R.id.textView3);
            TextView textView = (TextView) findViewById(R.id.textView);
            ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
            ImageView imageView = (ImageView) findViewById(R.id.imageView);
            textView3.setTypeface(getRobotoTypeface(getApplicationContext()));
            textView.setTypeface(getRobotoTypeface(getApplicationContext()));
            textView3.setVisibility(View.VISIBLE);
            imageView4.setImageResource(R.drawable.ic_launcher1);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Created here but only started by splashThread after MainActivity is launched, so the
        // splash closes about 2 s after that, roughly 3 s after onCreate.
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The one-second wait happens off the main thread. The finally block makes sure
        // MainActivity is launched even if the sleep is interrupted.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    try {
                        if (!deepLink.isEmpty()) {
                            i.putExtra("link", deepLink);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    startActivity(i);
                    try {
                        timer.start();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        splashThread.start();
        try {
            // Written on every launch, so changeLogShown is true after the first run.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("changeLogShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 224: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!hasPermissions(SplashScreen.this, requiredPermissions) && permissionRequestCount >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    } else {
                        if (!hasPermissions(SplashScreen.this, requiredPermissions) && permissionRequestCount >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
