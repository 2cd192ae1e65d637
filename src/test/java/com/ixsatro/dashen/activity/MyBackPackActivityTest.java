package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A prop bought in the shop (道具商城 → 购买 → 确认) from the stand-in API server (stubs/servers.sh start) is in the
 * backpack, marked bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBackPackActivityTest {

    @Test
    public void boughtPropIsInTheBackpack() throws Exception {
        LiveServer.newUser();
        buyTheFirstProp();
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

    /** A balance with decimals, as "100.00", is read like the shown one: 确认 buys the prop. */
    @Test
    public void decimalBalanceBuysAProp() throws Exception {
        User user = LiveServer.newUser();
        user.setYb(user.getYb() + ".00");
        GameShowApp.getInstance().saveUser(user);
        buyTheFirstProp();
    }

    /** 道具商城 → 购买 → 确认 on the first prop answers 购买成功. */
    private static void buyTheFirstProp() throws Exception {
        RecyclerView shop = LiveServer.firstList(Robolectric.buildActivity(ShopMallActivity.class).setup().get()
                .getWindow().getDecorView());
        waitFor(() -> shop.getAdapter().getItemCount() > 0 && shop.getChildCount() > 0);
        shop.getChildAt(0).findViewById(R.id.prop_buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.confirm).performClick();
        waitFor(() -> !buy.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("购买成功"));
    }
}
