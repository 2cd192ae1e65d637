package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.SpendPropResult;
import com.ixsatro.common.model.User;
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
        for (String nick : new String[]{"a" + user.getUid(), "b" + user.getUid()}) {
            LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().editNick(user.getUid(), nick, 0, cb)));
        }
        View screen = Robolectric.buildActivity(MyPropUseRecordActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(screen, "Name colour card*1") && shows(screen, "Rename card*1"));
        assertTrue(shows(screen, "Name colour card*1"));
        assertTrue(shows(screen, "Rename card*1"));
        screen.findViewById(R.id.prop_record_rb_2).performClick(); // last month: not listed
        waitFor(() -> !shows(screen, "Name colour card*1"));
        assertFalse(shows(screen, "Name colour card*1"));
    }
}
