package u2;

import android.content.Context;

/** Stand-in for the app events logger: d(ctx) gives the logger, b(name) accepts an event and keeps nothing. */
public class g_2 {
    private static final g_2 logger = new g_2();

    public static g_2 d(Context context) {
        return logger;
    }

    public void b(String name) {
    }
}
