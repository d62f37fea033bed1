/*
 * Shows one route record as tabbed pages. A track map page is always present. A check-in page is
 * added when showTab is true, and two web pages (entry information and achievement certificate)
 * are added when an id is also supplied. onCreate reads the intent extras, builds fragments and
 * titles in matching order, and starts loadTrip, which stores the record in tripRoadItem and
 * passes its order flag to the map and check-in fragments. The app bar share action and
 * shareWithImage both wait for tripRoadItem and open TripShareActivity. The first sends a cropped
 * JPEG of the map screenshot (shareType 1); the second sends one track point (shareType 2).
 */
package com.zenvolio.app.module.ai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.vod.upload.common.utils.StringUtil;
import com.amap.api.maps.AMap;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.adapter.MyViewPager;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.bean.TripRoadItem;
import com.zenvolio.app.module.ai.bean.response.TripRoadResponse;
import com.zenvolio.app.module.ai.fragment.TripH5Fragment;
import com.zenvolio.app.module.ai.fragment.TripRoadCheckInFragment;
import com.zenvolio.app.module.ai.fragment.TripRoadMapFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *@Description:线路跑的详情信息
 */
@Route(path = "/app/src/main/java/com/zenvolio/app/module/ai/activity/TripRoadDetailActivity")
public class TripRoadDetailActivity extends AppBarActivity {

    /**
     * Titles keyed by page index and filled to match the fragments list. When showTab is false
     * only key 0 exists.
     */
    private HashMap<Integer, String> titles;

    private ArrayList<SuperFragment> fragments;

    /**
     * Kept as a field so loadTrip can pass it the order flag and the share action can take a
     * screenshot of its map.
     */
    private TripRoadMapFragment tripRoadMapFragment;

    /**
     * Null when showTab is false, so loadTrip checks it before use.
     */
    private TripRoadCheckInFragment tripRoadCheckInFragment;

    /**
     * Passed on to the web fragments and the share screen. A non-empty id together with showTab
     * adds the two web tabs and the share icon.
     */
    private String id = "";
    //线路ID
    private long tripId = 0;

    private int type = 0;

    private TripRoadItem tripRoadItem;

    private String title = "";

    private MyViewPager viewPager;

    /**
     * Defaults to true when the extra is missing.
     */
    private Boolean showTab;
    private Double totalPrice;
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_road_detail);
        id = getIntent().getStringExtra("id");
        tripId = getIntent().getLongExtra("tripId", 0);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        desc = getIntent().getStringExtra("desc");
        showTab = getIntent().getBooleanExtra("showTab", true);

        setAppBarTitle(title);

        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        //默认关闭滑动
        viewPager.setScrollEnable(false);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        titles = new HashMap<>();

        titles.put(0, "轨迹地图");
        tripRoadMapFragment = TripRoadMapFragment.newInstance(tripId, title);
        fragments.add(tripRoadMapFragment);

        // Page indexes end up as 0 map, 1 check-in, 2 entry information and 3 achievement; each
        // titles key is put to match that index.
        if (showTab) {
            tripRoadCheckInFragment = TripRoadCheckInFragment.newInstance(tripId, title);
            fragments.add(tripRoadCheckInFragment);
            titles.put(1, "签到信息");
        }
        if (!StringUtil.isEmpty(id) && showTab) {
            setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
            titles.put(2, "报名信息");
            titles.put(3, "成绩证书");

            // Both URLs are built from the H5 base and tripId. The two fragments get the same
            // type, id and title and differ only in URL.
            String entryUrl = Url.COMMON_HEAD_URL_H5 + "/app/trajectory/entryinformation?tripId=" + tripId;
            String achievementUrl = Url.COMMON_HEAD_URL_H5 + "/app/trajectory/achievement?tripId=" + tripId;

            fragments.add(TripH5Fragment.newInstance(type, id, entryUrl, title));
            fragments.add(TripH5Fragment.newInstance(type, id, achievementUrl, title));
        }

        viewPager.setAdapter(adapter);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping between pages is off while page 0, the map, is selected and on for every
                // other page. The share icon is shown only on page 0.
                if (position == 0) {
                    viewPager.setScrollEnable(false);
                    setAppBarRightIconVisible(true);
                } else {
                    viewPager.setScrollEnable(true);
                    setAppBarRightIconVisible(false);
                }
                // Each time a page is selected, its fragment is asked to refresh through
                // updateData(null).
                SuperFragment fragment = fragments.get(position);
                if (fragment != null) {
                    fragment.updateData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With showTab false the pager holds only the map page, so the tab strip is hidden.
        if (!showTab) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
        }
        loadTrip();

    }

    /**
     * Fetches the route record by tripId. On success it keeps the record in tripRoadItem, which
     * both share paths need, and passes getIsOrder to whichever of the two fragments exist. On
     * error nothing is stored, so sharing stays inactive.
     */
    private void loadTrip() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.TRIP_ROAD_GET);
        param.putParam("id", tripId);
        param.setResponseClazz(TripRoadResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<TripRoadResponse>(this) {
            @Override
            public void onResponse(TripRoadResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    tripRoadItem = response.getData();
                    if (tripRoadMapFragment != null) {
                        tripRoadMapFragment.setIsOrder(tripRoadItem.getIsOrder());
                    }
                    if (tripRoadCheckInFragment != null) {
                        tripRoadCheckInFragment.setIsOrder(tripRoadItem.getIsOrder());
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The share needs the route record, which has not come (or failed).
        if (tripRoadItem == null) {
            return;
        }

        // Asks the map fragment's AMap for a screenshot; the image arrives in the two-argument
        // callback below.
        tripRoadMapFragment.aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                byte[] bytes = null;
                if (null != bitmap) {

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The crop is a centred box of 320 by 360 dp. On a 1080 by 1920 px screenshot
                    // at three times density the box is 960 by 1080 px, so it starts at x = (1080
                    // - 960) / 2 = 60 and y = (1920 - 1080) / 2 = 420.
                    int cropWidth = DeviceUtils.dip2px(320);
                    int cropHeight = DeviceUtils.dip2px(360);
                    bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compressed to JPEG at quality 50 into a byte array, which travels to the
                    // share screen as an Intent extra.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    bytes = baos.toByteArray();
                }

                // Copied into an effectively final local so the Runnable can capture it; it stays
                // null when no bitmap was delivered.
                byte[] finalBytes = bytes;
                // The Intent is built and started inside runOnUiThread, so the activity launch
                // happens on the UI thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TripRoadDetailActivity.this, TripShareActivity.class);
                        intent.putExtra("bitmap", finalBytes);
                        intent.putExtra("shareType", 1);
                        intent.putExtra("title", tripRoadItem.getTitle());
                        intent.putExtra("address", tripRoadItem.getStart());
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("time", CommonDateUtils.MD_2_HM_FORMAT
                                .format(tripRoadItem.getCreateTime()));
                        startActivityForResult(intent, 100);

                    }
                });

            }
        });
    }

    /**
     * Shares a single track point instead of a map screenshot. It sends the same extras as the app
     * bar share, but with shareType 2 and the point in place of image bytes, and does nothing
     * until the route record has loaded.
     */
    public void shareWithImage(TrackPoint point) {
        if (tripRoadItem == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TripRoadDetailActivity.this, TripShareActivity.class);
                intent.putExtra("point", point);
                intent.putExtra("shareType", 2);
                intent.putExtra("title", tripRoadItem.getTitle());
                intent.putExtra("address", tripRoadItem.getStart());
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("time", CommonDateUtils.MD_2_HM_FORMAT
                        .format(tripRoadItem.getCreateTime()));
                startActivityForResult(intent, 100);

            }
        });
    }

    /**
     * Serves pages straight from the fragments list by position, and titles from the map with the
     * same key.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
