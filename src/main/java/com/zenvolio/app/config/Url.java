package com.zenvolio.app.config;

/**
 * The app's back-end addresses, on the core's host.
 */
public class Url {

    public static final String HOST = com.zenvolio.core.config.Url.HOST;

    public static final String TRIP_ROAD_LIST = HOST + "/trip/road/list";

    public static final String LOGIN_GUEST_URL = HOST + "/account/guest/login";
    public static final String LOGIN_WX_URL = HOST + "/account/wx/login";
    public static final String LOGIN_QQ_URL = HOST + "/account/qq/login";
    public static final String LOGIN_WEIBO_URL = HOST + "/account/weibo/login";
    public static final String USER_BIND_INFO_URL = HOST + "/account/bind/info";
}
