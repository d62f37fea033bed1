/*
 * Puts a route's points on an AMap map as markers and fits the camera to them. Every showPoints
 * call clears the map and draws again from points and isOrder, so toggling the flag adds or
 * removes the line and the numbers. aMap is set when the view is created, and the fetch starts at
 * the same time.
 */
package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The route's points on a map; when they are checked in in order, a line leads through them and
 * each is numbered.
 */
public class TripRoadMapFragment extends TripPointsFragment {

    public AMap aMap;

    public static TripRoadMapFragment newInstance(long tripId, String title) {
        return withTripId(new TripRoadMapFragment(), tripId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(activity);
        aMap = mapView.getMap();
        rootView = mapView;
        loadPoints();
        return rootView;
    }

    @Override
    protected void showPoints() {
        if (aMap == null || points == null) {
            return;
        }
        // Removes the earlier markers and line, so redraws do not stack.
        aMap.clear();
        List<LatLng> latLngs = new ArrayList<LatLng>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            TrackPoint point = points.get(i);
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            latLngs.add(latLng);
            bounds.include(latLng);
            // Titles follow the list order: with the flag on, the first point (i = 0) is titled 1
            // followed by its name.
            aMap.addMarker(new MarkerOptions().position(latLng)
                    .title(isOrder ? (i + 1) + " " + point.getName() : point.getName()));
        }
        if (isOrder) {
            // The line joins the points in the order of the server's list.
            aMap.addPolyline(new PolylineOptions().addAll(latLngs)
                    .color(getResources().getColor(R.color.blue)));
        }
        // With no points there are no bounds to fit, so the camera stays where it is.
        if (!latLngs.isEmpty()) {
            // The route's share (TripRoadDetailActivity) takes the map's centre 320 x 360 dp: the
            // whole route, with room for the names, is shown inside it.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                    DeviceUtils.dip2px(320), DeviceUtils.dip2px(360), DeviceUtils.dip2px(64)));
        }
    }
}
