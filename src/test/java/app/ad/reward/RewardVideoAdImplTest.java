/*
 * Exercises RewardVideoAdImpl against the local server in four cases. A load saves the ad's
 * resources, and a second load reuses them with no downloads. A load ends when a resource download
 * fails. Request failures reach the listener on the main thread. Showing the ad goes through
 * RewardVideoAdActivity, whose callbacks reach the listener in order. Within each test, every step
 * shares the one RewardVideoAdImpl field.
 */
package app.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import app.ad.ServerTest;
import app.ad.sdk.internal.core.request.download.ResourceDownloader;
import app.ad.sdk.internal.core.request.download.ResourceDownloaders;
import app.core.util.config.ConfigSwitches;
import app.example.Host;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdImplTest extends ServerTest {
    /**
     * The list is copy-on-write because callbacks append from other threads while Host.await reads
     * its size on the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final RewardVideoAdImpl rewardAd = new RewardVideoAdImpl();
    private final RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            calls.add("requested");
        }

        @Override
        public void onAdLoadSuccess() {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            // " off main" is appended when the callback runs on another thread, so the expected
            // strings also check the thread.
            calls.add("failed " + errorCode + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
    };

    private void load(String slot) throws Exception {
        // A load that gets an answer adds exactly two lines, requested and then loaded or failed,
        // so the wait counts from the size before this load. Request failures add only one line,
        // which is why the main-thread test waits on its own.
        int from = calls.size();
        rewardAd.loadAd(slot, loadListener);
        assertTrue(Host.await(() -> calls.size() == from + 2));
    }

    @Test
    public void loadSucceedsWhenResourcesAreSavedAndAgainFromTheCache() throws Exception {
        load("reward");
        assertEquals(List.of("requested", "loaded"), calls);
        assertTrue(new File(rewardAd.adData.getMainResourcePath()).isFile());
        assertTrue(new File(rewardAd.adData.getSecondResourcePath()).isFile());
        // The inventory's reward ad is expected to have no third resource, so its path stays null.
        assertNull(rewardAd.adData.getThirdResourcePath());

        List<String> downloads = new ArrayList<>();
        ResourceDownloader.ResourceDownloadListener recorder = new ResourceDownloader.ResourceDownloadListener() {
            @Override
            public void onResourceDownloaded(String url) {
                downloads.add(url);
            }

            @Override
            public void onResourceDownloadFailed(String url) {
                downloads.add(url);
            }
        };
        // Any download during the second load would be recorded, so an empty list shows the saved
        // files were reused. The listener is removed in the finally block because
        // ResourceDownloaders is shared through getInstance.
        ResourceDownloaders.getInstance().addListener(recorder);
        try {
            load("reward");
        } finally {
            ResourceDownloaders.getInstance().removeListener(recorder);
        }
        assertEquals(List.of("requested", "loaded", "requested", "loaded"), calls);
        assertTrue(downloads.isEmpty());
    }

    @Test
    public void failedDownloadOfItsOwnResourceEndsTheLoad() throws Exception {
        load("rewardBroken");
        // The request succeeded, so requested is logged; the failed download of the ad's own
        // resource then ends the load with 3000.
        assertEquals(List.of("requested", "failed 3000"), calls);

        // A failure for some other URL arrives after the load has ended. Idling the main looper
        // lets any posted callback run, and the count must stay at two.
        rewardAd.new ResourceDownloadCallback().onResourceDownloadFailed(server.getUrl() + "/files/other.res");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void requestFailuresReachTheListenerOnTheMainThread() throws Exception {
        rewardAd.loadAd("empty", loadListener);
        assertTrue(Host.await(() -> calls.size() == 1));
        // A changed base URL makes the second request fail as well, and both failures must carry
        // 2001 with no " off main" suffix.
        ConfigSwitches.adServerUrl = server.getUrl() + "/none";
        rewardAd.loadAd("reward", loadListener);
        assertTrue(Host.await(() -> calls.size() == 2));
        assertEquals(List.of("failed 2001", "failed 2001"), calls);
    }

    @Test
    public void shownAdFindsItsListenerAndRewardsOnCompletion() throws Exception {
        load("reward");
        Activity host = Robolectric.setupActivity(Activity.class);
        rewardAd.showAd(host, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onReward() {
                calls.add("reward");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }
        });
        // showAd only starts an activity, and Robolectric records the intent instead of launching
        // it. The player is therefore built from that same intent, so it keeps the "id" extra.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<RewardVideoAdActivity> player = Robolectric.buildActivity(RewardVideoAdActivity.class, started).setup();
        // The content frame holds the VideoView from setContentView as its only child.
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(rewardAd.adData.getMainResourcePath(), shadowOf(video).getVideoPath());
        // Calling the completion listener directly acts as the video reaching its end, which
        // should report the reward.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Destroying the player must report closed, after show and reward.
        player.pause().stop().destroy();
        assertEquals(List.of("requested", "loaded", "show", "reward", "closed"), calls);

        rewardAd.release();
        // After release, the registry no longer maps the ad's key rk1 to a listener.
        assertNull(RewardVideoListenerRegistry.getInstance().getListener("rk1"));
    }
}
