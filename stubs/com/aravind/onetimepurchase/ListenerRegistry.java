package com.aravind.onetimepurchase;

import android.content.Context;

/** Stand-in for the one-time offer module's registry: it keeps the listeners that PremiumOneTime calls. */
public class ListenerRegistry {
    public static String packageName;
    public static PremiumOneTime.NotificationListener notificationListener;
    public static Context context;
    public static PurchaseCallbacks.FinishListener finishListener;

    public void register(String packageName, PremiumOneTime.NotificationListener notificationListener,
                         Context context, PurchaseCallbacks.FinishListener finishListener) {
        ListenerRegistry.packageName = packageName;
        ListenerRegistry.notificationListener = notificationListener;
        ListenerRegistry.context = context;
        ListenerRegistry.finishListener = finishListener;
    }
}
