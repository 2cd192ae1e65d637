package com.ixsatro.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.dashen.TestGameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.callback.ChatFormatter;
import com.ixsatro.message.fragment.MessageFragment;
import com.ixsatro.message.model.Chat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Two users chat over XMPP (stand-in Prosody, stubs/servers.sh start): another user's message shows in
 * this device's message tab with the unread badge, opens in the chat, and the answer typed there reaches
 * the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoUsersChatBothWays() throws Exception {
        User alice = newUser();
        User bob = newUser();
        bob.save(); // bob is this device's logged-in user; the app's own message service logs him in
        DsMessageApi.getInstance(app).login(bob);
        DsMessageApi aliceApi = new DsMessageApi(app);
        ServiceController<DsXmppServiceImpl> aliceService = bind(aliceApi, alice);
        final List<Chat> aliceGot = new ArrayList<>();
        aliceApi.setMessageListener(new ChatFormatter() {
            @Override
            public String formatChat(Chat chat) {
                aliceGot.add(chat);
                return "";
            }
        });
        waitFor(() -> ((TestGameShowApp) app).xmppService.isConnected());

        // bob's message tab lists alice's message, with the unread badge on the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MsgInfo info = new MsgInfo(0);
        info.setContext("hello bob");
        aliceApi.sendTypedMessage(String.valueOf(bob.getUid()), info);
        RecyclerView chats = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                chats = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        RecyclerView list = chats;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView badge = (TextView) tabBar.getChildAt(4).findViewById(R.id.main_tab_badge);
        assertEquals("1", badge.getText().toString());
        chats.measure(0, 0);
        chats.layout(0, 0, 1000, 1000);
        assertEquals("hello bob", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // tapping it opens the chat, which shows the message; bob's answer reaches alice
        chats.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        input.setText("hi alice");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> !aliceGot.isEmpty());
        assertEquals("hi alice", aliceGot.get(0).content);
        assertEquals(String.valueOf(bob.getUid()), aliceGot.get(0).fromUid);
        aliceApi.logout();
        aliceService.destroy();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Binds api to a message service of its own and logs user in, waiting until it is online. */
    private ServiceController<DsXmppServiceImpl> bind(DsMessageApi api, User user) throws Exception {
        ServiceController<DsXmppServiceImpl> service = Robolectric.buildService(DsXmppServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppServiceImpl.class),
                service.get().onBind(new Intent(app, DsXmppServiceImpl.class)));
        api.start();
        api.login(user);
        waitFor(() -> service.get().isConnected());
        return service;
    }

    /** A user as the API's login returns it, with an XMPP account on Prosody. */
    private static User newUser() throws Exception {
        int uid = 700000 + new Random().nextInt(100000);
        String password = Long.toHexString(new Random().nextLong());
        Process p = new ProcessBuilder(new File("stubs/prosody/register.sh").getAbsolutePath(), String.valueOf(uid), password)
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        XMPPConfigureInfo xmpp = new XMPPConfigureInfo();
        xmpp.setXmpp_server("localhost");
        xmpp.setXmpp_port(5222);
        xmpp.setXmpp_domain("localhost");
        xmpp.setXmpp_room_domain("conference.localhost");
        xmpp.setXmpp_username(String.valueOf(uid));
        xmpp.setXmpp_password(password);
        xmpp.setXmpp_nick(String.valueOf(uid));
        User user = new User();
        user.setUid(uid);
        user.setNick("nick" + uid);
        user.setXmpp(xmpp);
        return user;
    }
}
