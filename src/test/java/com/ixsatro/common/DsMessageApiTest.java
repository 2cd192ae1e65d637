/*
 * Runs DsMessageApi and DsXmppServiceImpl against an XMPP server on localhost, with accounts made
 * by stubs/prosody/register.sh. Robolectric starts no services, so loggedIn builds each
 * DsXmppServiceImpl through a ServiceController. It registers that service's binder for
 * bindService on the application shadow, then has a new DsMessageApi start and log in, and waits
 * until the service is connected. Services and APIs are kept in lists so that tearDown logs out
 * each API and then destroys each service. waitFor polls a condition while idling the main looper,
 * since the service's callbacks reach the tests there.
 */
package com.ixsatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ds.xmpp.extend.message.DsXmppService;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.message.callback.ChatFormatter;
import com.ixsatro.message.model.Chat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * The message service against the stand-in Prosody (stubs/servers.sh start): login, 1:1 chat, room chat,
 * each through DsMessageApi as the app calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DsMessageApiTest.TestApp.class)
public class DsMessageApiTest {
    /**
     * GameShowApp, whose own DsMessageApi (started in onCreate) is handed a binder: Robolectric starts no
     * services. The tests start theirs below.
     */
    public static class TestApp extends GameShowApp {
        @Override
        public void onCreate() {
            // The binder must be registered before super.onCreate, where GameShowApp starts its
            // own DsMessageApi. This service instance is a separate object from the ones the tests
            // build in loggedIn.
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DsXmppServiceImpl.class),
                    new DsXmppServiceImpl().onBind(null));
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by loggedIn in call order, so index 1 is the service of the second user logged in.
     */
    private final List<ServiceController<DsXmppServiceImpl>> services = new ArrayList<>();
    private final List<DsMessageApi> apis = new ArrayList<>();

    @After
    public void tearDown() {
        // APIs log out first, while their services still exist; the services are destroyed only
        // after that.
        for (DsMessageApi api : apis) {
            api.logout();
        }
        for (ServiceController<DsXmppServiceImpl> s : services) {
            s.destroy();
        }
    }

    /** A user as the app's login returns it, with an XMPP account made on Prosody. */
    private User newUser() throws Exception {
        // A random uid between 800000 and 899999, also used as the XMPP user name and nickname.
        int uid = 800000 + new Random().nextInt(100000);
        String password = Long.toHexString(new Random().nextLong());
        // The script creates the XMPP account with this uid and password; inheritIO shows its
        // output, and it must exit with 0.
        Process p = new ProcessBuilder(new File("stubs/prosody/register.sh").getAbsolutePath(), String.valueOf(uid), password)
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        XMPPConfigureInfo xmpp = new XMPPConfigureInfo();
        xmpp.setXmpp_server("localhost");
        // 5222 is the standard XMPP client port; rooms are on conference.localhost.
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

    /** Starts a message service for the user as the app does (start, then login) and waits until it is online. */
    private DsMessageApi loggedIn(User user) throws Exception {
        ServiceController<DsXmppServiceImpl> service = Robolectric.buildService(DsXmppServiceImpl.class).create();
        services.add(service);
        Intent intent = new Intent(app, DsXmppServiceImpl.class);
        // Maps the service's component to this service's binder, so the DsMessageApi built next
        // binds to this service. Each call replaces the mapping made before it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppServiceImpl.class),
                service.get().onBind(intent));
        DsMessageApi api = new DsMessageApi(app);
        apis.add(api);
        api.start();
        api.login(user);
        // Runs the main looper so the bind callback and login work posted there take place before
        // the connection wait.
        shadowOf(Looper.getMainLooper()).idle();
        final DsXmppServiceImpl impl = service.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return impl.isConnected();
            }
        });
        return api;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up with "timed out" after 15 s, checking every 50 ms and idling the main looper
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginConnectsTheService() throws Exception {
        DsMessageApi api = loggedIn(newUser());
        assertTrue(api.isServiceBound());
    }

    @Test
    public void chatMessageReachesTheOtherUser() throws Exception {
        User alice = newUser();
        User bob = newUser();
        bob.save(); // this device's logged-in user is bob, who receives
        DsMessageApi aliceApi = loggedIn(alice);
        DsMessageApi bobApi = loggedIn(bob);
        final List<Chat> received = new ArrayList<>();
        // The listener keeps every non-null chat it is given; the empty string it returns is not
        // used by these checks.
        bobApi.setMessageListener(new ChatFormatter() {
            @Override
            public String formatChat(Chat chat) {
                if (chat != null) {
                    received.add(chat);
                }
                return "";
            }
        });

        // A message of type 0 whose text is set through setContext.
        MsgInfo info = new MsgInfo(0);
        info.setContext("hello bob");
        // The recipient is addressed by the uid as a string.
        aliceApi.sendTypedMessage(String.valueOf(bob.getUid()), info);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals("hello bob", received.get(0).content);
        // The sender is read back as alice's uid string.
        assertEquals(String.valueOf(alice.getUid()), received.get(0).fromUid);
    }

    @Test
    public void roomMessageReachesTheOtherOccupant() throws Exception {
        // A room name with the current time, so each run uses a new room.
        String roomId = "live-chat-" + System.currentTimeMillis();
        DsMessageApi aliceApi = loggedIn(newUser());
        DsMessageApi bobApi = loggedIn(newUser());
        Listener aliceRoom = new Listener();
        Listener bobRoom = new Listener();
        aliceApi.registerListener(roomId, aliceRoom);
        aliceApi.enterRoom(roomId);
        // Joining counts as done once the room reports an affiliation to this listener.
        waitFor(aliceRoom.joined());
        bobApi.registerListener(roomId, bobRoom);
        bobApi.enterRoom(roomId);
        waitFor(bobRoom.joined());

        // Sends type 0 with the text to the room alice is in.
        aliceApi.sendChatMessage(roomId, 0, "hello room");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only type 0 counts, because the room also delivers messages of other types, such
                // as joins.
                for (DsMessageInfo m : bobRoom.messages) {
                    if (m.getExtend().getMsg().getType() == 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        DsMessageInfo got = null;
        // Keeps the last type-0 message bob received.
        for (DsMessageInfo m : bobRoom.messages) {
            if (m.getExtend().getMsg().getType() == 0) {
                got = m;
            }
        }
        assertEquals("hello room", got.getExtend().getMsg().getContext());
    }

    @Test
    public void grantedAdminIsAnnouncedInTheRoom() throws Exception {
        String roomId = "live-chat-" + System.currentTimeMillis();
        User bob = newUser();
        DsMessageApi aliceApi = loggedIn(newUser());
        DsMessageApi bobApi = loggedIn(bob);
        Listener aliceRoom = new Listener();
        Listener bobRoom = new Listener();
        aliceApi.registerListener(roomId, aliceRoom);
        aliceApi.enterRoom(roomId);
        waitFor(aliceRoom.joined());
        bobApi.registerListener(roomId, bobRoom);
        bobApi.enterRoom(roomId);
        waitFor(bobRoom.joined());
        Thread.sleep(3100); // the service reports no presence changes in the first 3 s after a join

        final String bobUid = String.valueOf(bob.getUid());
        ExtendInfo extInfo = new ExtendInfo();
        UserInfo bobInfo = new UserInfo();
        bobInfo.setUid(bobUid);
        extInfo.setUser(bobInfo);
        // Grants admin in the room, with the extend info naming bob's uid.
        aliceApi.grantAffiliation(roomId, bobUid, extInfo, Affiliation.admin);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DsMessageInfo m : aliceRoom.messages) {
                    // The grant is seen in alice's room as a TYPE_JOIN message whose user is bob.
                    if (m.getExtend().getMsg().getType() == DsXmppService.TYPE_JOIN
                            && bobUid.equals(m.getExtend().getUser().getUid())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // alice's own view of bob's affiliation must now be admin.
        assertEquals(Affiliation.admin, aliceApi.getAffiliation(roomId, bobUid));
    }

    /** A room refuses the join (another user has the nickname): the service's next connection check logs in again. */
    @Test
    public void presenceErrorIsRecoveredByTheConnectionCheck() throws Exception {
        String roomId = "live-chat-" + System.currentTimeMillis();
        User alice = newUser();
        User bob = newUser();
        // bob takes alice's nickname, so the room refuses his join.
        bob.getXmpp().setXmpp_nick(alice.getXmpp().getXmpp_nick());
        DsMessageApi aliceApi = loggedIn(alice);
        DsMessageApi bobApi = loggedIn(bob);
        Listener aliceRoom = new Listener();
        aliceApi.registerListener(roomId, aliceRoom);
        aliceApi.enterRoom(roomId);
        waitFor(aliceRoom.joined());
        // Index 1 is bob's service, because bob is logged in second.
        final DsXmppServiceImpl bobService = services.get(1).get();
        // One-element arrays so the event handlers below can set them from inside lambdas.
        final boolean[] refused = {false}, loggedInAgain = {false};
        bobService.xmppClient.getEventBus().addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class,
                (MucModule.PresenceErrorHandler) (so, room, presence, nickname) -> refused[0] = true);
        bobService.xmppClient.getEventBus().addHandler(AuthModule.AuthSuccessHandler.AuthSuccessEvent.class,
                (AuthModule.AuthSuccessHandler) so -> loggedInAgain[0] = true);
        bobApi.enterRoom(roomId);
        // The refusal must arrive before the check is triggered; otherwise a later login would
        // prove nothing.
        waitFor(() -> refused[0]);

        bobService.handler.sendEmptyMessage(20);    // the check the service runs every 20 s

        // A new successful authentication plus a live connection shows that the check logged in
        // again.
        waitFor(() -> loggedInAgain[0] && bobService.isConnected());
    }

    /**
     * Records room messages and whether a join finished; the occupant list is ignored.
     */
    private static class Listener implements DsXmppServiceImpl.RoomCallback {
        final List<DsMessageInfo> messages = new ArrayList<>();
        boolean joined;

        Callable<Boolean> joined() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return joined;
                }
            };
        }

        @Override
        public void onRoomOccupantsReceived(List<Occupant> listRoomOccupants) {
        }

        /**
         * The affiliation report is what marks the join as done.
         */
        @Override
        public void refreshRoomAffiStatus(Affiliation affiliation) {
            joined = true;
        }

        @Override
        public void refreshRoomMsg(DsMessageInfo extendMessage) {
            messages.add(extendMessage);
        }
    }
}
