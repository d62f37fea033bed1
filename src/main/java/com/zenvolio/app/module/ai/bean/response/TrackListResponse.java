/*
 * Wraps the route-list reply; data starts as an empty list, so getData returns that list until the
 * reply fills it.
 */
package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class TrackListResponse extends AbstractResponse {

    private List<TrackListItem> data = new ArrayList<TrackListItem>();

    public List<TrackListItem> getData() {
        return data;
    }
}
