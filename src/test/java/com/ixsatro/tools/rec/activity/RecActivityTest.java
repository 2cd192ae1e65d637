/*
 * Covers the recording flow on three toolbar services, the recordings list, and the record
 * settings. Tests that read the list first get the folder observer from
 * ToolbarHost.videoObserver(), so names announced through onEvent reach the list. host.startNext()
 * walks from one started screen to the next, and host.runUntil waits on the service. The toolbar
 * buttons are private fields, reached by reflection through toolbarButton and sdkToolbarView. The
 * three pause tests end by reporting almost no free storage and waiting until the tip text reads
 * 录制视频成功.
 */
package com.ixsatro.tools.rec.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.FileObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelor.Wolf;
import com.dordero.core.RecordModeManager;
import com.dordero.core.luyou.DsRecToolBar;
import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ds.luyoutools.RecToolBar;
import com.ds.luyoutools.Resources2;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.SettingActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import wei.mark.standout.StandOutWindow;

/**
 * Record job from the main screen: "+", record, confirm; the floating record toolbar starts and
 * stops the recording (screen capture allowed), and the video is listed in My recordings; a long press there shows
 * the delete bar, and a tap on its row its buttons. With no recording, My recordings shows its record button, which opens
 * the record screen. 设置 → 录制设置 shows the record plan's toggle with its words (this SDK hides the hardware one).
 */
@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {

    /**
     * One application instance is shared by the RecordModeManager lookups, the observer sync and
     * the started-activity check, so all of them see the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordingFromTheToolbarIsListedInMyRecordings() throws Exception {
        ToolbarHost<DsV2RecToolBar> host = new ToolbarHost<>(DsV2RecToolBar.class);
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        Activity publish = host.startNext();
        publish.findViewById(R.id.live_rec_publish_rec_btn).performClick();
        RecActivity rec = (RecActivity) host.startNext();
        assertTrue(onScreen(rec.findViewById(R.id.start_rec_btn), "开始录制"));
        rec.findViewById(R.id.start_rec_btn).performClick();
        // The toolbar window is awaited only after the confirm dialog is accepted, and its buttons
        // are reached only once that window exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        host.runUntil("toolbar shown", () -> host.service.getWindow(DsV2RecToolBar.REC_WINDOWS_ID) != null);

        toolbarButton(host, "mLeftStartRecordBtn").performClick();
        host.runUntil("recording", () -> RecordModeManager.getInstance(app).isRecording());
        // Real time passes between start and stop, so the recording spans more than a second
        // before it is stopped.
        Thread.sleep(1200);
        toolbarButton(host, "mLeftStopRecordBtn").performClick();
        host.runUntil("stopped", () -> !RecordModeManager.getInstance(app).isRecording());
        // the kernel tells the app's folder observer that the video file was written
        File folder = new File(SdCardVideoObserver.getVideoDefaultPath());
        // The wait ends only when the folder holds exactly one mp4, so any second mp4 left in the
        // folder keeps this wait from succeeding.
        host.runUntil("video written", () -> folder.listFiles((dir, name) -> name.endsWith(".mp4")).length == 1);
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        // The name found on disk is forwarded to the observer by hand, playing the kernel's
        // notice.
        observer.onEvent(FileObserver.CLOSE_WRITE, videos[0].getName());

        Activity recordings = openRecordings(host, main);
        // Idling the main looper runs the work posted while the screen opened, so the list holds
        // its content before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
        // The adapter already counts 1, but the row view exists only after layout, so the test
        // waits for one child.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(list.getHeight() > 0 && recordings.findViewById(R.id.record_video_memory_tv).getHeight() > 0);
        assertFalse(recordings.findViewById(R.id.no_video_data_layout).isShown());
        View cancel = recordings.findViewById(R.id.delete_all_cancel);
        assertFalse(cancel.isShown());
        // The long-press listener is called directly with position 0 and id 0. It puts the list in
        // the delete state, where 取消, 全选 and 删除 show and record_video_head is hidden.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);    // a long press: the delete state
        waitFor(() -> onScreen(cancel, "取消"));
        assertTrue(onScreen(cancel, "取消") && onScreen(recordings.findViewById(R.id.delete_all_query), "全选")
                && onScreen(recordings.findViewById(R.id.delete_all), "删除"));
        assertFalse(recordings.findViewById(R.id.record_video_head).isShown());
        cancel.performClick();
        waitFor(() -> !cancel.isShown());
        // After 取消 the header's right label reads 上传管理 again.
        assertTrue(onScreen(recordings.findViewById(R.id.revideo_header_right_tv), "上传管理"));

        // The row is fetched only once layout has settled, since a pending layout could replace
        // the child views found below.
        waitFor(() -> list.getChildCount() == 1 && !list.isLayoutRequested());
        View row = list.getChildAt(0);    // a tap on the row shows its buttons and turns its arrow
        View buttons = row.findViewById(R.id.btns_layout);
        assertFalse(buttons.isShown());
        // A tap on the name opens the row's buttons. Because the clip is not uploaded, they are
        // 删除, 重命名 and 上传, and the row image switches to local_video_up_btn, checked through the
        // resource id the drawable was created from.
        Wolf.tap(row.findViewById(R.id.video_name));
        waitFor(() -> onScreen(buttons, "删除"));
        assertTrue(onScreen(buttons, "删除") && onScreen(buttons, "重命名") && onScreen(buttons, "上传"));    // not uploaded: no 分享
        assertEquals(R.drawable.local_video_up_btn,
                shadowOf(((ImageView) row.findViewById(R.id.video_item_iv)).getDrawable()).getCreatedFromResId());
    }

    /** Pause and continue at once (the time still ticking its second), then the storage runs low: the ticking time stops the recording. */
    @Test
    public void quickPauseAndContinueKeepsTheTimeTicking() throws Exception {
        pauseContinueAndFillTheStorage(new ToolbarHost<>(DsV2RecToolBar.class));
    }

    /** The same with the old record plan (设置 → 录制设置, 使用新版录制方案 off). */
    @Test
    public void quickPauseAndContinueKeepsTheOldPlansTimeTicking() throws Exception {
        // The preference is written before the main screen is built, so the flow runs with the old
        // plan and is expected to bring up DsRecToolBar.
        AppPreferences.setUsed50NewPlan(app, false);
        pauseContinueAndFillTheStorage(new ToolbarHost<>(DsRecToolBar.class));
    }

    /** The same on the recorder SDK's own toolbar, shown from its sample screen. */
    @Test
    public void quickPauseAndContinueKeepsTheSdkToolbarsTimeTicking() throws Exception {
        ToolbarHost<RecToolBar> host = new ToolbarHost<>(RecToolBar.class);
        // The SDK's sample screen shows its toolbar from the luyoutool_button_uploadspeed button.
        // The toolbar's window is awaited under id 1.
        Robolectric.buildActivity(ui.MainActivity.class).setup().get()
                .findViewById(Resources2.ViewIdRes.luyoutool_button_uploadspeed).performClick();
        host.runUntil("toolbar shown", () -> host.service.getWindow(1) != null);
        sdkToolbarView(host, "leftStartButton").performClick();
        host.runUntil("recording", () -> host.service.isRecording());

        sdkToolbarView(host, "leftPauseButton").performClick();
        host.runUntil("paused", () -> host.service.isPaused());
        sdkToolbarView(host, "leftContinueButton").performClick();
        host.runUntil("continued", () -> !host.service.isPaused());
        TextView tips = (TextView) sdkToolbarView(host, "leftTips");
        // 1 << 20 = 1,048,576 blocks in all, with only 10 free and 10 available. Storage then runs
        // low while the time still ticks, and the recording is expected to stop by itself, which
        // the tip text 录制视频成功 shows.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 10, 10);
        host.runUntil("stopped for the storage", () -> "录制视频成功".contentEquals(tips.getText()));
    }

    /**
     * Reads RecToolBar's private toolBar field, then the named field from that object.
     * getDeclaredField only sees fields declared on the object's own class, and a wrong name
     * throws NoSuchFieldException.
     */
    private static View sdkToolbarView(ToolbarHost<RecToolBar> host, String name) throws Exception {
        Field view = RecToolBar.class.getDeclaredField("toolBar");
        view.setAccessible(true);
        Object toolbar = view.get(host.service);
        Field button = toolbar.getClass().getDeclaredField(name);
        button.setAccessible(true);
        return (View) button.get(toolbar);
    }

    /**
     * The wildcard host type lets both app toolbars share this walk: main → publish → record
     * screen → confirm, then start, pause, continue and low storage. paused() picks the matching
     * isPaused.
     */
    private void pauseContinueAndFillTheStorage(ToolbarHost<? extends StandOutWindow> host) throws Exception {
        // The returned observer is not used here; the call is made only for what videoObserver
        // sets up before the screens are built.
        ToolbarHost.videoObserver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        host.startNext().findViewById(R.id.live_rec_publish_rec_btn).performClick();
        host.startNext().findViewById(R.id.start_rec_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        host.runUntil("toolbar shown", () -> host.service.getWindow(1) != null);
        toolbarButton(host, "mLeftStartRecordBtn").performClick();
        host.runUntil("recording", () -> RecordModeManager.getInstance(app).isRecording());

        toolbarButton(host, "mLeftPauseRecordBtn").performClick();
        host.runUntil("paused", () -> paused(host));
        toolbarButton(host, "mLeftContinueRecordBtn").performClick();
        host.runUntil("continued", () -> !paused(host));
        TextView tips = (TextView) toolbarButton(host, "mLeftRecordTipsText");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 10, 10);
        host.runUntil("stopped for the storage", () -> "录制视频成功".contentEquals(tips.getText()));
    }

    private static boolean paused(ToolbarHost<?> host) {
        // Any service that is not a DsRecToolBar is cast to DsV2RecToolBar, so this only suits the
        // two app toolbars, not the SDK's RecToolBar.
        return host.service instanceof DsRecToolBar ? ((DsRecToolBar) host.service).isPaused() : ((DsV2RecToolBar) host.service).isPaused();
    }

    /** The recorder closes the file twice, each time with more written: My recordings lists it once. */
    @Test
    public void recordingWrittenTwiceIsListedOnce() throws Exception {
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        File clip = new File(SdCardVideoObserver.getVideoDefaultPath(), "twice" + System.nanoTime() + ".mp4");
        clip.getParentFile().mkdirs();
        // The same name is announced twice, first after 10 bytes and then after 23, and the list
        // must still count it once.
        Files.write(clip.toPath(), "first part".getBytes());
        observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName());
        Files.write(clip.toPath(), "first part, second part".getBytes());
        observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName());
        // The upload service is served before the recordings screen is built, as in the other
        // tests that open it.
        ToolbarHost.serve(AliOssUploadService.class);
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Delete state, 全选, the first row unticked, then a scroll that reuses its row lower down: 删除 keeps the first. */
    @Test
    public void untickedRecordingIsKeptAfterAScroll() throws Exception {
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        for (int i = 0; i < 5; i++) {
            File clip = new File(SdCardVideoObserver.getVideoDefaultPath(), "clip" + i + "-" + System.nanoTime() + ".mp4");
            // Each clip's content is its own name, so the five files differ in content as well as
            // in name.
            Files.write(clip.toPath(), clip.getName().getBytes());
            observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName());
        }
        ToolbarHost.serve(AliOssUploadService.class);
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        waitFor(() -> list.getChildCount() > 0 && !list.isLayoutRequested());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        recordings.findViewById(R.id.delete_all_query).performClick();    // 全选
        waitFor(() -> !list.isLayoutRequested());
        list.performItemClick(list.getChildAt(0), 0, 0);    // untick the first
        // The first row's path is read before the scroll, while position 0 still maps to the
        // unticked clip.
        File first = new File(((LocalVideo) list.getAdapter().getItem(0)).getVideo_path());
        // Scrolling by one full list height moves row 0's view out of sight so the list can reuse
        // it lower down, and the test checks that the untick survives this reuse.
        list.scrollListBy(list.getHeight());
        recordings.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(first.exists());
        // Five clips, four ticked and deleted, leave one row, and that row is the unticked first
        // clip.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A sync while the video folder can't be read (storage away) keeps My recordings' rows. */
    @Test
    public void unreadableFolderKeepsTheRecordings() throws Exception {
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        File clip = new File(SdCardVideoObserver.getVideoDefaultPath(), "kept" + System.nanoTime() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), clip.getName().getBytes());
        observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName());
        File folder = clip.getParentFile(), away = new File(folder.getPath() + "-away");
        // Renaming the folder away makes it unreadable to the sync without deleting the clip. The
        // finally renames it back even if the sync throws, so later tests find the folder again.
        assertTrue(folder.renameTo(away));
        try {
            observer.checkSdcAndUpdateDb(app);
            ToolbarHost.videoObserver();    // waits for the sync
        } finally {
            away.renameTo(folder);
        }
        // The database still holds one LocalVideo, so the sync kept the row when it could not list
        // the folder.
        assertEquals(1, LocalVideo.listAll(LocalVideo.class).size());
    }

    /** Back closes My recordings also once the screen was made again (turned, or brought back). */
    @Test
    public void backClosesRecreatedRecordings() throws Exception {
        ToolbarHost.videoObserver();
        ToolbarHost.serve(AliOssUploadService.class);
        // recreate() tears the activity down and builds it again, and get() returns the new
        // instance, which back must finish.
        RecordVideoActivity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().recreate().get();
        recordings.onBackPressed();
        assertTrue(recordings.isFinishing());
    }

    @Test
    public void emptyRecordingsOfferTheRecordButton() throws Exception {
        ToolbarHost<DsV2RecToolBar> host = new ToolbarHost<>(DsV2RecToolBar.class);
        ToolbarHost.videoObserver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity recordings = openRecordings(host, main);
        View empty = recordings.findViewById(R.id.no_video_data_layout);
        waitFor(() -> onScreen(empty, "还没有录制的视频"));
        assertTrue(onScreen(empty, "还没有录制的视频"));
        assertFalse(recordings.findViewById(R.id.list_view_layout).isShown());
        View record = recordings.findViewById(R.id.rec_video_iv);
        // The record button must be both shown and laid out with a height, so a button that is
        // visible but never laid out fails here.
        assertTrue(record.isShown() && record.getHeight() > 0);
        record.performClick();
        // The start is read from the application's shadow, and only the target class name is
        // compared.
        assertEquals(RecActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordSettingsShowThePlanToggle() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rec_setting).performClick();
        // LiveServer.openStarted returns the record settings screen that the click started.
        Activity recSettings = LiveServer.openStarted();
        View plan = recSettings.findViewById(R.id.record_plan);
        waitFor(() -> plan.getHeight() > 0);
        // The toggle must sit directly inside luyou_v2_plan_layout, and hardware_rec must not be
        // shown.
        assertTrue(onScreen(plan, "使用新版录制方案") && plan.getParent() == recSettings.findViewById(R.id.luyou_v2_plan_layout));
        assertFalse(recSettings.findViewById(R.id.hardware_rec).isShown());
    }

    private static View toolbarButton(ToolbarHost<?> host, String name) throws Exception {
        // The field is looked up on the service's runtime class, so this works for DsV2RecToolBar
        // and DsRecToolBar as long as each declares mToolbarView itself.
        Field view = host.service.getClass().getDeclaredField("mToolbarView");
        view.setAccessible(true);
        Object toolbar = view.get(host.service);
        Field button = toolbar.getClass().getDeclaredField(name);
        button.setAccessible(true);
        return (View) button.get(toolbar);
    }

    /** Me tab → 上传视频: the recordings screen. */
    private static Activity openRecordings(ToolbarHost<?> host, MainActivity main) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // The tab bar's last child is tapped, and idling runs the tab switch before
        // tv_upload_video is looked up.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarHost.serve(AliOssUploadService.class);
        main.findViewById(R.id.tv_upload_video).performClick();
        return host.startNext();
    }
}
