package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Mobile Ads' start: a(ctx, listener) reports at once that it is ready. */
public class MobileAds {

    public static void a(Context context, t4.c_2 listener) {
        listener.a(new t4.b_2());
    }
}
