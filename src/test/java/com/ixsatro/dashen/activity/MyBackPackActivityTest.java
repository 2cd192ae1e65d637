package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.model.User;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A prop bought from the stand-in API server's shop (stubs/servers.sh start) is in the backpack, marked bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBackPackActivityTest {

    @Test
    public void boughtPropIsInTheBackpack() throws Exception {
        User user = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(user.getUid(), 1, 1, cb)));
        View screen = Robolectric.buildActivity(MyBackPackActivity.class).setup().get().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            screen.findViewsWithText(found, "彩色昵称卡*1", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertEquals(1, found.size());
        found.clear();
        screen.findViewsWithText(found, "购买", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
