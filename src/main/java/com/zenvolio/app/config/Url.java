package com.zenvolio.app.config;

/**
 * The app's back-end addresses, on the core's host.
 */
public class Url {

    public static final String HOST = com.zenvolio.core.config.Url.HOST;

    public static final String TRIP_ROAD_LIST = HOST + "/trip/road/list";
}
