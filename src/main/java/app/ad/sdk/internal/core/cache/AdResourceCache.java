package app.ad.sdk.internal.core.cache;

import android.content.Context;

import app.ad.sdk.internal.core.feedback.FeedbackStore;

import java.util.ArrayList;
import java.util.List;

/** Holds the ads that were clicked until it is released. */
public class AdResourceCache<T> {
  public final List<T> ads = new ArrayList<>();

  public AdResourceCache(Context context, FeedbackStore<T> feedbackStore) {}

  /**
   * Add and release lock the same object, so they never interleave.
   */
  public synchronized void add(T ad) {
    ads.add(ad);
  }

  /**
   * The cache can be added to again after release.
   */
  public synchronized void release() {
    ads.clear();
  }
}
