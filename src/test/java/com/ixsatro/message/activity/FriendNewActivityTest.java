package com.ixsatro.message.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A friend request from another user (stand-in servers up) shows in the friend requests and marks the Me tab; accepting it there
 * makes both friends, its 搜索 row opens the friend search, and the friends list (the API server's FRIEND_LIST) lists the other user; a pending request swiped away and confirmed is refused (删除失败) and its row is drawn back in place.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestIsAcceptedAndListed() throws Exception {
        User alice = LiveServer.newUser(); // a user on another phone
        User bob = LiveServer.newUser(); // this device's user, logged in as the app's login screens do
        LiveServer.xmppLogin(bob);
        DsMessageApi aliceApi = LiveServer.otherPhone(alice);
        aliceApi.setNickname(String.valueOf(bob.getUid()), "hi bob"); // what FriendSendActivity sends
        waitFor(() -> SharedPrefs.getFriendUnread() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(5).performClick();    // 我的: the new request's mark
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_friends).getVisibility());

        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerview);
        waitFor(() -> {
            requests.initStatusBar(); // its refresh
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("hi bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_signature)).getText().toString());
        requests.findViewById(R.id.iv_edit).performClick();   // 搜索: the friend search
        assertEquals(SearchActivity.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.tv_money).performClick();
        String aliceUid = String.valueOf(alice.getUid());
        waitFor(() -> DsMessageApi.getInstance(app).isContactOnline(aliceUid) && aliceApi.isContactOnline(String.valueOf(bob.getUid())));

        TextView count = (TextView) Robolectric.buildActivity(FriendActivity.class).setup().get().findViewById(R.id.tv_friend_num);
        waitFor(() -> "共1位好友".contentEquals(count.getText()));
        assertEquals("共1位好友", count.getText().toString());
        aliceApi.logout();
    }

    @Test
    public void aRefusedDeleteBringsTheSwipedRowBack() throws Exception {
        User alice = LiveServer.newUser();
        User bob = LiveServer.newUser();
        LiveServer.xmppLogin(bob);
        DsMessageApi aliceApi = LiveServer.otherPhone(alice);
        aliceApi.setNickname(String.valueOf(bob.getUid()), "hi bob");    // a request bob has not accepted
        waitFor(() -> SharedPrefs.getFriendUnread() == 1);
        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerview);
        waitFor(() -> {
            requests.initStatusBar();
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        float y = list.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();    // a finger swipes the row to the left
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850; x >= 100; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();    // 确认删除
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        list.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));    // where the row is drawn
        assertEquals(0f, list.getLayoutManager().findViewByPosition(0).getTranslationX(), 0f);
        aliceApi.logout();
    }
}
