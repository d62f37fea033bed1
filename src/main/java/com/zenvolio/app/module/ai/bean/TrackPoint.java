package com.zenvolio.app.module.ai.bean;

import java.io.Serializable;

/**
 * One check-in point of a route: its name and place, and when the user checked in there (0 when
 * not yet).
 */
public class TrackPoint implements Serializable {

    private String name;
    private double lat;
    private double lng;
    private long time;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTime() {
        return time;
    }
}
