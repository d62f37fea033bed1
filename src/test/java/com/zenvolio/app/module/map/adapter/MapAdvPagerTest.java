/*
 * Runs MapAdvPager's banner carousel on the main looper clock, checking the dot row, automatic
 * paging, stopping it, the page-to-banner mapping on tap and the one-banner and empty cases.
 * Robolectric's paused looper lets the test move time forward in exact seconds, so each timed page
 * change can be asserted.
 */
package com.zenvolio.app.module.map.adapter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapAdvPagerTest {

    /**
     * Set once the pager is inflated and read by whiteDot, so whiteDot is only valid after that.
     */
    private LinearLayout dots;

    /**
     * Builds n banners whose images and H5 targets carry the index, so a tap can be traced back to
     * its banner.
     */
    private List<MapBanner> banners(int n) {
        List<MapBanner> list = new ArrayList<MapBanner>();
        for (int i = 0; i < n; i++) {
            list.add(MyGsonUtils.fromJson("{\"img\":\"http://img.example/b" + i
                    + ".jpg\",\"action\":{\"aid\":2,\"p\":\"http://h5.example/b" + i + "\"}}", MapBanner.class));
        }
        return list;
    }

    /**
     * Advances the main looper clock, running every delayed task due in that span, including the
     * roll's timed page moves.
     */
    private void waitSeconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Returns the index of the dot drawn from the white resource, the current page marker, or -1
     * if none matches.
     */
    private int whiteDot() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.shape_banner_dot_white_alpha60) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void threeBannersRollWithTheirDotsOneIgnoresTouches() {
        H5Activity activity = Robolectric.buildActivity(H5Activity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        MapAdvPager pager = new MapAdvPager(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        ViewPager adv = (ViewPager) pager.findViewById(R.id.adv_pager);
        dots = (LinearLayout) pager.findViewById(R.id.current_choose_v);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        pager.setAdvs(banners(3), 0);
        assertEquals(3, dots.getChildCount());
        assertEquals(0, whiteDot());
        // With three banners the touch listener returns false, so swipes reach the ViewPager.
        assertFalse(shadowOf(adv).getOnTouchListener().onTouch(adv, down));
        pager.startRoll();
        // Four seconds is too soon for the first automatic move.
        waitSeconds(4);
        assertEquals(0, adv.getCurrentItem());
        // A page move takes a few frames before the next 5 s wait.
        waitSeconds(2);
        assertEquals(1, adv.getCurrentItem());
        assertEquals(1, whiteDot());
        // Two more moves reach item 3; the dot index is the item modulo the banner count, 3 % 3 =
        // 0.
        waitSeconds(10);
        assertEquals(3, adv.getCurrentItem());
        assertEquals(0, whiteDot());
        pager.stopRoll();
        // After stopRoll, ten more seconds leave the page where it was.
        waitSeconds(10);
        assertEquals(3, adv.getCurrentItem());

        ((View) adv.getAdapter().instantiateItem(adv, 4)).performClick();
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://h5.example/b1", h5.getStringExtra("url"));

        pager.setAdvs(banners(1), 0);
        assertEquals(0, dots.getChildCount());
        // A single banner shows no dots and its touch listener consumes touches, so the page
        // cannot be swiped.
        assertTrue(shadowOf(adv).getOnTouchListener().onTouch(adv, down));
        // No banners: nothing is shown and a page move builds no page.
        pager.setAdvs(new ArrayList<MapBanner>(), 0);
        adv.setCurrentItem(1);
        assertEquals(0, adv.getChildCount());
    }
}
