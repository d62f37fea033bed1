package com.zenvolio.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.zenvolio.core.activity.ImagePickActivity;
import com.zenvolio.core.activity.ImageViewerActivity;

import java.util.UUID;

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

    /** Shows the images (thumbs first while each loads) from pos; showIndex puts "n/total" in the title. */
    public static void viewMultiImage(Context context, String[] urls, String[] thumbs, int pos, boolean showIndex) {
        context.startActivity(new Intent(context, ImageViewerActivity.class).putExtra("urls", urls)
                .putExtra("thumbs", thumbs).putExtra("pos", pos).putExtra("show_index", showIndex));
    }

    /** Lets the user pick an image cropped to x:y; the result has its file under extra_single_image_path. */
    public static void selectSingleImageAndCrop(Activity activity, int x, int y, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickActivity.class).putExtra("x", x).putExtra("y", y),
                requestCode);
    }

    /** A new object name for a file of the role. */
    public static String generateUniqueKey(long roleId) {
        return roleId + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /** Has the media scanner add the file at path, so that the gallery shows it. */
    public static void notifyScanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The metrics of the activity's display (widthPixels, heightPixels, density). */
    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
