/*
 * Uploads local files to object storage through one lazily built OSS client and returns the SDK
 * task. Object keys are grouped as userId/type/objectKey. The SDK's completion callbacks arrive
 * off the main thread and are re-posted to the main looper. On success the object's public URL is
 * built and passed on. On failure the callback is told whether the task was cancelled.
 */
package com.zenvolio.core.network.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Uploads files to the object storage that the setting oss_endpoint names (bucket in the path).
 * The callbacks come on the main thread.
 */
public class OSSManager {

    /**
     * The two request type parameters mirror the SDK's request and result types.
     */
    public interface OSSCallback<Req, Res> {
        void onSuccess(Req request, Res result, String objectKey, String url);

        /**
         * canceled is true only for a client-side cancellation. Server errors arrive in
         * serviceException.
         */
        void onFailure(boolean canceled, Req request, ClientException clientException, ServiceException serviceException);
    }

    private static final String BUCKET = "upload";
    /**
     * Created on first use by client() and shared by every upload afterwards.
     */
    private static OSS oss;

    /**
     * Synchronized so that concurrent first uploads build only one client.
     */
    private static synchronized OSS client() {
        if (oss == null) {
            Context context = BaseApplication.getContext();
            ClientConfiguration conf = new ClientConfiguration();
            // Path-style access puts the bucket in the URL path instead of the host name.
            conf.setPathStyleAccessEnable(true);
            // The storage stand-in on this machine checks no signature.
            oss = new OSSClient(context, context.getString(R.string.oss_endpoint),
                    new OSSPlainTextAKSKCredentialProvider("app", "app"), conf);
        }
        return oss;
    }

    /** Stores the file at path under userId/type/objectKey. */
    public static OSSAsyncTask<PutObjectResult> uploadFile(long userId, int type, String path, String objectKey,
                                                           final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        // Example: userId 42, type 3 and objectKey a.jpg give the key 42/3/a.jpg.
        final String key = userId + "/" + type + "/" + objectKey;
        // Upload callbacks come on SDK worker threads, so both outcomes are re-posted here to run
        // on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // The returned task lets the caller cancel. A cancelled upload ends in onFailure with
        // canceled true.
        return client().asyncPutObject(new PutObjectRequest(BUCKET, key, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The public URL is built for the same bucket and key, with no
                                // signature attached.
                                callback.onSuccess(request, result, key, client().presignPublicObjectURL(BUCKET, key));
                            }
                        });
                    }

                    @Override
                    public void onFailure(final PutObjectRequest request, final ClientException ce, final ServiceException se) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // ce is null when the failure came from the server, so the
                                // canceled check guards against null first.
                                callback.onFailure(ce != null && ce.isCanceledException(), request, ce, se);
                            }
                        });
                    }
                });
    }
}
