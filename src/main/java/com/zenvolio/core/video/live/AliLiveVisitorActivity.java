/*
 * Shows the viewers of one live room as a paginated, pull-to-refresh list. onRefresh resets to
 * page 1 and marks the next reply as a replacement, while onLastItemVisible asks for the next page
 * when the loading footer is neither Loading nor TheEnd. loadData sends the bind iid, room number
 * and pageNo. Its listeners share pageNo, isRefresh, items and the footer state: a non-empty page
 * advances pageNo and reopens paging, and an empty page ends it. Tapping a row opens that viewer's
 * personal page.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.live.request.VideoVisitorResponse;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class AliLiveVisitorActivity extends AppBarActivity implements
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    /**
     * List shown by the adapter. A refresh swaps in the response's list object, so it is pushed
     * back with setList after each reply.
     */
    private ArrayList<UserRole> items;
    private AliLiveVisitorListAdapter visitorsAdapter;
    private LoadingFooter loadingFooter;

    /**
     * Next page to request, counted from 1; only a non-empty reply advances it.
     */
    private int pageNo;
    /**
     * True when the next successful reply should replace items instead of appending to them.
     */
    private boolean isRefresh = true;
    private Handler handler = new Handler();

    private long roleId;
    private boolean otherPeople;
    private String roomNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_visitor_list);
        setAppBarTitle("观众");

        roomNo = getIntent().getStringExtra("room_number");

        pageNo = 1;
        items = new ArrayList<>();
        visitorsAdapter = new AliLiveVisitorListAdapter(this, items);
        listView = (PullToRefreshListView) findViewById(R.id.visitor_listView);
        loadingFooter = new LoadingFooter(this);
        // Added before setAdapter, which older Android versions require for list footers.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(visitorsAdapter);
        isRefresh = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserRole role = (UserRole) parent.getItemAtPosition(position);
                if (role != null) {
                    Intent intent = PersonalPageManager.newIntent(AliLiveVisitorActivity.this,role.getId());
                    startActivity(intent);
                }
            }
        });


        roleId = getIntent().getLongExtra("role_id", -1);
        if (roleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
            otherPeople = true;
        }

        // The first load starts 500 ms later through the list's startLoad, which is given true
        // only while no items are held.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.startLoad(items.size() == 0);
                }
            }
        }, 500);
    }

    /**
     * Creates the empty placeholder once, on the first reply or error; later calls find it already
     * set and add nothing. It is attached to the list's parent, which must be a ViewGroup.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View empty = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "暂无观众");
            ((ViewGroup) listView.getParent()).addView(empty);
            listView.setEmptyView(empty);
        }
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.ALI_LIVE_VISITOR, VideoVisitorResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("roomNo", roomNo);
        // pageNo is read when the request is built, so onRefresh resets it before calling.
        apiParam.putParam("pageNo", pageNo);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<VideoVisitorResponse>(this) {
                    @Override
                    public void onResponse(VideoVisitorResponse response) {
                        super.onResponse(response);
                        setEmptyView();
                        // Ends the pull indicator for any reply, before the page is applied.
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (response.getT() != null) {
                                // For example, page 1 with 20 rows moves pageNo to 2 and sets the
                                // footer to Idle, so the next scroll to the end loads page 2. An
                                // empty page sets TheEnd, which blocks onLastItemVisible until a
                                // later non-empty reply sets Idle again.
                                if (response.getT().size() > 0) {
                                    pageNo++;
                                    loadingFooter
                                            .setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(
                                            LoadingFooter.State.TheEnd, 500);
                                }
                                if (isRefresh) {
                                    // The cast requires the response list to be an ArrayList. A
                                    // refresh adopts that list, and later pages are appended to
                                    // it.
                                    items = (ArrayList<UserRole>) response.getT();
                                } else {
                                    if (items != null) {
                                        items.addAll(response.getT());
                                    } else {
                                        items = (ArrayList<UserRole>) response.getT();
                                    }
                                }

                                if (visitorsAdapter != null) {
                                    visitorsAdapter.setList(items);
                                }
                            } else {
                                // A refresh that returns no list clears the old rows, so stale
                                // visitors do not remain after reloading.
                                if (isRefresh) {
                                    if (items != null) {
                                        items.clear();
                                        visitorsAdapter.notifyDataSetChanged();
                                    }
                                }
                                loadingFooter.setState(
                                        LoadingFooter.State.TheEnd, 500);
                            }
                            // Cleared after any successful reply so the following pages append. An
                            // unsuccessful reply keeps it and sets Idle, letting the same page be
                            // requested again.
                            isRefresh = false;
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors leave pageNo and isRefresh unchanged and set the footer back to Idle, so
                // reaching the end of the list retries the same page.
                super.onErrorResponse(error);
                setEmptyView();
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(apiRequest, false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLastItemVisible() {
        // The footer state acts as the in-flight flag: Loading blocks a second request for the
        // same page, and TheEnd stops paging once an empty page has come back.
        if (loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData();
        }
    }
}
