/*
 * Drives the app's Me tab, found as the last child of main_tab_bar, against a live backend reached
 * through LiveServer. Every test creates users with LiveServer.newUser, sets up any server-side
 * state through LiveServer.api() and await, builds MainActivity with Robolectric and clicks that
 * tab. Because the tab fills in asynchronously, each step first uses waitFor until the view it
 * needs exists. Activities the tab starts are taken from the shadow application's started-intent
 * queue, or through LiveServer.openStarted, and are checked against the server or against their
 * view tree. Dialogs are read with ShadowDialog.getLatestDialog right after the click that opens
 * them.
 */
package com.ixsatro.auth.fragment;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.TestGameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.playtogether.activity.PlayOrderSettingActivity;
import com.ixsatro.playtogether.http.rs.PlayOrderSettingResult;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import telnolor.jaxmpp.core.client.JaxmppCore;

/**
 * A playmate whose aptitude is approved opens the order settings from the Me tab and publishes an offer; the Me
 * tab's header holds the avatar, a tap on it shows it over the screen and a tap there closes it; after 退出登录
 * the tab no longer shows the last user's yb, xd and 段位; after 切换账号 the app's XMPP session is the new user's,
 * with his friends and not the last user's;
 * a rank that went out offers to relight it;
 * 好友动态 shows a followed user's video (a stranger's not) with its title and picture in its box, which opens the video.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    @Test
    public void playmateSettingsFromTheMeTab() throws Exception {
        LiveServer.newUser();
        // The explicit type argument on await fixes the result type, which the lambda alone does
        // not. The call blocks until the server answers the aptitude request sent with these fixed
        // arguments.
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().applyAptitude("1", "pic", "1", "", "", "", cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // The Me tab is taken by position as the last tab, so reordering the tab bar would make
        // this click a different tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // Waits for the view to exist before the next line, because the method reference there
        // evaluates findViewById at once and would throw on null.
        waitFor(() -> main.findViewById(R.id.ll_item_play_together) != null);
        waitFor(main.findViewById(R.id.ll_item_play_together)::isShown);

        main.findViewById(R.id.tv_play_order_setting).performClick();
        // Robolectric does not launch activities on a click; it only records the intent. Building
        // PlayOrderSettingActivity from that intent runs it with whatever extras the Me tab put
        // in.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(PlayOrderSettingActivity.class, next).setup().get();
        // The game name appearing shows that the settings screen has loaded its data, so the
        // switch and price are edited on a filled form.
        waitFor(() -> "游戏一".contentEquals(((TextView) settings.findViewById(R.id.tv_play_game)).getText()));
        ((CheckBox) settings.findViewById(R.id.cb_play_game_switch)).setChecked(true);
        ((EditText) settings.findViewById(R.id.edt_play_price)).setText("20");
        settings.findViewById(R.id.btn_commit).performClick();
        // Waiting until the screen finishes keeps the server read below from running before the
        // commit has been handled.
        waitFor(settings::isFinishing);

        // Reads the setting back from the server, so the asserts check what was stored rather than
        // what the form shows.
        PlayOrderSettingResult saved = await(cb -> LiveServer.api().getPlayOrderSetting("1", cb));
        assertEquals("1", saved.getResult_data().getSetting().getIs_apply());
        assertEquals("20", saved.getResult_data().getSetting().getPrice());
    }

    @Test
    public void logoutHidesTheLastUsersCounts() throws Exception {
        LiveServer.newUser();
        // The controller is kept so the activity can be paused and resumed after logout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_yb) != null);
        // The same three ids must be shown before logout and hidden after it.
        int[] counts = {R.id.tv_yb, R.id.tv_xd, R.id.tv_duanwei};
        for (int id : counts) {
            assertTrue(main.findViewById(id).isShown());
        }
        // The yb field must hold a value, not just be visible.
        assertFalse(((TextView) main.findViewById(R.id.tv_yb)).getText().toString().isEmpty());
        View header = main.findViewById(R.id.rl_anchor_info);
        View avatar = header.findViewById(R.id.iv_user_icon);    // the header holds the avatar
        int[] top = new int[2];
        int[] at = new int[2];
        header.getLocationInWindow(top);
        avatar.getLocationInWindow(at);
        // Compares window coordinates: the avatar must start at or below the header's top and end
        // at or above its bottom. For example, a header at y=100 with height 200 and an avatar at
        // y=120 with height 80 give 200 ≤ 300, which passes.
        assertTrue(avatar.isShown() && avatar.getWidth() > 0 && at[1] >= top[1] && at[1] + avatar.getHeight() <= top[1] + header.getHeight());

        main.findViewById(R.id.ib_setting).performClick();
        // openStarted builds the activity the settings click started.
        Activity settings = LiveServer.openStarted();
        settings.findViewById(R.id.btn_quit).performClick();
        assertTrue(settings.isFinishing());
        // Pausing and resuming MainActivity replays a return from the settings screen, which is
        // when the tab must drop the old user's data.
        controller.pause().resume();
        for (int id : counts) {
            assertFalse(main.findViewById(id).isShown());
        }
        // In place of a user name, the tab shows the login prompt string.
        assertEquals(main.getString(R.string.login_immediately),
                ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void switchUserSignsTheNewUserInToXmpp() throws Exception {
        User b = LiveServer.newUser();
        User carol = LiveServer.newUser();
        // The three users are made in this order and only a is logged in to XMPP here; b and carol
        // are used through their own other phones.
        User a = LiveServer.newUser();
        LiveServer.xmppLogin(a);
        String aUid = String.valueOf(a.getUid()), bUid = String.valueOf(b.getUid()), carolUid = String.valueOf(carol.getUid());
        DsMessageApi phoneOfB = LiveServer.otherPhone(b), phoneOfCarol = LiveServer.otherPhone(carol);
        phoneOfB.setNickname(aUid, "hi");    // b and carol ask a to be friends, and a accepts both
        phoneOfCarol.setNickname(aUid, "hi");
        // Waits until both friend requests reach this device's unread friend count.
        waitFor(() -> SharedPrefs.getFriendUnread() == 2);
        // The app's own message API, as opposed to the two other phones.
        DsMessageApi phone = DsMessageApi.getInstance(RuntimeEnvironment.getApplication());
        phone.subscribeTo(bUid);
        phone.subscribeTo(carolUid);
        // Both friends are seen online before the switch, so the later check that carol is not a
        // contact of b tests the switch and not a missing friendship.
        waitFor(() -> phone.isContactOnline(bUid) && phone.isContactOnline(carolUid));
        // Both other phones sign out, so the session opened on this device is the only one b has.
        phoneOfB.logout();
        phoneOfCarol.logout();
        // Switches the app's account to b from a freshly built MainActivity.
        LiveServer.switchUser(Robolectric.buildActivity(MainActivity.class).setup().get(), b);

        // Reads the XMPP client the app's service holds, through the TestGameShowApp field.
        JaxmppCore xmpp = ((TestGameShowApp) RuntimeEnvironment.getApplication()).xmppService.xmppClient;
        String bName = b.getXmpp().getXmpp_username();
        // The condition asks for both a connection and the bound JID's local part to equal b's
        // XMPP user name; a connection alone could still be a's.
        waitFor(() -> xmpp.isConnected() && bName.equals(xmpp.getSessionObject().getBindedJid().getLocalpart()));
        assertEquals(bName, xmpp.getSessionObject().getBindedJid().getLocalpart());
        waitFor(() -> phone.isContactOnline(aUid));    // b's roster came in (DsXmppServiceImpl.isFriend)
        assertTrue(phone.isContactOnline(aUid));
        assertFalse(phone.isContactOnline(carolUid));    // a's friend is not b's
    }

    @Test
    public void avatarOpensLargeAndATapClosesIt() throws Exception {
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.rl_anchor_info) != null);
        // The avatar is clicked inside the header, the same view the logout test locates.
        main.findViewById(R.id.rl_anchor_info).findViewById(R.id.iv_user_icon).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        View image = big.findViewById(R.id.hd_avatar_iv);
        // Waits for layout, because the dialog's image has no height until it is measured.
        waitFor(() -> image.getHeight() > 0);
        int screen = main.getWindow().getDecorView().getHeight();
        // The image must be taller than half the window; for example, a decor view 800 high needs
        // an image over 400.
        assertTrue(big.isShowing() && image.isShown() && image.getHeight() > screen / 2);
        // A tap on the large image alone closes the dialog.
        image.performClick();
        assertFalse(big.isShowing());
    }

    @Test
    public void rankThatWentOutOffersToRelight() throws Exception {
        User user = LiveServer.newUser();
        user.getDan_info().setDan_level("1");    // a rank he had, gone out (the stand-in never dims one)
        user.getDan_info().setDan_show("0");
        // Saving the changed user sets the rank state that the Me tab reads when it is built next.
        GameShowApp.getInstance().saveUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.ll_anchor_duanwei) != null);
        main.findViewById(R.id.ll_anchor_duanwei).performClick();
        Dialog relight = ShadowDialog.getLatestDialog();
        View cancel = relight.findViewById(R.id.tv_cancel);
        // onScreen is given the expected label, so this checks both visibility and the button
        // text.
        waitFor(() -> onScreen(cancel, "取消"));
        assertTrue(onScreen(cancel, "取消") && onScreen(relight.findViewById(R.id.tv_to_light), "去点亮"));
        // Cancel must close the relight offer.
        cancel.performClick();
        assertFalse(relight.isShowing());
    }

    @Test
    public void friendsVideoShowsInItsBox() throws Exception {
        User friend = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("friends night clip");
        // The same LocalVideo object is uploaded twice, once with each title.
        video.setCid("1");
        LiveServer.upload(video);
        LiveServer.newUser();    // a stranger's newer video: not his friends' news
        video.setVideoTitle("stranger clip");
        // Each title is uploaded after a different newUser call, so the two clips belong to
        // different users.
        LiveServer.upload(video);
        User me = LiveServer.newUser();
        // Only the first user is followed, so only that user's clip may appear in friend dynamics.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(me.getUid(), friend.getUid(), cb)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_friend_dynamics) != null);
        main.findViewById(R.id.tv_friend_dynamics).performClick();
        // The started activity's decor view is the root that the text searches run over.
        View screen = LiveServer.openStarted().getWindow().getDecorView();
        waitFor(() -> onScreen(screen, "friends night clip"));
        // The stranger's clip must be absent, even though it is newer than the followed user's
        // clip.
        assertFalse(onScreen(screen, "stranger clip"));
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "friends night clip", View.FIND_VIEWS_WITH_TEXT);
        // The box is taken as the direct parent of the view showing the title, so this breaks if
        // the title moves deeper in the layout.
        View box = (View) found.get(0).getParent();
        assertEquals(R.id.video_info, box.getId());
        View picture = box.findViewById(R.id.video_view);
        assertTrue(picture.isShown() && picture.getHeight() > 0);
        // The repost row is the parent of transmitTv found beside the box, in the box's own
        // parent.
        View repost = (View) ((View) box.getParent()).findViewById(R.id.transmitTv).getParent();
        assertEquals(R.id.forword_content, repost.getId());
        assertFalse(repost.isShown());    // not a repost
        box.performClick();
        // A click on the box must start VideoInforActivity; only the intent's class is checked.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoInforActivity.class.getName(), next.getComponent().getClassName());
    }
}
