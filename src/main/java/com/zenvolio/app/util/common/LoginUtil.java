package com.zenvolio.app.util.common;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.UserInfoBindActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * Starts a session on a screen: a guest's, or a user's after a login at the back end.
 */
public class LoginUtil {

    public static final String KEY_LOGIN_GUEST = "login_guest";

    private final SuperActivity activity;
    private final int fromType;
    private ApiRequest request;

    /** fromType: the login screen's "from" (0 elsewhere). */
    public LoginUtil(SuperActivity activity, int fromType) {
        this.activity = activity;
        this.fromType = fromType;
    }

    /**
     * Keeps the guest's session, also as JSON under login_guest so that a login screen can go back
     * to it, and marks the guest. toHome: opens the home and closes this screen.
     */
    public void startGuestLogin(RegisterV2LoginGuestResponse resp, boolean toHome) {
        RegisterV2LoginGuestResponse.Session session = resp.getData();
        BaseApplication.setSession(session.getAccessToken(), session.getUserId(), session.getRoles());
        SharedPreferencesUtils.put(KEY_LOGIN_GUEST, MyGsonUtils.toJson(resp));
        GuestUtils.setGuest(true);
        if (toHome) {
            activity.startActivity(new Intent(activity, IndexActivity.class));
            activity.finish();
        }
    }

    /** Logs in at url with a sign-in service's auth code and, after the phone step, the phone. */
    public void login(String url, String code, String loginName) {
        ApiParam param = new ApiParam(url, RegisterV2LoginGuestResponse.class);
        param.putParam("code", code);
        param.putParam("loginName", loginName);
        param.putParam("iid", activity.getBindIid());
        request = new ApiRequest<RegisterV2LoginGuestResponse>(param,
                new MyResponseListener<RegisterV2LoginGuestResponse>(activity) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            startLogin(response.getData());
                        }
                    }
                }, new MyResponseErrorListener(activity));
        activity.executeRequest(request);
    }

    /**
     * Keeps the user's session. A user whose info is not bound yet fills it in first (request
     * 101); a bound one goes home. From 2 the guest's screens stayed open until now.
     */
    private void startLogin(RegisterV2LoginGuestResponse.Session session) {
        BaseApplication.setSession(session.getAccessToken(), session.getUserId(), session.getRoles());
        GuestUtils.setGuest(false);
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        if (role != null && !TextUtils.isEmpty(role.getImgPath())) {
            SharedPreferencesUtils.put("avatar_url", role.getImgPath());
        }
        if (fromType == 2) {
            activity.removeAllActivities();
        }
        if (session.isBound()) {
            activity.startActivity(new Intent(activity, IndexActivity.class));
            activity.finish();
        } else {
            activity.startActivityForResult(new Intent(activity, UserInfoBindActivity.class), 101);
        }
    }

    /** Drops a login still under way. */
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
    }
}
