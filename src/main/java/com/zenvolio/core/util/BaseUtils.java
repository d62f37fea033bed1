package com.zenvolio.core.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class BaseUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The image at url resized by the image server to width x height pixels. */
    public static String transformImageUrl(String url, int width, int height) {
        if (url == null || url.isEmpty() || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height;
    }

    /** The same with the size in dp. */
    public static String transformImageUrl(String url, float widthDp, float heightDp) {
        return transformImageUrl(url, DeviceUtils.dip2px(widthDp), DeviceUtils.dip2px(heightDp));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The metrics of the activity's display (widthPixels, heightPixels, density). */
    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
