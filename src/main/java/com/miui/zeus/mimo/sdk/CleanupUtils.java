package com.miui.zeus.mimo.sdk;

public final class CleanupUtils {
    /** Drops the ads that were handed to the SDK's activities. */
    public static void cleanup() {
        // After this, WebViewActivity finds no ad and finishes at once.
        AdInfoCache.clear();
    }
}
