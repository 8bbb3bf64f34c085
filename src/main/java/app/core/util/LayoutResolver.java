/*
 * Translates ad style names (the screenHorizontal and screenVertical A–H families, banner names
 * and incentiveVideo names) into screen dimensions, banner pixel sizes, margins and layout
 * resource ids. Every method is static and keeps no state. Most first match the name against a
 * fixed set by switching on hashCode and confirming with equals, storing an index in c, and then a
 * second switch turns that index into the result. Layout ids come from ResourceIds.getLayoutId,
 * margins from DensityUtils.dpToPx and screen sizes from ScreenMetrics, and names outside a
 * method's set fall to a fixed default.
 */
package app.core.util;

import android.content.Context;
import android.text.TextUtils;

import app.core.util.display.DensityUtils;
import app.core.util.device.ScreenMetrics;

public class LayoutResolver {
    /**
     * Returns the screen height for screenHorizontal E–H and the screen width for every other
     * name, including unknown ones; getOppositeScreenSize returns the other dimension for the same
     * name. The name must not be null, since hashCode is called on it without a check.
     */
    public static int getScreenSize(Context context, String str) {
        // 65535 matches no case label below, so a name outside the set, or one whose hash matches
        // but whose equals check fails, ends in the default branch.
        char c = 65535;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 4;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 5;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 6;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 7;
                    break;
                }
                break;
            case 1733928085:
                if (str.equals("screenHorizontalE")) {
                    c = 0;
                    break;
                }
                break;
            case 1733928086:
                if (str.equals("screenHorizontalF")) {
                    c = 1;
                    break;
                }
                break;
            case 1733928087:
                if (str.equals("screenHorizontalG")) {
                    c = 2;
                    break;
                }
                break;
            case 1733928088:
                if (str.equals("screenHorizontalH")) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            // Indices 0 to 3 are exactly the four horizontal names; for example screenVerticalE
            // gets index 4 and so returns the width.
            case 0:
            case 1:
            case 2:
            case 3:
                return ScreenMetrics.getScreenHeight(context);
            default:
                return ScreenMetrics.getScreenWidth(context);
        }
    }

    /**
     * Null or empty names get the default layout before the string switch, which would throw on
     * null. bannerB has its own layout, bannerC and bannerE share one, bannerD has its own, and
     * bannerA shares the default layout with any unknown name.
     */
    public static int getBannerLayoutId(String str) {
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId("mimo_banner_view_layout");
        }
        String layoutName;
        switch (str) {
            case "bannerB":
                layoutName = "mimo_banner_view_layout_bata";
                break;
            case "bannerC":
            case "bannerE":
                layoutName = "mimo_banner_c";
                break;
            case "bannerD":
                layoutName = "mimo_banner_d";
                break;
            case "bannerA":
            default:
                layoutName = "mimo_banner_view_layout";
                break;
        }
        return ResourceIds.getLayoutId(layoutName);
    }

    /**
     * Takes two edge lengths and returns them as {i, i2} after clamping one to a minimum and
     * recomputing the other from it, so the incoming value of the recomputed edge is discarded.
     * The name must not be null.
     */
    public static int[] computeBannerSize(String str, int i, int i2) {
        // The indices group differently from the screen-size methods: 0 to 3 are horizontal E, F
        // and vertical E, F; 4 and 5 are horizontal G and H; and vertical G and H land in default
        // together with unknown names.
        char c = 65535;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 2;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 3;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 6;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 7;
                    break;
                }
                break;
            case 1733928085:
                if (str.equals("screenHorizontalE")) {
                    c = 0;
                    break;
                }
                break;
            case 1733928086:
                if (str.equals("screenHorizontalF")) {
                    c = 1;
                    break;
                }
                break;
            case 1733928087:
                if (str.equals("screenHorizontalG")) {
                    c = 4;
                    break;
                }
                break;
            case 1733928088:
                if (str.equals("screenHorizontalH")) {
                    c = 5;
                    break;
                }
                break;
        }
        // Clamp one edge to a minimum and derive the other edge at a 9:16 ratio.
        switch (c) {
            // i is raised to at least 650 and i2 becomes 9/16 of it with integer division: i = 500
            // gives 650 and i2 = 5850 / 16 = 365, while i = 1600 stays 1600 and gives i2 = 900.
            case 0:
            case 1:
            case 2:
            case 3:
                if (i < 650) {
                    i = 650;
                }
                i2 = i * 9 / 16;
                break;
            // Here i2 is the clamped edge: i2 = 400 becomes 650 and i = 5850 / 16 = 365.
            case 4:
            case 5:
                if (i2 < 650) {
                    i2 = 650;
                }
                i = i2 * 9 / 16;
                break;
            // Vertical G, H and any unknown name use a higher floor: i2 = 800 becomes 1000 and i =
            // 9000 / 16 = 562, with the fraction dropped.
            default:
                if (i2 < 1000) {
                    i2 = 1000;
                }
                i = i2 * 9 / 16;
                break;
        }
        return new int[]{i, i2};
    }

    /**
     * Mirror of getScreenSize: screenHorizontal E–H return the screen width and all other names
     * the height. A null name throws at hashCode here too.
     */
    public static int getOppositeScreenSize(Context context, String str) {
        char c = 65535;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 4;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 5;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 6;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 7;
                    break;
                }
                break;
            case 1733928085:
                if (str.equals("screenHorizontalE")) {
                    c = 0;
                    break;
                }
                break;
            case 1733928086:
                if (str.equals("screenHorizontalF")) {
                    c = 1;
                    break;
                }
                break;
            case 1733928087:
                if (str.equals("screenHorizontalG")) {
                    c = 2;
                    break;
                }
                break;
            case 1733928088:
                if (str.equals("screenHorizontalH")) {
                    c = 3;
                    break;
                }
                break;
        }
        // The indices match getScreenSize exactly; only the two return branches are swapped.
        switch (c) {
            case 0:
            case 1:
            case 2:
            case 3:
                return ScreenMetrics.getScreenWidth(context);
            default:
                return ScreenMetrics.getScreenHeight(context);
        }
    }

    /**
     * Empty names get the horizontal layout. Otherwise screenHorizontalA and unknown names also
     * get it, screenHorizontalB gets its no-title variant, screenVerticalA the vertical layout,
     * screenVerticalB the vertical no-title variant, and the C–H names of both orientations the
     * video layout.
     */
    public static int getInterstitialLayoutId(String str) {
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId("mimo_interstitial_view_horizontal");
        }
        char c = 65535;
        // The empty initial value is always overwritten, since every branch of the index switch,
        // default included, assigns a name.
        String layoutName = "";
        int hashCode = str.hashCode();
        switch (hashCode) {
            case -791633793:
                if (str.equals("screenVerticalA")) {
                    c = 1;
                    break;
                }
                break;
            case -791633792:
                if (str.equals("screenVerticalB")) {
                    c = 2;
                    break;
                }
                break;
            case -791633791:
                if (str.equals("screenVerticalC")) {
                    c = 5;
                    break;
                }
                break;
            case -791633790:
                if (str.equals("screenVerticalD")) {
                    c = 6;
                    break;
                }
                break;
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 11;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 12;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 13;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 14;
                    break;
                }
                break;
            // The outer switch lists only the vertical hashes; any other hash, horizontal or
            // unknown, is tested again in this nested switch.
            default:
                switch (hashCode) {
                    case 1733928081:
                        if (str.equals("screenHorizontalA")) {
                            c = 15;
                            break;
                        }
                        break;
                    case 1733928082:
                        if (str.equals("screenHorizontalB")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 1733928083:
                        if (str.equals("screenHorizontalC")) {
                            c = 3;
                            break;
                        }
                        break;
                    case 1733928084:
                        if (str.equals("screenHorizontalD")) {
                            c = 4;
                            break;
                        }
                        break;
                    case 1733928085:
                        if (str.equals("screenHorizontalE")) {
                            c = 7;
                            break;
                        }
                        break;
                    case 1733928086:
                        if (str.equals("screenHorizontalF")) {
                            c = 8;
                            break;
                        }
                        break;
                    case 1733928087:
                        if (str.equals("screenHorizontalG")) {
                            c = 9;
                            break;
                        }
                        break;
                    case 1733928088:
                        if (str.equals("screenHorizontalH")) {
                            c = 10;
                            break;
                        }
                        break;
                }
        }
        // Only the grouping of indices matters here: each index stands for one name matched above,
        // for example 0 for screenHorizontalB and 15 for screenHorizontalA.
        switch (c) {
            case 0:
                layoutName = "mimo_interstitial_view_horizontal_no_title";
                break;
            case 1:
                layoutName = "mimo_interstitial_view_vertical";
                break;
            case 2:
                layoutName = "mimo_interstitial_view_vertical_no_title";
                break;
            // Twelve indices share the video layout: horizontal C–H and vertical C–H.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                layoutName = "mimo_interstitial_video";
                break;
            // Index 15 (screenHorizontalA) and unmatched names resolve to the same horizontal
            // layout.
            case 15:
                layoutName = "mimo_interstitial_view_horizontal";
                break;
            default:
                layoutName = "mimo_interstitial_view_horizontal";
                break;
        }
        return ResourceIds.getLayoutId(layoutName);
    }

    /**
     * Returns a margin in pixels for the E–H names: the dp value for the name's group is converted
     * once with dpToPx and then doubled. Empty, A–D and unknown names return 0 without any
     * conversion.
     */
    public static int getInterstitialMarginPx(Context context, String str) {
        int marginDp;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 0;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 1;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 2;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 3;
                    break;
                }
                break;
            case 1733928085:
                if (str.equals("screenHorizontalE")) {
                    c = 4;
                    break;
                }
                break;
            case 1733928086:
                if (str.equals("screenHorizontalF")) {
                    c = 5;
                    break;
                }
                break;
            case 1733928087:
                if (str.equals("screenHorizontalG")) {
                    c = 6;
                    break;
                }
                break;
            case 1733928088:
                if (str.equals("screenHorizontalH")) {
                    c = 7;
                    break;
                }
                break;
        }
        switch (c) {
            // Vertical E and F use 10 dp, vertical G and H 60 dp, horizontal E and F 177 dp, and
            // horizontal G and H 270 dp; if dpToPx turns 60 dp into 180 px, screenVerticalG
            // returns 360.
            case 0:
            case 1:
                marginDp = 10;
                break;
            case 2:
            case 3:
                marginDp = 60;
                break;
            case 4:
            case 5:
                marginDp = 177;
                break;
            case 6:
            case 7:
                marginDp = 270;
                break;
            default:
                return 0;
        }
        return DensityUtils.dpToPx(context, marginDp) * 2;
    }

    /**
     * Only screenVerticalC and screenVerticalD get the portrait end page. screenHorizontalC and D
     * set index 2 or 3 but, like empty and unknown names, end with landscape. The nested ifs
     * compare the hash first and call equals only for the one name that has that hash.
     */
    public static int getEndPageLayoutId(String str) {
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId("mimo_interstitial_end_page_landscape");
        }
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -791633791) {
            if (hashCode != -791633790) {
                if (hashCode != 1733928083) {
                    if (hashCode == 1733928084 && str.equals("screenHorizontalD")) {
                        c = 3;
                    }
                } else if (str.equals("screenHorizontalC")) {
                    c = 2;
                }
            } else if (str.equals("screenVerticalD")) {
                c = 1;
            }
        } else if (str.equals("screenVerticalC")) {
            c = 0;
        }
        // c stays 65535 for unmatched names, which is neither 0 nor 1, so they get the landscape
        // layout.
        return ResourceIds.getLayoutId((c == 0 || c == 1) ? "mimo_interstitial_end_page_portrait" : "mimo_interstitial_end_page_landscape");
    }

    /**
     * Uses the same name groups and doubling as getInterstitialMarginPx, but the sizes run in the
     * reverse order of magnitude: vertical E and F use 295 dp, vertical G and H 190 dp, horizontal
     * E and F 60 dp, and horizontal G and H 12 dp. Empty, A–D and unknown names return 0.
     */
    public static int getRewardMarginPx(Context context, String str) {
        int marginDp;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 0;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 1;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 2;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 3;
                    break;
                }
                break;
            case 1733928085:
                if (str.equals("screenHorizontalE")) {
                    c = 4;
                    break;
                }
                break;
            case 1733928086:
                if (str.equals("screenHorizontalF")) {
                    c = 5;
                    break;
                }
                break;
            case 1733928087:
                if (str.equals("screenHorizontalG")) {
                    c = 6;
                    break;
                }
                break;
            case 1733928088:
                if (str.equals("screenHorizontalH")) {
                    c = 7;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
            case 1:
                marginDp = 295;
                break;
            case 2:
            case 3:
                marginDp = 190;
                break;
            case 4:
            case 5:
                marginDp = 60;
                break;
            case 6:
            case 7:
                marginDp = 12;
                break;
            default:
                return 0;
        }
        // For example, if dpToPx gives 36 px for 12 dp, screenHorizontalG returns 72.
        return DensityUtils.dpToPx(context, marginDp) * 2;
    }

    /**
     * Picks a media controller layout per letter: the E, F, G and H names each select one of four
     * layouts, and the horizontal and vertical names of the same letter share it. The A–D names of
     * both orientations, unknown names and empty names all get the horizontal controller.
     */
    public static int getMediaControllerLayoutId(String str) {
        String layoutName;
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId("mimo_interstitial_media_controller_horizontal");
        }
        char c = 65535;
        int hashCode = str.hashCode();
        // Indices come in pairs, even for the horizontal name and odd for the vertical one, so
        // each pair lands in one case group: screenHorizontalF is 2 and screenVerticalF is 3.
        switch (hashCode) {
            case -791633793:
                if (str.equals("screenVerticalA")) {
                    c = 10;
                    break;
                }
                break;
            case -791633792:
                if (str.equals("screenVerticalB")) {
                    c = 11;
                    break;
                }
                break;
            case -791633791:
                if (str.equals("screenVerticalC")) {
                    c = 14;
                    break;
                }
                break;
            case -791633790:
                if (str.equals("screenVerticalD")) {
                    c = 15;
                    break;
                }
                break;
            case -791633789:
                if (str.equals("screenVerticalE")) {
                    c = 1;
                    break;
                }
                break;
            case -791633788:
                if (str.equals("screenVerticalF")) {
                    c = 3;
                    break;
                }
                break;
            case -791633787:
                if (str.equals("screenVerticalG")) {
                    c = 5;
                    break;
                }
                break;
            case -791633786:
                if (str.equals("screenVerticalH")) {
                    c = 7;
                    break;
                }
                break;
            default:
                switch (hashCode) {
                    case 1733928081:
                        if (str.equals("screenHorizontalA")) {
                            c = 8;
                            break;
                        }
                        break;
                    case 1733928082:
                        if (str.equals("screenHorizontalB")) {
                            c = 9;
                            break;
                        }
                        break;
                    case 1733928083:
                        if (str.equals("screenHorizontalC")) {
                            c = 12;
                            break;
                        }
                        break;
                    case 1733928084:
                        if (str.equals("screenHorizontalD")) {
                            c = 13;
                            break;
                        }
                        break;
                    case 1733928085:
                        if (str.equals("screenHorizontalE")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 1733928086:
                        if (str.equals("screenHorizontalF")) {
                            c = 2;
                            break;
                        }
                        break;
                    case 1733928087:
                        if (str.equals("screenHorizontalG")) {
                            c = 4;
                            break;
                        }
                        break;
                    case 1733928088:
                        if (str.equals("screenHorizontalH")) {
                            c = 6;
                            break;
                        }
                        break;
                }
        }
        switch (c) {
            case 0:
            case 1:
                layoutName = "mimo_interstitial_media_controller_screenvertical_e";
                break;
            case 2:
            case 3:
                layoutName = "mimo_interstitial_media_controller_screenvertical_f";
                break;
            case 4:
            case 5:
                layoutName = "mimo_interstitial_media_controller_screenvertical_g";
                break;
            case 6:
            case 7:
                layoutName = "mimo_interstitial_media_controller_screenvertical_h";
                break;
            // Indices 8 to 15 and the default all pick the same horizontal controller.
            case 8:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 9:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 10:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 11:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 12:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 13:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 14:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            case 15:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
            default:
                layoutName = "mimo_interstitial_media_controller_horizontal";
                break;
        }
        return ResourceIds.getLayoutId(layoutName);
    }

    /**
     * Works on the incentiveVideo names: vertical A and B get the portrait end page, vertical C
     * the portrait video end page, and horizontal A–C, unknown names and empty names the landscape
     * one.
     */
    public static int getRewardEndPageLayoutId(String str) {
        String layoutName;
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId("mimo_reward_view_end_page_landscape");
        }
        char c = 65535;
        int hashCode = str.hashCode();
        switch (hashCode) {
            case -158236773:
                if (str.equals("incentiveVideoVerticalA")) {
                    c = 0;
                    break;
                }
                break;
            case -158236772:
                if (str.equals("incentiveVideoVerticalB")) {
                    c = 1;
                    break;
                }
                break;
            case -158236771:
                if (str.equals("incentiveVideoVerticalC")) {
                    c = 2;
                    break;
                }
                break;
            default:
                // As in the other two-level matches, only hashes missed by the vertical cases
                // reach this nested switch.
                switch (hashCode) {
                    case 543108269:
                        if (str.equals("incentiveVideoHorizontalA")) {
                            c = 3;
                            break;
                        }
                        break;
                    case 543108270:
                        if (str.equals("incentiveVideoHorizontalB")) {
                            c = 4;
                            break;
                        }
                        break;
                    case 543108271:
                        if (str.equals("incentiveVideoHorizontalC")) {
                            c = 5;
                            break;
                        }
                        break;
                }
        }
        // Index 2 (incentiveVideoVerticalC) alone gets the video variant; indices 3 to 5 have no
        // case of their own and share the default with unmatched names.
        switch (c) {
            case 0:
            case 1:
                layoutName = "mimo_reward_view_end_page_portrait";
                break;
            case 2:
                layoutName = "mimo_reward_view_end_page_portrait_video";
                break;
            default:
                layoutName = "mimo_reward_view_end_page_landscape";
                break;
        }
        return ResourceIds.getLayoutId(layoutName);
    }
}
