/*
 * Drives PullToRefreshListView2 inside a Robolectric activity. setUp builds it with a three-row
 * list in pull-down mode and counts refresh and show-more callbacks in two fields. One test sends
 * synthetic touch gestures through pull(): a short pull does nothing, a long one starts exactly
 * one refresh that keeps the header scrolled into view until onRefreshComplete, and a later long
 * pull refreshes again. The other clicks the list footer and checks that show-more fires only
 * while the footer is enabled and not loading, and which footer text shows. assertBarsOutOfSight
 * is public and static so other tests can reuse the resting-layout check.
 */
package alderio.common.ui.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import alderio.common.ui.R;
import alderio.common.ui.widget.BCUListViewNoHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The roster's list: pulled down it refreshes, its footer loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListView2Test {

    private PullToRefreshListView2 refreshView;
    private BCUListViewNoHeader listView;
    /**
     * Bumped by the listeners set in setUp; JUnit makes a new instance for each test, so both
     * start at zero.
     */
    private int refreshes;
    private int showMores;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new PullToRefreshListView2(activity);
        listView = refreshView.getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add("row " + i);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BCUListViewNoHeader>() {
            @Override
            public void onRefresh(PullToRefreshBase<BCUListViewNoHeader> view) {
                refreshes++;
            }
        });
        listView.setOnShowMoreListener(new BCUListViewNoHeader.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                showMores++;
            }
        });
        activity.setContentView(refreshView);
        // Running the main looper's pending work lets the first layout finish before tests read
        // view positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at the top and moved down by distance pixels, then lifted. */
    private void pull(int distance) {
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go in 20-pixel steps from y = 10: distance 600 sends 31 moves at 10, 30, …, 610
        // and lifts at 610, while distance 20 sends moves at 10 and 30 only.
        for (int y = 10; y <= 10 + distance; y += 20) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
        // Lets posted scroll animations and callbacks run before the caller checks the state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String footerText() {
        return ((TextView) listView.findViewById(R.id.bcu_list_footer_text)).getText().toString();
    }

    /** At rest the refreshable view fills the whole widget and both bars lie outside it. */
    public static void assertBarsOutOfSight(PullToRefreshBase<?> refresh) {
        // The header and footer are found by position among the widget's children, 0 and 2.
        View view = refresh.getRefreshableView(), header = refresh.getChildAt(0), footer = refresh.getChildAt(2);
        assertEquals(0, view.getTop());
        assertEquals(refresh.getHeight(), view.getMeasuredHeight()); // measured: Robolectric's WebView keeps no frame
        // A header bottom at or above 0 keeps it wholly above the top edge; a footer top at or
        // below the height keeps it wholly below.
        assertTrue(header.getBottom() <= 0 && footer.getTop() >= refresh.getHeight());
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesOnceUntilComplete() {
        assertBarsOutOfSight(refreshView);
        // Setting the last-updated text can change the header's size, so the resting layout is
        // checked again afterwards.
        refreshView.setHeaderLastUpdated("更新于 2026-05-01 09:00");
        shadowOf(Looper.getMainLooper()).idle();
        assertBarsOutOfSight(refreshView);
        // Only two small moves, too short to pass the header, so no refresh starts.
        pull(20);
        assertEquals("a short pull springs back", 0, refreshes);
        assertFalse(refreshView.isRefreshing());

        pull(600);
        assertEquals(1, refreshes);
        assertTrue(refreshView.isRefreshing());
        // A negative scrollY means the widget stays scrolled to show the header for as long as the
        // refresh runs.
        assertTrue(refreshView.getScrollY() < 0);

        pull(600);
        assertEquals("no second refresh while one runs", 1, refreshes);

        // After completion the looper is run so the spring-back ends with scrollY at 0 and a new
        // pull can refresh.
        refreshView.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refreshView.isRefreshing());
        assertEquals(0, refreshView.getScrollY());
        pull(600);
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsMoreOnlyWhenEnabledAndNotAlreadyLoading() {
        // The clickable footer is taken as the parent of its content view.
        View footer = (View) listView.findViewById(R.id.bcu_list_footer_content).getParent();
        listView.setFooterEnable(false);
        // Disabled, a click must not reach onShowMore.
        footer.performClick();
        assertEquals(0, showMores);

        listView.setFooterEnable(true);
        // The second click comes while the first load is still running and must be ignored, so the
        // count stays at 1.
        footer.performClick();
        footer.performClick();
        assertEquals(1, showMores);
        assertEquals("正在加载……", footerText());

        // RosterFragment enables the footer again once the next page is in.
        listView.setFooterEnable(true);
        // Once enabled again, a click starts another load.
        footer.performClick();
        assertEquals(2, showMores);

        // Ending the load and disabling the footer leaves the no-more text showing.
        listView.onShowMoreComplete();
        listView.setFooterEnable(false);
        assertEquals("没有更多了", footerText());
    }
}
