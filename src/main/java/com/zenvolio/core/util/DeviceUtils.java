package com.zenvolio.core.util;

import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
