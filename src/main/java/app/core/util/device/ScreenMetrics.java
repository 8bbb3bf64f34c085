/*
 * Reads the screen size in pixels from a context's display metrics, and picks a context's
 * application context where one exists.
 */
package app.core.util.device;

import android.content.Context;

public final class ScreenMetrics {
    /** The context's application context, or the context itself where it has none. */
    public static Context toApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falling back to the given context keeps callers from ever getting null back for a
        // non-null context.
        return applicationContext != null ? applicationContext : context;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
