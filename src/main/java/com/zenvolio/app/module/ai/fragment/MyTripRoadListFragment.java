/*
 * Lists the signed-in user's route records of one type, which is passed as the type argument. The
 * view is a RecyclerView over a list that the fragment owns and shares with its adapter. Each time
 * the view is created, a request to TRIP_ROAD_MY fills that list and refreshes the adapter. Cards
 * are built with showTab set, so a tap opens the detail with its tabs.
 */
package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.adapter.TrackListAdapter;
import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.app.module.ai.bean.response.TrackListResponse;
import com.zenvolio.app.module.route.support.WrapContentLinearLayoutManager;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's check-in records of one route type; a tap opens the route's detail with its tabs.
 */
public class MyTripRoadListFragment extends SuperFragment {

    /**
     * The same list object is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private final List<TrackListItem> list = new ArrayList<TrackListItem>();
    private TrackListAdapter adapter;

    public static MyTripRoadListFragment newInstance(int type) {
        MyTripRoadListFragment fragment = new MyTripRoadListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        adapter = new TrackListAdapter(activity, true);
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        rootView = recyclerView;
        // Runs on every view creation, so returning to the page fetches the records again.
        getData();
        return rootView;
    }

    private void getData() {
        // The request carries the current access token.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.TRIP_ROAD_MY);
        param.setResponseClazz(TrackListResponse.class);
        param.putParam("type", getArguments().getInt("type"));
        executeRequest(new ApiRequest(param, new MyResponseListener<TrackListResponse>(activity) {
            @Override
            public void onResponse(TrackListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Clearing before adding replaces the old rows instead of appending
                    // duplicates; on a failed reply the old rows stay.
                    list.clear();
                    list.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }
}
