package com.ixsatro.dashen.activity;

import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.PlayerHeaderView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.activity.LiveVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's page (no anchor) opens with the header and the home page, and without the gifts tab; an anchor's own page
 * has his album under its heading.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageActivityTest {

    @Test
    public void userPageHasNoGiftTab() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, 7);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerPageActivity.class.getName(), intent.getComponent().getClassName());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, intent).setup().get();
        assertNotNull(page.findViewById(R.id.tv_player_name));
        assertEquals(View.GONE, page.findViewById(R.id.rg_player_page_tabs).getVisibility());
    }

    /** The header's sort button, once shown, opens the sort popup. */
    @Test
    public void headerSortButtonOpensItsPopup() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, 7);
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View sort = page.findViewById(R.id.iv_player_sort);
        View header = sort;
        while (!(header instanceof PlayerHeaderView)) {
            header = (View) header.getParent();
        }
        ((PlayerHeaderView) header).setSortImageViewHide(true);
        sort.performClick();
        assertTrue(((PlayerHeaderView) header).getSortPopupWindow().isShowing());
    }

    /** An anchor's page opened by his uid alone gets the gifts tab once his user is loaded. */
    @Test
    public void anchorPageByUidHasGiftTab() throws Exception {
        User anchor = LiveServer.newUser();
        LiveServer.startLive(anchor);
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, anchor.getUid());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View tabs = page.findViewById(R.id.rg_player_page_tabs);
        LiveServer.waitFor(tabs::isShown);
        assertTrue(tabs.isShown());
        page.findViewById(R.id.rb_player_gift).performClick();
        LiveServer.waitFor(() -> page.findViewById(R.id.yrv_player) != null);
        assertNotNull(page.findViewById(R.id.yrv_player));    // the gifts page
    }

    /** Me tab → 我的页面: one's own page shows one's coins, no follow button (following oneself is refused), no room line, the level badge. */
    @Test
    public void ownPageHasNoFollowButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, LiveServer.newUser().getUid());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        LiveServer.waitFor(() -> page.findViewById(R.id.tv_yb).isShown() && !page.findViewById(R.id.tv_follow).isShown());
        assertFalse(page.findViewById(R.id.tv_follow).isShown());
        View header = (View) page.findViewById(R.id.rg_navigation).getParent();    // the home tab's: across the page
        LiveServer.waitFor(() -> header.getWidth() > 0);
        assertEquals(page.getWindow().getDecorView().getWidth(), header.getWidth());
        assertFalse(onScreen(header, "房间号："));    // no room: he is no anchor
        LiveServer.waitFor(() -> page.findViewById(R.id.view_integral_level).getWidth() > 0);    // his level badge
    }

    /** Me tab → 我的页面 of an anchor: the album heading (我的相册 0); a tap on it shows the strip with its "+" tile; his room number. */
    @Test
    public void ownAlbumStripOpensFromItsHeading() throws Exception {
        User anchor = LiveServer.newUser();
        LiveServer.startLive(anchor);
        LiveServer.login(anchor.getMobile());    // his anchor id comes with the login
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        LiveServer.waitFor(() -> main.findViewById(R.id.tv_my_info) != null);
        main.findViewById(R.id.tv_my_info).performClick();
        PlayerPageActivity page = (PlayerPageActivity) LiveServer.openStarted();
        View heading = page.findViewById(R.id.tv_anchor_arburm);
        ViewGroup strip = (ViewGroup) page.findViewById(R.id.ll_arburm);
        LiveServer.waitFor(() -> onScreen(heading, "我的相册") && strip.getChildCount() == 1);
        assertTrue(onScreen(heading, "我的相册") && heading.getParent() == page.findViewById(R.id.ll_anchor_arburm));
        heading.performClick();
        LiveServer.waitFor(() -> strip.getWidth() > 0);
        assertTrue(strip.isShown() && strip.getChildAt(0).getWidth() > 0 && strip.getChildAt(0).getHeight() > 0);
        String room = "房间号：" + UserController.getInstance(page).loadUser().getAnchor_id();
        TextView rooms = (TextView) page.findViewById(R.id.ll_rooms);
        LiveServer.waitFor(() -> room.contentEquals(rooms.getText())); // his room number
        assertTrue(onScreen(page.findViewById(R.id.live_room_layout), room));
    }

    /** A viewer gives two gifts in the anchor's live → anchor card → 礼物: both 周榜 and 总榜 list the viewer. */
    @Test
    public void giftTabListsTheGiverWeekAndTotal() throws Exception {
        int anchorId = LiveServer.startLive(LiveServer.newUser());
        User viewer = LiveServer.newUser();
        LiveServer.xmppLogin(viewer);
        LiveInfo byId = new LiveInfo();
        byId.setAnchor_id(anchorId);
        LiveVideoActivity room = Robolectric.buildActivity(LiveVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("live", byId)).setup().get();
        LiveServer.waitFor(() -> ((TextView) room.findViewById(R.id.nickNameTv)).getText().length() > 0);
        for (int i = 0; i < 2; i++) {
            room.findViewById(R.id.btn_live_gift).performClick();
            Dialog gifts = ShadowDialog.getLatestDialog();
            gifts.findViewById(R.id.fl_gift_view).performClick(); // the first gift
            ((ViewGroup) ((ViewGroup) gifts.findViewById(R.id.gift_dialog_hor_listview)).getChildAt(0)).getChildAt(0).performClick();
            gifts.findViewById(R.id.btn_give).performClick();
            LiveServer.waitFor(() -> !gifts.isShowing());
        }
        LiveServer.waitFor(() -> room.findViewById(R.id.nickNameTv) != null); // the room's header comes back after a gift
        ((View) room.findViewById(R.id.nickNameTv).getParent()).performClick(); // the anchor card
        PlayerPageActivity page = (PlayerPageActivity) LiveServer.openStarted();
        page.findViewById(R.id.rb_player_gift).performClick();
        LiveServer.waitFor(() -> page.findViewById(R.id.yrv_player) != null);
        RecyclerView list = LiveServer.firstList(page.findViewById(R.id.yrv_player));
        String nick = viewer.getNick().length() > 8 // as the list shortens a long nick
                ? viewer.getNick().substring(0, 4) + "..." + viewer.getNick().substring(viewer.getNick().length() - 4) : viewer.getNick();
        LiveServer.Condition oneRowShown = () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1 && !list.isLayoutRequested();
        LiveServer.waitFor(oneRowShown);
        assertEquals(nick, ((TextView) list.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
        View row = list.getChildAt(0);    // one line across the list: rank, head, nick, total
        assertEquals(list.getWidth(), row.getWidth());
        assertTrue(row.getHeight() < list.getHeight() / 2);
        assertTrue(onScreen(page.getWindow().getDecorView(), nick));
        page.findViewById(R.id.rb_gift_total).performClick();
        LiveServer.waitFor(oneRowShown);
        assertEquals(nick, ((TextView) list.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
    }
}
