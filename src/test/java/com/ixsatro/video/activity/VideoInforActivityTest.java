package com.ixsatro.video.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.ShadowPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The video detail screen: a comment posted in its comment bar is sent to the stand-in server
 * (stubs/servers.sh start) and read back into the comment list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayer.class)
public class VideoInforActivityTest {

    @Test
    public void postedCommentIsReadBack() throws Exception {
        LiveServer.newUser();
        LocalVideo upload = new LocalVideo();
        upload.setVideoTitle("A video to comment on");
        upload.setVideo_name("comment.mp4");
        upload.setVideo_duration(60000);
        upload.setCid("1");
        GetUploadDataResult saved = LiveServer.await(cb -> LiveServer.api().saveVideoByAli(upload, 1, cb));
        LiveServer.assertOk(saved);
        int vid = Integer.parseInt(saved.getResult_data().getVideo_id());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInforActivity.class).putExtra("id", vid);
        VideoInforActivity detail = Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
        final View root = detail.getWindow().getDecorView();
        LiveServer.waitFor(() -> root.findViewById(R.id.comment_edit) != null);
        EditText edit = (EditText) root.findViewById(R.id.comment_edit);
        assertNotNull("no comment bar", edit);

        final String text = "Nice one " + System.nanoTime();
        edit.setText(text);
        root.findViewById(R.id.comment_commit).performClick();

        LiveServer.waitFor(() -> showsText(root, text));
        dump(root, "");
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixsatro.video.fragment.VideoInteractionFragment) {
                java.lang.reflect.Field fv = f.getClass().getDeclaredField("videoId"); fv.setAccessible(true);
                java.lang.reflect.Field fd = f.getClass().getDeclaredField("videoDetail"); fd.setAccessible(true);
                System.out.println("DUMP frag videoId=" + fv.get(f) + " detail=" + fd.get(f));
            }
        }
        java.lang.reflect.Field ad = VideoInforActivity.class.getDeclaredField("videoDetail"); ad.setAccessible(true);
        System.out.println("DUMP act detail=" + ad.get(detail));
        System.out.println("DUMP toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " started=" + org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        com.ixsatro.common.http.rs.CommentListResult cl = LiveServer.await(cb -> LiveServer.api().getVideoComments(vid, 0, 0, cb));
        System.out.println("DUMP server comments=" + (cl.getResult_data()) + " code=" + cl.getResult_code());
        assertTrue("comment not read back", showsText(root, text));
    }

    private static void dump(View v, String ind) {
        String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        if (v instanceof android.support.v7.widget.RecyclerView) extra += " items=" + (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount());
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
