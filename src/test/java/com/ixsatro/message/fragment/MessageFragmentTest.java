package com.ixsatro.message.fragment;

import static com.ixsatro.live.LiveServer.firstList;
import static com.ixsatro.live.LiveServer.openStarted;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message tab's news rows open the news screens by their actions (declared in the manifest), and the
 * system news lists the logged-in user's messages from the stand-in API server (a new user has its welcome).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Test
    public void newsRowsOpenTheNewsScreens() throws Exception {
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tv_my_news).performClick();
        assertEquals("com.ixsatro.dashen.activity.MyNewsV2Activity", openStarted().getClass().getName());
        main.findViewById(R.id.tv_system_news).performClick();
        Activity systemNews = openStarted();
        assertEquals("com.ixsatro.dashen.activity.MySystemNewsV2Activity", systemNews.getClass().getName());
        RecyclerView list = firstList(systemNews.findViewById(R.id.my_news_v2_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
