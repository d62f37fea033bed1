/*
 * Tests paging in the live viewer list. The list asks the backend for another page each time its
 * end comes into view. It stops asking after a page comes back empty. A pull-down refresh reloads
 * from page one. A room without viewers shows the empty view. Waits compare the row count,
 * counting the footer, with the number of requests to the visitor endpoint, after layout has
 * settled.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.Backend;
import com.zenvolio.core.R;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AliLiveVisitorActivityTest {

    /**
     * The endpoint whose call count tells how many pages were asked for.
     */
    private static final String VISITORS = "/live/visitor/list";

    private BackendServer server;
    private ListView list;

    /**
     * Sets list, which the wait helpers read, so it must run before them; a second call replaces
     * it.
     */
    private PullToRefreshListView start(String room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliLiveVisitorActivity.class)
                .putExtra("room_number", room);
        PullToRefreshListView view = (PullToRefreshListView) Robolectric.buildActivity(AliLiveVisitorActivity.class, intent)
                .setup().get().findViewById(R.id.visitor_listView);
        list = view.getRefreshableView();
        return view;
    }

    /**
     * The layout must also be settled, or a request may still be due for a row that has not been
     * laid out.
     */
    private void waitFor(final int rows, final int calls) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The footer is the list's last row.
                return list.getCount() == rows + 1 && server.callCount(VISITORS) == calls && !list.isLayoutRequested();
            }
        });
    }

    /**
     * Selecting a row scrolls it into view, which is what makes the list ask for the next page
     * when the end shows.
     */
    private void show(int position) throws Exception {
        list.setSelection(position);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isLayoutRequested();
            }
        });
    }

    @Test
    public void pagesUntilAnEmptyPagePullReloadsPageOneAndAnEmptyRoomSaysSo() throws Exception {
        // The same seeding as the census test, so room1 and room2 have the same data there.
        server = AliLiveCensusActivityTest.seedRole();
        // As after a user's tap: out of touch mode a list keeps its selected row (the footer) in view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PullToRefreshListView view = start("room1");
        // The first request has not reached the server by the time setup returns.
        assertEquals(0, server.callCount(VISITORS));
        // Pages hold up to ten rows: 10, then 20, then 23, then an empty fourth page, so room1 has
        // 23 viewers.
        waitFor(10, 1);
        show(10);
        waitFor(20, 2);
        show(20);
        waitFor(23, 3);
        show(23);
        waitFor(23, 4);
        // The empty page 4 ended the list: reaching the end again asks for nothing.
        show(0);
        show(23);
        // The pause leaves time for a stray request to show up before the count is checked again.
        Thread.sleep(300);
        waitFor(23, 4);

        show(0);
        long t = SystemClock.uptimeMillis();
        // A drag down from y 20 to 300 with the list at the top triggers the pull refresh, which
        // reloads from page one: back to 10 rows with a fifth call.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        waitFor(10, 5);
        assertEquals("观众1", ((TextView) list.getChildAt(0).findViewById(R.id.visitor_nickname)).getText().toString());

        // A new screen for room2 replaces list; with no viewers the empty view shows its own text.
        start("room2");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getEmptyView() != null && list.getEmptyView().isShown();
            }
        });
        assertEquals("暂无观众", ((TextView) list.getEmptyView().findViewById(R.id.empty_text)).getText().toString());
    }
}
