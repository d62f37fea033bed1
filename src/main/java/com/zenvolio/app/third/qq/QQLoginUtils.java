/*
 * Logs a user in through QQ. LoginQQ makes a LoginUtil for the activity, starts QQ's sign-in, and
 * passes the auth code from onComplete to the back end's QQ login url. onDestroy cancels that
 * request. The screen's "from" extra (default 1) becomes the util's fromType.
 */
package com.zenvolio.app.third.qq;

import com.tencent.tauth.Tencent;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.activity.SuperActivity;

/**
 * QQ login: QQ's sign-in gives an auth code, with which the back end logs the user in.
 */
public class QQLoginUtils {

    private LoginUtil loginUtil;

    public void LoginQQ(final SuperActivity activity) {
        loginUtil = new LoginUtil(activity, activity.getIntent().getIntExtra("from", 1));
        Tencent.createInstance(activity.getString(R.string.qq_key), activity)
                .login(activity, "all", new Tencent.Listener() {
                    @Override
                    public void onComplete(String code) {
                        // Null after onDestroy, so an auth code that arrives after the screen is
                        // gone starts no login.
                        if (loginUtil != null) {
                            loginUtil.login(Url.LOGIN_QQ_URL, code, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        BaseUtils.showToast(activity, "QQ授权失败");
                    }
                });
    }

    public void onDestroy() {
        if (loginUtil != null) {
            loginUtil.onDestroy();
            loginUtil = null;
        }
    }
}
