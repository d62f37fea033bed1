/*
 * Builds the app's request addresses by appending paths to the core module's host, and checks
 * whether an address belongs to the H5 host.
 */
package com.zenvolio.app.config;

import android.net.Uri;

import com.zenvolio.app.R;
import com.zenvolio.core.BaseApplication;

/**
 * The app's back-end addresses, on the core's host; H5 pages on the share_domain setting's host.
 */
public class Url {

    public static final String HOST = com.zenvolio.core.config.Url.HOST;

    /**
     * This is read when the class loads, so Url must not be used before BaseApplication has its
     * context.
     */
    public static final String COMMON_HEAD_URL_H5 = "https://"
            + BaseApplication.getContext().getString(R.string.share_domain);

    public static final String TRIP_ROAD_LIST = HOST + "/trip/road/list";

    public static final String LOGIN_GUEST_URL = HOST + "/account/guest/login";
    public static final String LOGIN_WX_URL = HOST + "/account/wx/login";
    public static final String LOGIN_QQ_URL = HOST + "/account/qq/login";
    public static final String LOGIN_WEIBO_URL = HOST + "/account/weibo/login";
    public static final String USER_BIND_INFO_URL = HOST + "/account/bind/info";

    public static final String TRIP_ROAD_MY = HOST + "/trip/road/my";
    public static final String TRIP_ROAD_GET = HOST + "/trip/road/get";
    public static final String TRIP_ROAD_POINTS = HOST + "/trip/road/points";

    /** Whether an address is an H5 page: https on the share_domain host. */
    public static boolean isShareDomainUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && BaseApplication.getContext().getString(R.string.share_domain).equalsIgnoreCase(uri.getAuthority());
    }
}
