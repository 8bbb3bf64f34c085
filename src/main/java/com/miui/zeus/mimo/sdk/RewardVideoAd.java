package com.miui.zeus.mimo.sdk;

/** The app's callbacks of a reward video ad. */
public class RewardVideoAd {
    /**
     * After onAdRequestSuccess, a load ends in one of the other two calls. A failed request skips
     * onAdRequestSuccess.
     */
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface RewardVideoInteractionListener {
        void onAdShow();

        /** The video played to its end: the reward is earned. */
        void onReward();

        void onAdClosed();
    }
}
