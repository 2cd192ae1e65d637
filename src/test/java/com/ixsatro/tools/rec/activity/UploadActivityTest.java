package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upload job, the app's side: a recorded video gets a title and a game and is handed to the upload
 * manager (which asks the server to sign the Aliyun OSS upload; the OSS transfer itself is out of
 * reach here).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private LocalVideo video;
    private UploadActivity activity;

    @Before
    public void recordedVideoAndUser() {
        User user = new User();
        user.setUid(7);
        user.setNick("rec");
        GameShowApp.getInstance().saveUser(user);
        video = new LocalVideo();
        video.setVideo_id("c0ffee");
        video.setVideo_path(RuntimeEnvironment.getApplication().getFilesDir() + "/c0ffee.mp4");
        video.setVideo_status(1);
        video.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("localvideomd5", "c0ffee");
        activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.vadio_title_edit)).setText("First clear");
        ((CheckBox) activity.findViewById(R.id.share_protocol)).setChecked(true);
    }

    @Test
    public void titledVideoWithGameGoesToTheUploadManager() {
        activity.findViewById(R.id.choose_game).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectGameActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "Arena").putExtra("id", 3L));
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.upload_to_service).performClick();

        assertEquals(UploadManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LocalVideo saved = LocalVideo.findById(LocalVideo.class, video.getId());
        assertEquals(2, saved.getVideo_status());
        assertEquals("First clear", saved.getVideoTitle());
        assertEquals("3", saved.getCid());
        assertEquals(7, saved.getUploadUserId());
    }

    @Test
    public void withoutGameNothingIsUploaded() {
        activity.findViewById(R.id.upload_to_service).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, LocalVideo.findById(LocalVideo.class, video.getId()).getVideo_status());
    }
}
