/*
 * Runs one Robolectric test that drives the SDK's feed ad, reward video, ad click and billing
 * paths the way a host app would, and prints what each step produced without asserting anything.
 * run() first sets up the app context, then starts an AdServer from an inventory file and points
 * ConfigSwitches.adServerUrl at it, so every later ad request and report goes to that server. Each
 * job appends its listener calls to the shared calls list, and print() writes out the calls and
 * server events that arrived since its last run. The jobs run in a fixed order because the printed
 * cursors and the server's recorded events carry over from one job to the next. Billing runs after
 * the server is stopped.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import app.ad.feed.NativeAdImpl;
import app.ad.feed.NativeAdResult;
import app.ad.reward.RewardVideoAdImpl;
import app.ad.sdk.internal.core.request.AdRequestListener;
import app.ad.sdk.internal.core.request.loader.AdRequestLoader;
import app.ad.sdk.internal.core.request.model.AdRequest;
import app.ad.sdk.internal.core.request.download.ResourceDownloader;
import app.ad.sdk.internal.core.request.download.ResourceDownloaders;
import app.ad.server.AdServer;
import app.core.util.AppContextProvider;
import app.core.util.LayoutResolver;
import app.core.util.StorageDirs;
import app.core.util.config.ConfigSwitches;
import app.core.util.error.AdError;
import base.ad.sdk.internal.core.model.ad.AdData;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.CommonBillingInterface;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.action.CommonActionHandler;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's example: Robolectric is the host. It runs each job as an app would and prints what came
 * of it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set once at the start of run(); the jobs, clickHandler() and printClick() all use it.
     */
    private Application application;
    private AdServer server;
    /**
     * Callbacks can arrive off the test thread (AdRequestLoader calls its listener from the
     * background executor), so a CopyOnWriteArrayList lets them append while print() walks a
     * sublist.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * These are cursors into calls and server.events: how many of each are already printed. The
     * waits in the jobs compare calls.size() against printedCalls to detect new calls.
     */
    private int printedCalls;
    private int printedEvents;

    @Test
    public void run() throws Exception {
        application = RuntimeEnvironment.getApplication();
        startUp();
        // The server must exist and adServerUrl must be set before any job, because
        // AdRequestLoader and AdData.reportExposure read ConfigSwitches.adServerUrl each time they
        // run.
        server = new AdServer(new File("example/server/inventory.json"));
        ConfigSwitches.adServerUrl = server.getUrl();
        System.out.println("[server] ad server stand-in at " + server.getUrl());
        // The finally block stops the server even when a job throws. In that case billing() never
        // runs, because the exception leaves run().
        try {
            feedAd();
            rewardVideoAd();
            adClick();
        } finally {
            server.stop();
        }
        billing();
    }

    /** Waits for a call, then prints the calls and ad server events that came since the last print. */
    private void print(String job) throws InterruptedException {
        // The boolean that Host.await returns is ignored. If no new call comes within ten seconds,
        // print still goes on and prints only the new server events.
        Host.await(() -> calls.size() > printedCalls);
        for (String call : calls.subList(printedCalls, calls.size())) {
            System.out.println("[" + job + "] " + call);
        }
        // Events are printed from the same cursor scheme as calls, so each event is printed under
        // the first job that prints after it arrived.
        for (String event : server.events.subList(printedEvents, server.events.size())) {
            System.out.println("[" + job + "] ad server got event " + event);
        }
        printedCalls = calls.size();
        printedEvents = server.events.size();
    }

    private void startUp() {
        // init runs before everything else here: the session id, the background handler and the
        // app-context lookups made later by ResourceIds and ResourceDownloader all go through
        // AppContextProvider.
        AppContextProvider.init(application);
        AppContextProvider.setDebugMode(true);
        System.out.println("[start-up] session id: " + AppContextProvider.getSessionId());
        System.out.println("[start-up] background thread: "
                + AppContextProvider.getBgHandler().getLooper().getThread().getName());
        // "noSuchKey" is there to show what LayoutResolver returns for a key it does not know. A
        // missing layout name gives 0 from getIdentifier.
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
        // One listener serves both loads, so print() shows whichever of its two methods each slot
        // produced.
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
        print("feed ad: slot empty");
        // The empty slot's ad is destroyed right after its result is printed, before the feed slot
        // loads.
        emptyAd.destroy();

        NativeAdImpl feedAd = new NativeAdImpl();
        feedAd.loadAd("feed", loadListener);
        print("feed ad: slot feed");

        // setupActivity takes the activity to resumed, and setContentView attaches the view. This
        // lets a check like ViewExposureChecker's (isShown plus a visible rect) see the view as
        // shown.
        Activity activity = Robolectric.setupActivity(Activity.class);
        View adView = new View(activity);
        activity.setContentView(adView);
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
        // This advances the main looper's clock by one second, so delayed main-thread tasks that
        // come due in that window run. For example, a 200 ms recheck would run up to five times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The exposure report reaches the server off the main thread, so the wait is on
        // server.exposures rather than on a listener call.
        Host.await(() -> !server.exposures.isEmpty());
        print("feed ad: view");
        System.out.println("[feed ad: view] exposures counted by the ad server: " + server.exposures.size());
        // performClick dispatches to the click listener, if any, that bindView set on the view.
        adView.performClick();
        print("feed ad: click");
        // FeedbackStore writes to this preferences file one entry per AdEventType name, holding
        // String.valueOf of the last ad for that type.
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
        rewardAd.loadAd("reward", loadListener);
        // A reward load produces two calls (request success, then load success or failure), so the
        // wait is for two new calls rather than the one that print() waits for.
        Host.await(() -> calls.size() >= printedCalls + 2);
        print("reward video: load");

        ResourceDownloader downloader = ResourceDownloaders.getInstance();
        // The downloader is the process-wide one. getCachedPath looks for the file named after the
        // URL's name-based UUID, so this shows whether the first load left all three files on disk
        // before the second load.
        System.out.println("[reward video: load again] all three resources cached before the load: "
                + (downloader.getCachedPath(rewardAd.adData.getMainResourceUrl()) != null
                && downloader.getCachedPath(rewardAd.adData.getSecondResourceUrl()) != null
                && downloader.getCachedPath(rewardAd.adData.getThirdResourceUrl()) != null));
        rewardAd.loadAd("reward", loadListener);
        Host.await(() -> calls.size() >= printedCalls + 2);
        print("reward video: load again");

        RewardVideoAdImpl brokenAd = new RewardVideoAdImpl();
        // A fresh ad on the rewardBroken slot reuses the same listener. Its two calls are awaited
        // the same way, and a failure shows up as onAdLoadFailed with its code and message.
        brokenAd.loadAd("rewardBroken", loadListener);
        Host.await(() -> calls.size() >= printedCalls + 2);
        print("reward video: load of a missing resource");

        Activity host = Robolectric.setupActivity(Activity.class);
        rewardAd.showAd(host, new RewardVideoAd.RewardVideoInteractionListener() {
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
        // Robolectric only records the started intent and does not launch anything, so the player
        // activity is built from that intent by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("[reward video: show] started " + started);
        ActivityController<RewardVideoAdActivity> player =
                Robolectric.buildActivity(RewardVideoAdActivity.class, started).setup();
        // This assumes the player's first content child is a VideoView; the cast throws if it is
        // not.
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("[reward video: show] playing " + shadowOf(video).getVideoPath());
        // Robolectric's VideoView plays nothing, so calling its completion listener directly
        // stands for the video finishing.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Taking the player through pause, stop and destroy gives it the chance to report
        // onAdClosed before print runs.
        player.pause().stop().destroy();
        print("reward video: show");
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
        // The cast holds only when the test's application class is CommonApp. The events list
        // shows what the billing calls above sent to the script side.
        for (String event : ((CommonApp) activity.getApplication()).getJniAdapter().events) {
            System.out.println("[billing] script side received: " + event);
        }
    }

    private void adClick() throws Exception {
        Host.installApp(application, "com.example.demo");
        List<AdData> ads = new CopyOnWriteArrayList<>();
        AdRequest request = new AdRequest();
        request.slotId = "clicks";
        // onRequestFailed does nothing. On a failed request the wait below gives up after ten
        // seconds, and ads.get(0) then throws.
        request.listener = new AdRequestListener() {
            @Override
            public void onRequestSuccess(List<AdData> adDatas) {
                ads.addAll(adDatas);
            }

            @Override
            public void onRequestFailed(AdError error) {
            }
        };
        AdRequestLoader.getInstance().load(request);
        Host.await(() -> !ads.isEmpty());

        // Each job takes a fresh handler and printClick releases it. The five jobs take ads by
        // position, so the slot's inventory order decides which click path each one exercises.
        CommonActionHandler<AdData> handler = clickHandler();
        handler.onAdClick(ads.get(0), null);
        // The same ad is clicked twice on one handler, to show what a repeat click starts.
        handler.onAdClick(ads.get(0), null);
        printClick("ad click: deeplink, clicked twice", handler);

        handler = clickHandler();
        handler.onAdClick(ads.get(1), null);
        Intent webView = printClick("ad click: landing page", handler);
        System.out.println("[ad click: landing page] WebViewActivity finishing: "
                + Robolectric.buildActivity(WebViewActivity.class, webView).setup().get().isFinishing());

        handler = clickHandler();
        handler.onAdClick(ads.get(2), null);
        Intent install = printClick("ad click: app download", handler);
        // The intent's data URI carries the path of the downloaded file.
        System.out.println("[ad click: app download] saved file: " + install.getData().getPath());

        handler = clickHandler();
        handler.onAdClick(ads.get(3), null);
        printClick("ad click: installed app", handler);

        handler = clickHandler();
        // A newly resumed activity sits on top for the popup dialog to show over.
        Robolectric.setupActivity(Activity.class);
        handler.onAdClick(ads.get(4), null);
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[ad click: popup] dialog showing over the top activity: " + dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ((MimoTemplateDeepLinkTipsView) content.getChildAt(0)).continueButton.performClick();
        printClick("ad click: popup, continue pressed", handler);
    }

    /** A click handler whose download listener and download state callback print each call. */
    private CommonActionHandler<AdData> clickHandler() {
        CommonActionHandler<AdData> handler = new CommonActionHandler<>(application, null);
        // The proxy implements each method of BaseMimoDownloadListener by logging its name and
        // arguments and returning null. That works for void or object returns; a method with a
        // primitive return would fail on unboxing.
        handler.setDownloadListener((BaseMimoDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseMimoDownloadListener.class}, (proxy, method, args) -> {
                    calls.add("download listener: " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        handler.setDownloadStateCallback(fromConfirm -> calls.add("download state: from the popup " + fromConfirm));
        return handler;
    }

    /** Prints what a click started, then its calls and events; releases the handler. */
    private Intent printClick(String job, CommonActionHandler<AdData> handler) throws Exception {
        // A one-slot array lets the lambda below store the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the later call at the end of
        // this method reports a second start, or null.
        Host.await(() -> (started[0] = shadowOf(application).getNextStartedActivity()) != null);
        // The sleep gives background work time to finish. await(() -> true) then idles the main
        // looper once, so callbacks posted meanwhile run before printing.
        Thread.sleep(300);
        Host.await(() -> true);
        System.out.println("[" + job + "] started " + started[0]);
        print(job);
        System.out.println("[" + job + "] then started " + shadowOf(application).getNextStartedActivity());
        // Release comes last, after everything the click started has been printed.
        handler.release();
        return started[0];
    }
}
