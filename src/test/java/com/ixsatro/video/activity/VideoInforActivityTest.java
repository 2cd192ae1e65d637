package com.ixsatro.video.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A comment posted on a video's detail page goes to the stand-in server and is read back into its comment tab; the
 * player's header and bar show their buttons and hide together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VideoInforActivityTest {

    @Test
    public void commentIsPostedAndReadBack() throws Exception {
        VideoInforActivity activity = openNewClip();

        View box = activity.findViewById(R.id.comment);
        waitFor(box::isShown);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("nice run");
        box.findViewById(R.id.comment_commit).performClick();

        View list = activity.findViewById(R.id.yv_list);
        waitFor(() -> shows(list, "nice run"));
        assertTrue(shows(list, "nice run"));
    }

    /** The player's header (back, title, cast, more) and bar (collect, share) come and go together; collect works. */
    @Test
    public void playerControlsShowTheirButtons() throws Exception {
        VideoInforActivity activity = openNewClip();
        View collect = activity.findViewById(R.id.ib_collect);
        waitFor(() -> shows(activity.findViewById(R.id.video_header_layout), "clip") && collect.getWidth() > 0);
        for (int id : new int[] {R.id.video_header_left_img, R.id.video_header_mid_title_tv, R.id.video_header_other_right_img,
                R.id.video_header_right_img, R.id.ib_collect, R.id.ib_share}) {
            View button = activity.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !collect.isShown()); // hidden with the header after 5 s
        assertFalse(activity.findViewById(R.id.video_header_left_img).isShown());
        activity.findViewById(R.id.videoPlayerView).performClick(); // a tap on the video brings them back
        waitFor(collect::isShown);
        assertTrue(activity.findViewById(R.id.video_header_right_img).isShown());
    }

    /** The cast icon opens the TV picker, worded in Chinese: searching, then none found on this network. */
    @Test
    public void castIconOpensTheTvPickerInChinese() throws Exception {
        VideoInforActivity activity = openNewClip();
        View cast = activity.findViewById(R.id.video_header_other_right_img);
        waitFor(cast::isShown);
        cast.performClick();

        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> picker.getHeight() > 0);
        assertTrue(picker.isShown() && picker.getHeight() > 0 && shows(picker, "正在搜索电视…") && shows(picker, "下载\"乐播投屏\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(shows(picker, "当前网络中没有找到电视") && !shows(picker, "正在搜索电视…"));
    }

    /** A new user's uploaded video "clip", opened on its detail page. */
    private static VideoInforActivity openNewClip() throws Exception {
        LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        GetUploadDataResult upload = await(cb -> LiveServer.api().saveVideoByAli(video, 0, cb));
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        return Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
    }

    public static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

