/*
 * Converts density-independent pixels to pixels by multiplying by the display density, e.g. 10dp
 * at density 2.0 gives 20px.
 */
package com.amoad.amoadsdk.util2;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

}
