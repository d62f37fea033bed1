/*
 * Stand-in for the WeChat SDK (a sign-in and share service). The SDK only talks to the WeChat app,
 * which cannot be had here; this plain stand-in answers each request on the main thread as that
 * app would: an auth request gets a new one-time code, a share succeeds. The last request is kept.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class WXApi {

    public static final int REQ_AUTH = 1;
    public static final int REQ_SHARE_IMAGE = 2;
    public static final int REQ_SHARE_WEBPAGE = 3;

    /** scene: 0 chat, 1 moments. */
    public static class Req {
        public int type;
        public int scene;
        public Bitmap thumb;
        public Bitmap image;
        public String url;
        public String title;
        public String description;
    }

    /** errCode 0 is success; code is the auth code of an auth request. */
    public static class Resp {
        public int errCode;
        public String code;
    }

    public interface EventHandler {
        void onResp(Req req, Resp resp);
    }

    public static Req lastReq;
    private static int codes;

    private WXApi() {
    }

    public static WXApi createWXAPI(Context context) {
        return new WXApi();
    }

    public boolean sendReq(final Req req, final EventHandler handler) {
        lastReq = req;
        final Resp resp = new Resp();
        if (req.type == REQ_AUTH) {
            resp.code = "wx-code-" + (++codes);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResp(req, resp);
            }
        });
        return true;
    }
}
