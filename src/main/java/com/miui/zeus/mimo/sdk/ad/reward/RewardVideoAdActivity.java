/*
 * Looks the ad up by the intent's "id" extra and finishes at once when there is none, then plays
 * the ad's main resource in a VideoView. The listener found under the ad's key hears show after
 * playback is started, reward on completion and closed on destroy. Each of these calls is skipped
 * when no listener is registered.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import app.ad.reward.RewardVideoListenerRegistry;
import app.ad.sdk.internal.core.common.AdEventTracker;
import base.ad.sdk.internal.core.model.ad.AdData;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

/**
 * Plays a reward video ad's main resource. The ad is found by the "id" extra, and the app's
 * listener by the ad's key; without an ad the activity finishes.
 */
public class RewardVideoAdActivity extends Activity {
    private RewardVideoAd.RewardVideoInteractionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdData adData = AdEventTracker.getAd(getIntent().getStringExtra("id"));
        if (adData == null) {
            finish();
            return;
        }
        // The listener is fetched once and kept in the field, so the completion callback and
        // onDestroy reach this same listener.
        listener = RewardVideoListenerRegistry.getInstance().getListener(adData.getKey());
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (listener != null) {
                    listener.onReward();
                }
            }
        });
        videoView.setVideoPath(adData.getMainResourcePath());
        videoView.start();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onDestroy() {
        // When onCreate ended early for want of an ad, the listener is still null here, so closed
        // is not reported.
        super.onDestroy();
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
