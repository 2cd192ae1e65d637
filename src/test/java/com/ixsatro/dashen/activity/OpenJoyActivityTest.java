package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A system message's prize page (OpenJoyActivity.openWithMessage) shows the app's loading page, read from its
 * assets, while the page is fetched, under the title bar on top.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenJoyActivityTest {

    @Test
    public void loadingPageShowsWhileThePageIsFetched() throws Exception {
        LiveServer.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenJoyActivity.class)
                .putExtra("url", "http://127.0.0.1/prize").putExtra("msgid", 7L);
        OpenJoyActivity screen = Robolectric.buildActivity(OpenJoyActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.loading_openjoy_web);
        String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("加载中"));

        // the title bar (back, title) is on top, the loading page below it
        View bar = screen.findViewById(R.id.rl_openjoy_title_bg);
        assertTrue(bar.isShown() && bar.getTop() == 0 && bar.getWidth() > 0 && bar.getHeight() > 0
                && screen.findViewById(R.id.iv_openjoy_back).getWidth() > 0 && web.isShown()
                && ((RelativeLayout.LayoutParams) web.getLayoutParams()).getRule(RelativeLayout.BELOW) == bar.getId());
    }
}
