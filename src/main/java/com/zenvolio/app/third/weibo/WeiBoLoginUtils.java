/*
 * Wires a Weibo login button so that each tap asks Weibo's sign-in for an auth code. A successful
 * code goes through a LoginUtil to the back end's Weibo login url. The util is made once per
 * constructor, with the screen's "from" extra (default 1) as its fromType, and onDestroy cancels
 * its pending request.
 */
package com.zenvolio.app.third.weibo;

import android.view.View;

import com.sina.weibo.sdk.auth.WbAuthHandler;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.SuperActivity;

/**
 * Weibo login from its button: Weibo's sign-in gives an auth code, with which the back end logs
 * the user in.
 */
public class WeiBoLoginUtils {

    private LoginUtil loginUtil;

    public WeiBoLoginUtils(final SuperActivity activity, LoginButton loginButton) {
        loginUtil = new LoginUtil(activity, activity.getIntent().getIntExtra("from", 1));
        final WbAuthHandler handler = new WbAuthHandler(activity, activity.getString(R.string.weibo_key));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new authorization on the one handler made in the constructor.
                handler.authorize(new WbAuthHandler.Listener() {
                    @Override
                    public void onSuccess(String code) {
                        // Cleared by onDestroy, so a code that comes back after the screen is
                        // destroyed is ignored.
                        if (loginUtil != null) {
                            loginUtil.login(Url.LOGIN_WEIBO_URL, code, null);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        BaseUtils.showToast(activity, "微博授权失败");
                    }
                });
            }
        });
    }

    public void onDestroy() {
        loginUtil.onDestroy();
        loginUtil = null;
    }
}
