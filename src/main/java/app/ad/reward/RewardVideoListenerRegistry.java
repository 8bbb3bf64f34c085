/*
 * Process-wide map from an ad key to the interaction listener registered by showAd, so the
 * listener can be looked up by key. The single instance is created lazily with double-checked
 * locking on a volatile field.
 */
package app.ad.reward;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.HashMap;

public class RewardVideoListenerRegistry {
  public static volatile RewardVideoListenerRegistry instance;

  public HashMap<String, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();

  public static RewardVideoListenerRegistry getInstance() {
    if (instance == null) {
      synchronized (RewardVideoListenerRegistry.class) {
        if (instance == null) {
          instance = new RewardVideoListenerRegistry();
        }
      }
    }
    return instance;
  }

  public RewardVideoAd.RewardVideoInteractionListener getListener(String key) {
    // Returns null for a key with no listener.
    return this.listeners.get(key);
  }

  public void register(String key, RewardVideoAd.RewardVideoInteractionListener listener) {
    this.listeners.put(key, listener);
  }

  public void clear() {
    this.listeners.clear();
  }
}
