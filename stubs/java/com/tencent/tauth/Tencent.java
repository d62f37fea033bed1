/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth, not served). The SDK signs in through the QQ
 * app, which cannot be had; this plain stand-in answers a login on the main thread as that service
 * would: a new one-time auth code for the app's id, or an error when the app has no id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The answer to a login. */
    public interface Listener {
        void onComplete(String code);

        void onError(String message);
    }

    private static int codes;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final Listener listener) {
        final String code = appId == null || appId.isEmpty() ? null : "qq-code-" + (++codes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    listener.onError("no app id");
                } else {
                    listener.onComplete(code);
                }
            }
        });
        return 0;
    }
}
