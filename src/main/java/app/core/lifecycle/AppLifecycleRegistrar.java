package app.core.lifecycle;

import android.app.Application;

import com.miui.zeus.mimo.sdk.ActivityTracker;

/** Registers the SDK's activity callbacks with the process's application, once. */
public final class AppLifecycleRegistrar {
    private static Application registered;

    public static synchronized void register(Application application) {
        // Compared by identity: the same application registers once; a different one is registered
        // as well, and the earlier one keeps its callbacks.
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
