package com.ixsatro.gameshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.share.ShareManager;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share screen of a recording, opened as the recorded-video list opens it (its "videopath").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Once the upload SDK reports the video prepared (with its play link) and completed, 播放视频 opens that link. */
    @Test
    public void playButtonOpensTheUploadedVideo() throws Exception {
        User user = new User();
        user.setUid(1001);
        user.save();
        ShareActivity share = openRecording();

        ShareManager sdk = (ShareManager) RecPlay.getIShare();
        String url = sdk.getShareUrl(share.videoId);
        sdk.onUploadPrepared(share.videoId, url);
        sdk.onUploadCompleted(share.videoId);
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.play_video_btn).performClick();

        Intent next = shadowOf(share).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ForumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    /** With no one logged in the screen asks for the login. */
    @Test
    public void loggedOutOpensTheLogin() throws Exception {
        ShareActivity share = openRecording();

        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A finished recording in the SDK's video database, its share screen opened. */
    private static ShareActivity openRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "20261217_200000.mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        RecPlay.initialize(app);
        Video recorded = new Video();
        recorded.setVideoName("20261217_200000");
        recorded.setVideoUrl(file.getPath());
        RecPlay.getSdkDbManager().addDataToDb(recorded);
        RecPlay.getSdkDbManager().updateRecordedVideo(file.getPath());
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("videopath", file.getPath())).setup().get();
    }
}
