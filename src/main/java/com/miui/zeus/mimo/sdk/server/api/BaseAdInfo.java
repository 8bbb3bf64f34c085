package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;

import org.json.JSONException;
import org.json.JSONObject;

/** One ad as the ad server's JSON gives it; the getters read that JSON ("" where a text is absent). */
public class BaseAdInfo {
    /**
     * Kept as given, not copied, so changes made through this object show in every getter.
     */
    protected final JSONObject json;
    private ClickEventType clickEventType;
    private long downloadStartTime;

    public BaseAdInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * optString gives "" for an absent key, and optBoolean below gives false.
     */
    public String getId() {
        return json.optString("id");
    }

    public String getUpId() {
        return json.optString("upId");
    }

    public String getDeeplink() {
        return json.optString("deeplink");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getValidationInfo() {
        return json.optString("validationInfo");
    }

    public String getJumpTargetType() {
        return json.optString("jumpTargetType");
    }

    public String getFloatCardData() {
        return json.optString("floatCardData");
    }

    public String getLandingPageUrl() {
        return json.optString("landingPageUrl");
    }

    public String getActionUrl() {
        return json.optString("actionUrl");
    }

    /** Where the ad's app is downloaded from. */
    public String getDownloadUrl() {
        return json.optString("downloadUrl");
    }

    public boolean isAppDownloadAd() {
        return json.optBoolean("appDownloadAd");
    }

    public boolean isButtonDownload() {
        return json.optBoolean("buttonDownload");
    }

    public boolean isShowSdkPopup() {
        return json.optBoolean("showSdkPopup");
    }

    public boolean isHandleDeeplinkViaMsaEnable() {
        return json.optBoolean("handleDeeplinkViaMsaEnable");
    }

    /** What a click on the area does, from the ad's "clickConfig"; DEFAULT where it names none. */
    public ClickEventType typeOf(ClickAreaType clickAreaType) {
        JSONObject clickConfig = json.optJSONObject("clickConfig");
        // The null default tells an absent key apart from one set to "". A value that is not a
        // ClickEventType name, "" included, makes valueOf throw IllegalArgumentException.
        String type = clickConfig == null ? null : clickConfig.optString(clickAreaType.getDescribe(), null);
        return type == null ? ClickEventType.DEFAULT : ClickEventType.valueOf(type);
    }

    public void setClickEventType(ClickEventType clickEventType) {
        this.clickEventType = clickEventType;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    /** A copy made from this ad's JSON; null where that JSON cannot be read back. */
    public BaseAdInfo cloneByJson() {
        try {
            return new BaseAdInfo(new JSONObject(json.toString()));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
