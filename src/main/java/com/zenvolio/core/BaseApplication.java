package com.zenvolio.core;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.List;

/**
 * The application: its context, the request queue and the login session (token, user id and
 * roles), which is kept as JSON in the shared preferences.
 */
public class BaseApplication extends Application {

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_ROLES = "user_roles";

    private static BaseApplication context;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public static String getAccessToken() {
        return SharedPreferencesUtils.getString(KEY_ACCESS_TOKEN);
    }

    public static void setAccessToken(String accessToken) {
        SharedPreferencesUtils.put(KEY_ACCESS_TOKEN, accessToken);
    }

    /** Keeps a new session: its token, its user and the user's roles. */
    public static void setSession(String accessToken, Long userId, List<UserRole> roles) {
        setAccessToken(accessToken);
        SharedPreferencesUtils.put(KEY_USER_ID, userId);
        SharedPreferencesUtils.put(KEY_USER_ROLES, roles == null ? null : MyGsonUtils.toJson(roles));
    }

    /**
     * Ends the session (token, user, roles, guest mark). fromGuest: a guest asked to log in, so the
     * login screen may go back to the guest's session; the app opens that screen (AppApplication).
     */
    public void logout(Context context, boolean fromGuest) {
        setSession(null, null, null);
        GuestUtils.setGuest(false);
    }

    /** The app's own iid. */
    public static long getCurrentIid() {
        return context.getResources().getInteger(R.integer.app_iid);
    }

    public static Long getCurrentUserId() {
        String userId = SharedPreferencesUtils.getString(KEY_USER_ID);
        return userId.isEmpty() ? null : Long.valueOf(userId);
    }

    /** The user's role in the app of this iid, or null when the session has none. */
    public static UserRole getCurrentUserRole(long iid) {
        String json = SharedPreferencesUtils.getString(KEY_USER_ROLES);
        if (json.isEmpty()) {
            return null;
        }
        List<UserRole> roles = MyGsonUtils.fromJson(json, new TypeToken<List<UserRole>>() {
        }.getType());
        for (UserRole role : roles) {
            if (role.getInterestId() == iid) {
                return role;
            }
        }
        return null;
    }
}
