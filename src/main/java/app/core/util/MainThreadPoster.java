/*
 * Queues a runnable on AppContextProvider's main handler, to run later on that handler's thread.
 */
package app.core.util;

public final class MainThreadPoster {
    public static void post(Runnable runnable) {
        AppContextProvider.getMainHandler().post(runnable);
    }
}
