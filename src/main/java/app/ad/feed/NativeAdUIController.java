/*
 * Tracks display and click events for one native ad view. The constructor opens a feedback store
 * and a resource cache on the app context, plus a main-looper handler. attach sets a click
 * listener on the view and posts an exposure checker to the main thread. When that checker reports
 * the view exposed, the ad's exposure is reported, and a VIEW event is recorded and forwarded to
 * the listener. Clicks record a CLICK event and add the ad to the cache.
 */
package app.ad.feed;

import app.ad.sdk.internal.core.cache.AdResourceCache;
import app.ad.sdk.internal.core.common.ClientInfo;
import app.ad.sdk.internal.core.exposure.ViewExposureChecker;
import app.ad.sdk.internal.core.feedback.FeedbackStore;
import app.core.util.AppContextProvider;
import app.core.util.Logger;
import base.ad.sdk.internal.core.model.ad.AdData;
import base.ad.sdk.internal.core.constant.event.AdEventType;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;

public class NativeAdUIController {
  public AdData adData;

  public View adView;
  public NativeAd.NativeAdInteractionListener interactionListener;

  public AdResourceCache<AdData> adCache;
  public FeedbackStore<AdData> feedbackStore;
  public ViewExposureChecker exposureChecker;
  /**
   * Bound to the main looper, so the exposure checker runs on the UI thread.
   */
  public Handler mainHandler;

  public NativeAdUIController() {
    Context context = AppContextProvider.getAppContext();
    this.feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
    this.adCache = new AdResourceCache<>(context, this.feedbackStore);
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  public void release() {
    if (adCache != null) adCache.release();
    // Only cancels a check still queued on the handler. The click listener set on the view stays
    // in place.
    if (exposureChecker != null) mainHandler.removeCallbacks(exposureChecker);
  }

  public void attach(View container, NativeAd.NativeAdInteractionListener listener) {
    adView = container;
    interactionListener = listener;
    bindClickListener();
    exposureChecker =
        new ViewExposureChecker(
            mainHandler,
            adView,
            new ViewExposureChecker.ExposureCallback() {
              @Override
              public void onExposed() {
                // Exposure may fire before setAdData. In that case no exposure report is sent, but
                // the VIEW event and onAdShow still happen.
                if (adData != null) {
                  adData.reportExposure(ClientInfo.getInstance().getInfo());
                }
                notifyShown();
              }
            });
    mainHandler.removeCallbacks(exposureChecker);
    mainHandler.post(exposureChecker);
  }

  public void setAdData(AdData mAdData) {
    adData = mAdData;
  }

  public final void trackAdEvent(AdEventType eventType) {
    Logger.info(
        "NativeAdUIController",
        "trackAdEvent ",
        eventType.name(),
        ",",
        eventType.getCode());
    // Records with whatever adData is current at that moment, which is null if no ad has been set
    // yet.
    this.feedbackStore.record(eventType, adData);
  }

  public final void notifyShown() {
    trackAdEvent(AdEventType.VIEW);
    if (interactionListener != null) {
      interactionListener.onAdShow();
    }
  }

  public final void bindClickListener() {
    if (adView == null) {
      return;
    }
    adView.requestFocus();
    adView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            NativeAdUIController.this.trackAdEvent(AdEventType.CLICK);
            // Reads adData at click time, so a click handled before setAdData adds null.
            adCache.add(adData);
            if (interactionListener != null) {
              interactionListener.onAdClick();
            }
          }
        });
  }
}
