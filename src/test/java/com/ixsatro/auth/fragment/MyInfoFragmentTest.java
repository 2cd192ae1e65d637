package com.ixsatro.auth.fragment;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.playtogether.activity.PlayOrderSettingActivity;
import com.ixsatro.playtogether.http.rs.PlayOrderSettingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A playmate whose aptitude is approved opens the order settings from the Me tab and publishes an offer; after
 * 退出登录 the Me tab no longer shows the last user's yb, xd and 段位.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    @Test
    public void playmateSettingsFromTheMeTab() throws Exception {
        LiveServer.newUser();
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().applyAptitude("1", "pic", "1", "", "", "", cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.ll_item_play_together) != null);
        waitFor(main.findViewById(R.id.ll_item_play_together)::isShown);

        main.findViewById(R.id.tv_play_order_setting).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(PlayOrderSettingActivity.class, next).setup().get();
        waitFor(() -> "Game One".contentEquals(((TextView) settings.findViewById(R.id.tv_play_game)).getText()));
        ((CheckBox) settings.findViewById(R.id.cb_play_game_switch)).setChecked(true);
        ((EditText) settings.findViewById(R.id.edt_play_price)).setText("20");
        settings.findViewById(R.id.btn_commit).performClick();
        waitFor(settings::isFinishing);

        PlayOrderSettingResult saved = await(cb -> LiveServer.api().getPlayOrderSetting("1", cb));
        assertEquals("1", saved.getResult_data().getSetting().getIs_apply());
        assertEquals("20", saved.getResult_data().getSetting().getPrice());
    }

    @Test
    public void logoutHidesTheLastUsersCounts() throws Exception {
        LiveServer.newUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_yb) != null);
        int[] counts = {R.id.tv_yb, R.id.tv_xd, R.id.tv_duanwei};
        for (int id : counts) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertFalse(((TextView) main.findViewById(R.id.tv_yb)).getText().toString().isEmpty());

        main.findViewById(R.id.ib_setting).performClick();
        Activity settings = LiveServer.openStarted();
        settings.findViewById(R.id.btn_quit).performClick();
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        for (int id : counts) {
            assertFalse(main.findViewById(id).isShown());
        }
        assertEquals(main.getString(R.string.login_immediately),
                ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
    }
}
