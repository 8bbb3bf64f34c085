package app.ad.sdk.internal.core.common;

import base.ad.sdk.internal.core.model.ad.AdData;

import java.util.HashMap;
import java.util.Map;

/** Keeps each ad that is shown under its id, for the activity that shows it. */
public final class AdEventTracker {
  /**
   * Static, so entries live as long as the process; a second track with the same id replaces the
   * first.
   */
  private static final Map<String, AdData> ADS = new HashMap<>();

  public static synchronized void track(String id, AdData adData) {
    ADS.put(id, adData);
  }

  public static synchronized AdData getAd(String id) {
    // Null for an id that was never tracked.
    return ADS.get(id);
  }
}
