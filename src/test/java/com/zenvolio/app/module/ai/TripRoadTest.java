/*
 * Drives the trip-route screens end to end under Robolectric against a local test backend,
 * checking what the user sees and which screens are started with which extras. The check-in list
 * opens a route's detail with tabs, the route list opens the same detail as a lone map, and shares
 * flow from a check-in row or the map into the share preview, which saves a JPEG and sends WeChat
 * requests. Each test calls Backend.start() before building activities and uses Backend.waitFor to
 * block until the asynchronously loaded views reach the expected state before asserting. The
 * detail helpers are shared by the last two tests.
 */
package com.zenvolio.app.module.ai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TrackListActivity;
import com.zenvolio.app.module.ai.activity.TripRoadActivity;
import com.zenvolio.app.module.ai.activity.TripRoadDetailActivity;
import com.zenvolio.app.module.ai.activity.TripShareActivity;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.fragment.TripRoadMapFragment;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.CommonDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripRoadTest {

    /**
     * Builds a wait condition for Backend.waitFor that holds once the group has exactly n child
     * views, so a test does not read rows before the backend reply is bound.
     */
    private static Callable<Boolean> childCount(final ViewGroup group, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() == n;
            }
        };
    }

    /**
     * Reads the text of a TextView found by id inside a row or container, casting without a check,
     * so the id must name a TextView in that view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The tab strip's first child is the container holding one TextView per tab, so tab labels and
     * the tab count are read from it.
     */
    private static ViewGroup tabs(android.app.Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
    }

    /**
     * Starts the backend, opens the detail screen and returns only after the check-in list
     * (fragment 1, rows inside its first child) holds all three r1 points. Callers then rely on
     * fragment 0 being the map and fragment 1 the check-in list.
     */
    private static TripRoadDetailActivity detail(Intent intent) throws Exception {
        Backend.start();
        TripRoadDetailActivity activity = Robolectric.buildActivity(TripRoadDetailActivity.class, intent).setup().get();
        // The route record (in order) numbers the check-in rows once both have come.
        final ViewGroup rows = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().getFragments()
                .get(1).getView()).getChildAt(0);
        // Waiting on the first row's label as well as the count matters: three rows can appear
        // before the route order is known, and only then does the first row carry its station
        // number.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 3 && text(rows.getChildAt(0), R.id.tvName).equals("第1站 断桥");
            }
        });
        return activity;
    }

    /**
     * Extras for route r1 of type 3; the other tests compare the titles and ids they assert
     * against these values.
     */
    private static Intent detailIntent() {
        return new Intent().putExtra("id", "r1").putExtra("tripId", 1001L).putExtra("title", "西湖线路1")
                .putExtra("type", 3);
    }

    @Test
    public void checkInRecordsListTheUsersRoutesOfEachTypeAndOpenTheDetailWithTabs() throws Exception {
        Backend.start();
        TripRoadActivity activity = Robolectric.buildActivity(TripRoadActivity.class).setup().get();
        assertEquals("活动", ((TextView) tabs(activity).getChildAt(0)).getText().toString());
        assertEquals("赛事", ((TextView) tabs(activity).getChildAt(1)).getText().toString());
        // The fragments come back in tab order, so index 0 lists the type-3 routes under the first
        // tab and index 1 the type-10 routes.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView type3 = (RecyclerView) pages.get(0).getView();
        RecyclerView type10 = (RecyclerView) pages.get(1).getView();
        // Only routes with a check-in of the user: r1, r3 (not r5) and r2.
        Backend.waitFor(childCount(type3, 2));
        Backend.waitFor(childCount(type10, 1));
        assertEquals("千岛湖线路2", text(type10.getChildAt(0), R.id.tvTitle));

        // The second type-3 row is r3, because r1 comes first; its click must carry id, tripId,
        // title, type and showTab to the detail screen.
        type3.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripRoadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r3", next.getStringExtra("id"));
        assertEquals(1003L, next.getLongExtra("tripId", 0));
        assertEquals("莫干山线路3", next.getStringExtra("title"));
        assertEquals(3, next.getIntExtra("type", 0));
        assertTrue(next.getBooleanExtra("showTab", false));
    }

    @Test
    public void detailShowsFourTabsAndSharesACheckInPointAndTheRouteListOpensTheMapAlone() throws Exception {
        TripRoadDetailActivity activity = detail(detailIntent());
        // A type-3 route opened with tabs shows four tabs, the last being the certificate tab.
        assertEquals(4, tabs(activity).getChildCount());
        assertEquals("成绩证书", ((TextView) tabs(activity).getChildAt(3)).getText().toString());

        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().getFragments()
                .get(1).getView()).getChildAt(0);
        // Only a checked-in point can be shared (r1: all three).
        rows.getChildAt(1).findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripShareActivity.class.getName(), share.getComponent().getClassName());
        // A check-in point share uses shareType 2 and passes the TrackPoint itself; the map share
        // later in this file uses 1 and a bitmap.
        assertEquals(2, share.getIntExtra("shareType", 0));
        assertEquals("苏堤", ((TrackPoint) share.getSerializableExtra("point")).getName());
        assertEquals("西湖线路1", share.getStringExtra("title"));

        // The route list is a separate entry point whose rows open the detail as a lone map, with
        // showTab false.
        TrackListActivity list = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        final RecyclerView routes = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The adapter count reaching 10 means the data arrived, but the RecyclerView has not laid
        // out any rows yet.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return routes.getAdapter().getItemCount() == 10;
            }
        });
        // Measuring and laying out by hand makes the RecyclerView create its row views; without it
        // getChildAt(0) would return null and the click could not be made.
        routes.measure(0, 0);
        routes.layout(0, 0, 1000, 2000);
        routes.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertFalse(next.getBooleanExtra("showTab", true));
        // Built from the route list's intent, the detail hides the tab strip and adds only the map
        // fragment.
        TripRoadDetailActivity mapAlone = Robolectric.buildActivity(TripRoadDetailActivity.class, next).setup().get();
        assertEquals(View.GONE, mapAlone.findViewById(R.id.tabs).getVisibility());
        assertEquals(1, mapAlone.getSupportFragmentManager().getFragments().size());

        // A share tapped while the route record is missing opens nothing.
        TripRoadDetailActivity missing = Robolectric.buildActivity(TripRoadDetailActivity.class,
                new Intent().putExtra("id", "r9").putExtra("tripId", 9999L)).setup().get();
        missing.findViewById(R.id.app_bar_right_icon).performClick();
        // Running the main looper's pending tasks lets any work the click posted finish, so the
        // null check below proves that no screen opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    /**
     * The fixed 360 x 740 dp xhdpi screen, two pixels per dp, makes the map screenshot's pixel
     * size predictable for the bounds check below.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void mapShareOpensThePreviewWhichSavesAJpegAndGoesToWeChatChatAndMoments() throws Exception {
        TripRoadDetailActivity activity = detail(detailIntent());
        // The whole route, points and names, lies in the map's centre 320 x 360 dp (640 x 720 px) that is shared.
        final Bitmap[] map = new Bitmap[1];
        ((TripRoadMapFragment) activity.getSupportFragmentManager().getFragments().get(0)).aMap
                .getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                        map[0] = bitmap;
                    }
                });
        // The screenshot arrives through the listener callback, so the test polls until the bitmap
        // has been stored.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null;
            }
        });
        // The shared area is 640 x 720 px, centred in the screenshot; for a bitmap 720 px wide the
        // left edge is (720 - 640) / 2 = 40.
        Rect shared = new Rect(0, 0, 640, 720);
        shared.offset((map[0].getWidth() - 640) / 2, (map[0].getHeight() - 720) / 2);
        // The top-left pixel, outside the shared area, is taken as the background colour, and any
        // pixel that differs from it counts as drawn route content.
        int ground = map[0].getPixel(0, 0);
        int drawnInside = 0;
        int drawnOutside = 0;
        for (int x = 0; x < map[0].getWidth(); x++) {
            for (int y = 0; y < map[0].getHeight(); y++) {
                if (map[0].getPixel(x, y) != ground) {
                    if (shared.contains(x, y)) {
                        drawnInside++;
                    } else {
                        drawnOutside++;
                    }
                }
            }
        }
        // No drawing may fall outside the shared area, and some must fall inside, so the route is
        // both fitted and actually rendered.
        assertEquals(0, drawnOutside);
        assertTrue(drawnInside > 0);

        activity.findViewById(R.id.app_bar_right_icon).performClick();
        // The share screen is started only after the screenshot work completes, so the test waits
        // for a started intent instead of reading it at once.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, share.getIntExtra("shareType", 0));
        assertNotNull(share.getByteArrayExtra("bitmap"));
        assertEquals("西湖游客中心", share.getStringExtra("address"));
        // Both sides format the same epoch-millisecond value with the same formatter, so the check
        // holds in any default time zone.
        assertEquals(CommonDateUtils.MD_2_HM_FORMAT.format(1777622400000L), share.getStringExtra("time"));

        // The preview is built from the share intent itself, so it shows the title carried by that
        // intent.
        TripShareActivity screen = Robolectric.buildActivity(TripShareActivity.class, share).setup().get();
        assertEquals("西湖线路1", text(screen.findViewById(R.id.fragmentContainer), R.id.tvTitle));
        screen.findViewById(R.id.saveLocalTv).performClick();
        assertEquals("图片已保存到" + FileSaveDir.SAVE_IMAGE, ShadowToast.getTextOfLatestToast());
        File[] saved = new File(FileSaveDir.SAVE_IMAGE).listFiles();
        assertEquals(1, saved.length);
        // A JPEG file starts with the bytes 0xFF 0xD8, so reading the first two bytes proves the
        // saved image was written as JPEG.
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        // In the WeChat SDK scene 0 sends to a chat and scene 1 posts to Moments; each tap
        // replaces WXApi.lastReq, so the chat request is checked before the Moments tap.
        screen.findViewById(R.id.wxFriendTv).performClick();
        assertEquals(0, WXApi.lastReq.scene);
        assertNotNull(WXApi.lastReq.image);
        screen.findViewById(R.id.wxCircleTv).performClick();
        assertEquals(1, WXApi.lastReq.scene);
    }
}
