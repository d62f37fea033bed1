package com.zenvolio.core.util.protocol;

import android.content.Intent;

import com.google.gson.JsonParseException;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * Runs the action of a tapped card, banner or ad. Action 2 opens its parameter p as an H5 page;
 * other actions do nothing here.
 */
public class ProtocolHandleManager {

    private static final int AID_H5 = 2;

    /** The action as JSON, e.g. {"aid":2,"p":"https://..."}. Text that is no action does nothing. */
    public static void handleEvent(SuperActivity activity, String actionJson) {
        OperateAction action;
        try {
            action = MyGsonUtils.fromJson(actionJson, OperateAction.class);
        } catch (JsonParseException e) {
            LogUtils.e("ProtocolHandleManager", e.getMessage());
            return;
        }
        handleEvent(activity, action);
    }

    public static void handleEvent(SuperActivity activity, OperateAction action) {
        if (action == null) {
            return;
        }
        if (action.getAid() == AID_H5) {
            Intent intent = new Intent(activity, H5Activity.class);
            intent.putExtra("url", action.getP());
            activity.startActivity(intent);
        }
    }
}
