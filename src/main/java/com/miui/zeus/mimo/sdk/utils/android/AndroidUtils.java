package com.miui.zeus.mimo.sdk.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class AndroidUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        return getVersionCode(context, packageName) != -1;
    }

    /** The installed package's version code, or -1 where it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Starts the package's launcher activity; whether there was one. */
    public static boolean launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null for a package without a launcher activity, and
        // startActivity turns that into false.
        return startActivity(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /** Starts the intent in a new task where an activity resolves it; whether one did. */
    public static boolean startActivity(Context context, Intent intent) {
        // Checked first, so an intent that nothing handles returns false instead of throwing
        // ActivityNotFoundException.
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        // NEW_TASK lets a context that is not an activity start one.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Hands the saved package file to the system's package installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
