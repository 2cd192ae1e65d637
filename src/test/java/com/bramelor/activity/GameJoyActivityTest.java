package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.XmppHandler;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.rs.AssignRoomResult;
import com.bramelor.view.GameSettingDialog;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.model.ActorE;
import com.bramelor.xmpp.game.model.Player;
import com.ixsatro.common.model.KillUser;
import com.norrofen.NorroFenEngine;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;


/**
 * This phone's user quick-matches into a joy voice room (stubs/game-server) and takes a seat on the game table; three
 * users on other phones enter that room by its number and play a werewolf, a seer and a witch through their
 * GameManager. The game starts, this user is dealt the villager, his speech runs out (the table passes it) and he
 * votes the werewolf out: the good side wins. The room's voice session is connected through the SIP stand-in.
 */
// Quick match first: it would join a table that a later test leaves with its other phones' players seated.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(WolfTestRunner.class)
public class GameJoyActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aQuickMatchPlaysANightAndADayToTheResult() throws Exception {
        String[] roles = {"werewolf", "seer", "witch"};
        KillUser[] users = new KillUser[3];
        XMPPConfigureInfo[] xmpps = new XMPPConfigureInfo[3];
        for (int i = 0; i < 3; i++) {
            users[i] = Wolf.signUp();
            xmpps[i] = Wolf.xmppInfo();
        }
        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected() && Controller.getInstance().getUserGameInfo() != null);
        main.findViewById(R.id.iv_enter_audio_game).performClick();
        Wolf.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        GameActivity table = Robolectric.buildActivity(GameJoyActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Wolf.waitUntil(() -> table.mSeat > 0);

        Map<String, Integer> seats = new ConcurrentHashMap<>();
        Map<String, Object> saw = new ConcurrentHashMap<>();
        Wolf.seatPlayers(table.roomid, table.mSeat, xmpps, users, roles, seats, saw);

        if (table.isOwner) {
            Wolf.waitUntil(() -> table.isCanStart);
        }
        table.findViewById(R.id.ib_ready).performClick();
        Wolf.waitUntil(() -> table.mGameManager.mGameState == 18);
        assertEquals("狼", ((ActorE) saw.get("seer onSeeResult")).good);
        table.playerItemViews.get(seats.get("werewolf") - 1).findViewById(R.id.ib_do_thing).performClick();
        Wolf.waitUntil(() -> table.mVictorResultDialog != null && saw.containsKey("witch onResult"));
        assertEquals(seats.get("werewolf"), saw.get("witch onVoteResult"));
        assertEquals("好人", saw.get("werewolf onGameOver"));
        assertTrue(table.mVictorResultDialog.isShowing());
        assertTrue(NorroFenEngine.getInstance().isJoined());
    }

    /**
     * A player who is not the table's owner enters a room by its number (输入房间号), where two users on other phones
     * sit, taps one's picture for his card, 踢人: the dialog asks 50 of his 100 yb, he confirms, the API stand-in
     * charges them, the game server takes the player off and his seat shows 空位.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")   // a phone's screen, where each seat has room for its picture
    public void paidKickEmptiesTheSeat() throws Exception {
        Map<String, Object> saw = new ConcurrentHashMap<>();
        GameActivity table = enterRoomWith(saw, "owner", "player");
        int seat = (Integer) saw.get("player");

        ImageView kickOwner = (ImageView) table.findViewById(R.id.iv_kick_owner);   // a player's vote on the owner
        Wolf.shown(kickOwner);
        assertNotNull(kickOwner.getDrawable());
        View picture = table.playerItemViews.get(seat - 1).findViewById(R.id.iv_user_icon);
        Wolf.tap(picture);   // a new user's first two taps turn the room's guide over and close it
        Wolf.tap(picture);
        assertNull(table.mUserInfoDialog);
        Wolf.tap(picture);   // his card, by his picture
        assertTrue(table.mUserInfoDialog != null && table.mUserInfoDialog.isShowing());
        Wolf.waitUntil(() -> {   // until the kick's price has come, 踢人 asks him to try again (请稍后再试), as he does
            table.mUserInfoDialog.findViewById(R.id.tv_kick).performClick();
            return table.mKickPlayerDialog.isShowing();
        });
        assertTrue(((TextView) table.mKickPlayerDialog.findViewById(R.id.content)).getText().toString()
                .startsWith("花费 50 游币踢出玩家"));
        assertEquals("取消", Wolf.shown(table.mKickPlayerDialog.findViewById(R.id.cancel)));
        assertEquals("确定", Wolf.shown(table.mKickPlayerDialog.findViewById(R.id.confirm)));
        table.mKickPlayerDialog.findViewById(R.id.confirm).performClick();
        Wolf.waitUntil(() -> !table.users.containsKey(seat));
        assertEquals("空位", ((TextView) table.playerItemViews.get(seat - 1).findViewById(R.id.tv_user_nick)).getText());
        assertEquals(seat, saw.get("player kicked"));
        assertEquals("50", table.loginUser.getYb());
    }

    /**
     * A player enters a room by its number, taps the card of the user sitting there and gives him the card's first gift,
     * 好人: the API stand-in charges its coins (the room's 游币 reads them less) and records it for the user's 礼物排行,
     * which lists the giver; the game server passes it to the room, which shows it flying to his seat and plays 好人.
     */
    @Test
    public void giftOnACardIsChargedRankedAndShown() throws Exception {
        Map<String, Object> saw = new ConcurrentHashMap<>();
        List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, sound) -> sounds.add(sound));
        GameActivity table = enterRoomWith(saw, "player");
        int seat = (Integer) saw.get("player");
        Wolf.waitUntil(() -> table.products != null);   // the room's gifts
        int left = Integer.parseInt(table.loginUser.getYb()) - Integer.parseInt(table.products.get(0).getNeed_yb());
        int flying = table.mMicrphoneView.getChildCount();

        table.playerItemViews.get(seat - 1).findViewById(R.id.iv_user_icon).performClick();   // his card
        View gifts = table.mUserInfoDialog.findViewById(R.id.ll_gift_contain);   // the row the card dims on his own
        assertEquals("好人坏人屎赞", Wolf.shown(gifts));
        TextView games = table.mUserInfoDialog.findViewById(R.id.tv_jushu);
        Wolf.waitUntil(() -> games.getText().length() > 0);   // the stats come with their request
        String stats = Wolf.shown((View) games.getParent());
        assertTrue(stats, stats.matches("等级.*局数0胜率0%"));
        for (int gift : new int[]{R.id.iv_goodperson, R.id.iv_badperson, R.id.iv_shit, R.id.iv_praise}) {
            Wolf.shown(gifts.findViewById(gift));
        }
        table.mUserInfoDialog.findViewById(R.id.iv_goodperson).performClick();   // its first gift
        Wolf.waitUntil(() -> table.mMicrphoneView.getChildCount() > flying);
        Wolf.waitUntil(() -> sounds.stream().anyMatch(sound -> sound.getSourceResId() == R.raw.anim_good));
        table.findViewById(R.id.iv_help_room).performClick();
        assertEquals("" + left, ((TextView) table.gameSettingDialog.findViewById(R.id.tvYBCount)).getText().toString());
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, new Intent(table, RankingActivity.class)
                .putExtra(RankingActivity.ANCHOR_ID, ((KillUser) saw.get("player user")).getAnchor_id())).setup().get();
        RecyclerView givers = (RecyclerView) ranking.findViewById(R.id.rcvContent);
        Wolf.waitUntil(() -> givers.getAdapter().getItemCount() > 0);
        assertEquals(table.loginUser.getNick(), ((TextView) Wolf.item(givers, 0).findViewById(R.id.tvName)).getText().toString());
    }

    /**
     * Alone in a room entered by its number, the help icon opens the game settings: 关闭音效 mutes the game's sounds and
     * unmutes them, its close picture closes it, and 新手帮助 opens the help page, which the API stand-in serves.
     */
    @Test
    public void gameSettingsMuteCloseAndHelp() throws Exception {
        GameActivity table = enterRoomWith(new ConcurrentHashMap<>());
        table.findViewById(R.id.iv_help_room).performClick();
        GameSettingDialog settings = table.gameSettingDialog;
        View mute = settings.findViewById(R.id.cbAudioBox);
        assertEquals("关闭音效", Wolf.shown(mute));
        mute.performClick();
        assertTrue(NorroFenEngine.getInstance().isMusicMute());
        mute.performClick();
        assertFalse(NorroFenEngine.getInstance().isMusicMute());
        ImageView close = (ImageView) settings.findViewById(R.id.ivClose);
        assertEquals("关闭", Wolf.shown(close));
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(settings.isShowing());
        table.findViewById(R.id.iv_help_room).performClick();
        View help = settings.findViewById(R.id.rlGameRule);
        assertEquals("新手帮助", Wolf.shown(help));
        help.performClick();
        Intent page = shadowOf(table).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/lrs_event/marlrxfaq"));
        assertFalse(settings.isShowing());
        ForumActivity faq = Robolectric.buildActivity(ForumActivity.class, page).setup().get();
        assertEquals("新手帮助", Wolf.shown(faq.findViewById(R.id.tv_kill_forum_title)));
        HttpURLConnection shown = (HttpURLConnection) new URL(shadowOf((WebView) faq.findViewById(R.id.wv_kill_forum))
                .getLastLoadedUrl()).openConnection();   // the page its web view shows
        String html = new Scanner(shown.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, shown.getContentType().startsWith("text/html") && html.contains("<h1>新手帮助</h1>"));
    }

    /**
     * In a room entered by its number, where four users on other phones join him and ask for the werewolf, the seer,
     * the witch and the villager, the game's role choice offers 守卫, 猎人 and 白痴; he taps 猎人 and is dealt the hunter.
     */
    @Test
    public void choosingTheHunterDealsHim() throws Exception {
        String[] roles = {"werewolf", "seer", "witch", "villager"};
        KillUser[] users = new KillUser[roles.length];
        XMPPConfigureInfo[] xmpps = new XMPPConfigureInfo[roles.length];
        for (int i = 0; i < roles.length; i++) {
            users[i] = Wolf.signUp();
            xmpps[i] = Wolf.xmppInfo();
        }
        GameActivity table = enterRoom("8" + (100000 + new Random().nextInt(899999)));
        Wolf.seatPlayers(table.roomid, table.mSeat, xmpps, users, roles, new ConcurrentHashMap<>(), new ConcurrentHashMap<>());
        Wolf.waitUntil(() -> table.users.size() == roles.length + 1);
        Thread.sleep(1000);   // the last one's ready: start is refused while a seated player is not ready
        if (table.isOwner) {
            Wolf.waitUntil(() -> table.isCanStart);
        }
        table.findViewById(R.id.ib_ready).performClick();
        Wolf.waitUntil(() -> table.mSelectRoleDialog.isShowing());
        assertEquals("守卫", Wolf.shown(table.mSelectRoleDialog.findViewById(R.id.btnGuard)));
        assertEquals("白痴", Wolf.shown(table.mSelectRoleDialog.findViewById(R.id.btnIdiot)));
        assertEquals("抢预言家", Wolf.shown(table.mSelectRoleDialog.findViewById(R.id.tv_seer_spand)));
        assertEquals("抢女巫", Wolf.shown(table.mSelectRoleDialog.findViewById(R.id.tv_witch_spand)));
        View hunter = table.mSelectRoleDialog.findViewById(R.id.btnHunter);
        assertEquals("猎人", Wolf.shown(hunter));
        hunter.performClick();
        Wolf.waitUntil(() -> !table.mActors.isEmpty());   // the roles dealt
        assertEquals(Actor.hunter, table.mActor);
    }

    /**
     * Four users on other phones open a joy table by its number (搜索房间) and start its game. This phone's new user taps
     * 欢乐场 and is seated at another table, where he stands up to watch (旁观) and sits down again (坐下); he leaves it and enters the playing table by its number: he watches its
     * players, without a seat, the observer bar shown, told that the game runs (no 邀请).
     */
    @Test
    public void quickMatchPassesATableAtPlayWhichItsNumberOpensToWatch() throws Exception {
        String room = "8" + (100000 + new Random().nextInt(899999));
        Map<String, Object> saw = new ConcurrentHashMap<>();
        for (int i = 0; i < 4; i++) {
            String one = "player " + i;
            KillUser user = Wolf.signUp();
            Wolf.<AssignRoomResult>await(cb -> Request.getInstance(GameShowApp.getInstance()).enterRoom(room, cb));
            GameManager phone = Wolf.joinTable(Wolf.xmppInfo(), user, room, (game, push, args) -> {
                saw.put(one + " " + push, "");
                if (push.equals("onStartEnable")) game.start();
            });
            Wolf.waitUntil(() -> saw.containsKey(one + " onPlayers"));
            phone.ready(1);
        }
        Wolf.waitUntil(() -> saw.containsKey("player 0 onActorEnable"));   // the game runs: its roles are chosen

        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected() && Controller.getInstance().getUserGameInfo() != null);
        main.findViewById(R.id.iv_enter_audio_game).performClick();
        Wolf.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<GameJoyActivity> matched = Robolectric.buildActivity(GameJoyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GameActivity seated = matched.get();
        Wolf.waitUntil(() -> seated.mSeat > 0);
        assertNotEquals(room, seated.roomid);
        seated.iv_userUp.performClick();   // 旁观: he stands up to watch his table, then sits down again (坐下)
        Wolf.waitUntil(() -> seated.mSeat == 0 && !seated.isObsConfine);
        seated.playerItemViews.get(11).findViewById(R.id.iv_user_icon).performClick();
        Wolf.waitUntil(() -> seated.mSeat == 12);
        Wolf.shown(seated.mIbReady);
        matched.pause().stop().destroy();

        GameActivity table = searchRoom(main, room);
        Wolf.waitUntil(() -> table.users.size() == 4);
        Wolf.shown(table.rlObs);
        assertEquals(0, table.mSeat);
        Wolf.waitUntil(() -> table.mIbInvitation.getVisibility() == View.INVISIBLE);   // told the game runs: no 邀请
    }

    /**
     * Users on other phones (who) sit at a new room's table, their seats, users and pushes noted in saw; this phone's
     * new user enters the room by its number (输入房间号). Answers his table once he and they are seated.
     */
    @SuppressWarnings("unchecked")
    private static GameActivity enterRoomWith(Map<String, Object> saw, String... who) throws Exception {
        String room = "8" + (100000 + new Random().nextInt(899999));
        for (String one : who) {
            KillUser user = Wolf.signUp();
            saw.put(one + " user", user);
            Wolf.joinTable(Wolf.xmppInfo(), user, room, (game, push, args) -> {
                if (push.equals("onPlayers")) {
                    for (Player p : (List<Player>) args[0]) {
                        if (p.uid.equals("" + user.getUid())) saw.put(one, Integer.valueOf(p.seat));
                    }
                } else if (push.equals("onKick")) {
                    saw.put(one + " kicked", args[0]);
                }
            });
            Wolf.waitUntil(() -> saw.containsKey(one));
        }
        GameActivity table = enterRoom(room);
        Wolf.waitUntil(() -> Arrays.stream(who).allMatch(one -> table.users.containsKey((Integer) saw.get(one))));
        return table;
    }

    /** This phone's new user enters the room by its number (输入房间号): answers his table once he is seated. */
    private static GameActivity enterRoom(String room) throws Exception {
        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected());
        GameActivity table = searchRoom(main, room);
        Wolf.waitUntil(() -> table.mSeat > 0);
        return table;
    }

    /** On the main screen, the user enters the room by its number (输入房间号): answers its table as it opens. */
    private static GameActivity searchRoom(MainActivity main, String room) throws Exception {
        main.findViewById(R.id.iv_search_room).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.rename_dialog_input_edit)).setText(room);
        search.findViewById(R.id.rename_dialog_confirm_btn).performClick();
        Wolf.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        entered = Robolectric.buildActivity(GameJoyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return entered.get();
    }

    private static ActivityController<GameJoyActivity> entered;

    /** The player leaves the table he entered by its number, so that the next test's table is the only one. */
    @After
    public void leaveTable() {
        if (entered != null) {
            entered.pause().stop().destroy();
            entered = null;
        }
    }
}
