/*
 * Drives MyCollectActivity against the live test server. Each test makes a fresh user and uploads
 * a titled video, then collects or uncollects it through LiveServer.api() with await, and reads
 * the activity's decor view with shows. One test sees the empty-collection message, then opens a
 * new activity that lists the collected title. The other uncollects after the title shows and
 * starts the list's refresh by hand, expecting the empty message back.
 */
package com.ixsatro.video.fragment;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MyCollectActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My collection says so when it is empty, and lists a video once it is collected. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectVideoFragmentTest {

    @Test
    public void emptyThenCollected() throws Exception {
        User user = LiveServer.newUser();
        Activity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View root = empty.getWindow().getDecorView();
        waitFor(() -> shows(root, "呼~还是空空滴~"));
        // Repeats the check, so the test fails here if waitFor returns without the empty message
        // showing.
        assertTrue(shows(root, "呼~还是空空滴~"));

        LocalVideo video = new LocalVideo();
        video.setVideoTitle("kept clip");
        GetUploadDataResult upload = LiveServer.upload(video);
        // The upload result holds the video id as a string, but collectVideo takes a long; a
        // non-numeric id throws NumberFormatException here.
        long vid = Long.parseLong(upload.getResult_data().getVideo_id());
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().collectVideo(user.getUid(), vid, 2, cb));
        // A second activity is built after the collect call has completed, so its list is set up
        // only once the server holds the collection; the first view is not reused.
        View full = Robolectric.buildActivity(MyCollectActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(full, "kept clip"));
        assertTrue(shows(full, "kept clip"));
    }

    /** A video uncollected elsewhere is gone from the list after a refresh that finds none. */
    @Test
    public void refreshAfterUncollectEmpties() throws Exception {
        User user = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("gone clip");
        long vid = Long.parseLong(LiveServer.upload(video).getResult_data().getVideo_id());
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().collectVideo(user.getUid(), vid, 2, cb));
        View root = Robolectric.buildActivity(MyCollectActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(root, "gone clip"));
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().uncollectVideo(user.getUid(), vid, 2, cb));
        RefreshableListView list = (RefreshableListView) root.findViewById(R.id.collect_video_fragment_listview);
        // Calls the refresh hook directly, with the list as its own argument, instead of a pull
        // gesture; the uncollect has already completed through await.
        list.onRefreshBegin(list);
        waitFor(() -> shows(root, "呼~还是空空滴~"));
        // waitFor above only waited for the empty message; this checks that the old title went
        // with it.
        assertFalse(shows(root, "gone clip"));
    }
}
