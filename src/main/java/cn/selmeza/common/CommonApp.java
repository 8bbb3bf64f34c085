package cn.selmeza.common;

import android.app.Application;

/** The game's application: it holds the bridge to the game's script side. */
public class CommonApp extends Application {
    /**
     * One adapter per application instance, made with it.
     */
    private final JniAdapter jniAdapter = new JniAdapter();

    public JniAdapter getJniAdapter() {
        return jniAdapter;
    }
}
