package com.miui.zeus.mimo.sdk;

import app.core.util.config.ConfigSwitches;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

/** Reports an ad's events, with their error where there is one, to the ad server. */
public class AdEventTracker {
    public void track(AdEvent event, BaseAdInfo adInfo, TrackError error) {
        // The request runs off the caller's thread and its answer is dropped. adInfo must not be
        // null. A null error adds no code or msg, and a null message is sent as an empty msg.
        IoUtils.report(ConfigSwitches.adServerUrl + "/event?event=" + event.name()
                + "&id=" + UrlUtils.encode(adInfo.getId())
                + (error == null ? "" : "&code=" + error.code + "&msg=" + UrlUtils.encode(error.message)));
    }
}
