/*
 * Volley success listener that dismisses the progress of a SuperActivity context, then toasts the
 * server's msg for a failed answer when showErrorMsg is on. Subclasses can build on it for their
 * own handling.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Base answer handler: ends the progress and, unless told not to, toasts the msg of an
 * unsuccessful answer.
 */
public class MyResponseListener<T extends AbstractResponse> implements Response.Listener<T> {

    protected Context context;
    private final boolean showErrorMsg;

    public MyResponseListener(Context context) {
        this(context, true);
    }

    public MyResponseListener(Context context, boolean showErrorMsg) {
        this.context = context;
        this.showErrorMsg = showErrorMsg;
    }

    @Override
    public void onResponse(T response) {
        // The progress is dismissed for every answer, whether it succeeded or failed.
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        // Toasts only when all three hold: messages are on, the code is not 0, and msg is
        // non-empty. An answer without a code counts as failed, because AbstractResponse starts
        // code at -1.
        if (showErrorMsg && !response.isSuccess() && response.getMsg() != null
                && !response.getMsg().isEmpty()) {
            BaseUtils.showToast(context, response.getMsg());
        }
    }
}
