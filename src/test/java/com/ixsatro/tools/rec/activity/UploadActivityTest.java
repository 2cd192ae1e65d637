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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Upload job against the stand-in API server (stubs/servers.sh start): of two recorded videos in My
 * recordings, one gets a title and a game and goes through the upload manager; the server then lists
 * it (only it) for its author and holds its file. In the manager each row pauses and cancels on its own.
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
        Files.write(clip.toPath(), ("recorded " + clip.getName()).getBytes());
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
        assertEquals("First clear", videos.get(0).getTitle());
        try (InputStream in = new URL(videos.get(0).getVideo_url()).openStream()) {
            assertEquals("recorded " + file.getName(), new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        assertEquals(LocalVideo.UploadCode.UNLOAD, stored(other).getVideo_status());    // the other recording as it was
        assertNull(stored(other).getVideoTitle());
    }

    /**
     * On mobile data (the manager asks first; the user declines), both recordings wait in the manager: tapping one
     * pauses only it, as the manager shows when opened again; cancelling the other leaves it out of the upload.
     */
    @Test
    public void eachRowPausesAndCancelsOnItsOwn() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        submit(activity);
        host.startNext();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();    // 是否继续上传任务？ not now
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.upload_btn_layout).performClick();    // the other one
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        UploadActivity second = (UploadActivity) host.startNext();
        ((EditText) second.findViewById(R.id.vadio_title_edit)).setText("Second clear");
        ((CheckBox) second.findViewById(R.id.share_protocol)).setChecked(true);
        submit(second);
        Activity manager = host.startNext();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ListView rows = (ListView) manager.findViewById(R.id.upload_manager_listview);
        LiveServer.waitFor(() -> rows.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.performItemClick(row(rows, "First clear"), rows.indexOfChild(row(rows, "First clear")), 0);    // pause it

        manager = Robolectric.buildActivity(UploadManagerActivity.class).setup().get();    // back to the manager
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ListView again = (ListView) manager.findViewById(R.id.upload_manager_listview);
        LiveServer.waitFor(() -> again.getChildCount() == 2);
        assertTrue(onScreen(row(again, "First clear"), "上传暂停"));
        assertTrue(onScreen(row(again, "Second clear"), "0%"));
        View secondRow = row(again, "Second clear");
        again.getOnItemLongClickListener().onItemLongClick(again, secondRow, again.indexOfChild(secondRow), 0);
        manager.findViewById(R.id.cancel_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();    // 删除
        LiveServer.waitFor(() -> again.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        again.performItemClick(again.getChildAt(0), 0, 0);    // go on with the paused one
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        host.runUntil("uploaded", () -> stored(file).getVideo_status() == LocalVideo.UploadCode.FINISH);

        assertEquals(LocalVideo.UploadCode.UNLOAD, stored(other).getVideo_status());
        List<Video> videos = LiveServer.<VideoResultList>await(cb -> LiveServer.api().getUserVideos(user.getUid(), 0, 0, cb)).getList();
        assertEquals(1, videos.size());
        assertEquals("First clear", videos.get(0).getTitle());
    }

    private static View row(ListView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (onScreen(rows.getChildAt(i), title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void withoutGameNothingIsUploaded() {
        activity.findViewById(R.id.upload_to_service).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, LocalVideo.listAll(LocalVideo.class).get(0).getVideo_status());
    }
}
