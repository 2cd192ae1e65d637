/*
 * Tests the load-more rule of RefreshableBaseView with an adapter of 20 items. Scroll callbacks
 * are fed by hand with a null view, and a counting PullRefreshListener records each onLoadMore.
 */
package net.lanvofen.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Load-more of RefreshableBaseView: the next page is asked for once until the request completes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshableBaseViewTest {

    @Test
    public void secondStopAtEndBeforePageArrivesAsksOnce() {
        RefreshableBaseView<ListView> list = new RefreshableBaseView<ListView>(RuntimeEnvironment.getApplication()) {
            @Override
            public View getRefreshableView() {
                return new ListView(getContext());
            }
        };
        list.setAdapter(new ArrayAdapter<Integer>(RuntimeEnvironment.getApplication(), 0, new Integer[20]));
        final int[] loads = {0};
        list.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // First visible 15 plus 5 visible reaches the total of 20, so the list counts as scrolled
        // to its end.
        list.onScroll(null, 15, 5, 20);
        list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle stop before completeRefresh must not ask for the page again.
        list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.completeRefresh();
        // After completeRefresh, the same idle stop at the end asks for the next page, raising the
        // count to 2.
        list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
