/*
 * Drives three user flows against the API server, using LiveServer to create users, call the API,
 * log in and wait on conditions. The player page test follows another user, watches the fans count
 * go from 0 to 1 and the button text change, then checks that a second tap asks before
 * unfollowing. The fans test has one new user follow another through the API, opens the followed
 * user's fans list, and runs followThenUnfollow, which checks the button's level and the server's
 * fan count after each step. The go-live test follows the started screens from the publish button
 * through the notice and rule screens to LiveInfoActivity.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveRuleActivity;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Against the stand-in API server (stubs/servers.sh start): following a user from the player page and a fan
 * back from 我的粉丝, and a new user's way from the go-live button through the anchor application to the go-live screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndGoLiveTest {

    @Test
    public void followFromThePlayerPageCountsTheFan() throws Exception {
        User other = LiveServer.newUser();
        LiveServer.newUser();
        Intent intent = new Intent().putExtra("uid", other.getUid());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, intent).setup().get();
        TextView fans = page.findViewById(R.id.fans_count_tv);
        // The count is first seen at 0, so the later 1 shows the tap's effect and not a value from
        // loading.
        waitFor(() -> "粉丝 0".contentEquals(fans.getText()));

        page.findViewById(R.id.tv_follow).performClick();

        waitFor(() -> "粉丝 1".contentEquals(fans.getText()));
        assertEquals("粉丝 1", fans.getText().toString());
        assertEquals(page.getString(R.string.anchor_already_focus), ((TextView) page.findViewById(R.id.tv_follow)).getText());

        page.findViewById(R.id.tv_follow).performClick();    // again: the page asks before unfollowing
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> onScreen(ask, page.getString(R.string.unfocus_dialog_title)));
        assertTrue(onScreen(ask, page.getString(R.string.unfocus_dialog_title)));
    }

    /** 我的粉丝: the fan's row (his picture, name, then the button on one line) follows him back and, asked first, unfollows him. */
    @Test
    public void fanRowFollowsBackAndUnfollows() throws Exception {
        User me = LiveServer.newUser();
        User fan = LiveServer.newUser();
        // The follow is made through the API before any screen opens, so the fans list already
        // contains this fan when it loads.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(fan.getUid(), me.getUid(), cb)));
        // Login is made for me after both users exist, so the fans screen lists my fans.
        LiveServer.login(me.getMobile());
        MyFriendsActivity.start(RuntimeEnvironment.getApplication(), MyFriendsActivity.TYPE_FANS);
        // The decor view of the started MyFriendsActivity is kept so onScreen can search all its
        // texts.
        View screen = LiveServer.openStarted().getWindow().getDecorView();
        waitFor(() -> onScreen(screen, fan.getNick()) && screen.findViewById(R.id.with_fous_bt).isShown());
        WithFousButton follow = (WithFousButton) screen.findViewById(R.id.with_fous_bt);
        View picture = screen.findViewById(R.id.headImg), name = screen.findViewById(R.id.nickNameTv);    // one row: picture, name, button
        assertTrue(picture.getRight() <= name.getLeft() && name.getRight() <= follow.getLeft());
        assertEquals(2, follow.getDrawable().getLevel());    // he follows me, not I him
        followThenUnfollow(follow, fan);
    }

    /**
     * Taps the (not followed) follow button: it shows followed and the other's fans on the server are 1; taps it
     * again, 确定要取消关注么？ → 确定: it shows not followed again and the server counts no fan.
     */
    public static void followThenUnfollow(WithFousButton follow, User other) throws Exception {
        // A hidden or zero-sized button could still take performClick, so the helper first checks
        // that it is shown with a real size.
        assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getHeight() > 0);
        int before = follow.getDrawable().getLevel();
        // The expected level is read before the tap, while the button still shows its starting
        // state.
        int after = follow.getNextState();
        follow.performClick();
        // The click's server call answers later, so the test waits for the level instead of
        // asserting right after the click.
        waitFor(() -> follow.getDrawable().getLevel() == after);
        assertEquals(after, follow.getDrawable().getLevel());
        assertEquals(1, fans(other));

        follow.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation text is waited for, since the dialog's content may be filled in after
        // it is shown.
        waitFor(() -> onScreen(ask.getWindow().getDecorView(), "确定要取消关注么？"));
        assertTrue(onScreen(ask.getWindow().getDecorView(), "确定要取消关注么？"));
        ask.findViewById(R.id.confirm).performClick();
        waitFor(() -> follow.getDrawable().getLevel() == before);
        assertEquals(before, follow.getDrawable().getLevel());
        assertEquals(0, fans(other));
    }

    private static long fans(User user) throws Exception {
        // getUserInfo is called with the user's own uid in both places, and await returns the
        // result from its callback; only F_count is read from it.
        UserResult info = LiveServer.await(cb -> LiveServer.api().getUserInfo(user.getUid(), user.getUid(), cb));
        return info.getUser().getF_count();
    }

    @Test
    public void newUserAppliesAndReachesGoLive() throws Exception {
        LiveServer.newUser();
        Activity publish = Robolectric.buildActivity(LiveRecPublishActivity.class).setup().get();
        publish.findViewById(R.id.live_rec_publish_live_btn).performClick();
        // No wait is needed here: the publish button starts the notice screen during the click.
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(LiveNoticeActivity2.class.getName(), next.getComponent().getClassName());

        Activity notice = Robolectric.buildActivity(LiveNoticeActivity2.class, next).setup().get();
        // The apply button need not be shown when setup returns, so the test waits until it is.
        waitFor(() -> notice.findViewById(R.id.btn_apply_anchor).isShown());
        assertTrue(notice.findViewById(R.id.btn_apply_anchor).isShown());
        notice.findViewById(R.id.btn_apply_anchor).performClick();
        next = shadowOf(notice).getNextStartedActivity();
        assertEquals(LiveRuleActivity.class.getName(), next.getComponent().getClassName());

        Activity rule = Robolectric.buildActivity(LiveRuleActivity.class, next).setup().get();
        ((CheckBox) rule.findViewById(R.id.agree_checkbox)).setChecked(true);
        // With the agreement box checked, i_know closes the rule screen; the test waits for
        // isFinishing and then reads the screen it started.
        rule.findViewById(R.id.i_know).performClick();
        waitFor(rule::isFinishing);
        assertEquals(LiveInfoActivity.class.getName(), shadowOf(rule).getNextStartedActivity().getComponent().getClassName());
    }
}
