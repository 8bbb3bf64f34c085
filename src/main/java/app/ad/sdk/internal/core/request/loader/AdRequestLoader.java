/*
 * Fetches a slot's ads from ConfigSwitches.adServerUrl on TaskExecutors.backgroundExecutor, then
 * parses the JSON into AdData. It hands either the list or an error to request.listener on that
 * same background thread. The server address is read when the task runs, so it must be set before
 * the load executes, and the listener must not be null.
 */
package app.ad.sdk.internal.core.request.loader;

import app.ad.sdk.internal.core.request.model.AdRequest;
import app.core.util.Logger;
import app.core.util.TaskExecutors;
import app.core.util.config.ConfigSwitches;
import app.core.util.error.AdError;
import base.ad.sdk.internal.core.constant.error.AdErrorCode;
import base.ad.sdk.internal.core.model.ad.AdData;

import com.miui.zeus.mimo.sdk.IoUtils;
import com.miui.zeus.mimo.sdk.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Asks the ad server for a slot's ads, off the main thread. */
public final class AdRequestLoader {
  private static final AdRequestLoader INSTANCE = new AdRequestLoader();

  public static AdRequestLoader getInstance() {
    return INSTANCE;
  }

  public void load(final AdRequest request) {
    TaskExecutors.backgroundExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            // For a base B, type 0 and slot "feed", the request is B/ad?type=0&slot=feed. Only the
            // slot is URL-encoded, because type is an int.
            String body =
                IoUtils.request(
                    ConfigSwitches.adServerUrl
                        + "/ad?type="
                        + request.type
                        + "&slot="
                        + UrlUtils.encode(request.slotId));
            List<AdData> adDatas = new ArrayList<>();
            try {
              // A null body is turned into a JSONException so it shares one failure path with bad
              // JSON or a missing "ads" key. Every failure reports ERROR_2001 (2001, "no ad").
              if (body == null) {
                throw new JSONException("no answer from the ad server");
              }
              JSONArray ads = new JSONObject(body).getJSONArray("ads");
              for (int i = 0; i < ads.length(); i++) {
                adDatas.add(new AdData(ads.getJSONObject(i)));
              }
            } catch (JSONException e) {
              Logger.error("AdRequestLoader", "load ", request.slotId, " failed: ", e);
              request.listener.onRequestFailed(new AdError(AdErrorCode.ERROR_2001));
              return;
            }
            // An empty "ads" array still counts as success and delivers an empty list.
            request.listener.onRequestSuccess(adDatas);
          }
        });
  }
}
