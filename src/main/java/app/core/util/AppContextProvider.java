/*
 * Holds process-wide static state: the application Context, a random session id, debug, test and
 * enabled flags, and main and background Handlers. init must run before getAppContext,
 * getApplication or getBgHandler, which call checkInitialized and throw IllegalStateException
 * while appContext is null. The debug and test setters pass the same flag on to Logger and
 * ConfigSwitches so all three stay in step.
 */
package app.core.util;

import app.core.lifecycle.AppLifecycleRegistrar;
import app.core.util.config.ConfigSwitches;
import app.core.util.device.ScreenMetrics;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public final class AppContextProvider {
    public static Context appContext;
    public static Handler bgHandler;
    public static boolean debugMode = false;
    public static boolean enabled = true;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String sessionId;
    public static boolean testMode = false;

    public static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("MimoSdk & GlobalHolder must init before using");
        }
    }

    public static void init(Context context) {
        // Only the first call stores a context; later calls keep it but still reach the session-id
        // and registration steps below.
        if (appContext == null) {
            if (!(context instanceof Application)) {
                context = ScreenMetrics.toApplicationContext(context);
            }
            appContext = context;
        }
        // A null or empty id is replaced by a random UUID, so the id stays the same across
        // repeated init calls.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        if (appContext instanceof Application) {
            AppLifecycleRegistrar.register((Application) appContext);
        }
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
        Logger.setDebugMode(value);
        ConfigSwitches.setDebugMode(value);
    }

    public static void setTestMode(boolean value) {
        testMode = value;
        ConfigSwitches.setTestMode(value);
    }

    public static Handler getBgHandler() {
        checkInitialized();
        // Double-checked creation: the outer check skips the lock once the handler exists, and the
        // inner one keeps two racing threads from each starting a HandlerThread.
        if (bgHandler == null) {
            synchronized (AppContextProvider.class) {
                if (bgHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("zeus-bg-task-" + appContext.getPackageName());
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    bgHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return bgHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getAppContext() {
        checkInitialized();
        return appContext;
    }

    public static Application getApplication() {
        checkInitialized();
        // A non-Application appContext is replaced by its getApplicationContext result before the
        // cast.
        return (Application) (appContext instanceof Application ? appContext : appContext.getApplicationContext());
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
