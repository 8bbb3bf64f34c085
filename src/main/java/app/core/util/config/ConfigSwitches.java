package app.core.util.config;

/** Process-wide switches, set through AppContextProvider. */
public final class ConfigSwitches {
    public static boolean debugMode = false;
    public static boolean testMode = false;

    public static void setDebugMode(boolean z) {
        debugMode = z;
    }

    public static void setTestMode(boolean z) {
        testMode = z;
    }
}
