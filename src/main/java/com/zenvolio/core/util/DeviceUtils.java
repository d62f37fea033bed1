/*
 * Gives screen figures and dp-to-pixel conversion. Width and dip2px read the application context's
 * display metrics. getDeviceInfo reads the given activity's screen info through BaseUtils.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {

    /**
     * Looks the metrics up again on each call, so a later call sees the current values.
     */
    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Passes the application context to ScaleUtils, so its rounding applies here too.
        return ScaleUtils.dip2px(BaseApplication.getContext(), dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** The activity's display size in pixels: width, height. */
    public static int[] getDeviceInfo(Activity activity) {
        DisplayMetrics metrics = BaseUtils.getScreenInfo(activity);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
