package u2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app events logger: d(ctx) gives the logger, b(name) logs an event in memory. */
public class g_2 {
    private static final g_2 logger = new g_2();
    public final List<String> events = new ArrayList<>();

    public static g_2 d(Context context) {
        return logger;
    }

    public synchronized void b(String name) {
        events.add(name);
    }
}
