/*
 * Runs SearchActivity against the live server, opening it at a chosen tab through launchAtTab and
 * building it from the Intent that call started. Each test seeds the server first (users, an
 * upload, a follow, a live room), then types into the search box and fires the IME search action,
 * and polls the list or loading views until the results arrive. The history tests rely on two
 * things: every search adds its word to the history grid, and the newest entry comes first. The
 * live test follows a result row's click to the room activity it starts.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.activity.LiveVideoActivity;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Search's game tab: a miss shows the no-result text, a following hit shows the games, with their number of videos
 * and of followers (the user among them), without it. Its 直播 tab finds a live by its room number; a tap on the
 * row opens the room. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void hitAfterMissHidesNoResultText() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        // Game id 2 is set as the video's category, so the uploaded clip counts toward the game
        // found later.
        video.setCid("2");   // 游戏二 has a video at least
        LiveServer.upload(video);
        // The server's own total is read after the upload, so the row's count is checked against
        // the same figure whatever other tests have uploaded.
        int videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getGameVideos(2, user.getUid(), 0, cb)).getTotalCount();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().followUser(user.getUid(), 2, cb)));
        // The follower count is read after the follow, so it already includes this user.
        int fans = LiveServer.<GameResult>await(cb -> LiveServer.api().getGameInfo(2, user.getUid(), cb)).getGame().getFocus_game_count();
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);

        box.setText("no such game here");
        // Firing the editor action runs the search the same way as the keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The method reference is taken once, but isShown is read again on every poll.
        waitFor(search.findViewById(R.id.no_result_tv)::isShown);
        assertTrue(search.findViewById(R.id.no_result_tv).isShown());

        box.setText("游戏二");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> onScreen(search.findViewById(R.id.listview), "游戏二"));
        assertTrue(onScreen(search.findViewById(R.id.listview), "游戏二"));
        // The no-result view from the first search must be hidden again once the second search
        // returns rows.
        assertFalse(search.findViewById(R.id.no_result_tv).isShown());
        // The label is the video string, one space and the total read from the server above.
        assertEquals(search.getString(R.string.video) + " " + videos, ((TextView) search.findViewById(R.id.listview).findViewById(R.id.game_vcount)).getText().toString());
        assertEquals("关注 " + fans, ((TextView) search.findViewById(R.id.listview).findViewById(R.id.withFousCountTv)).getText().toString());
        assertEquals(4, ((WithFousButton) search.findViewById(R.id.listview).findViewById(R.id.attentionBt)).getCurrentState());
    }

    /** A word that ends another history word is kept as its own entry, and the longer word stays whole. */
    @Test
    public void historyKeepsAWordAndItsSuffix() throws Exception {
        LiveServer.newUser();
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);
        box.setText("游戏二");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("二");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Adapter history = ((GridView) search.findViewById(R.id.history_hot_words_grid)).getAdapter();
        // Two entries, not one, show that "二" was not merged into "游戏二", since it matches the end
        // of that longer word.
        assertEquals(2, history.getCount());    // newest first
        assertEquals("二", history.getItem(0));
        assertEquals("游戏二", history.getItem(1));
    }

    /** A history word tapped after paging down through other results shows its own first page in their place. */
    @Test
    public void historyWordAfterPagingShowsItsResults() throws Exception {
        // Eleven users plus him make twelve matches for the shared nick prefix, more than the
        // first page holds.
        for (int i = 0; i < 11; i++) {
            LiveServer.newUser();    // more than a page of 用户 nicks
        }
        User him = LiveServer.newUser();
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 3);    // 用户
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);
        View loading = search.findViewById(R.id.refresh_layout);
        // Searching his nick first and then the common word leaves both in the history, with the
        // common word newest at position 0 and his nick at position 1.
        for (String word : new String[]{him.getNick(), "用户"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each search waits for the refresh layout to stop showing before the next one starts,
            // so the two responses cannot cross.
            waitFor(() -> loading.getVisibility() != View.VISIBLE);
        }
        RefreshableListView list = (RefreshableListView) search.findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        // The first visible row is 0 and the visible count equals the total, which reads as the
        // end of the list. The idle state on the next line is what starts the next-page load.
        list.onScroll(rows, 0, rows.getCount(), rows.getCount());    // at rest at its end: the next page
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        ((GridView) search.findViewById(R.id.history_hot_words_grid)).performItemClick(null, 1, 1);    // his nick
        // The list must drop the paged rows of the earlier word rather than append to them.
        waitFor(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());    // his row and the footer
        assertTrue(onScreen(list, him.getNick()));
    }

    @Test
    public void liveResultOpensTheRoom() throws Exception {
        User anchor = LiveServer.newUser();
        // startLive returns the anchor id, which also serves as the room number the search
        // matches.
        int anchorId = LiveServer.startLive(anchor);
        LiveServer.xmppLogin(LiveServer.newUser());    // a viewer, online as after the app's login
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 0);    // 直播
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);
        // The id is searched as text, as a user would type it.
        box.setText("" + anchorId);    // the room number
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.listview);
        // The poll also waits for the enter-room label, so the row is complete before it is
        // tapped.
        waitFor(() -> onScreen(list, anchor.getNick()) && onScreen(list, search.getString(R.string.enter_living_room)));
        assertTrue(onScreen(list, anchor.getNick()));

        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, anchor.getNick(), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matching text view to the nearest ancestor with a click listener; the
        // assertion after the loop pins that ancestor to the row layout.
        while (!row.hasOnClickListeners()) {    // the tap target holding the name the user sees
            row = (View) row.getParent();
        }
        assertEquals(R.id.search_liveuser_item_layout, row.getId());
        row.performClick();
        // peek leaves the Intent queued, so openStarted can still take it afterwards.
        LiveInfo live = (LiveInfo) shadowOf(app).peekNextStartedActivity().getSerializableExtra("live");
        assertEquals(anchorId, live.getAnchor_id());    // his room
        Activity room = LiveServer.openStarted();
        assertEquals(LiveVideoActivity.class, room.getClass());
        TextView name = (TextView) room.findViewById(R.id.nickNameTv);
        // The nick field fills only after the room loads its anchor card, so an empty name means
        // that load has not finished.
        waitFor(() -> name.getText().length() > 0);    // its anchor card loaded
        assertTrue(name.isShown() && name.getText().length() > 0);
    }
}
