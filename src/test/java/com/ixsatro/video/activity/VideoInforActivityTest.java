package com.ixsatro.video.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A comment posted on a video's detail page goes to the stand-in server and is read back into its comment tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VideoInforActivityTest {

    @Test
    public void commentIsPostedAndReadBack() throws Exception {
        LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        GetUploadDataResult upload = await(cb -> LiveServer.api().saveVideoByAli(video, 0, cb));
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        VideoInforActivity activity = Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();

        View box = activity.findViewById(R.id.comment);
        waitFor(box::isShown);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("nice run");
        box.findViewById(R.id.comment_commit).performClick();

        View list = activity.findViewById(R.id.yv_list);
        waitFor(() -> shows(list, "nice run"));
        assertTrue(shows(list, "nice run"));
    }

    public static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

