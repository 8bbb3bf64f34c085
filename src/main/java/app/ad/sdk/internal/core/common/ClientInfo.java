package app.ad.sdk.internal.core.common;

import android.os.Build;

import app.core.util.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The device and app that the SDK's reports come from. */
public final class ClientInfo {
  private static final ClientInfo INSTANCE = new ClientInfo();

  public static ClientInfo getInstance() {
    return INSTANCE;
  }

  /** Model, OS version, package and session id, as JSON. */
  public String getInfo() {
    // A HashMap, so the key order in the JSON is not fixed.
    Map<String, String> info = new HashMap<>();
    info.put("model", Build.MODEL);
    info.put("os", Build.VERSION.RELEASE);
    // Needs AppContextProvider initialised first; the package and session come from it.
    info.put("package", AppContextProvider.getAppContext().getPackageName());
    info.put("session", AppContextProvider.getSessionId());
    return new JSONObject(info).toString();
  }
}
