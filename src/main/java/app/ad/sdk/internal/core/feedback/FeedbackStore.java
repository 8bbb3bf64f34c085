package app.ad.sdk.internal.core.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import base.ad.sdk.internal.core.constant.event.AdEventType;

/** Keeps the latest event of each type, with its ad, in the SharedPreferences file of its name. */
public class FeedbackStore<T> {
  private final SharedPreferences preferences;

  public FeedbackStore(Context context, String name) {
    preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public void record(AdEventType type, T ad) {
    // The key is the type's name, so a later event of the same type overwrites; the value is the
    // ad's toString, or "null"; apply writes in the background.
    preferences.edit().putString(type.name(), String.valueOf(ad)).apply();
  }
}
