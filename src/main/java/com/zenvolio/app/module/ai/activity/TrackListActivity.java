/*
 * Shows a paged list of routes fetched from the server, appends each new page as the user scrolls,
 * and starts again from page one when a search keyword comes back from the search screen. onCreate
 * sets up the recycler view and sends the first request. getData reads the shared pageNumber and
 * queryKey fields. Its response handler replaces or extends the list and moves pageNumber forward.
 * Tapping the search field opens a search activity for a result, and onActivityResult stores the
 * returned keyword, resets pageNumber to 1 and fetches again.
 */
package com.zenvolio.app.module.ai.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.adapter.TrackListAdapter;
import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.app.module.ai.bean.response.TrackListResponse;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app.module.route.support.WrapContentLinearLayoutManager;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TrackListActivity extends AppBarActivity {

    private XRecyclerView recyclerView;
    private EditText etSearch;

    /**
     * Request code that onActivityResult checks to recognise the search screen's reply.
     */
    private final int REQ_CODE = 1000;

    private TrackListAdapter adapter;
    private String queryKey = "";
    private final int PAGE_SIZE = 10;
    /**
     * One-based page index sent with each request. It only advances after a page returns at least
     * one item, so a failed request asks for the same page again.
     */
    private int pageNumber = 1;

    /**
     * Backing list handed to the adapter by reference; the response handler changes it in place
     * and then notifies the adapter.
     */
    private List<TrackListItem> list = new ArrayList<TrackListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        setAppBarTitle("全部线路");

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // With pull-to-refresh off, the empty onRefresh below has no user trigger, and only
        // load-more paging calls getData.
        recyclerView.setPullRefreshEnabled(false);
        // Puts a fixed gap above every row except the first.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        adapter = new TrackListAdapter(this);
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.TRIP_ROAD_LIST);
        param.setResponseClazz(TrackListResponse.class);
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("pageNumber", pageNumber);
        param.putParam("iid", getBindIid());
        param.putParam("queryKey", queryKey);

        executeRequest(new ApiRequest(param,
                new MyResponseListener<TrackListResponse>(this) {
                    @Override
                    public void onResponse(TrackListResponse response) {
                        super.onResponse(response);
                        // Both completion calls run on success and on error, so the loading footer
                        // always stops spinning.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        if (response.isSuccess()) {
                            // Page 1 means a first load or a new search, so the old rows are
                            // dropped before the new ones are added. After a search, for example,
                            // pageNumber is 1 and earlier results disappear.
                            if (pageNumber == 1) {
                                list.clear();
                            }
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            // An empty page ends paging: setNoMore turns off further load-more
                            // calls and pageNumber stays where it is.
                            if (response.getData().size() > 0) {
                                pageNumber++;
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        }), false);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.etSearch) {
            Intent intent = new Intent(this, MyStoreSearchActivity.class);
            intent.putExtra("id", 0);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQ_CODE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this activity's own request restarts the search. The new
        // keyword replaces queryKey and pageNumber goes back to 1, so the next response clears the
        // old rows.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE) {
            queryKey = data.getStringExtra("@#hl*uecp[-7dnv+");
            etSearch.setText(queryKey);
            pageNumber = 1;
            getData();
        }
    }

    /**
     * Sets a top offset of space pixels for every adapter position except 0. With space 10, row 0
     * gets top 0 and row 1 gets top 10, while the other sides stay 0.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = position == 0 ? 0 : space;
        }
    }
}
