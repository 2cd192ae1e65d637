package com.ixsatro.tools.streaming.activity;

import static com.ixsatro.live.LiveServer.api;
import static com.ixsatro.live.LiveServer.assertOk;
import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An anchor's income page sums the month's lives on the stand-in API server (stubs/servers.sh start):
 * the yb of the gifts given during a live.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInComeActivityTest {

    @Test
    public void monthShowsTheGiftsOfAnEndedLive() throws Exception {
        User anchor = LiveServer.newUser();
        int anchorId = LiveServer.startLive(anchor);
        User viewer = LiveServer.newUser();
        assertOk(LiveServer.<SimpleResult>await(cb -> api().giveGifts(viewer.getUid(), anchorId, 2, 1, cb)));
        anchor.setAnchor_id(anchorId);
        GameShowApp.getInstance().saveUser(anchor);
        assertOk(LiveServer.<LiveEndResult>await(cb -> api().endLive(anchorId, cb)));

        MyInComeActivity income = Robolectric.buildActivity(MyInComeActivity.class).setup().get();
        TextView month = income.findViewById(R.id.tv_month_youbi);
        waitFor(() -> "10".contentEquals(month.getText()));
        assertEquals("10", month.getText().toString());
    }
}
