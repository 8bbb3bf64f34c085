package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPackageManager;

/** What the example and the tests ask of Robolectric, the host. */
public final class Host {
    /** Runs the main looper until the condition holds, for up to ten seconds; whether it held. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time; the looper's own clock is not moved, so delayed posts
        // stay pending.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs main-thread posts first, so results that background threads post back are seen
            // by the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // Callers that ignore false simply go on after the timeout.
        return false;
    }

    /** Installs an app with a launcher activity that also opens demo:// deeplinks. */
    public static void installApp(Context context, String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        IntentFilter deeplinks = new IntentFilter(Intent.ACTION_VIEW);
        deeplinks.addCategory(Intent.CATEGORY_DEFAULT);
        deeplinks.addDataScheme("demo");
        packages.addIntentFilterForActivity(main, deeplinks);
    }
}
