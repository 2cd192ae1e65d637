package com.ixsatro.tools.rec.activity;

import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.FileObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Upload job against the stand-in API server (stubs/servers.sh start): a recorded video in My
 * recordings gets a title and a game and goes through the upload manager; the server then lists
 * it for its author and holds its file.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ToolbarHost<AliOssUploadService> host;
    private User user;
    private File file;
    private UploadActivity activity;

    @Before
    public void recordedVideoOfALoggedInUser() throws Exception {
        host = new ToolbarHost<>(AliOssUploadService.class);
        user = ToolbarHost.certifiedAnchor();
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        file = new File(SdCardVideoObserver.getVideoDefaultPath(), "clear" + System.nanoTime() + ".mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("recorded " + file.getName()).getBytes());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        observer.onEvent(FileObserver.CLOSE_WRITE, file.getName()); // as the kernel tells it
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.upload_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // the review tip: "got it"
        activity = (UploadActivity) host.startNext();
        ((EditText) activity.findViewById(R.id.vadio_title_edit)).setText("First clear");
        ((CheckBox) activity.findViewById(R.id.share_protocol)).setChecked(true);
    }

    @Test
    public void titledVideoWithGameIsUploadedToTheServer() throws Exception {
        activity.findViewById(R.id.choose_game).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectGameActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "Arena").putExtra("id", 3L));

        activity.findViewById(R.id.upload_to_service).performClick();
        Activity manager = host.startNext();
        assertEquals(UploadManagerActivity.class, manager.getClass());
        View screen = manager.getWindow().getDecorView();
        ListView rows = (ListView) manager.findViewById(R.id.upload_manager_listview);
        LiveServer.waitFor(() -> rows.getChildCount() == 1);
        assertFalse(onScreen(screen, "暂停上传"));
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);    // a long press: select mode
        LiveServer.waitFor(() -> onScreen(screen, "暂停上传"));
        assertTrue(onScreen(screen, "全选") && !onScreen(screen, "返回"));    // its bar in the title bar's place
        screen.findViewById(R.id.upload_delete_all_cancel).performClick();
        host.runUntil("uploaded", () -> LocalVideo.listAll(LocalVideo.class).get(0).getVideo_status() == LocalVideo.UploadCode.FINISH);
        LiveServer.waitFor(() -> onScreen(screen, "呼~还是空空滴~"));
        assertTrue(onScreen(screen, "呼~还是空空滴~") && !onScreen(screen, "暂停上传"));    // nothing left to upload

        List<Video> videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getUserVideos(user.getUid(), 0, 0, cb)).getList();
        assertEquals(1, videos.size());
        assertEquals("First clear", videos.get(0).getTitle());
        try (InputStream in = new URL(videos.get(0).getVideo_url()).openStream()) {
            assertEquals("recorded " + file.getName(), new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void withoutGameNothingIsUploaded() {
        activity.findViewById(R.id.upload_to_service).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, LocalVideo.listAll(LocalVideo.class).get(0).getVideo_status());
    }
}
