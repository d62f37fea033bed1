/*
 * Wraps the reply with a route's points; data starts as an empty list, so getData returns that
 * list until the reply fills it.
 */
package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class TrackPointResponse extends AbstractResponse {

    private List<TrackPoint> data = new ArrayList<TrackPoint>();

    public List<TrackPoint> getData() {
        return data;
    }
}
