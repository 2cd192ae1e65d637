package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.ixsatro.common.http.rs.AddTagResult;
import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorGift;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.FixedHeaderListView;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.AnchorAlbumAdapter;
import com.ixsatro.gameshow.ui.PlayerInfoActivity;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.activity.RoomAuthorityActivity;
import com.ixsatro.video.activity.MyVideoActivity;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Lists whose rows the user sees and taps: a user's videos on his page, the backpack's props, a game's and a
 * tag's videos, one's room admins and its muted users' tab, an anchor's gifts, a user's dynamics sorted.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /** The user's page lists his video below its header; tapping the row opens the video. */
    @Test
    public void userPageListsHisVideos() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("my page clip");
        LiveServer.upload(video);
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, user.getUid());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View screen = page.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.yv_home_list).findViewById(R.id.y_recyclerview);
        waitFor(() -> {
            list.scrollBy(0, 200);
            return onScreen(screen, "my page clip");
        });
        assertTrue(onScreen(screen, "my page clip"));
        assertNotNull("the floating header hides the rows under it", page.findViewById(R.id.player_page_info_head_suspend).getBackground());

        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "my page clip", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoInforActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Two props bought show as two rows of the backpack at once, not one row per screen. */
    @Test
    public void backpackShowsSeveralRows() throws Exception {
        User user = LiveServer.newUser();
        for (int i = 0; i < 2; i++) {
            LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(user.getUid(), 3, 1, cb)));
        }
        View screen = Robolectric.buildActivity(MyBackPackActivity.class).setup().get().getWindow().getDecorView();
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            rows.clear();
            screen.findViewsWithText(rows, "改名卡*1", View.FIND_VIEWS_WITH_TEXT);
            rows.removeIf(v -> !onScreen(v, "改名卡*1"));
            return rows.size() == 2;
        });
        assertEquals(2, rows.size());
        assertTrue(onScreen(screen, "使用记录"));
    }

    /**
     * A game's page (its 视频 tab, sort tabs above) lists a new video; 我的视频 shows it with the tag it was uploaded
     * with, which opens the tag's page (banner and sort tabs above, its name in the title bar) listing the video.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void gameAndTagPagesListVideos() throws Exception {
        User me = LiveServer.newUser();
        Tag picked = LiveServer.<AddTagResult>await(cb -> LiveServer.api().getTags(cb)).getResult_data().get(0);
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("game and tag clip");
        video.setCid("1");
        video.setTag("" + picked.getTid());    // picked on upload (添加标签)
        LiveServer.upload(video);
        Application app = RuntimeEnvironment.getApplication();
        GamesRecyclerActivity.start(app, 1, -1);
        View game = LiveServer.openStarted().getWindow().getDecorView();
        waitFor(() -> onScreen(game, "game and tag clip"));
        assertTrue(onScreen(game, "game and tag clip"));
        MyVideoActivity.start(app, me.getUid(), true);
        View mine = LiveServer.openStarted().getWindow().getDecorView();
        ArrayList<View> chips = new ArrayList<>();
        waitFor(() -> {
            mine.findViewsWithText(chips, picked.getName(), View.FIND_VIEWS_WITH_TEXT);
            return !chips.isEmpty();
        });
        chips.get(0).performClick();    // the row's tag
        View tag = LiveServer.openStarted().getWindow().getDecorView();
        waitFor(() -> onScreen(tag, "game and tag clip"));
        assertTrue(onScreen(tag, "game and tag clip"));
        waitFor(() -> picked.getName().contentEquals(((TextView) tag.findViewById(R.id.tv_header_mid_title)).getText()));
        assertEquals(picked.getName(), ((TextView) tag.findViewById(R.id.tv_header_mid_title)).getText().toString());
    }

    /**
     * 我的房管 lists the user's room admins under its add entry, each with its revoke button, which asks first; its
     * 禁言名单 tab slides the muted users' page in; the title bar's back closes the screen.
     */
    @Test
    public void roomAdminsAreListed() throws Exception {
        User admin = LiveServer.newUser();
        User me = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().setAdmin(me.getUid(), admin.getUid(), cb)));
        RoomAuthorityActivity activity = Robolectric.buildActivity(RoomAuthorityActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> onScreen(screen, admin.getNick()));
        assertTrue(onScreen(screen, admin.getNick()));
        assertTrue(onScreen(screen, "添加房管"));
        View revoke = screen.findViewById(R.id.authority_btn_iv);
        assertTrue(revoke.isShown() && revoke.getWidth() > 0 && revoke.getHeight() > 0);
        revoke.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());    // 是否解除…的房管身份
        screen.findViewById(R.id.my_forbidden_user).performClick();    // its 禁言名单 tab
        ViewPager pages = (ViewPager) screen.findViewById(R.id.my_room_authority_viewpager);
        assertEquals(1, pages.getCurrentItem());
        waitFor(() -> {
            pages.computeScroll();    // the frames that slide the pager
            return !onScreen(screen, admin.getNick());
        });
        assertFalse(onScreen(screen, admin.getNick()));
        assertTrue(screen.findViewById(R.id.my_forbidden_user_recyclerview).getGlobalVisibleRect(new Rect()));
        assertTrue(onScreen(screen, "返回"));
        screen.findViewById(R.id.tv_header_left).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A row of an anchor's received gifts shows how many of the gift he got (its count line stayed empty). */
    @Test
    public void anchorGiftRowShowsItsCount() {
        AnchorGift gifts = new Gson().fromJson("{\"result\":[{\"name\":\"rose\",\"quantity\":12}]}", AnchorGift.class);
        AnchorAlbumAdapter adapter = new AnchorAlbumAdapter(RuntimeEnvironment.getApplication());
        adapter.setGifts(gifts);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("×12", ((TextView) row.findViewById(R.id.tv_price_of_gift)).getText().toString());
    }

    /** A sort picked on a user's dynamics tab lists his videos from the first page again, each once. */
    @Test
    public void sortOnUserDynamicsListsEachVideoOnce() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo first = new LocalVideo();
        first.setVideoTitle("sorted clip one");
        LiveServer.upload(first);
        PlayerInfoActivity.startWithUserId(RuntimeEnvironment.getApplication(), user.getUid());
        PlayerInfoActivity page = Robolectric.buildActivity(PlayerInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView list = ((FixedHeaderListView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0))
                .getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int rows = list.getAdapter().getCount();
        LocalVideo second = new LocalVideo();
        second.setVideoTitle("sorted clip two");
        LiveServer.upload(second);
        page.findViewById(R.id.navigation_bar_1).performClick();    // the shown tab again: its sort choices
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView()).performItemClick(null, 1, 1);    // 热度排序
        waitFor(() -> list.getAdapter().getCount() > rows);
        assertEquals(rows + 1, list.getAdapter().getCount());
    }
}
