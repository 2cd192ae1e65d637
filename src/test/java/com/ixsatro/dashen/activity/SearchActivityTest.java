package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search's game tab: a miss shows the no-result text, a following hit shows the games, with their number of videos
 * and of followers (the user among them), without it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void hitAfterMissHidesNoResultText() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        video.setCid("2");   // Game Two has a video at least
        LiveServer.assertOk(LiveServer.<GetUploadDataResult>await(cb -> LiveServer.api().saveVideoByAli(video, 0, cb)));
        int videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getGameVideos(2, user.getUid(), 0, cb)).getTotalCount();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().followUser(user.getUid(), 2, cb)));
        int fans = LiveServer.<GameResult>await(cb -> LiveServer.api().getGameInfo(2, user.getUid(), cb)).getGame().getFocus_game_count();
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);

        box.setText("no such game here");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(search.findViewById(R.id.no_result_tv)::isShown);
        assertTrue(search.findViewById(R.id.no_result_tv).isShown());

        box.setText("Game Two");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> onScreen(search.findViewById(R.id.listview), "Game Two"));
        assertTrue(onScreen(search.findViewById(R.id.listview), "Game Two"));
        assertFalse(search.findViewById(R.id.no_result_tv).isShown());
        assertEquals(search.getString(R.string.video) + " " + videos, ((TextView) search.findViewById(R.id.listview).findViewById(R.id.game_vcount)).getText().toString());
        assertEquals("关注 " + fans, ((TextView) search.findViewById(R.id.listview).findViewById(R.id.withFousCountTv)).getText().toString());
        assertEquals(4, ((WithFousButton) search.findViewById(R.id.listview).findViewById(R.id.attentionBt)).getCurrentState());
    }
}
