/*
 * Loads one native feed ad for a slot and gives it to the caller's load listener. loadAd stores
 * the listener and submits a type-1 request. Both request callbacks are reposted to the main
 * thread. There, handleLoadResult takes the first ad, passes its DSP weights on through
 * notifyMediation, gives the ad to the shared NativeAdUIController and reports success. bindView
 * later attaches the caller's view to that same controller, which tracks display and clicks for
 * the ad it last received, and destroy releases it.
 */
package app.ad.feed;

import app.ad.sdk.internal.core.request.AdRequestListener;
import app.ad.sdk.internal.core.request.model.AdRequest;
import app.ad.sdk.internal.core.request.loader.AdRequestLoader;
import app.core.util.Logger;
import app.core.util.MainThreadPoster;
import app.core.util.error.AdError;
import base.ad.sdk.internal.core.model.ad.AdData;
import base.ad.sdk.internal.core.constant.error.AdErrorCode;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdImpl {
  /**
   * Created with this object, so every ad loaded through it shares one controller, and a second
   * load replaces the ad the controller holds.
   */
  public NativeAdUIController uiController = new NativeAdUIController();
  /**
   * Set by loadAd. Until then the callback methods skip reporting, because they check it for null.
   */
  public NativeAd.NativeAdLoadListener loadListener;

  public void destroy() {
    if (uiController != null) {
      uiController.release();
    }
  }

  /**
   * Only the error's code and message reach the listener.
   */
  public final void notifyLoadFailed(AdError error) {
    if (loadListener != null) {
      loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
    }
  }

  public void bindView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
    uiController.attach(view, interactionListener);
  }

  // Hands the DSP weights to the mediation adapter's listener through reflection.
  public final void notifyMediation(AdData mAdData) {
    JSONArray jsonArray = mAdData.getDspWeights();
    if (jsonArray == null) {
      Logger.info("NativeAdImpl", "callBackDataToMediation:  jsonArray is null");
      return;
    }
    try {
      // Class.toString() yields "class " followed by the full name, so contains matches the
      // adapter name as a substring of that full name.
      String className = loadListener.getClass().toString();
      if (className.contains("MiMoAdFeedAdapter")) {
        Class adapterClass =
            Class.forName("com.xiaomi.ad.mediation.mimo.MediationFeedAdLoadListener");
        Method setDspWeightMethod = adapterClass.getMethod("setDspWeight", JSONArray.class);
        setDspWeightMethod.setAccessible(true);
        // invoke throws if loadListener is not an instance of the class loaded above. That
        // failure, like a missing class or method, is caught below and only logged, so the load
        // still completes.
        setDspWeightMethod.invoke(loadListener, mAdData.getDspWeights());
      }
    } catch (Exception e) {
      Logger.info("NativeAdImpl", "callBackDataToMediation:", e);
    }
  }

  public void loadAd(String slotId, NativeAd.NativeAdLoadListener feedAdListener) {
    this.loadListener = feedAdListener;

    // Both callbacks hop to the main thread, so the load listener and handleLoadResult run there
    // whatever thread the loader calls back on.
    AdRequestListener mAdListener =
        new AdRequestListener() {
          @Override
          public void onRequestFailed(final AdError error) {
            MainThreadPoster.post(
                new Runnable() {
                  @Override
                  public void run() {
                    NativeAdImpl.this.notifyLoadFailed(error);
                  }
                });
          }

          @Override
          public void onRequestSuccess(final List<AdData> mAdDatas) {
            MainThreadPoster.post(
                new Runnable() {
                  @Override
                  public void run() {
                    NativeAdImpl.this.handleLoadResult(mAdDatas);
                  }
                });
          }
        };
    AdRequest adRequest = new AdRequest();
    adRequest.type = 1;
    adRequest.slotId = slotId;
    adRequest.listener = mAdListener;
    AdRequestLoader.getInstance().load(adRequest);
  }

  public final void handleLoadResult(List<AdData> mAdDatas) {
    // A null or empty list and a null first entry both report ERROR_2001. Only the first ad is
    // used, and any further entries are ignored.
    if ((mAdDatas == null) || (mAdDatas.size() == 0)) {
      notifyLoadFailed(new AdError(AdErrorCode.ERROR_2001));
      return;
    }
    AdData mAdData = mAdDatas.get(0);
    if (mAdData == null) {
      notifyLoadFailed(new AdError(AdErrorCode.ERROR_2001));
      return;
    }
    // Runs before success is reported, so the adapter already holds the weights when its
    // onAdLoadSuccess runs.
    notifyMediation(mAdData);

    // Must come before the success callback, so a caller that calls bindView from onAdLoadSuccess
    // finds the ad already in the controller.
    uiController.setAdData(mAdData);

    NativeAdResult result = new NativeAdResult();
    result.setAdData(mAdData);
    if (loadListener != null) {
      loadListener.onAdLoadSuccess(result);
    }
  }
}
