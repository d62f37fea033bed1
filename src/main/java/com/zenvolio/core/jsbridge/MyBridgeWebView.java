/*
 * Bridge WebView with two ready-made handlers that pages can enable. startMap opens a geo: intent
 * built from the page's coordinates and name. previewImages turns the page's image list into a
 * string array and opens the image viewer. Both parse the page's JSON, log malformed input and
 * send no reply through the callback.
 */
package com.zenvolio.core.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.zenvolio.core.util.BaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's bridge page with the calls several pages share.
 */
public class MyBridgeWebView extends BridgeWebView {

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** startMap {"lat", "lng", "name"}: shows the place in the device's map app. */
    public void registerStartMap(final Activity activity) {
        // Example: {"lat":31.2,"lng":121.5,"name":"A B"} opens geo:31.2,121.5?q=31.2,121.5(A%20B).
        registerHandler("startMap", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getDouble throws JSONException when lat or lng is missing or not a number,
                    // so the map is not opened. A missing name becomes an empty label.
                    String at = object.getDouble("lat") + "," + object.getDouble("lng");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:" + at + "?q=" + at + "(" + Uri.encode(object.optString("name")) + ")")));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles geo: intents.
                    BaseUtils.showToast(activity, "未找到地图应用");
                }
            }
        });
    }

    /** previewImages {"pos", "imgs"}: shows the images from pos in the image viewer. */
    public void registerPreviewImg(final Activity activity) {
        registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A missing or empty imgs array opens nothing.
                    JSONArray array = object.optJSONArray("imgs");
                    if (array != null && array.length() > 0) {
                        String[] imgs = new String[array.length()];
                        for (int i = 0; i < imgs.length; i++) {
                            imgs[i] = array.optString(i);
                        }
                        // The same urls serve as both full images and thumbnails. A missing pos
                        // defaults to 0.
                        BaseUtils.viewMultiImage(activity, imgs, imgs, object.optInt("pos"), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
