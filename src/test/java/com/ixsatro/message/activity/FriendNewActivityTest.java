package com.ixsatro.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.TestGameShowApp;
import com.ixsatro.gameshow.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A friend request from another user (stand-in servers up) shows in the friend requests; accepting it there
 * makes both friends, and the friends list (the API server's FRIEND_LIST) lists the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestIsAcceptedAndListed() throws Exception {
        User bob = login("bob"); // this device's user, logged in as the app's login screens do
        ((GameShowApp) app).saveUser(bob);
        DsMessageApi.getInstance(app).login(bob);
        waitFor(() -> ((TestGameShowApp) app).xmppService.isConnected());
        User alice = login("alice"); // a user on another phone
        DsMessageApi aliceApi = new DsMessageApi(app);
        ServiceController<DsXmppServiceImpl> aliceService = bind(aliceApi, alice);
        aliceApi.setNickname(String.valueOf(bob.getUid()), "hi bob"); // what FriendSendActivity sends

        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerview);
        waitFor(() -> {
            requests.initStatusBar(); // its refresh
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("hi bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_signature)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_money).performClick();
        String aliceUid = String.valueOf(alice.getUid());
        waitFor(() -> DsMessageApi.getInstance(app).isContactOnline(aliceUid) && aliceApi.isContactOnline(String.valueOf(bob.getUid())));

        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        waitFor(() -> "共1位好友".equals(((TextView) friends.findViewById(R.id.tv_friend_num)).getText().toString()));
        aliceApi.logout();
        aliceService.destroy();
    }

    /** A user as the API server's login answers it (a QQ sign-in makes one), with the XMPP account it made. */
    private User login(String name) throws Exception {
        User u = new User();
        u.setType("qq");
        u.setOpenid(name + System.nanoTime());
        u.setNick(name + System.nanoTime() % 100000);
        UserResult[] answer = new UserResult[1];
        ApiClient.getInstance(app).login(u, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                answer[0] = result;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0].getUser();
    }

    private ServiceController<DsXmppServiceImpl> bind(DsMessageApi api, User user) throws Exception {
        ServiceController<DsXmppServiceImpl> service = Robolectric.buildService(DsXmppServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppServiceImpl.class),
                service.get().onBind(new Intent(app, DsXmppServiceImpl.class)));
        api.start();
        api.login(user);
        waitFor(() -> service.get().isConnected());
        return service;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
