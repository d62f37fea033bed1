/*
 * Holds one route as the server returns it, read through getters only; TripRoadItem extends it
 * with the record fields.
 */
package com.zenvolio.app.module.ai.bean;

/**
 * One route of the route list.
 */
public class TrackListItem {

    private String id;
    private long tripId;
    private String title;
    private String start;
    private int type;

    public String getId() {
        return id;
    }

    public long getTripId() {
        return tripId;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public int getType() {
        return type;
    }
}
