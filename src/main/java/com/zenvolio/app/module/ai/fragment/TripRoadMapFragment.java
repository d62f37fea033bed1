package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.bean.response.TrackPointResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The route's points on a map; when they are checked in in order, a line leads through them and
 * each is numbered.
 */
public class TripRoadMapFragment extends SuperFragment {

    public AMap aMap;

    private List<TrackPoint> points;
    private boolean isOrder;

    public static TripRoadMapFragment newInstance(long tripId, String title) {
        TripRoadMapFragment fragment = new TripRoadMapFragment();
        Bundle args = new Bundle();
        args.putLong("tripId", tripId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(activity);
        aMap = mapView.getMap();
        rootView = mapView;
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
        if (aMap == null || points == null) {
            return;
        }
        aMap.clear();
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            TrackPoint point = points.get(i);
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            latLngs.add(latLng);
            aMap.addMarker(new MarkerOptions().position(latLng)
                    .title(isOrder ? (i + 1) + " " + point.getName() : point.getName()));
        }
        if (isOrder) {
            aMap.addPolyline(new PolylineOptions().addAll(latLngs)
                    .color(getResources().getColor(R.color.blue)));
        }
    }
}
