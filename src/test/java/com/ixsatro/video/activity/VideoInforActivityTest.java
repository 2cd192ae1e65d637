package com.ixsatro.video.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.VideoDetailResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.RepeatActivity;
import com.ixsatro.live.LiveServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

        waitFor(() -> activity.findViewById(R.id.comment) != null && activity.findViewById(R.id.comment).isShown());
        View box = activity.findViewById(R.id.comment);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("nice run");
        box.findViewById(R.id.comment_commit).performClick();

        View list = activity.findViewById(R.id.yv_list);
        waitFor(() -> shows(list, "nice run"));
        assertTrue(shows(list, "nice run"));
    }

    /** A comment of only spaces is refused as empty, not posted. */
    @Test
    public void blankCommentIsRefused() throws Exception {
        VideoInforActivity activity = openNewClip();

        waitFor(() -> activity.findViewById(R.id.comment) != null && activity.findViewById(R.id.comment).isShown());
        View box = activity.findViewById(R.id.comment);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("   ");
        box.findViewById(R.id.comment_commit).performClick();

        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Forwarding a comment shows it (its author and words) on the forward screen. */
    @Test
    public void forwardOfACommentShowsIt() throws Exception {
        LiveServer.newUser();
        Comment comment = new Comment();
        comment.setId(5);
        comment.setNick("commenter");
        comment.setContent("nice play");
        Application app = RuntimeEnvironment.getApplication();
        RepeatActivity.startWithComment(app, comment);
        RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("nice play", ((TextView) repeat.findViewById(R.id.contentTv)).getText().toString());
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

    /**
     * Full screen: 全屏 turns the page to landscape, where the video fills the screen with the star and the lock; the star
     * follows the video's author on the server; back turns it to portrait, the page as before.
     */
    @Test
    public void fullScreenAndBack() throws Exception {
        LiveServer.newUser(); // the author
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        GetUploadDataResult upload = LiveServer.upload(video);
        int vid = Integer.parseInt(upload.getResult_data().getVideo_id());
        User viewer = LiveServer.newUser();
        Application app = RuntimeEnvironment.getApplication();
        VideoInforActivity.startById(app, vid);
        ActivityController<VideoInforActivity> page = Robolectric.buildActivity(VideoInforActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        VideoInforActivity activity = page.get();
        View screen = activity.getWindow().getDecorView();
        View frame = activity.findViewById(R.id.video_frame_layout);
        View star = activity.findViewById(R.id.ibtn_hor_focus);
        View lock = activity.findViewById(R.id.ibtn_hor_lock_screen);
        waitFor(() -> activity.findViewById(R.id.comment) != null && activity.findViewById(R.id.comment).getHeight() > 0);
        View comment = activity.findViewById(R.id.comment);
        assertTrue(comment.isShown() && comment.getHeight() > 0);
        assertFalse(star.isShown() || lock.isShown());

        activity.findViewById(R.id.max).performClick();
        turnAsAsked(page);
        assertTrue(frame.getWidth() == screen.getWidth() && frame.getHeight() >= screen.getHeight());
        View player = activity.findViewById(R.id.videoPlayerView);
        assertTrue(player.getWidth() == frame.getWidth() && player.getHeight() == frame.getHeight());
        assertTrue(star.isShown() && star.getWidth() > 0 && lock.isShown() && lock.getWidth() > 0);
        star.performClick();
        waitFor(() -> followState(vid, viewer) == 1);
        assertEquals(1, followState(vid, viewer)); // the viewer follows the author

        activity.onBackPressed(); // in landscape: back to portrait
        turnAsAsked(page);
        assertFalse(activity.isFinishing() || star.isShown() || lock.isShown());
        assertTrue(frame.getHeight() < screen.getHeight() / 2 && comment.isShown() && comment.getHeight() > 0);
    }

    /** The full-screen star tapped before the video's detail has come asks to wait instead of failing. */
    @Test
    public void starBeforeDetailAsksToWait() throws Exception {
        LiveServer.newUser();
        GetUploadDataResult upload = LiveServer.upload(new LocalVideo());
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        VideoInforActivity activity = Robolectric.buildActivity(VideoInforActivity.class, intent).create().get();
        activity.findViewById(R.id.ibtn_hor_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请等待视频数据返回", ShadowToast.getTextOfLatestToast());
    }

    /** The viewer's follow state of the video's author, on the server. */
    private static int followState(int vid, User viewer) {
        try {
            return LiveServer.<VideoDetailResult>await(cb -> LiveServer.api().loadVideoDetail(vid, viewer.getUid(), cb))
                    .getVideoDetail().getFocus_user_state();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the system does on a declared orientation change: the new configuration goes to onConfigurationChanged. */
    private static void turnAsAsked(ActivityController<VideoInforActivity> page) throws Exception {
        boolean land = page.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        page.configurationChange();
        View screen = page.get().getWindow().getDecorView();
        View frame = page.get().findViewById(R.id.video_frame_layout);
        waitFor(() -> (frame.getHeight() >= screen.getHeight()) == land);
    }

    /** A new user's uploaded video "clip", opened on its detail page. */
    private static VideoInforActivity openNewClip() throws Exception {
        LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        GetUploadDataResult upload = LiveServer.upload(video);
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        return Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
    }

    public static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

