/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives 15.
 */
package app.core.util.display;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
