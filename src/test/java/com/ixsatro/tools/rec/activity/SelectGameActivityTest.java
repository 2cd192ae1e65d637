package com.ixsatro.tools.rec.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsatro.common.model.Game;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching a game by name on the stand-in API server (stubs/servers.sh start) lists it, and picking it
 * hands its name and id back to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGameActivityTest {

    @Test
    public void searchedGameIsPicked() throws Exception {
        LiveServer.newUser();
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.searchEt);
        search.setText("Game");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((RefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 1);
        waitFor(() -> onScreen(list, "Game Two"));
        assertTrue("the rows show under the search field", onScreen(list, "Game Two"));
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Game && ((Game) item).getCat_name().equals("Game Two")) {
                position = i;
            }
        }

        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);    // a tap on its row
        assertEquals("Game Two", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals(2L, shadowOf(screen).getResultIntent().getLongExtra("id", 0));
    }
}
