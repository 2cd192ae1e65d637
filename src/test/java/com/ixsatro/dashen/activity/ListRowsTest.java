package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lists whose rows the user sees and taps: a user's videos on his page, the backpack's props. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /** The user's page lists his video below its header; tapping the row opens the video. */
    @Test
    public void userPageListsHisVideos() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("my page clip");
        LiveServer.assertOk(LiveServer.<GetUploadDataResult>await(cb -> LiveServer.api().saveVideoByAli(video, 0, cb)));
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
            screen.findViewsWithText(rows, "Rename card*1", View.FIND_VIEWS_WITH_TEXT);
            rows.removeIf(v -> !onScreen(v, "Rename card*1"));
            return rows.size() == 2;
        });
        assertEquals(2, rows.size());
        assertTrue(onScreen(screen, "使用记录"));
    }
}
