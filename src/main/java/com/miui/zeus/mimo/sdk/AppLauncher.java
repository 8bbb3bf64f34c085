package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

/** Opens a deeplink, in the given package where there is one, or else launches the package. */
public final class AppLauncher {
    private static final AppLauncher INSTANCE = new AppLauncher();

    public static AppLauncher getInstance() {
        return INSTANCE;
    }

    /** Whether an activity was started. */
    public boolean launch(Context context, String deeplink, String packageName) {
        // With no deeplink, the package's launcher activity is started; the result is false where
        // it has none.
        if (TextUtils.isEmpty(deeplink)) {
            return AndroidUtils.launchApp(context, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // Keeps the deeplink inside the ad's own app. Without a package, any app that handles the
        // link may open it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return AndroidUtils.startActivity(context, intent);
    }
}
