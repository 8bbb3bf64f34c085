package com.miui.zeus.mimo.sdk.click;

/** What a click on an area of an ad does. */
public enum ClickEventType {
    /**
     * The names must match the clickConfig values exactly, since typeOf uses valueOf.
     */
    CLICK_DISABLE,
    DEFAULT,
    CLICK_AUTO_DOWNLOAD,
    CLICK_NO_AUTO_DOWNLOAD
}
