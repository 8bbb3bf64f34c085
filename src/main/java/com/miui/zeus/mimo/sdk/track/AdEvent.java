package com.miui.zeus.mimo.sdk.track;

/** The events of an ad click that are reported to the ad server. */
public enum AdEvent {
    /**
     * name() is sent as the event parameter, so renaming a constant changes what the server
     * receives.
     */
    APP_LAUNCH_START_DEEPLINK,
    APP_LAUNCH_SUCCESS_DEEPLINK,
    APP_LAUNCH_FAIL_DEEPLINK,
    APP_LAUNCH_START_PACKAGENAME,
    APP_LAUNCH_SUCCESS_PACKAGENAME,
    APP_LAUNCH_FAIL_PACKAGENAME,
    APP_H5_LAUNCH_START,
    APP_H5_LAUNCH_SUCCESS,
    APP_H5_LAUNCH_FAIL,
    CUSTOM_POPUP_WINDOW_VIEW
}
