package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public final class ActivityUtils {
    /** Whether nothing can be shown over the activity: none, finishing or destroyed. */
    public static boolean isUnavailable(Activity activity) {
        // Null is checked first, so a null activity is never dereferenced.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
