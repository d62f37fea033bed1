package com.zenvolio.app.module.ai.bean;

/**
 * The record of one route: the route, whether its points are checked in in their order, and
 * when it was created.
 */
public class TripRoadItem extends TrackListItem {

    private boolean isOrder;
    private long createTime;

    public boolean getIsOrder() {
        return isOrder;
    }

    public long getCreateTime() {
        return createTime;
    }
}
