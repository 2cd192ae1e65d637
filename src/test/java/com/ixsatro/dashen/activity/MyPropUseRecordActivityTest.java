/*
 * Sets up prop purchases and uses through the LiveServer API, then opens the prop use record and
 * reads what it lists. The first test buys prop 1, spends prop 2 with a colour, buys prop 3 and
 * renames twice, then waits for both card names in this month's list and for the colour card to
 * leave once last month is picked. The second test sends raw touch events to the list and steps
 * its pull-to-refresh header through each of its Chinese titles.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.SpendPropResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Props used this month (a name colour card, bought in the shop, and a rename card, which the second rename takes) are
 * listed in this month's prop use record.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPropUseRecordActivityTest {

    @Test
    public void usedPropIsListed() throws Exception {
        User user = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(user.getUid(), 1, 1, cb)));
        LiveServer.assertOk(LiveServer.<SpendPropResult>await(cb -> LiveServer.api().spendPropWithColor(user.getUid(), 2, 1, "#ff0000", cb)));
        LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(user.getUid(), 3, 1, cb)));
        // The two nicks differ from each other, so the second call is a real rename; both contain
        // the uid, so they are unlikely to match another test user's nick.
        for (String nick : new String[]{"a" + user.getUid(), "b" + user.getUid()}) {
            LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().editNick(user.getUid(), nick, 0, cb)));
        }
        View screen = Robolectric.buildActivity(MyPropUseRecordActivity.class).setup().get().getWindow().getDecorView();
        // The rows arrive after a network load, so both names are polled for first; the asserts
        // after the wait then check them.
        waitFor(() -> shows(screen, "彩色昵称卡*1") && shows(screen, "改名卡*1"));
        assertTrue(shows(screen, "彩色昵称卡*1"));
        assertTrue(shows(screen, "改名卡*1"));
        screen.findViewById(R.id.prop_record_rb_2).performClick(); // last month: not listed
        waitFor(() -> !shows(screen, "彩色昵称卡*1"));
        assertFalse(shows(screen, "彩色昵称卡*1"));
    }

    /** Pulling the record list down past its header and letting go reloads it; the header says so in Chinese. */
    @Test
    public void pullDownRefreshesInChinese() throws Exception {
        LiveServer.newUser();
        View screen = Robolectric.buildActivity(MyPropUseRecordActivity.class).setup().get().getWindow().getDecorView();
        YRecyclerView list = (YRecyclerView) screen.findViewById(R.id.prop_used_record_recycler);
        TextView title = (TextView) list.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        // The first load ends with the title 更新完成. and refreshing off; starting the gesture before
        // that would run into that load.
        waitFor(() -> "更新完成.".contentEquals(title.getText()) && !list.isRefreshing()); // the first load
        long t = SystemClock.uptimeMillis();
        // All events share down time t and come 50 ms apart. A 20 px move (y 100 to 120) stays
        // short of the release point, so the title reads 下拉. The move to 700 (600 px from the
        // start) passes it, so the title becomes 释放刷新.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        assertEquals("下拉", title.getText().toString());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        assertEquals("释放刷新", title.getText().toString());
        // Lifting at y 700, past the release point, starts a refresh: the header stays visible
        // with 加载中... until it finishes and shows 更新完成. again.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(list.isRefreshing() && title.isShown() && title.getHeight() > 0);
        assertEquals("加载中...", title.getText().toString());
        waitFor(() -> !list.isRefreshing());
        assertEquals("更新完成.", title.getText().toString());
    }
}
