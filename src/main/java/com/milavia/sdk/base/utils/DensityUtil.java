/*
 * Converts dp to whole pixels, rounding to nearest: 10dp at density 2.75 gives 27.5 + 0.5, which
 * is 28.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
