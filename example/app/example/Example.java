package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import app.ad.feed.NativeAdImpl;
import app.ad.feed.NativeAdResult;
import app.ad.reward.RewardVideoAdImpl;
import app.ad.sdk.internal.core.request.download.ResourceDownloader;
import app.ad.sdk.internal.core.request.download.ResourceDownloaders;
import app.ad.server.AdServer;
import app.core.util.AppContextProvider;
import app.core.util.LayoutResolver;
import app.core.util.StorageDirs;
import app.core.util.config.ConfigSwitches;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.CommonBillingInterface;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * README's example: Robolectric is the host. It runs each job as an app would and prints what came
 * of it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private Application application;
    private AdServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        application = RuntimeEnvironment.getApplication();
        startUp();
        server = new AdServer(new File("example/server/inventory.json"));
        ConfigSwitches.adServerUrl = server.getUrl();
        System.out.println("[server] ad server stand-in at " + server.getUrl());
        try {
            feedAd();
            rewardVideoAd();
        } finally {
            server.stop();
        }
        billing();
    }

    /** Prints each call made to the listener, from the point of the last call on. */
    private void print(String job, int from) throws InterruptedException {
        Looping.await(() -> calls.size() > from);
        for (String call : calls.subList(from, calls.size())) {
            System.out.println("[" + job + "] " + call);
        }
    }

    private void startUp() {
        AppContextProvider.init(application);
        AppContextProvider.setDebugMode(true);
        System.out.println("[start-up] session id: " + AppContextProvider.getSessionId());
        for (String key : new String[]{"bannerC", "bannerE", "bannerA", "noSuchKey"}) {
            System.out.println("[style] banner layout of " + key + ": " + LayoutResolver.getBannerLayoutId(key));
        }
        System.out.println("[style] interstitial layout of screenVerticalE: "
                + LayoutResolver.getInterstitialLayoutId("screenVerticalE")
                + ", margin " + LayoutResolver.getInterstitialMarginPx(application, "screenVerticalE") + " px");
        System.out.println("[style] interstitial margin of noSuchKey: "
                + LayoutResolver.getInterstitialMarginPx(application, "noSuchKey") + " px");
        System.out.println("[storage] download folder: " + StorageDirs.getDownloadDir(application));
    }

    private void feedAd() throws Exception {
        NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdResult result) {
                calls.add("onAdLoadSuccess: ad " + result.getAdData().getId()
                        + ", DSP weights " + result.getAdData().getDspWeights());
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                calls.add("onAdLoadFailed(" + errorCode + ", " + errorMessage + ")");
            }
        };
        NativeAdImpl emptyAd = new NativeAdImpl();
        emptyAd.loadAd("empty", loadListener);
        print("feed ad: slot empty", calls.size());
        emptyAd.destroy();

        NativeAdImpl feedAd = new NativeAdImpl();
        feedAd.loadAd("feed", loadListener);
        print("feed ad: slot feed", calls.size());

        Activity activity = Robolectric.setupActivity(Activity.class);
        View adView = new View(activity);
        activity.setContentView(adView);
        int from = calls.size();
        feedAd.bindView(adView, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("onAdShow");
            }

            @Override
            public void onAdClick() {
                calls.add("onAdClick");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Looping.await(() -> !server.exposures.isEmpty());
        print("feed ad: view", from);
        System.out.println("[feed ad: view] exposures counted by the ad server: " + server.exposures.size());
        from = calls.size();
        adView.performClick();
        print("feed ad: click", from);
        System.out.println("[feed ad: click] kept in mimosdk_adfeedback: "
                + application.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE).getAll());
        feedAd.destroy();
    }

    private void rewardVideoAd() throws Exception {
        RewardVideoAdImpl rewardAd = new RewardVideoAdImpl();
        RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                calls.add("onAdRequestSuccess");
            }

            @Override
            public void onAdLoadSuccess() {
                calls.add("onAdLoadSuccess: saved at " + rewardAd.adData.getMainResourcePath() + ", "
                        + rewardAd.adData.getSecondResourcePath() + ", " + rewardAd.adData.getThirdResourcePath());
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                calls.add("onAdLoadFailed(" + errorCode + ", " + errorMessage + ")");
            }
        };
        int from = calls.size();
        rewardAd.loadAd("reward", loadListener);
        Looping.await(() -> calls.size() >= from + 2);
        print("reward video: load", from);

        List<String> downloads = new CopyOnWriteArrayList<>();
        ResourceDownloader.ResourceDownloadListener downloadCounter = new ResourceDownloader.ResourceDownloadListener() {
            @Override
            public void onResourceDownloaded(String url) {
                downloads.add(url);
            }

            @Override
            public void onResourceDownloadFailed(String url) {
                downloads.add(url);
            }
        };
        ResourceDownloaders.getInstance().addListener(downloadCounter);
        int again = calls.size();
        rewardAd.loadAd("reward", loadListener);
        Looping.await(() -> calls.size() >= again + 2);
        print("reward video: load again", again);
        System.out.println("[reward video: load again] resources downloaded: " + downloads.size());
        ResourceDownloaders.getInstance().removeListener(downloadCounter);

        RewardVideoAdImpl brokenAd = new RewardVideoAdImpl();
        int broken = calls.size();
        brokenAd.loadAd("rewardBroken", loadListener);
        Looping.await(() -> calls.size() >= broken + 2);
        print("reward video: load of a missing resource", broken);

        Activity host = Robolectric.setupActivity(Activity.class);
        int shown = calls.size();
        rewardAd.showAd2(host, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("onAdShow");
            }

            @Override
            public void onReward() {
                calls.add("onReward");
            }

            @Override
            public void onAdClosed() {
                calls.add("onAdClosed");
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("[reward video: show] started " + started);
        ActivityController<RewardVideoAdActivity> player =
                Robolectric.buildActivity(RewardVideoAdActivity.class, started).setup();
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("[reward video: show] playing " + shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        player.pause().stop().destroy();
        print("reward video: show", shown);
        rewardAd.release();
    }

    private void billing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The constructor is protected: a store module subclasses it.
        CommonBillingInterface billing = new CommonBillingInterface(activity) { };
        billing.initBilling("gem1");
        billing.onPurchaseRestoreListenerReady();
        billing.sendBillingResult("gem1", CommonBillingInterface.BillingResultCode.FAIL);
        billing.sendIsPurchased("gem1", true);
        for (String event : ((CommonApp) activity.getApplication()).getJniAdapter().events) {
            System.out.println("[billing] script side received: " + event);
        }
    }
}
