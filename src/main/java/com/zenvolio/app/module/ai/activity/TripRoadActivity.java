/*
 * Hosts two tabs of the user's route records, each a MyTripRoadListFragment built with a different
 * numeric argument, shown in a ViewPager under a sliding tab strip. The adapter reads the
 * fragments list and the titles map by the same position, so the two must stay aligned.
 */
package com.zenvolio.app.module.ai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.fragment.MyTripRoadListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class TripRoadActivity extends AppBarActivity {

    /**
     * Tab titles keyed by page position; getPageTitle returns null for a position that has no
     * entry.
     */
    private HashMap<Integer,String> titles;

    private ArrayList<SuperFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_road);
        setAppBarTitle("打卡记录");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        titles = new HashMap<>();
        titles.put(0,"活动");
        titles.put(1,"赛事");
        // The fragments are added before setAdapter, so the pager sees two pages on its first
        // query.
        fragments.add(MyTripRoadListFragment.newInstance(3));
        fragments.add(MyTripRoadListFragment.newInstance(10));

        viewPager.setAdapter(adapter);

        tabs.setVisibility(View.VISIBLE);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        // The strip is bound after setAdapter, so it can read the page count and titles from the
        // adapter.
        tabs.setViewPager(viewPager);
    }

    /**
     * Serves pages straight from the activity's fragments list, using the page position as the
     * list index.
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
