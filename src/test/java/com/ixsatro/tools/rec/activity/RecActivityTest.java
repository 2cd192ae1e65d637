package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.FileObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Record job from the main screen: "+", record, confirm; the floating record toolbar starts and
 * stops the recording (screen capture allowed), and the video is listed in My recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {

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
        rec.findViewById(R.id.start_rec_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        host.runUntil("toolbar shown", () -> host.service.getWindow(DsV2RecToolBar.REC_WINDOWS_ID) != null);

        toolbarButton(host, "mLeftStartRecordBtn").performClick();
        host.runUntil("recording", () -> RecordModeManager.getInstance(app).isRecording());
        Thread.sleep(1200);
        toolbarButton(host, "mLeftStopRecordBtn").performClick();
        host.runUntil("stopped", () -> !RecordModeManager.getInstance(app).isRecording());
        // the kernel tells the app's folder observer that the video file was written
        File folder = new File(SdCardVideoObserver.getVideoDefaultPath());
        host.runUntil("video written", () -> folder.listFiles((dir, name) -> name.endsWith(".mp4")).length == 1);
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        observer.onEvent(FileObserver.CLOSE_WRITE, videos[0].getName());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarHost.serve(AliOssUploadService.class);
        main.findViewById(R.id.tv_upload_video).performClick();
        Activity recordings = host.startNext();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
    }

    private static View toolbarButton(ToolbarHost<DsV2RecToolBar> host, String name) throws Exception {
        Field view = DsV2RecToolBar.class.getDeclaredField("mToolbarView");
        view.setAccessible(true);
        Object toolbar = view.get(host.service);
        Field button = toolbar.getClass().getDeclaredField(name);
        button.setAccessible(true);
        return (View) button.get(toolbar);
    }
}
