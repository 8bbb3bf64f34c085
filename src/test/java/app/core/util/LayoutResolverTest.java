/*
 * Checks how layout keys map to layout resource ids, screen sizes, banner sizes and pixel margins.
 * Each expected id is looked up by resource name in the test application, so an absent layout
 * fails the lookup instead of comparing two zeros. Before each test the holder is reset and
 * initialised with the application.
 */
package app.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LayoutResolverTest {
    private Context context;

    @Before
    public void init() {
        // Clearing first is needed because init keeps only the first context it is given.
        AppContextProvider.appContext = null;
        context = RuntimeEnvironment.getApplication();
        AppContextProvider.init(context);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and the assert puts the layout name in its
     * failure message.
     */
    private int layout(String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        assertNotEquals(name, 0, id);
        return id;
    }

    @Test
    public void bannerLayouts() {
        int base = layout("mimo_banner_view_layout");
        // bannerC and bannerE share one layout. Key matching is case sensitive, so "bannerc" falls
        // back to the base layout, the same as a null or empty key.
        assertEquals(layout("mimo_banner_c"), LayoutResolver.getBannerLayoutId("bannerC"));
        assertEquals(layout("mimo_banner_c"), LayoutResolver.getBannerLayoutId("bannerE"));
        assertEquals(layout("mimo_banner_view_layout_bata"), LayoutResolver.getBannerLayoutId("bannerB"));
        assertEquals(layout("mimo_banner_d"), LayoutResolver.getBannerLayoutId("bannerD"));
        assertEquals(base, LayoutResolver.getBannerLayoutId(null));
        assertEquals(base, LayoutResolver.getBannerLayoutId(""));
        assertEquals(base, LayoutResolver.getBannerLayoutId("bannerc"));
    }

    @Test
    public void interstitialAndEndPageLayouts() {
        int horizontal = layout("mimo_interstitial_view_horizontal");
        // A null key, an unknown key and screenHorizontalA all give the horizontal layout.
        // screenHorizontalC and screenVerticalH both give the video layout.
        assertEquals(horizontal, LayoutResolver.getInterstitialLayoutId(null));
        assertEquals(horizontal, LayoutResolver.getInterstitialLayoutId("screenHorizontalA"));
        assertEquals(horizontal, LayoutResolver.getInterstitialLayoutId("unknown"));
        assertEquals(layout("mimo_interstitial_view_horizontal_no_title"), LayoutResolver.getInterstitialLayoutId("screenHorizontalB"));
        assertEquals(layout("mimo_interstitial_view_vertical"), LayoutResolver.getInterstitialLayoutId("screenVerticalA"));
        assertEquals(layout("mimo_interstitial_view_vertical_no_title"), LayoutResolver.getInterstitialLayoutId("screenVerticalB"));
        assertEquals(layout("mimo_interstitial_video"), LayoutResolver.getInterstitialLayoutId("screenHorizontalC"));
        assertEquals(layout("mimo_interstitial_video"), LayoutResolver.getInterstitialLayoutId("screenVerticalH"));

        int landscape = layout("mimo_interstitial_end_page_landscape");
        // Only the vertical key gives the portrait end page; a horizontal key and the empty key
        // both give landscape.
        assertEquals(layout("mimo_interstitial_end_page_portrait"), LayoutResolver.getEndPageLayoutId("screenVerticalD"));
        assertEquals(landscape, LayoutResolver.getEndPageLayoutId("screenHorizontalC"));
        assertEquals(landscape, LayoutResolver.getEndPageLayoutId(""));

        int rewardLandscape = layout("mimo_reward_view_end_page_landscape");
        assertEquals(layout("mimo_reward_view_end_page_portrait"), LayoutResolver.getRewardEndPageLayoutId("incentiveVideoVerticalB"));
        assertEquals(layout("mimo_reward_view_end_page_portrait_video"), LayoutResolver.getRewardEndPageLayoutId("incentiveVideoVerticalC"));
        assertEquals(rewardLandscape, LayoutResolver.getRewardEndPageLayoutId("incentiveVideoHorizontalA"));
        assertEquals(rewardLandscape, LayoutResolver.getRewardEndPageLayoutId(null));
    }

    @Test
    public void mediaControllerLayoutsGoByLetter() {
        // The media controller layout follows the key's last letter, not its orientation. E keys
        // of both orientations give the e layout, while C and null give the horizontal layout.
        int e = layout("mimo_interstitial_media_controller_screenvertical_e");
        assertEquals(e, LayoutResolver.getMediaControllerLayoutId("screenHorizontalE"));
        assertEquals(e, LayoutResolver.getMediaControllerLayoutId("screenVerticalE"));
        assertEquals(layout("mimo_interstitial_media_controller_screenvertical_h"), LayoutResolver.getMediaControllerLayoutId("screenHorizontalH"));
        int horizontal = layout("mimo_interstitial_media_controller_horizontal");
        assertEquals(horizontal, LayoutResolver.getMediaControllerLayoutId("screenVerticalC"));
        assertEquals(horizontal, LayoutResolver.getMediaControllerLayoutId(null));
    }

    @Test
    public void screenSizesSwapForHorizontalKeys() {
        // On the test screen a horizontal key gives 470 and a vertical key 320, and the opposite
        // size swaps them. An unknown key is handled like a vertical one, so its opposite is 470.
        assertEquals(470, LayoutResolver.getScreenSize(context, "screenHorizontalE"));
        assertEquals(320, LayoutResolver.getScreenSize(context, "screenVerticalE"));
        assertEquals(320, LayoutResolver.getOppositeScreenSize(context, "screenHorizontalH"));
        assertEquals(470, LayoutResolver.getOppositeScreenSize(context, "other"));
    }

    @Test(expected = NullPointerException.class)
    public void screenSizeOfNullKeyThrows() {
        LayoutResolver.getScreenSize(context, null);
    }

    @Test
    public void bannerSizeClampsOneEdge() {
        // Each case keeps one edge, bounded, and makes the other 9/16 of it, rounded down. So 1000
        // gives 562 (562.5) and 1200 gives 675. The key decides which edge is kept and its bounds.
        // screenVerticalE raises a width of 400 to 650, giving 365. screenHorizontalG raises a
        // height of 100 to 650, and screenVerticalG raises 800 to 1000. A width of 800 and a
        // height of 1200 pass through unchanged.
        assertArrayEquals(new int[]{650, 365}, LayoutResolver.computeBannerSize("screenVerticalE", 400, 9999));
        assertArrayEquals(new int[]{800, 450}, LayoutResolver.computeBannerSize("screenHorizontalF", 800, 1));
        assertArrayEquals(new int[]{365, 650}, LayoutResolver.computeBannerSize("screenHorizontalG", 1, 100));
        assertArrayEquals(new int[]{562, 1000}, LayoutResolver.computeBannerSize("screenVerticalG", 1, 800));
        assertArrayEquals(new int[]{675, 1200}, LayoutResolver.computeBannerSize("unknown", 1, 1200));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void marginsAreConvertedAndDoubled() {
        // Under xhdpi one dp is two pixels, and the result is then doubled, so each expected value
        // is four times a dp figure, for example 40 from 10 dp. Keys without a margin, and null,
        // give 0.
        assertEquals(40, LayoutResolver.getInterstitialMarginPx(context, "screenVerticalE"));
        assertEquals(1080, LayoutResolver.getInterstitialMarginPx(context, "screenHorizontalH"));
        assertEquals(1180, LayoutResolver.getRewardMarginPx(context, "screenVerticalF"));
        assertEquals(48, LayoutResolver.getRewardMarginPx(context, "screenHorizontalG"));
        assertEquals(0, LayoutResolver.getInterstitialMarginPx(context, "screenVerticalA"));
        assertEquals(0, LayoutResolver.getRewardMarginPx(context, null));
    }
}
