package com.miui.zeus.mimo.sdk.server.api;

import org.json.JSONObject;

/** One ad as the ad server's JSON gives it; the getters read that JSON. */
public class BaseAdInfo {
    protected final JSONObject json;

    public BaseAdInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
