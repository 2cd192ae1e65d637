package com.bramelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.activity.FriendAddActivity;
import com.bramelor.activity.PlayerPageActivity;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.IntegralResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.view.MultiEditText;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.common.config.Constants;
import com.bramelor.xmpp.extend.dss.DssXmppService;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.GameRoomInfo;
import com.bramelor.xmpp.game.model.Player;
import com.bramelor.xmpp.interfaces.IGameReceiver;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.live.LiveServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

/** Steps the werewolf app's tests share, against the stand-in servers (stubs/servers.sh start). */
public final class Wolf {

    public static final String PASSWORD = "secret123";

    /** A phone number not registered yet. */
    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    /** Registers a new phone through the app's API client and signs that user in, as its register screen does. */
    public static KillUser signUp() throws Exception {
        String phone = newPhone();
        Request request = Request.getInstance(GameShowApp.getInstance());
        Wolf.<SimpleResult>await(cb -> request.sendMobileBind(phone, 1, 0, "", "", cb));
        Wolf.<SimpleResult>await(cb -> request.checkMobileAndPwd(phone, PASSWORD, cb));
        String code = LiveServer.lastSmsCode(phone);
        Wolf.<IntegralResult>await(cb -> request.checkSMSCode(phone, code, PASSWORD, 1, null, cb));
        KillUser account = new KillUser();
        account.setUsername(phone);
        account.setMobile(phone);
        account.setUserpwd(PASSWORD);
        KillUser user = Wolf.<UserResult>await(cb -> request.login(account, cb)).getUser();
        user.setUsername(phone);
        user.setUserpwd(PASSWORD);
        GameShowApp.getInstance().setUser(user);
        return user;
    }

    /** The signed-in user's XMPP account, as the app's API client gets it. */
    public static XMPPConfigureInfo xmppInfo() throws Exception {
        return await(Request.getInstance(GameShowApp.getInstance())::getXmppInfo).getResult_data();
    }

    /** The user of info on another phone: a second XMPP service of the app, signed in and online. */
    public static DssXmppService otherPhone(XMPPConfigureInfo info) throws Exception {
        DssXmppService phone = Robolectric.buildService(DssXmppService.class).create().get();
        phone.login(info);
        waitUntil(phone::isConnected);
        return phone;
    }

    /** What a game table sends another phone: each push by its method name, with that phone's game to answer it. */
    public interface TablePushes {
        void on(GameManager game, String push, Object[] args);
    }

    /** user on another phone (signed in with info) takes a seat at the game table room; its pushes go to pushes. */
    public static GameManager joinTable(XMPPConfigureInfo info, KillUser user, String room, TablePushes pushes)
            throws Exception {
        DssXmppService phone = otherPhone(info);
        waitUntil(() -> phone.getGameManager() != null);
        GameManager game = phone.getGameManager();
        GameRoomInfo table = new GameRoomInfo();
        table.gameName = room;
        table.mucService = "game." + Constants.Domain;
        table.nickName = "" + user.getUid();
        table.user = new XmppUser(user, "1");
        game.joinRoom(null, (IGameReceiver) Proxy.newProxyInstance(Wolf.class.getClassLoader(),
                new Class[]{IGameReceiver.class}, (proxy, method, args) -> {
                    pushes.on(game, method.getName(), args);
                    return null;
                }), table, false);
        return game;
    }

    /**
     * Players on other phones (xmpps, users: one for each of roles) take seats at the table room and get ready; each
     * plays roles[i] through the pushes: the werewolf kills the seer, the seer checks the werewolf, the sheriff vote goes
     * to ownerSeat, other turns pass, and the day's vote goes to the werewolf (his own to the witch). seats gets each
     * role's seat, saw each "role push" with its first argument.
     */
    @SuppressWarnings("unchecked")
    public static void seatPlayers(String room, int ownerSeat, XMPPConfigureInfo[] xmpps, KillUser[] users,
            String[] roles, Map<String, Integer> seats, Map<String, Object> saw) throws Exception {
        for (int i = 0; i < roles.length; i++) {
            String role = roles[i];
            KillUser user = users[i];
            GameManager phone = joinTable(xmpps[i], user, room, (game, push, args) -> {
                saw.put(role + " " + push, args == null || args[0] == null ? "" : args[0]);
                switch (push) {
                    case "onPlayers":
                        for (Player p : (List<Player>) args[0]) {
                            if (p.uid.equals("" + user.getUid())) seats.put(role, Integer.valueOf(p.seat));
                        }
                        break;
                    case "onStartEnable": game.start(); break;
                    case "onActorEnable": game.actor(Actor.valueOf(role)); break;
                    case "onKillEnable": game.kill(seats.get("seer")); break;
                    case "onSeeEnable": game.see(seats.get("werewolf")); break;
                    case "onCopVoteEnable": game.copVote(ownerSeat); break;
                    case "onCopEnable": case "onWitchEnable": case "onSayEnable": case "onLastwordsEnable":
                        game.pass(null);
                        break;
                    case "onVoteEnable": game.vote(seats.get("werewolf".equals(role) ? "witch" : "werewolf")); break;
                }
            });
            waitUntil(() -> seats.containsKey(role));
            phone.ready(1);
        }
    }

    /** The item view at position of list, bound by its adapter as the list shows it. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The signed-in player finds the player uid by his number (添加好友's search) and opens his page from the result. */
    public static PlayerPageActivity openPage(int uid) throws Exception {
        FriendAddActivity find = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        EditText box = (EditText) find.findViewById(R.id.etSearchStr);
        box.setText("" + uid);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) find.findViewById(R.id.recyclerview);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        item(found, 0).findViewById(R.id.civ_friend_search_icon).performClick();
        return Robolectric.buildActivity(PlayerPageActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
    }

    /**
     * The words view shows (its text, else its description, or those of the views in it that show), once it is
     * shown and laid out with a size; fails if it stays hidden or without a size.
     */
    public static String shown(View view) throws Exception {
        try {
            waitUntil(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        return words(view);
    }

    private static String words(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            StringBuilder words = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.append(words(((ViewGroup) view).getChildAt(i)));
            }
            return words.toString();
        }
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    /** A finger taps the middle of view (shown on its screen): down and up there, through its window's views. */
    public static void tap(View view) throws Exception {
        shown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MultiEditText input(Activity activity, int id) {
        return (MultiEditText) activity.findViewById(id);
    }

    public interface Call<V> {
        void send(ResultCallback<V> callback);
    }

    /** Sends the call through the app's API client and answers what its callback got. */
    public static <V> V await(Call<V> call) throws Exception {
        AtomicReference<V> answer = new AtomicReference<>();
        call.send(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** Runs the main looper until condition holds, waiting up to 30 s for the servers' answers. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Wolf() {
    }
}
