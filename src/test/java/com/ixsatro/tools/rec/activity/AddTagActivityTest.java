/*
 * Drives the tag picker of the upload form end to end. A small clip is written to the video folder
 * and announced to the folder observer, so the recordings list offers it, and its upload button
 * leads to the form. The form's tag row starts the picker for a result. The test builds the picker
 * from that started intent and feeds the picker's result intent back to the form with
 * receiveResult, since Robolectric does not carry results between activities on its own. A second
 * picker opened from the same form is used only for search.
 */
package com.ixsatro.tools.rec.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.FileObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The upload form's tag picker (stand-in servers: the catalog's video tags): three tags at most, the fourth is
 * refused; the last one chosen is let go by a second tap; the form then shows the chosen ones; a search lists the tags
 * it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTagActivityTest {

    @Test
    public void aFourthTagIsRefused() throws Exception {
        // Typing the host on the upload service is what lets host.startNext() hand back the form
        // that the recordings screen starts below.
        ToolbarHost<AliOssUploadService> host = new ToolbarHost<>(AliOssUploadService.class);
        ToolbarHost.certifiedAnchor(); // may upload
        SdCardVideoObserver observer = ToolbarHost.videoObserver();
        // The nanoTime suffix gives each run a fresh name, so a clip left in the shared folder by
        // another test does not clash with this one.
        File clip = new File(SdCardVideoObserver.getVideoDefaultPath(), "tags" + System.nanoTime() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "recorded".getBytes());
        // The file holds only text, so its duration comes only from the shadow retriever: 15000
        // ms, a 15-second clip, keyed on this exact path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // Calling onEvent directly plays the kernel's close-after-write notice, which makes the
        // observer record the clip before the recordings screen is built.
        observer.onEvent(FileObserver.CLOSE_WRITE, clip.getName());
        Activity recordings = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ListView list = (ListView) recordings.findViewById(R.id.fragment_upload_video_list);
        // getView(0, null, list) builds the first row outside layout, so its upload button can be
        // clicked without waiting for the list to lay out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.upload_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // the review tip: "got it"
        UploadActivity form = (UploadActivity) host.startNext();

        form.findViewById(R.id.add_tag_relative_layout).performClick();
        // The picker's intent is taken from the form's shadow, so any extras the form put in it
        // reach the picker.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AddTagActivity picker = Robolectric.buildActivity(AddTagActivity.class, pick).setup().get();
        ViewGroup tags = (ViewGroup) picker.findViewById(R.id.flowlayout);
        ViewGroup chosen = (ViewGroup) picker.findViewById(R.id.ll);
        // The tags load asynchronously, and at least four are needed because the loop below taps
        // the first four.
        waitFor(() -> tags.getChildCount() >= 4);
        View save = picker.findViewById(R.id.tv_header_right);
        assertTrue(save.isShown() && save.getWidth() > 0 && save.getTop() == 0); // 保存 in the title bar
        assertEquals("推荐标签", ((TextView) picker.findViewById(R.id.tv)).getText().toString());
        for (int i = 0; i < 4; i++) {
            tags.getChildAt(i).performClick();
        }
        // Only the fourth tap is refused. The toast is awaited, and chosen keeps three tags plus
        // its search field, so its child count is 3 + 1 = 4.
        waitFor(() -> "仅可添加3个标签".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("仅可添加3个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3 + 1, chosen.getChildCount()); // three tags before the search field
        // Index 2 is the third tag chosen, the last one, so a second tap lets it go and the count
        // falls to 2 + 1 = 3.
        tags.getChildAt(2).performClick(); // the third again: let go
        assertEquals(2 + 1, chosen.getChildCount());
        picker.findViewById(R.id.tv_header_right).performClick(); // 保存
        // The result is delivered against the same pick intent, so the form can match it to the
        // request it made.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ViewGroup shown = (ViewGroup) form.findViewById(R.id.ll_tag);
        // Two tags remain, and the form shows exactly two children in ll_tag. The test expects
        // them to be 搞笑 and 精彩, which ties it to the order in which the tags are served.
        assertEquals(2, shown.getChildCount());
        waitFor(() -> onScreen(shown, "精彩"));
        assertTrue(onScreen(shown, "搞笑") && onScreen(shown, "精彩"));

        form.findViewById(R.id.add_tag_relative_layout).performClick(); // again: a search lists the tags it finds
        AddTagActivity again = Robolectric.buildActivity(AddTagActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        TextView search = (TextView) again.findViewById(R.id.et_search);
        // The search is sent through the editor action with IME_ACTION_SEARCH, as the keyboard's
        // search key would send it. The label then switches from 推荐标签 to 搜索结果.
        search.setText("速");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView label = (TextView) again.findViewById(R.id.tv);
        waitFor(() -> "搜索结果".contentEquals(label.getText()));
        assertTrue(onScreen(again.findViewById(R.id.flowlayout), "速通"));
    }
}
