package com.ixsatro.tools.rec.activity;

import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.FileObserver;
import android.os.Looper;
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
import java.io.DataInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Upload job against the stand-in API server (stubs/servers.sh start): of two recorded videos in My
 * recordings, one gets a title and a game and goes through the upload manager; the server then lists
 * it (only it) for its author and holds its file. In the manager each row pauses and cancels on its own, and only
 * the finished uploads are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ToolbarHost<AliOssUploadService> host;
    private User user;
    private File file;
    private File other;
    private SdCardVideoObserver observer;
    private UploadActivity activity;

    @Before
    public void recordedVideoOfALoggedInUser() throws Exception {
        host = new ToolbarHost<>(AliOssUploadService.class);
        user = ToolbarHost.certifiedAnchor();
        observer = ToolbarHost.videoObserver();
        other = record("second", System.currentTimeMillis() - 60000);    // recorded a minute earlier: the list's second row
        file = record("clear", System.currentTimeMillis());
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.upload_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // the review tip: "got it"
        activity = (UploadActivity) host.startNext();
        ((EditText) activity.findViewById(R.id.vadio_title_edit)).setText("First clear");
        ((CheckBox) activity.findViewById(R.id.share_protocol)).setChecked(true);
    }

    private File record(String name, long modified) throws Exception {
        File clip = new File(SdCardVideoObserver.getVideoDefaultPath(), name + System.nanoTime() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), Arrays.copyOf(("recorded " + clip.getName()).getBytes(), 10 << 20));    // 20 upload parts
        clip.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName()); // as the kernel tells it
        return clip;
    }

    private static LocalVideo stored(File clip) {
        return LocalVideo.find(LocalVideo.class, "VIDEOPATH = ?", clip.getPath()).get(0);
    }

    /** Picks a game on the form and submits it. */
    private static void submit(UploadActivity form) {
        form.findViewById(R.id.choose_game).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();    // the game picker
        assertEquals(SelectGameActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "Arena").putExtra("id", 3L));
        form.findViewById(R.id.upload_to_service).performClick();
    }

    @Test
    public void titledVideoWithGameIsUploadedToTheServer() throws Exception {
        submit(activity);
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
        host.runUntil("uploaded", () -> stored(file).getVideo_status() == LocalVideo.UploadCode.FINISH);
        LiveServer.waitFor(() -> onScreen(screen, "呼~还是空空滴~"));
        assertTrue(onScreen(screen, "呼~还是空空滴~") && !onScreen(screen, "暂停上传"));    // nothing left to upload

        List<Video> videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getUserVideos(user.getUid(), 0, 0, cb)).getList();
        assertEquals(1, videos.size());
        assertTrue(plays(videos.get(0), "First clear", file));
        assertEquals(LocalVideo.UploadCode.UNLOAD, stored(other).getVideo_status());    // the other recording as it was
        assertNull(stored(other).getVideoTitle());
    }

    /**
     * On mobile data (each manager asks first; the user goes on), two recordings are uploaded and a third is not: one
     * is paused mid-upload, shows paused in the manager opened again and goes on; the third is cancelled mid-upload.
     * The server then lists the two, each once, each playing its recording.
     */
    @Test
    public void pausedAndCancelledUploadsLeaveOneVideoPerFinishedRecording() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        File third = record("third", System.currentTimeMillis() - 120000);    // the list's third row
        submit(activity);
        ListView rows = manager().findViewById(R.id.upload_manager_listview);
        host.runUntil("first uploading", () -> stored(file).getUploadProgress() > 0 && hasRow(rows, "First clear"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.performItemClick(row(rows, "First clear"), rows.indexOfChild(row(rows, "First clear")), 0);    // pause it
        uploadRow(1, "Second clear");
        host.runUntil("second uploaded", () -> stored(other).getVideo_status() == LocalVideo.UploadCode.FINISH);
        Activity manager = uploadRow(2, "Third clear");
        ListView again = manager.findViewById(R.id.upload_manager_listview);
        host.runUntil("third uploading", () -> stored(third).getUploadProgress() > 0);
        assertTrue(onScreen(row(again, "First clear"), "上传暂停"));
        View thirdRow = row(again, "Third clear");
        again.getOnItemLongClickListener().onItemLongClick(again, thirdRow, again.indexOfChild(thirdRow), 0);
        manager.findViewById(R.id.cancel_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();    // 删除
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View first = row(again, "First clear");
        again.performItemClick(first, again.indexOfChild(first), 0);    // go on with the paused one
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        host.runUntil("first uploaded", () -> stored(file).getVideo_status() == LocalVideo.UploadCode.FINISH);

        List<Video> videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getUserVideos(user.getUid(), 0, 0, cb)).getList();
        assertEquals(2, videos.size());
        assertTrue(plays(videos.get(0), "Second clear", other) || plays(videos.get(1), "Second clear", other));
        assertTrue(plays(videos.get(0), "First clear", file) || plays(videos.get(1), "First clear", file));
    }

    /** Uploads the recordings screen's row i under a title and a game; answers the upload manager it opens. */
    private Activity uploadRow(int i, String title) throws Exception {
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        list.getAdapter().getView(i, null, list).findViewById(R.id.upload_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        UploadActivity form = (UploadActivity) host.startNext();
        ((EditText) form.findViewById(R.id.vadio_title_edit)).setText(title);
        ((CheckBox) form.findViewById(R.id.share_protocol)).setChecked(true);
        submit(form);
        Activity manager = manager();
        ListView rows = manager.findViewById(R.id.upload_manager_listview);
        host.runUntil("row shown", () -> hasRow(rows, title));
        return manager;
    }

    /** The upload manager the app opened, its uploads started on mobile data as the user allows. */
    private Activity manager() throws Exception {
        Activity manager = host.startNext();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();    // 是否继续上传任务？ go on
        return manager;
    }

    /** Whether the video is the recording's, its address giving the recording's file. */
    private static boolean plays(Video video, String title, File clip) throws Exception {
        if (!title.equals(video.getTitle())) {
            return false;
        }
        try (DataInputStream in = new DataInputStream(new URL(video.getVideo_url()).openStream())) {
            byte[] got = new byte[(int) clip.length()];
            in.readFully(got);
            return in.read() == -1 && Arrays.equals(Files.readAllBytes(clip.toPath()), got);
        }
    }

    private static View row(ListView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (onScreen(rows.getChildAt(i), title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean hasRow(ListView rows, String title) {
        try {
            return row(rows, title) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void withoutGameNothingIsUploaded() {
        activity.findViewById(R.id.upload_to_service).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, LocalVideo.listAll(LocalVideo.class).get(0).getVideo_status());
    }
}
