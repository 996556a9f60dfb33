/*
 * Turns the offer alarm into a notification whose tap opens MainActivity with the
 * "fromOneTimeNotifiacation" extra set to true.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;

import learning.guitar.chords.R;

/** Receives MainActivity's alarm for the one-time offer and posts its notification. */
public class sendNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent alarm) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromOneTimeNotifiacation", true);
        // 106 is both the notification id and the PendingIntent request code, so this notification
        // and the premium reminder's 170 never replace each other.
        WmPremiumNewNotify.post(context, intent, context.getString(R.string.premium_discount), 106);
    }
}
