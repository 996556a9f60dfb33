package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** What the host does around the app in the tests: the server, the providers, and time passing. */
public class Host {

    /** Starts the stand-in server and, as Android does at a start, the manifest's Picasso provider. */
    public static void start() throws Exception {
        StandInServer.start();
        Files.deleteIfExists(StandInServer.LOG.toPath());
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("learning.guitar.chords.com.squareup.picasso");
    }

    /** Lets the main thread run what arrives during the given time, e.g. the server's answers. */
    public static void runFor(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main thread run until the condition holds, at most the given time. */
    public static void runUntil(java.util.function.BooleanSupplier done, long millis) {
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The requests that the stand-in server has received since start(). */
    public static List<JSONObject> requests() throws Exception {
        List<JSONObject> requests = new ArrayList<>();
        if (StandInServer.LOG.exists()) {
            for (String line : Files.readAllLines(StandInServer.LOG.toPath())) {
                requests.add(new JSONObject(line));
            }
        }
        return requests;
    }
}
