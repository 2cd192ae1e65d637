package com.ixsatro.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.db.ChatHistoryDBManager;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A chat message another user sends over XMPP (stand-in Prosody, stubs/servers.sh start) shows in
 * the open chat with that user and is kept in the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivedMessageIsShown() throws Exception {
        User alice = newUser();
        User bob = newUser();
        bob.save(); // bob is this device's logged-in user; the app's own message service logs him in
        DsMessageApi.getInstance(app).login(bob);
        DsMessageApi aliceApi = new DsMessageApi(app);
        ServiceController<DsXmppServiceImpl> aliceService = bind(aliceApi, alice);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user", alice)).setup().get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerview);
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();

        MsgInfo info = new MsgInfo(0);
        info.setContext("hello bob");
        aliceApi.sendTypedMessage(String.valueOf(bob.getUid()), info);

        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter() == null || list.getAdapter().getItemCount() == before) {
            assertTrue("no message shown", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("hello bob", ChatHistoryDBManager.getInstance(app)
                .queryOne(String.valueOf(bob.getUid()), String.valueOf(alice.getUid())).content);
        aliceApi.logout();
        aliceService.destroy();
    }

    /** Binds api to a message service of its own and logs user in, waiting until it is online. */
    private ServiceController<DsXmppServiceImpl> bind(DsMessageApi api, User user) throws Exception {
        ServiceController<DsXmppServiceImpl> service = Robolectric.buildService(DsXmppServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppServiceImpl.class),
                service.get().onBind(new Intent(app, DsXmppServiceImpl.class)));
        api.start();
        api.login(user);
        long end = System.currentTimeMillis() + 15000;
        while (!service.get().isConnected()) {
            assertTrue("not online", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
