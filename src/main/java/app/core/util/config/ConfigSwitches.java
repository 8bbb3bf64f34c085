package app.core.util.config;

/** Process-wide switches; debug and test mode are set through AppContextProvider. */
public final class ConfigSwitches {
    public static boolean debugMode = false;
    public static boolean testMode = false;
    /** The ad server's base address (scheme, host and port); the host app sets it. */
    public static String adServerUrl;

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }
}
