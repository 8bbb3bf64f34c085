package app.core.util;

import android.util.Log;

/**
 * The SDK's log. The parts of a message are joined into one line; a trailing Throwable is logged
 * with its stack trace. Debug lines are written only in debug mode.
 */
public final class Logger {
    /**
     * Separate from ConfigSwitches.debugMode; each is set on its own.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public static void debug(String tag, Object... parts) {
        if (debugMode) {
            log(Log.DEBUG, tag, parts);
        }
    }

    public static void info(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    private static void log(int priority, String tag, Object[] parts) {
        int end = parts.length;
        Throwable throwable = null;
        // Only a Throwable in last place gets its stack trace; one anywhere else is joined as its
        // toString.
        if (end > 0 && parts[end - 1] instanceof Throwable) {
            throwable = (Throwable) parts[--end];
        }
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < end; i++) {
            // Parts are joined with no separator, and null prints as "null": ("load ", "feed", "
            // failed: ") gives "load feed failed: ".
            message.append(parts[i]);
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message.toString());
    }
}
