package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search's game tab: a miss shows the no-result text, a following hit shows the games without it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void hitAfterMissHidesNoResultText() throws Exception {
        LiveServer.newUser();
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.launchAtTab(app, 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEt);

        box.setText("no such game here");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(search.findViewById(R.id.no_result_tv)::isShown);
        assertTrue(search.findViewById(R.id.no_result_tv).isShown());

        box.setText("Game Two");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> onScreen(search.findViewById(R.id.listview), "Game Two"));
        assertTrue(onScreen(search.findViewById(R.id.listview), "Game Two"));
        assertFalse(search.findViewById(R.id.no_result_tv).isShown());
    }
}
