/*
 * Volley error listener that dismisses the progress shown by a SuperActivity context and shows a
 * fixed network-failure toast for every error, whatever its kind.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Base network-error handler: ends the progress and says the network failed.
 */
public class MyResponseErrorListener implements Response.ErrorListener {

    protected Context context;

    public MyResponseErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Other contexts, such as the application context, only get the toast.
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        BaseUtils.showToast(context, "网络错误，请稍后重试");
    }
}
