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
        assertTrue("comment not read back", showsText(root, text));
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
