package app.ad.feed;

import base.ad.sdk.internal.core.model.ad.AdData;

/** What a feed ad load hands the app: the loaded ad. */
public class NativeAdResult {
  /**
   * Null until setAdData is called.
   */
  private AdData adData;

  public void setAdData(AdData adData) {
    this.adData = adData;
  }

  public AdData getAdData() {
    return adData;
  }
}
