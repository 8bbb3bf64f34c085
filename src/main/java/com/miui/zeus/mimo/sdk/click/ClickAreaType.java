package com.miui.zeus.mimo.sdk.click;

/** The parts of an ad that can be clicked; the describe is the key of the ad's click config. */
public enum ClickAreaType {
    /**
     * Renaming a describe changes which clickConfig key is read.
     */
    BUTTON("button"),
    MATERIAL("material");

    private final String describe;

    ClickAreaType(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
