/*
 * Loads a reward video ad, makes sure its media files are available locally, and launches the
 * playback activity. loadAd resets three readiness flags and submits a type-1 request. On success
 * the first ad is handled on a background thread, which reports onAdRequestSuccess, passes DSP
 * weights on, and checks up to three resource URLs against the downloader's cache, starting
 * downloads for the rest. Each cache hit or finished download sets a flag, and finishPreparation
 * reports load success on the main thread once all three are set. A failed download of any of the
 * ad's URLs instead reports ERROR_3000. showAd then registers the interaction listener under the
 * ad's key and starts the activity with the ad id.
 */
package app.ad.reward;

import app.ad.sdk.internal.core.common.AdEventTracker;
import app.ad.sdk.internal.core.request.AdRequestListener;
import app.ad.sdk.internal.core.request.model.AdRequest;
import app.ad.sdk.internal.core.request.download.ResourceDownloader;
import app.ad.sdk.internal.core.request.download.ResourceDownloaders;
import app.ad.sdk.internal.core.request.loader.AdRequestLoader;
import app.core.util.Logger;
import app.core.util.MainThreadPoster;
import app.core.util.TaskExecutors;
import app.core.util.error.AdError;
import base.ad.sdk.internal.core.model.ad.AdData;
import base.ad.sdk.internal.core.constant.error.AdErrorCode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class RewardVideoAdImpl {
  public RewardVideoAd.RewardVideoLoadListener loadListener;

  public AdData adData;
  /**
   * These three flags are reset by loadAd and set by prepareResources or the download callback. A
   * main or second resource without a URL, and a third resource that is not needed, count as ready
   * at once.
   */
  public boolean mainResourceReady = false;
  public boolean thirdResourceReady = false;
  public boolean secondResourceReady = false;
  /**
   * Created on the first download of a load and removed once all resources are ready, when a
   * download of this ad fails, or on release. One callback serves every URL of the ad.
   */
  public ResourceDownloadCallback downloadCallback;
  public ResourceDownloader resourceDownloader;
  /**
   * Built fresh on each showAd and carries only the ad id.
   */
  public Intent launchIntent;

  public RewardVideoAdImpl() {
    this.resourceDownloader = ResourceDownloaders.getInstance();
  }

  public void release() {
    // Only this ad's listener is dropped; other reward ads keep theirs.
    if (adData != null) {
      RewardVideoListenerRegistry.getInstance().listeners.remove(adData.getKey());
    }
    if (downloadCallback != null) {
      // Unsubscribing stops later download results from reaching this object.
      resourceDownloader.removeListener(downloadCallback);
      downloadCallback = null;
    }
  }

  /**
   * All load failures go through here, so the listener is called on the main thread even for
   * failures found on the background executor or in download callbacks.
   */
  public final void postLoadError(final AdError error) {
    MainThreadPoster.post(
        new Runnable() {
          @Override
          public void run() {
            RewardVideoAdImpl.this.notifyLoadFailed(error);
          }
        });
  }

  public final void createIntent(Activity mActivity) {
    this.launchIntent = new Intent(mActivity, RewardVideoAdActivity.class);

    // Needs a loaded ad: adData is set only in prepareResources.
    this.launchIntent.putExtra("id", adData.getId());
  }

  public void showAd(
      Activity mActivity, RewardVideoAd.RewardVideoInteractionListener interactionListener) {
    try {
      Logger.info("RewardVideoAdImpl", "showAd()");
      // Any exception in these steps, including a call before a load has set adData, is logged,
      // and the activity is not started.
      adData.prepareShow(mActivity);
      AdEventTracker.track(adData.getId(), adData);
      createIntent(mActivity);
      // Registers only when the stored listener differs. Repeated shows with the same listener
      // leave the map untouched, and a different listener replaces the old one for this key.
      if (RewardVideoListenerRegistry.getInstance().getListener(adData.getKey())
          != interactionListener) {
        RewardVideoListenerRegistry.getInstance()
            .register(adData.getKey(), interactionListener);
      }
      mActivity.startActivity(this.launchIntent);
    } catch (Exception e) {
      Logger.error("RewardVideoAdImpl", "showAd:", e);
    }
  }

  // Hands the DSP weights to the mediation adapter's listener through reflection.
  public final void notifyMediation(AdData mAdData) {
    JSONArray jsonArray = mAdData.getDspWeights();
    if (jsonArray == null) {
      Logger.info("RewardVideoAdImpl", "callBackDataToMediation:  jsonArray is null");
      return;
    }
    try {
      String className = loadListener.getClass().toString();
      if (className.contains("MiMoAdRewardVideoAdapter")) {
        Class adapterClass =
            Class.forName("com.xiaomi.ad.mediation.mimo.MediationRewardVideoLoadListener");
        Method setDspWeightMethod = adapterClass.getMethod("setDspWeight", JSONArray.class);
        setDspWeightMethod.setAccessible(true);
        setDspWeightMethod.invoke(loadListener, mAdData.getDspWeights());
      }
    } catch (Exception e) {
      Logger.info("RewardVideoAdImpl", "callBackDataToMediation:", e);
    }
  }

  public final void downloadResource(String url) {
    // One callback is shared by all downloads of this load. Creating it lazily avoids subscribing
    // when every resource is already cached.
    if (downloadCallback == null) {
      downloadCallback = new ResourceDownloadCallback();
      resourceDownloader.addListener(downloadCallback);
    }
    resourceDownloader.download(url);
  }

  public void loadAd(String slotId, RewardVideoAd.RewardVideoLoadListener listener) {
    this.loadListener = listener;
    // Resetting lets one instance load again. Without it, flags left from a previous ad would
    // count as ready.
    this.mainResourceReady = false;
    this.thirdResourceReady = false;
    this.secondResourceReady = false;
    AdRequestListener mAdListener =
        new AdRequestListener() {
          @Override
          public void onRequestFailed(AdError error) {
            RewardVideoAdImpl.this.postLoadError(error);
          }

          @Override
          public void onRequestSuccess(List<AdData> adDatas) {
            // Unlike the failure path, this is not posted to the main thread; it runs on whatever
            // thread the loader calls back on and hands work to the background executor.
            RewardVideoAdImpl.this.dispatchLoadResult(adDatas);
          }
        };
    AdRequest adRequest = new AdRequest();
    adRequest.type = 1;
    adRequest.slotId = slotId;
    adRequest.listener = mAdListener;
    AdRequestLoader.getInstance().load(adRequest);
  }

  public final void dispatchLoadResult(final List<AdData> mAdDatas) {
    // Runs off the calling thread because preparation queries the downloader's cache and starts
    // downloads. The final result still reaches the listener on the main thread.
    TaskExecutors.backgroundExecutor.submit(
        new Runnable() {
          @Override
          public void run() {
            if ((mAdDatas == null) || (mAdDatas.size() == 0)) {
              RewardVideoAdImpl.this.postLoadError(new AdError(AdErrorCode.ERROR_2001));
              return;
            }
            // Called on the background thread, and before any resource is ready.
            if (loadListener != null) {
              Logger.info("RewardVideoAdImpl", "onAdRequestSuccess");
              loadListener.onAdRequestSuccess();
            }
            notifyMediation(mAdDatas.get(0));
            // Only the first ad is prepared, and later entries are ignored.
            RewardVideoAdImpl.this.prepareResources(mAdDatas.get(0));
          }
        });
  }

  // Reports success once all three resources are ready.
  public final void finishPreparation() {
    if ((mainResourceReady) && (thirdResourceReady) && (secondResourceReady)) {
      postLoadSuccess();
      // Unsubscribing after success stops further download events, which would find all flags
      // still set, from reporting success again.
      this.resourceDownloader.removeListener(this.downloadCallback);
      this.downloadCallback = null;
    }
  }

  public final void notifyLoadFailed(AdError error) {
    Logger.error(
        "RewardVideoAdImpl",
        "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMessage());
    if (loadListener != null) {
      loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
    }
  }

  public final void prepareResources(AdData data) {
    // Set before any download starts, so the download callback can match URLs against this ad.
    adData = data;
    String mUrl = data.getMainResourceUrl();
    String cachePath;
    if (TextUtils.isEmpty(mUrl)) {
      this.mainResourceReady = true;
    } else {
      cachePath = this.resourceDownloader.getCachedPath(mUrl);
      if (TextUtils.isEmpty(cachePath)) {
        Logger.info("RewardVideoAdImpl", "Start download resource: ", mUrl);
        downloadResource(mUrl);
      } else {
        Logger.info("RewardVideoAdImpl", "Resource is cached: ", mUrl);
        data.setMainResourcePath(cachePath);
        this.mainResourceReady = true;
      }
    }
    mUrl = data.getSecondResourceUrl();
    if (TextUtils.isEmpty(mUrl)) {
      this.secondResourceReady = true;
    } else {
      cachePath = this.resourceDownloader.getCachedPath(mUrl);
      if (TextUtils.isEmpty(cachePath)) {
        Logger.info("RewardVideoAdImpl", "Start download resource: ", mUrl);
        downloadResource(mUrl);
      } else {
        Logger.info("RewardVideoAdImpl", "Resource is cached: ", mUrl);
        data.setSecondResourcePath(cachePath);
        this.secondResourceReady = true;
      }
    }
    // The third resource is governed by needsThirdResource rather than by whether its URL is
    // empty. When it is not needed, it counts as ready.
    if (data.needsThirdResource()) {
      mUrl = data.getThirdResourceUrl();
      cachePath = this.resourceDownloader.getCachedPath(mUrl);
      if (TextUtils.isEmpty(cachePath)) {
        Logger.info("RewardVideoAdImpl", "Start download resource: ", mUrl);
        downloadResource(mUrl);
      } else {
        Logger.info("RewardVideoAdImpl", "Resource is cached: ", mUrl);
        data.setThirdResourcePath(cachePath);
        this.thirdResourceReady = true;
      }
    } else {
      this.thirdResourceReady = true;
    }
    // Called even while downloads are pending. Example: main cached, no second URL, no third
    // resource sets all three flags, and success is reported right here. If the main URL is not
    // cached, its flag stays false, this does nothing, and the download callback calls it again.
    finishPreparation();
  }

  public final void postLoadSuccess() {
    MainThreadPoster.post(
        new Runnable() {
          @Override
          public void run() {
            RewardVideoAdImpl.this.notifyLoadSuccess();
          }
        });
  }

  public final void notifyLoadSuccess() {
    Logger.info("RewardVideoAdImpl", "notifyLoadSuccess");
    if (loadListener != null) {
      loadListener.onAdLoadSuccess();
    }
  }

  /**
   * Registered with the shared downloader, so it hears about every download. The URL comparisons
   * decide which downloads belong to this ad.
   */
  public class ResourceDownloadCallback implements ResourceDownloader.ResourceDownloadListener {
    public ResourceDownloadCallback() {}

    @Override
    public void onResourceDownloaded(String url) {
      Logger.info("RewardVideoAdImpl", "Resource download successful: ", url);
      if (adData != null) {
        // Downloads are matched to a resource by URL. If two resource URLs are equal, each of them
        // is marked ready.
        if (TextUtils.equals(url, adData.getMainResourceUrl())) {
          RewardVideoAdImpl.this.mainResourceReady = true;
          adData.setMainResourcePath(
              RewardVideoAdImpl.this.resourceDownloader.getCachedPath(url));
        }
        if (TextUtils.equals(url, adData.getSecondResourceUrl())) {
          RewardVideoAdImpl.this.secondResourceReady = true;
          adData.setSecondResourcePath(
              RewardVideoAdImpl.this.resourceDownloader.getCachedPath(url));
        }
        if (TextUtils.equals(url, adData.getThirdResourceUrl())) {
          RewardVideoAdImpl.this.thirdResourceReady = true;
          adData.setThirdResourcePath(
              RewardVideoAdImpl.this.resourceDownloader.getCachedPath(url));
        }
      }
      // Called for any download, even one this ad does not use. It reports success only once all
      // three flags are set.
      RewardVideoAdImpl.this.finishPreparation();
    }

    @Override
    public void onResourceDownloadFailed(String url) {
      Logger.error("RewardVideoAdImpl", "Resource download failed: " + url);
      // Failures of URLs this ad does not use are ignored. A failure of any one of its URLs ends
      // the load with ERROR_3000 and unsubscribes, so later completions of its other resources are
      // not heard.
      if ((adData != null)
          && ((TextUtils.equals(url, RewardVideoAdImpl.this.adData.getMainResourceUrl()))
              || (TextUtils.equals(url, RewardVideoAdImpl.this.adData.getThirdResourceUrl()))
              || (TextUtils.equals(url, RewardVideoAdImpl.this.adData.getSecondResourceUrl())))) {
        RewardVideoAdImpl.this.postLoadError(new AdError(AdErrorCode.ERROR_3000));
        RewardVideoAdImpl.this.resourceDownloader.removeListener(this);
        RewardVideoAdImpl.this.downloadCallback = null;
      }
    }
  }
}
