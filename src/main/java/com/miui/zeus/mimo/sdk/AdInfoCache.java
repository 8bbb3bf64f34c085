/*
 * Keeps ads in one static map keyed by id, so one part of the SDK can put an ad that a later
 * activity gets. Each method locks the class, and putting an id again replaces the earlier ad.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.HashMap;
import java.util.Map;

/** Hands ads to the SDK's activities by id. */
public final class AdInfoCache {
    private static final Map<String, BaseAdInfo> ADS = new HashMap<>();

    public static synchronized void put(String id, BaseAdInfo adInfo) {
        ADS.put(id, adInfo);
    }

    public static synchronized BaseAdInfo get(String id) {
        return ADS.get(id);
    }

    public static synchronized void clear() {
        ADS.clear();
    }
}
