/*
 * Holds the two listener types a feed ad reports to: the load result with an error code and
 * message, and show and click.
 */
package com.miui.zeus.mimo.sdk;

import app.ad.feed.NativeAdResult;

/** The app's callbacks of a feed ad. */
public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdResult result);

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
