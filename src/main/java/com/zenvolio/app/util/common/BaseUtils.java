package com.zenvolio.app.util.common;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.zenvolio.app.module.medical.activity.BarcodeCaptureActivity;
import com.zenvolio.core.util.DeviceUtils;

/**
 * The app's utilities, over the core's.
 */
public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    /** A short toast near the top of the screen. */
    public static void showToastTop(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DeviceUtils.dip2px(80f));
        toast.show();
    }

    /** Opens the scan screen, which hands what it reads to the patient monitor. */
    public static void toBarcodeCapture(Context context) {
        context.startActivity(new Intent(context, BarcodeCaptureActivity.class));
    }
}
