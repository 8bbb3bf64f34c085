package com.miui.zeus.mimo.sdk;

import app.core.util.Logger;

/** Logs the steps of launching an ad's app. */
public final class LaunchLogger {
    public static void log(String upId, String step, String detail, long time, String extra) {
        // Logged at debug level as upId, step and detail, then " at " and the time, then extra.
        Logger.debug("LaunchLogger", upId, " ", step, " ", detail, " at ", time, " ", extra);
    }
}
