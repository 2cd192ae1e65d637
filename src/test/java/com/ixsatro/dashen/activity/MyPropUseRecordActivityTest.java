package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.SpendPropResult;
import com.ixsatro.common.model.User;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A prop used this month (a name colour card, bought in the shop) is listed in this month's prop use record. */
@RunWith(RobolectricTestRunner.class)
public class MyPropUseRecordActivityTest {

    @Test
    public void usedPropIsListed() throws Exception {
        User user = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(user.getUid(), 1, 1, cb)));
        LiveServer.assertOk(LiveServer.<SpendPropResult>await(cb -> LiveServer.api().spendPropWithColor(user.getUid(), 2, 1, "#ff0000", cb)));
        View screen = Robolectric.buildActivity(MyPropUseRecordActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(screen, "Name colour card*1"));
        assertTrue(shows(screen, "Name colour card*1"));
    }
}
