package com.dranelio.homeserver.util;

import android.content.Context;

/**
 * Screen size and unit conversions from the context's display metrics.
 */
public class WindowUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 15dp at density 1.5 is 22.5 + 0.5, which gives 23
        // px. This holds only for values that are not negative.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the result can differ from
        // dip2px.
        return (int) (spValue * fontScale + 0.5f);
    }
}
