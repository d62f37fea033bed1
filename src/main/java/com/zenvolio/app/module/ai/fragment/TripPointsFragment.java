/*
 * Base for pages that draw a route's points: it fetches the points for the tripId argument and
 * keeps them together with an order flag. Both a reply and setIsOrder call showPoints, in either
 * order. Subclasses must therefore draw from the current fields and return early while their view
 * or the points are missing.
 */
package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.bean.response.TrackPointResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

/**
 * A page of the route's points (argument tripId), shown again when they arrive or the order flag
 * changes.
 */
public abstract class TripPointsFragment extends SuperFragment {

    protected List<TrackPoint> points;
    protected boolean isOrder;

    /**
     * Returns the fragment typed as its own subclass, so factory methods need no cast; the new
     * Bundle replaces any arguments set before.
     */
    protected static <T extends TripPointsFragment> T withTripId(T fragment, long tripId) {
        Bundle args = new Bundle();
        args.putLong("tripId", tripId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setIsOrder(boolean isOrder) {
        // Redraws right away; if the points have not arrived yet, the subclass ignores the call
        // and the flag takes effect once they do.
        this.isOrder = isOrder;
        showPoints();
    }

    protected void loadPoints() {
        ApiParam param = new ApiParam(Url.TRIP_ROAD_POINTS, TrackPointResponse.class);
        param.putParam("tripId", getArguments().getLong("tripId"));
        executeRequest(new ApiRequest(param, new MyResponseListener<TrackPointResponse>(activity) {
            @Override
            public void onResponse(TrackPointResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The reply's list replaces any earlier one before the redraw; on failure the
                    // old points remain.
                    points = response.getData();
                    showPoints();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    /** Shows points once both the view and the points are there. */
    protected abstract void showPoints();
}
