/*
 * Wraps an ad's JSON, held by BaseAdInfo, with getters for its key, DSP weights and three resource
 * URLs, plus local file paths the loader sets once each resource is saved. optString gives "" and
 * optJSONArray gives null for a missing key, so absent fields never throw. reportExposure builds
 * the exposure address from ConfigSwitches.adServerUrl when it is called. prepareShow guards
 * showing an ad whose main video is not yet on disk.
 */
package base.ad.sdk.internal.core.model.ad;

import android.app.Activity;
import android.text.TextUtils;

import app.core.util.config.ConfigSwitches;

import com.miui.zeus.mimo.sdk.IoUtils;
import com.miui.zeus.mimo.sdk.UrlUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** A feed or reward-video ad: its key, DSP weights and up to three resources. */
public class AdData extends BaseAdInfo {
    /**
     * The three paths are null until their setters run. Only the main path is checked by
     * prepareShow.
     */
    private String mainResourcePath;
    private String secondResourcePath;
    private String thirdResourcePath;

    public AdData(JSONObject json) {
        super(json);
    }

    public String getKey() {
        return json.optString("key");
    }

    public JSONArray getDspWeights() {
        return json.optJSONArray("dspWeights");
    }

    public String getMainResourceUrl() {
        return json.optString("mainResourceUrl");
    }

    public String getSecondResourceUrl() {
        return json.optString("secondResourceUrl");
    }

    public String getThirdResourceUrl() {
        return json.optString("thirdResourceUrl");
    }

    /**
     * optBoolean gives false when the key is absent, so the third resource counts as optional
     * unless the JSON says otherwise.
     */
    public boolean needsThirdResource() {
        return json.optBoolean("needsThirdResource");
    }

    public String getMainResourcePath() {
        return mainResourcePath;
    }

    public void setMainResourcePath(String path) {
        mainResourcePath = path;
    }

    public String getSecondResourcePath() {
        return secondResourcePath;
    }

    public void setSecondResourcePath(String path) {
        secondResourcePath = path;
    }

    public String getThirdResourcePath() {
        return thirdResourcePath;
    }

    public void setThirdResourcePath(String path) {
        thirdResourcePath = path;
    }

    /** Tells the ad server, off the main thread, that this ad was seen. */
    public void reportExposure(String clientInfo) {
        // Both the id and the client info are URL-encoded, because ClientInfo's JSON contains
        // characters that are not safe in a query.
        IoUtils.report(ConfigSwitches.adServerUrl + "/exposure?id=" + UrlUtils.encode(getId())
                + "&info=" + UrlUtils.encode(clientInfo));
    }

    /** Fails where the main resource is named but not saved: its video cannot play yet. */
    public void prepareShow(Activity activity) {
        // With mainResourceUrl "" nothing is checked and no exception is thrown. With a URL
        // present but mainResourcePath still null or "", the call throws.
        if (!TextUtils.isEmpty(getMainResourceUrl()) && TextUtils.isEmpty(mainResourcePath)) {
            throw new IllegalStateException("ad " + getId() + " is not loaded");
        }
    }
}
