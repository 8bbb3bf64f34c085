package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.webkit.WebSettings;

public final class UserAgentUtils {
    /** The user agent of the device's web views. */
    public static String getUserAgent(Context context) {
        // A static call, so no web view has to be created to read it.
        return WebSettings.getDefaultUserAgent(context);
    }
}
