/*
 * Reuses the parent's doWork unchanged, so it posts under the same id 170 and replaces an unread
 * reminder of either kind.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/** The same premium reminder, which MainActivity repeats every three days. */
public class WmPremiumlNotify extends WmPremiumNewNotify {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
