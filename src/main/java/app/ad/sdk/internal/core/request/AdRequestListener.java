/*
 * Receives the result of AdRequestLoader.load on its background thread, with at most one method
 * called per load.
 */
package app.ad.sdk.internal.core.request;

import app.core.util.error.AdError;
import base.ad.sdk.internal.core.model.ad.AdData;

import java.util.List;

public interface AdRequestListener {
  void onRequestSuccess(List<AdData> adDatas);

  void onRequestFailed(AdError error);
}
