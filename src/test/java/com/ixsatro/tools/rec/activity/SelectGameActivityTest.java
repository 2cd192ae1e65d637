/*
 * Tests the game picker. The first test limits the app's shared OkHttp dispatcher to one running
 * request and fills that slot with a call to a local socket that never answers. The screen's game
 * load therefore queues, and 加载中… can be seen. Restoring the limit lets the load finish. A search
 * by name then lists the game, and a tap on its row returns the name and id as result extras. The
 * second test checks that a blank search leaves no dialog showing.
 */
package com.ixsatro.tools.rec.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.model.Game;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import net.lanvofen.pullrefresh.RefreshableListView;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen reads 加载中… until the games came; searching a game by name on the stand-in API server (stubs/servers.sh
 * start) lists it, and picking it hands its name and id back to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGameActivityTest {

    @Test
    public void searchedGameIsPicked() throws Exception {
        LiveServer.newUser();
        // a slow network: the app's one HTTP lane is held by a call with no answer, so the games wait
        Dispatcher lanes = HttpManager.getClient().dispatcher();
        SelectGameActivity screen;
        // Port 0 lets the system pick a free port, with a backlog of 1. Nothing ever accepts on
        // the socket, so the connection opens but no answer comes, and the call keeps its slot.
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The limit drops to 1 before the call is enqueued, so the call takes the only slot
            // and the screen's request waits in the queue.
            lanes.setMaxRequests(1);
            HttpManager.getClient().newCall(new Request.Builder().url("http://127.0.0.1:" + mute.getLocalPort()).build())
                    .enqueue(new okhttp3.Callback() {
                        public void onFailure(Call call, IOException e) {
                        }

                        public void onResponse(Call call, Response response) {
                            response.close();
                        }
                    });
            screen = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
            assertTrue(onScreen(screen.findViewById(R.id.refresh_layout), "加载中…"));
        } finally {
            // 64 is OkHttp's default limit. The socket is already closed by the time this finally
            // runs, which frees the slot, and the queued game request can run.
            lanes.setMaxRequests(64);
        }
        View loading = screen.findViewById(R.id.refresh_layout);
        waitFor(() -> !loading.isShown());
        assertFalse(loading.isShown());    // the games came
        EditText search = screen.findViewById(R.id.searchEt);
        search.setText("游戏");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((RefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 1);
        waitFor(() -> onScreen(list, "游戏二"));
        assertTrue("the rows show under the search field", onScreen(list, "游戏二"));
        // The loop keeps the last row whose item is a Game named 游戏二, skips items of any other
        // type, and leaves position at -1 when none matches.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Game && ((Game) item).getCat_name().equals("游戏二")) {
                position = i;
            }
        }

        // getView builds a fresh view for the row, so the tap does not depend on the row being
        // laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);    // a tap on its row
        assertEquals("游戏二", shadowOf(screen).getResultIntent().getStringExtra("name"));
        // The default of 0 makes a missing id extra fail against the expected 2.
        assertEquals(2L, shadowOf(screen).getResultIntent().getLongExtra("id", 0));
    }

    @Test
    public void blankSearchLeavesNoSpinner() {
        SelectGameActivity screen = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.searchEt);
        // The query is two spaces, so it counts as blank only once trimmed, and searching it
        // should only show a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);    // nothing to search: only the toast
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse("no 加载中... dialog stays over the screen", latest != null && latest.isShowing());
    }
}
