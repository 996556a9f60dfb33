package com.aravind.onetimepurchase;

import android.content.Context;

/** Stand-in for the one-time offer module's callbacks. */
public class PurchaseCallbacks {

    public interface FinishListener {
        void onFinish(Context context);
    }
}
