// Stand-in for AutoSizeUtils of the AndroidAutoSize library (me.jessyan:autosize, not served by the
// registry), written from the app's calls in the dialogs: only dp2px.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public class AutoSizeUtils {

    /** Converts dp to whole pixels for the context's display, rounded. */
    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
