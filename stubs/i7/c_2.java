package i7;

import android.content.Context;

/** Stand-in for Play's app update manager factory; availability is 1 (no update) unless a test sets it. */
public class c_2 {
    public static int availability = 1;

    public static b_2 a(Context context) {
        return new b_2();
    }
}
