package cn.selmeza.common;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the game engine's script bridge, a host that is not here: it keeps each event it is
 * handed, in order, as "name json", and logs it.
 */
public class JniAdapter {
    public final List<String> events = new CopyOnWriteArrayList<>();

    public void sendEventToJs(String event, String json) {
        events.add(event + " " + json);
        Log.i("JniAdapter", "sendEventToJs " + event + " " + json);
    }
}
