package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.XmppHandler;
import com.bramelor.common.Controller;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.xmpp.game.GameManager;
import com.ixsatro.common.model.KillUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/**
 * This phone's user quick-matches into a standard voice room (stubs/game-server) with three users on other phones
 * (a werewolf, a seer, a witch, played through their GameManager); the werewolf's seat card offers 踢人 and 举报, which
 * opens the report screen with its send (举报) in sight.
 * On the first day the table shows the sheriff election's notice and its campaign button; he runs with it, his
 * speech runs out (the table passes it), and the others vote him sheriff. In the day's vote he votes the werewolf
 * out: the good side wins, the result's confirm button closes it, and his Me tab counts the win (胜 1).
 */
@RunWith(WolfTestRunner.class)
public class GameStandardActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sheriffElectionFromTheCampaignButtonAndTheWinOnTheMeTab() throws Exception {
        String[] roles = {"werewolf", "seer", "witch"};
        KillUser[] users = new KillUser[3];
        XMPPConfigureInfo[] xmpps = new XMPPConfigureInfo[3];
        for (int i = 0; i < 3; i++) {
            users[i] = Wolf.signUp();
            xmpps[i] = Wolf.xmppInfo();
        }
        Wolf.signUp();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected() && Controller.getInstance().getUserGameInfo() != null);
        main.findViewById(R.id.iv_standard_audio_game).performClick();
        Wolf.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<GameStandardActivity> room = Robolectric.buildActivity(GameStandardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GameStandardActivity table = room.get();
        Wolf.waitUntil(() -> table.mSeat > 0);

        Map<String, Integer> seats = new ConcurrentHashMap<>();
        Map<String, Object> saw = new ConcurrentHashMap<>();
        Wolf.seatPlayers(table.roomid, table.mSeat, xmpps, users, roles, seats, saw);

        table.playerItemViews.get(seats.get("werewolf") - 1).findViewById(R.id.iv_user_icon).performClick();   // his card
        assertEquals("踢人", ((TextView) table.mUserInfoDialog.findViewById(R.id.tv_kick)).getText().toString());
        assertEquals("举报", ((TextView) table.mUserInfoDialog.findViewById(R.id.tv_report)).getText().toString());
        table.mUserInfoDialog.findViewById(R.id.tv_report).performClick();   // the report screen, its 举报 (send) in sight
        View send = Robolectric.buildActivity(ReportActivity.class, shadowOf(table).getNextStartedActivity()).setup().get().findViewById(R.id.tv_header_right);
        Wolf.waitUntil(() -> send.isShown() && send.getHeight() > 0);
        if (table.isOwner) {
            Wolf.waitUntil(() -> table.isCanStart);
        }
        table.findViewById(R.id.ib_ready).performClick();
        Wolf.waitUntil(() -> table.mGameManager.mGameState == 32 && table.mIbInvitation.getVisibility() == View.VISIBLE);
        assertTrue(table.mTvNick.getText().toString().startsWith("警长竞选("));   // the election's notice
        table.findViewById(R.id.ib_invitation).performClick();   // the campaign button: he runs
        Wolf.waitUntil(() -> table.playerItemViews.get(table.mSeat - 1).isSheriff);
        View wolf = table.playerItemViews.get(seats.get("werewolf") - 1).findViewById(R.id.ib_do_thing);
        Wolf.waitUntil(() -> table.mGameManager.mGameState == 18 && wolf.getVisibility() == View.VISIBLE);
        wolf.performClick();
        Wolf.waitUntil(() -> table.mVictorResultDialog != null && saw.containsKey("witch onResult"));
        assertEquals("好人", saw.get("werewolf onGameOver"));
        View confirm = table.mVictorResultDialog.findViewById(R.id.camp_confirm);
        assertEquals("确定", confirm.getContentDescription());
        confirm.performClick();
        assertFalse(table.mVictorResultDialog.isShowing());

        room.pause().stop().destroy();
        home.pause().resume();   // back on the main screen, which reloads the user's game info
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        TextView wins = (TextView) main.findViewById(R.id.tv_victory);
        Wolf.waitUntil(() -> "1".equals(wins.getText().toString()));
    }
}
