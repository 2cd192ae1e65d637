package com.ixsatro.dollgame.fragment;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dollgame.activity.DollGameActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A claw round from the doll tab against the stand-in API server (stubs/servers.sh start) and the claw
 * machine's stand-in game client (stubs/java/com/ixsatro/wawa): the room is paid, counted down, played, and
 * its result shown; another room then shows the balance the round left, and the records' 抽奖记录 its prize code.
 */
@RunWith(RobolectricTestRunner.class)
public class DollFragmentTest {

    @Test
    public void playAClawRoundFromTheDollTab() throws Exception {
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        DollGameActivity game = enter(main, "抓娃娃房1");

        game.findViewById(R.id.btn_start).performClick();
        // the countdown dialog has come and gone, and the controls are up
        waitFor(() -> game.findViewById(R.id.layout_control).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        game.findViewById(R.id.img_go).performClick();

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("失败了，好可惜呀", ((TextView) result.findViewById(R.id.catct_result)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.tv_raffle_code)).getText().toString().contains("H1-"));
        assertEquals("90", ((TextView) game.findViewById(R.id.tv_yb)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_start).getVisibility());

        DollGameActivity otherRoom = enter(main, "抓娃娃房2");
        assertEquals("another room shows an old balance", "90", ((TextView) otherRoom.findViewById(R.id.tv_yb)).getText().toString());

        String code = ((TextView) result.findViewById(R.id.tv_raffle_code)).getText().toString().replaceAll(".*：", "").trim();
        main.findViewById(R.id.fl_play_order_filter).performClick(); // the records
        Activity records = LiveServer.openStarted();
        TabLayout tabs = (TabLayout) records.findViewById(R.id.fragment_home_playtogether_tab);
        waitFor(() -> tabs.getTabCount() > 1);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // 抽奖记录
        View prize = shown(records, "抽奖码：" + code);
        assertEquals(R.id.llRightArea, ((View) prize.getParent()).getId());
        assertEquals("抓娃娃房1奖品", ((TextView) ((View) prize.getParent()).findViewById(R.id.tvRightName)).getText().toString());
    }

    /** A raffle room's row shows its draw (plays needed, plays left, progress); a tap on it opens 抽奖信息. */
    @Test
    public void raffleRowOpensItsDraw() throws Exception {
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        View draw = (View) shown(main, "总需次数：100").getParent();
        assertEquals(R.id.layout_bottom, draw.getId());
        assertTrue(draw.findViewById(R.id.surplus_count).getWidth() > 0 && draw.findViewById(R.id.seekbar).getWidth() > 0);
        assertTrue(((TextView) draw.findViewById(R.id.surplus_count)).getText().toString().matches("离开奖还剩：\\s*\\d+"));
        assertTrue(((View) draw.getParent()).findViewById(R.id.raffle_image).getWidth() > 0); // the raffle room's mark
        draw.performClick();
        assertEquals("抽奖信息", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    /** The view showing text on the screen, once laid out. */
    private static View shown(Activity screen, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty() && found.get(0).isShown() && found.get(0).getWidth() > 0;
        });
        assertTrue(text, !found.isEmpty() && found.get(0).isShown() && found.get(0).getWidth() > 0);
        return found.get(0);
    }

    /** Taps the room in the doll tab's list and opens the room's screen. */
    private static DollGameActivity enter(MainActivity main, String name) throws Exception {
        ArrayList<View> rooms = new ArrayList<>();
        waitFor(() -> {
            main.getWindow().getDecorView().findViewsWithText(rooms, name, View.FIND_VIEWS_WITH_TEXT);
            return !rooms.isEmpty();
        });
        View room = rooms.get(0);
        while (!room.hasOnClickListeners()) {
            room = (View) room.getParent();
        }
        room.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DollGameActivity.class, next).setup().get();
    }
}
