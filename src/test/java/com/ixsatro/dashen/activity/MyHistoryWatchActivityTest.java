/*
 * Opens watch history for a new user who has watched nothing. It checks that pager page 0, the
 * live page, shows its empty notice with a real height, then taps the video tab and checks that
 * the pager moved to page 1.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Watch history: with nothing watched the live page says so; the 视频 tab turns to the video page. */
@RunWith(RobolectricTestRunner.class)
public class MyHistoryWatchActivityTest {

    @Test
    public void emptyHistoryAndTabs() throws Exception {
        LiveServer.newUser();
        MyHistoryWatchActivity history = Robolectric.buildActivity(MyHistoryWatchActivity.class).setup().get();
        // Idling the main looper lets the pager add and lay out its first page, so tv_empty can be
        // found and measured.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) history.findViewById(R.id.my_history_watch_viewpager);
        View empty = pager.getChildAt(0).findViewById(R.id.tv_empty);
        assertTrue(empty.isShown() && empty.getHeight() > 0);

        // The video tab maps to pager index 1; the looper is idled again before the index is read.
        history.findViewById(R.id.my_history_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
