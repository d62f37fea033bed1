package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.activity.TripRoadDetailActivity;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.bean.response.TrackPointResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

/**
 * The route's check-in points with the user's check-in time (numbered when they are checked in
 * in order); a checked-in point can be shared.
 */
public class TripRoadCheckInFragment extends SuperFragment {

    private LinearLayout listLayout;
    private List<TrackPoint> points;
    private boolean isOrder;

    public static TripRoadCheckInFragment newInstance(long tripId, String title) {
        TripRoadCheckInFragment fragment = new TripRoadCheckInFragment();
        Bundle args = new Bundle();
        args.putLong("tripId", tripId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        rootView = scrollView;
        loadPoints();
        return rootView;
    }

    public void setIsOrder(boolean isOrder) {
        this.isOrder = isOrder;
        showPoints();
    }

    private void loadPoints() {
        ApiParam param = new ApiParam(Url.TRIP_ROAD_POINTS, TrackPointResponse.class);
        param.putParam("tripId", getArguments().getLong("tripId"));
        executeRequest(new ApiRequest(param, new MyResponseListener<TrackPointResponse>(activity) {
            @Override
            public void onResponse(TrackPointResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    points = response.getData();
                    showPoints();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    private void showPoints() {
        if (listLayout == null || points == null) {
            return;
        }
        listLayout.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            final TrackPoint point = points.get(i);
            View item = layoutInflater.inflate(R.layout.item_trip_check_in, listLayout, false);
            ((TextView) item.findViewById(R.id.tvName)).setText(isOrder ? "第" + (i + 1) + "站 "
                    + point.getName() : point.getName());
            ((TextView) item.findViewById(R.id.tvTime)).setText(point.getTime() > 0
                    ? "已签到 " + CommonDateUtils.MD_2_HM_FORMAT.format(point.getTime()) : "未签到");
            View share = item.findViewById(R.id.tvShare);
            share.setVisibility(point.getTime() > 0 ? View.VISIBLE : View.GONE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TripRoadDetailActivity) activity).shareWithImage(point);
                }
            });
            listLayout.addView(item);
        }
    }
}
