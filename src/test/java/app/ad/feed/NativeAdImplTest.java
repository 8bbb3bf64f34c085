/*
 * Drives NativeAdImpl against the local server through five cases: loading a slot, failing on an
 * empty slot or a stopped server, reporting exposure only once the bound view is visible, and
 * recording a click. Each load waits in Host.await until a load callback has run. The assertions
 * then compare the ordered list of callback lines with what is expected.
 */
package app.ad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.ad.ServerTest;
import app.example.Host;

import com.miui.zeus.mimo.sdk.NativeAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdImplTest extends ServerTest {
    /**
     * Each listener appends a short line here, so one equality check covers both which callbacks
     * ran and in what order.
     */
    private final List<String> calls = new ArrayList<>();
    private final NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadSuccess(NativeAdResult result) {
            calls.add("loaded " + result.getAdData().getId());
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            calls.add("failed " + errorCode);
        }
    };
    private final NativeAd.NativeAdInteractionListener interactionListener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }
    };

    private NativeAdImpl load(String slot) throws Exception {
        NativeAdImpl ad = new NativeAdImpl();
        ad.loadAd(slot, loadListener);
        // The load finishes off the test thread, so this waits until either load callback has
        // added a line, and a false result from await fails the test.
        assertTrue(Host.await(() -> !calls.isEmpty()));
        return ad;
    }

    @Test
    public void loadSucceedsWithTheFirstAd() throws Exception {
        NativeAdImpl ad = load("feed");
        assertEquals(List.of("loaded feed-1"), calls);
        assertEquals("feed-1", ad.uiController.adData.getId());
    }

    @Test
    public void emptySlotFailsWithNoAd() throws Exception {
        load("empty");
        // An empty slot and an unreachable server both end with code 2001, so the listener cannot
        // tell them apart by code.
        assertEquals(List.of("failed 2001"), calls);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Stopping the server before loading makes the load's request fail.
        server.stop();
        load("feed");
        assertEquals(List.of("failed 2001"), calls);
    }

    @Test
    public void exposureWaitsForTheViewThenIsReportedOnce() throws Exception {
        NativeAdImpl ad = load("feed");
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        // The view starts invisible, so after a second on the main looper only the load line may
        // be in the list, with no show.
        view.setVisibility(View.INVISIBLE);
        activity.setContentView(view);
        ad.bindView(view, interactionListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("loaded feed-1"), calls);

        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The exposure report reaches the server from another thread, so it is awaited. The looper
        // then runs another second before show is expected.
        assertTrue(Host.await(() -> server.exposures.size() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("loaded feed-1", "show"), calls);
        // The count is still one after the extra idle, so exposure is not reported again while the
        // view stays visible.
        assertEquals(1, server.exposures.size());
        assertTrue(server.exposures.get(0).startsWith("id=feed-1&info="));
        // The ad id is also expected under VIEW in the mimosdk_adfeedback preferences.
        assertTrue(application.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE)
                .getString("VIEW", "").contains("feed-1"));
    }

    @Test
    public void clickIsRecordedAndTheAdCached() throws Exception {
        NativeAdImpl ad = load("feed");
        View view = new View(application);
        ad.bindView(view, interactionListener);
        // No activity or visibility is needed for a click, and the assertions follow at once with
        // no waiting.
        view.performClick();

        assertEquals(List.of("loaded feed-1", "click"), calls);
        assertTrue(application.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE)
                .getString("CLICK", "").contains("feed-1"));
        // The clicked ad is the only entry of the ad cache until destroy empties it.
        assertEquals(List.of(ad.uiController.adData), ad.uiController.adCache.ads);
        ad.destroy();
        assertTrue(ad.uiController.adCache.ads.isEmpty());
    }
}
