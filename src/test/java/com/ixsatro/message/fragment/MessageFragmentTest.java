package com.ixsatro.message.fragment;

import static com.ixsatro.live.LiveServer.firstList;
import static com.ixsatro.live.LiveServer.openStarted;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.message.refresh.RefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The message tab's news rows open the news screens by their actions (declared in the manifest): 我的消息 lists a fan's
 * comments (a tap on the commented video's title opens it) and, pulled up at its end (the list's own words), his follow on the next page; the system news lists the
 * logged-in user's messages from the stand-in API server (a new user has its welcome). After 切换账号 to a user with no chats the list shows no row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Test
    public void newsRowsOpenTheNewsScreens() throws Exception {
        User me = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("my clip");
        int vid = Integer.parseInt(LiveServer.upload(video).getResult_data().getVideo_id());
        User fan = LiveServer.newUser();    // follows him, then leaves a page of comments on his video
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(fan.getUid(), me.getUid(), cb)));
        for (int i = 0; i < 10; i++) {
            LiveServer.assertOk(LiveServer.<IntegralResult>await(cb -> LiveServer.api().addComment(2, fan.getUid(), vid, "nice", 0, cb)));
        }
        LiveServer.login(me.getMobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tv_my_news).performClick();
        Activity news = openStarted();
        assertEquals("com.ixsatro.dashen.activity.MyNewsV2Activity", news.getClass().getName());
        View screen = news.getWindow().getDecorView();
        waitFor(() -> onScreen(screen, "评论了你的视频：nice"));
        RecyclerView rows = firstList(screen);
        TextView words = (TextView) rows.getChildAt(0).findViewById(R.id.contentTv);    // a finger on the video's title
        int[] at = new int[2];
        words.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.ixsatro.video.activity.VideoInforActivity", opened.getComponent().getClassName());
        assertEquals(vid, opened.getIntExtra("id", 0));
        assertEquals("my clip", words.getText().toString());
        int page = rows.getAdapter().getItemCount();
        rows.scrollToPosition(page - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) rows.getParent().getParent();    // a finger pulls the list up at its end
        TextView footer = (TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        assertEquals(main.getString(R.string.cube_ptr_release_to_refresh), footer.getText().toString());
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(main.getString(R.string.cube_ptr_refreshing), footer.getText().toString());
        waitFor(() -> rows.getAdapter().getItemCount() > page);    // the next page: the new fan's row
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitFor(() -> onScreen(screen, "关注了你"));
        assertTrue(onScreen(screen, "关注了你"));
        main.findViewById(R.id.tv_system_news).performClick();
        Activity systemNews = openStarted();
        assertEquals("com.ixsatro.dashen.activity.MySystemNewsV2Activity", systemNews.getClass().getName());
        RecyclerView list = firstList(systemNews.findViewById(R.id.my_news_v2_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 12);    // the welcome, the new fan, his 10 comments
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void switchToAUserWithNoChatsEmptiesTheList() throws Exception {
        User alice = LiveServer.newUser();
        User b = LiveServer.newUser();    // no chats
        User a = LiveServer.newUser();
        LiveServer.xmppLogin(a);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DsMessageApi aliceApi = LiveServer.otherPhone(alice);
        MsgInfo info = new MsgInfo(0);
        info.setContext("hello a");
        aliceApi.sendTypedMessage(String.valueOf(a.getUid()), info);
        RecyclerView list = firstList(main.getSupportFragmentManager().findFragmentByTag("main_tab_4").getView());
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());

        Activity login = LiveServer.switchUser(main, b);
        waitFor(login::isFinishing);
        controller.pause().resume();    // back on the main screen
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());    // no row shown (the adapter's list was emptied in place)
        aliceApi.logout();
    }

    /** A refresh started on the message list's refresh view shows its turning image. */
    @Test
    public void refreshViewShowsItsImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshView refresh = new RefreshView(activity);
        activity.setContentView(refresh);
        refresh.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refresh.getChildCount());
        assertTrue(refresh.getChildAt(0).isShown());
    }
}
