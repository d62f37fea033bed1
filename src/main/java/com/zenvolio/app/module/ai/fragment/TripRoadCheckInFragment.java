/*
 * Lists a route's points in a scroll view, one inflated row per point with the name, the check-in
 * state and a share button. Every showPoints call rebuilds the rows from scratch. The host
 * activity must be TripRoadDetailActivity, which does the sharing.
 */
package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TripRoadDetailActivity;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.core.util.CommonDateUtils;

/**
 * The route's check-in points with the user's check-in time (numbered when they are checked in
 * in order); a checked-in point can be shared.
 */
public class TripRoadCheckInFragment extends TripPointsFragment {

    private LinearLayout listLayout;

    public static TripRoadCheckInFragment newInstance(long tripId, String title) {
        return withTripId(new TripRoadCheckInFragment(), tripId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        rootView = scrollView;
        // The fetch starts only after listLayout exists, so the reply can draw at once.
        loadPoints();
        return rootView;
    }

    @Override
    protected void showPoints() {
        if (listLayout == null || points == null) {
            return;
        }
        // Clears the old rows so that a redraw after the order flag changes does not add a second
        // set.
        listLayout.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            final TrackPoint point = points.get(i);
            // With the flag on, the third point (i = 2) reads 第3站 followed by its name; with the
            // flag off, only the name shows.
            View item = layoutInflater.inflate(R.layout.item_trip_check_in, listLayout, false);
            ((TextView) item.findViewById(R.id.tvName)).setText(isOrder ? "第" + (i + 1) + "站 "
                    + point.getName() : point.getName());
            ((TextView) item.findViewById(R.id.tvTime)).setText(point.getTime() > 0
                    ? "已签到 " + CommonDateUtils.MD_2_HM_FORMAT.format(point.getTime()) : "未签到");
            // Only checked-in points, those with a time above 0, show the share button; a time of
            // 0 shows 未签到 and hides the button.
            View share = item.findViewById(R.id.tvShare);
            share.setVisibility(point.getTime() > 0 ? View.VISIBLE : View.GONE);
            // The share casts the host activity, so this fragment works only inside
            // TripRoadDetailActivity.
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
