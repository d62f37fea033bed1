/*
 * Stand-in for the Weibo sign-in SDK (the served one has another API and Arm-only native code).
 * The SDK signs in through the Weibo app, which cannot be had; this plain stand-in answers an
 * authorize request on the main thread as that service would: a new one-time auth code for the
 * app's key, or a failure when the app has no key.
 */
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WbAuthHandler {

    /** The answer to an authorize request. */
    public interface Listener {
        void onSuccess(String code);

        void onFailure(String message);
    }

    private static int codes;

    private final String appKey;

    public WbAuthHandler(Activity activity, String appKey) {
        this.appKey = appKey;
    }

    public void authorize(final Listener listener) {
        final String code = appKey == null || appKey.isEmpty() ? null : "weibo-code-" + (++codes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    listener.onFailure("no app key");
                } else {
                    listener.onSuccess(code);
                }
            }
        });
    }
}
