package com.ixsatro.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Paging of the lists built on FixedHeaderListView: resting at the end of the list asks for the
 * next page once, and no more once the last page is in; an empty result shows the empty row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixedHeaderListViewTest {


    private static class Rows extends FixedHeaderListViewBaseAdapter {
        private final int count;

        Rows(Activity activity, int count) {
            super(activity);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("row " + position);
            return view;
        }
    }

    @Test
    public void pagesUntilTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedHeaderListView list = new FixedHeaderListView(activity);
        final int[] pageRequests = {0};
        list.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pageRequests[0]++;
            }
        });
        list.setAdapter(new Rows(activity, 20));
        ListView listView = list.getRefreshableView();

        // Scrolled to the last row and at rest: the next page is asked for, once.
        list.onScroll(listView, 10, listView.getCount() - 10, listView.getCount());
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pageRequests[0]);

        // That page was the last one: resting at the end asks nothing more.
        list.onRefreshComplete();
        list.setHasMoreData(false);
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pageRequests[0]);
    }

    @Test
    public void emptyResultShowsTheEmptyRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedHeaderListView list = new FixedHeaderListView(activity);
        list.setAdapter(new Rows(activity, 0));

        list.showNoData();

        // One row, the empty-state row, and no more paging.
        ListView listView = list.getRefreshableView();
        assertEquals(1, listView.getAdapter().getCount() - listView.getFooterViewsCount());
        assertFalse(list.hasMoreData());
    }
}
