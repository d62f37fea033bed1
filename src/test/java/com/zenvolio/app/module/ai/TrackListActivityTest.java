/*
 * Drives TrackListActivity's paging through its RecyclerView against BackendServer, counting
 * requests to the list path. count builds a wait condition on the adapter's size. show scrolls to
 * a position and waits until no layout is pending, so the activity has reacted to reaching that
 * row. The first test pages to an empty page and then restarts from a search result. The second
 * makes one page fail, then checks that the same page is asked for again.
 */
package com.zenvolio.app.module.ai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TrackListActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

    private static final String LIST = "/trip/road/list";

    /**
     * Set at the start of each test before any helper uses it; both helpers read it.
     */
    private RecyclerView list;

    private Callable<Boolean> count(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares with exactly n, so a list that jumps past n keeps the wait going until
                // it times out.
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    private void showLast() throws Exception {
        // The last position is the count minus 1, for example 9 when 10 rows are shown.
        show(list.getAdapter().getItemCount() - 1);
    }

    private void show(int position) throws Exception {
        // Only asks for the scroll; the scroll takes effect at the next layout pass, which the
        // wait lets the main looper run.
        list.scrollToPosition(position);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once no layout is pending, the scrolled-to rows have been laid out and bound.
                return !list.isLayoutRequested();
            }
        });
    }

    @Test
    public void pagesOnLoadMoreUntilAnEmptyPageThenSearchRestartsFromPageOne() throws Exception {
        final BackendServer server = Backend.start();
        TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Backend.waitFor(count(10));
        showLast();
        Backend.waitFor(count(20));
        showLast();
        // 23 = 10 + 10 + 3: the third page is short.
        Backend.waitFor(count(23));
        showLast();
        // Page 4 is empty: paging stops, and showing the end again asks for nothing more.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.callCount(LIST) == 4;
            }
        });
        showLast();
        // Sleeping and idling give a fifth request time to appear; none must.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, server.callCount(LIST));
        assertEquals(23, list.getAdapter().getItemCount());

        activity.findViewById(R.id.etSearch).performClick();
        // The tap must have started the search screen for a result, not as a plain start.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyStoreSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        ActivityController<MyStoreSearchActivity> searchScreen =
                Robolectric.buildActivity(MyStoreSearchActivity.class, search.intent).setup();
        ((EditText) searchScreen.get().findViewById(R.id.etKeyword)).setText("线路1");
        searchScreen.get().findViewById(R.id.tvSearch).performClick();
        // Holds what the search screen passed to setResult when its search button was clicked.
        Intent result = shadowOf(searchScreen.get()).getResultIntent();
        // Hands that result to the list activity through the same request intent, as if the search
        // screen had closed.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, result);

        // 线路1 and 线路10 to 线路19: a page of 10, then load-more pages on from the search.
        Backend.waitFor(count(10));
        // The search box shows the keyword taken back from the result.
        assertEquals("线路1", ((EditText) activity.findViewById(R.id.etSearch)).getText().toString());
        showLast();
        // The second page of the search adds only 1 row, giving 11.
        Backend.waitFor(count(11));
        // Measure and layout by hand so that child 0 exists and is the top row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first row's title carries a prefix before the route name.
        assertEquals("西湖线路1", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextLoadMore() throws Exception {
        final BackendServer server = Backend.start();
        TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Backend.waitFor(count(10));

        // The back end answers page 2 with a failure: its msg is shown and the list stays.
        server.data().addProperty("routes", "broken");
        showLast();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast shows the failure message the back end sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("bad request"));
        assertEquals(10, list.getAdapter().getItemCount());

        // The next load-more asks for page 2 again and appends it.
        server.reload();
        // Scrolls to the top first so that showLast moves the list again instead of staying where
        // it already is.
        show(0);
        showLast();
        // 20 rows means the failed page 2 was asked for again and appended, not skipped.
        Backend.waitFor(count(20));
        // Row 12 gets a view holder only once it is laid out; until then
        // findViewHolderForAdapterPosition returns null.
        show(12);
        // Position 12 is the 13th route, so its title ends in 13.
        assertEquals("西湖线路13", ((TextView) list.findViewHolderForAdapterPosition(12)
                .itemView.findViewById(R.id.tvTitle)).getText().toString());
    }
}
