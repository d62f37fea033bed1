package com.zenvolio.app.third.wechat;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;

/**
 * WeChat login: the auth code that WeChat's sign-in gives (asked for with
 * WeixinShareUtils.authToWx) goes to the back end with the phone of the login screen's phone step.
 */
public class WXLoginUtils {

    private final LoginUtil loginUtil;

    public WXLoginUtils(final NewLoginActivity activity) {
        loginUtil = new LoginUtil(activity, activity.getIntent().getIntExtra("from", 1));
        WeixinShareUtils.getInstance().setAuthCallback(new WeixinShareUtils.AuthCallback() {
            @Override
            public void onAuthCode(String code) {
                loginUtil.login(Url.LOGIN_WX_URL, code, activity.getLoginName());
            }

            @Override
            public void onAuthFailure() {
                activity.dismissProgress();
                BaseUtils.showToast(activity, "微信授权失败");
            }
        });
    }

    public void onDestroy() {
        WeixinShareUtils.getInstance().setAuthCallback(null);
        loginUtil.onDestroy();
    }
}
