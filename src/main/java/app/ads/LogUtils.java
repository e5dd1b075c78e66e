/*
 * Converts density-independent pixels to screen pixels with the display's density.
 */
package app.ads;

import android.content.Context;

public class LogUtils {

    /**
     * Rounded to the nearest pixel: 50 dp at density 2.75 gives 138.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
