/*
 * Single shared wrapper around the WeChat SDK API for sign-in and for sharing images or web pages.
 * Each request is sent with one event handler that routes the answer by request type. Sign-in
 * answers go to the auth callback and all others to the share callback. Callers set the matching
 * callback before sending, because only one of each is held and it stays until replaced.
 */
package com.zenvolio.core.openapi.wechat;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.WXApi;
import com.zenvolio.core.BaseApplication;

/**
 * WeChat sign-in and sharing through the WeChat SDK; the answers come back to the callbacks set.
 */
public class WeixinShareUtils {

    /** The result of a share. */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /** The result of a sign-in request: the auth code for the back end. */
    public interface AuthCallback {
        void onAuthCode(String code);

        void onAuthFailure();
    }

    private static WeixinShareUtils instance;

    /**
     * Built once per instance with the application context, which getInstance makes a single
     * shared object.
     */
    private final WXApi api = WXApi.createWXAPI(BaseApplication.getContext());
    private Callback callback;
    private AuthCallback authCallback;

    private final WXApi.EventHandler handler = new WXApi.EventHandler() {
        @Override
        public void onResp(WXApi.Req req, WXApi.Resp resp) {
            // Sign-in answers are told apart by request type. Every other request type counts as a
            // share.
            if (req.type == WXApi.REQ_AUTH) {
                // A sign-in answer that arrives with no auth callback set is dropped.
                if (authCallback == null) {
                    return;
                }
                // errCode 0 is success, and only then is the auth code passed on. Every other
                // code, including cancellation, reports failure.
                if (resp.errCode == 0) {
                    authCallback.onAuthCode(resp.code);
                } else {
                    authCallback.onAuthFailure();
                }
            } else if (callback != null) {
                if (resp.errCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }
    };

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized WeixinShareUtils getInstance() {
        if (instance == null) {
            instance = new WeixinShareUtils();
        }
        return instance;
    }

    /**
     * Replaces any earlier share callback. The old one receives no later results.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void authToWx() {
        WXApi.Req req = new WXApi.Req();
        req.type = WXApi.REQ_AUTH;
        // The answer comes back through handler, which sends it to authCallback as set at that
        // time.
        api.sendReq(req, handler);
    }

    /** scene: 0 chat, 1 moments. */
    public void shareImage(Bitmap thumb, Bitmap bitmap, int scene) {
        WXApi.Req req = new WXApi.Req();
        req.type = WXApi.REQ_SHARE_IMAGE;
        req.thumb = thumb;
        req.image = bitmap;
        // Example: scene 1 shares to moments, 0 to a chat.
        req.scene = scene;
        api.sendReq(req, handler);
    }

    /** A web page with its title and description; scene: 0 chat, 1 moments. */
    public void shareWebPage(String url, String title, String description, int scene) {
        WXApi.Req req = new WXApi.Req();
        req.type = WXApi.REQ_SHARE_WEBPAGE;
        req.url = url;
        req.title = title;
        req.description = description;
        req.scene = scene;
        // The result reaches whichever share callback is set when the answer arrives.
        api.sendReq(req, handler);
    }
}
