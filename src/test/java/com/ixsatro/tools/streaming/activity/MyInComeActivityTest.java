/*
 * Checks that an anchor's income page and live log add up the gifts of his ended lives for the
 * current month. Each step works against the API server through LiveServer: an anchor starts a
 * live, a viewer gives a gift, the live ends, and only then is MyInComeActivity built and polled
 * with waitFor until the month's yb shows. The live log is then opened from the page, and its
 * column titles and single pinned header are checked. A second live with one more gift, reloaded
 * through the date dialog's this-month choice, must raise the log's yb from 10 to 20.
 */
package com.ixsatro.tools.streaming.activity;

import static com.ixsatro.live.LiveServer.api;
import static com.ixsatro.live.LiveServer.assertOk;
import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An anchor's income page sums the month's lives on the stand-in API server (stubs/servers.sh start):
 * the yb of the gifts given during a live; each tile shows its label and value; 直播记录 opens the live log, whose
 * list is headed by its column titles; 选择日期 there offers this month and last month, and picking this month loads it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInComeActivityTest {

    @Test
    public void monthShowsTheGiftsOfAnEndedLive() throws Exception {
        User anchor = LiveServer.newUser();
        // The anchor id returned here is the key for the gift, the end of the live and the second
        // live below.
        int anchorId = LiveServer.startLive(anchor);
        User viewer = LiveServer.newUser();
        assertOk(LiveServer.<SimpleResult>await(cb -> api().giveGifts(viewer.getUid(), anchorId, 2, 1, cb)));
        // The anchor is saved with his anchor id before the page is built, so the page that
        // follows runs as this anchor.
        anchor.setAnchor_id(anchorId);
        GameShowApp.getInstance().saveUser(anchor);
        assertOk(LiveServer.<LiveEndResult>await(cb -> api().endLive(anchorId, cb)));

        // setup() takes the activity through create, start and resume, which starts its loading;
        // the values come back later, hence the polling.
        MyInComeActivity income = Robolectric.buildActivity(MyInComeActivity.class).setup().get();
        TextView month = income.findViewById(R.id.tv_month_youbi);
        waitFor(() -> "10".contentEquals(month.getText()));
        assertEquals("10", month.getText().toString());
        // Each pair is a tile's container id and the id of its value view; labels[i] belongs to
        // tiles[i].
        int[][] tiles = {{R.id.rl_revenue_today, R.id.tv_today_money}, {R.id.rl_today_youbi, R.id.tv_today_youbi},
                {R.id.rl_revenue_month, R.id.tv_month_money}, {R.id.rl_month_youbi, R.id.tv_month_youbi}};
        String[] labels = {"今日收益", "今日游币", "本月收益", "本月游币"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = income.findViewById(tiles[i][0]);
            TextView value = income.findViewById(tiles[i][1]);
            // The value must be a direct child of its tile and be drawn on screen with its own
            // text, not only hold that text.
            assertTrue(labels[i], onScreen(tile, labels[i]) && value.getParent() == tile
                    && onScreen(value, value.getText().toString()));
        }

        income.findViewById(R.id.ll_my_living_log).performClick();
        View log = LiveServer.openStarted().getWindow().getDecorView();
        // The log loads after it opens, so one title is awaited before all six are checked at
        // once.
        waitFor(() -> onScreen(log, "有效(分)"));
        for (String title : new String[] {"日期", "时长(分)", "有效(分)", "打赏收入", "新增粉丝", "获得游币"}) {
            assertTrue(title, onScreen(log.findViewById(R.id.live_report_list_view), title));
        }
        ArrayList<View> pinned = new ArrayList<>();    // the titles pinned above the list once it scrolls
        // Only the pinned header layout is searched here, so a title drawn in the list itself is
        // not counted.
        log.findViewById(R.id.live_report_listview_header_layout).findViewsWithText(pinned, "日期", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, pinned.size());

        // another live brings 10 more; 选择日期 offers this month, last month and 取消, and this month loads again
        assertOk(LiveServer.<XmppConfigResult>await(cb -> api().startLive(anchorId, cb)));
        // The viewer is made the saved user only for the gift; the anchor is saved again before
        // the live ends and the log is used.
        GameShowApp.getInstance().saveUser(viewer);
        assertOk(LiveServer.<SimpleResult>await(cb -> api().giveGifts(viewer.getUid(), anchorId, 2, 1, cb)));
        GameShowApp.getInstance().saveUser(anchor);
        assertOk(LiveServer.<LiveEndResult>await(cb -> api().endLive(anchorId, cb)));
        // The header's right button opens the date dialog, which is taken as the latest dialog
        // shown.
        log.findViewById(R.id.tv_header_right).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        waitFor(() -> onScreen(date.findViewById(R.id.tv_cancel), "取消"));
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, -1);
        // Calendar months count from 0, hence the +1; in January this month reads "1月", and the
        // copy moved back one month lands on December of the year before, "12月".
        assertTrue(onScreen(date.findViewById(R.id.tv_this_month), (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月")
                && onScreen(date.findViewById(R.id.tv_next_month), (now.get(Calendar.MONTH) + 1) + "月")
                && onScreen(date.findViewById(R.id.tv_cancel), "取消"));
        date.findViewById(R.id.tv_this_month).performClick();
        // Picking a month must also close the dialog.
        assertFalse(date.isShowing());
        TextView monthYb = log.findViewById(R.id.live_report_get_youbi_tv);
        // Two ended lives with one gift each, at 10 apiece as the first check showed, give 20.
        waitFor(() -> "20".contentEquals(monthYb.getText()));
        assertEquals("20", monthYb.getText().toString());
    }
}
