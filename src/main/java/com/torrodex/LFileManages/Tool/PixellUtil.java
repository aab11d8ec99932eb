/*
 * Converts between dp, sp and pixels with the context's display metrics, adding 0.5 before
 * truncating so the result is rounded.
 */
package com.torrodex.LFileManages.Tool;

import android.content.Context;

/**
 * Unit conversions, rounded to the nearest pixel or sp.
 */
public final class PixellUtil {

    public static int dpTopx(Context context, int dp) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spTopx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxTosp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
