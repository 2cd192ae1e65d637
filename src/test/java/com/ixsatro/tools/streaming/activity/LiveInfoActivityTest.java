package com.ixsatro.tools.streaming.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.widget.ConfirmDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Go-live job against the stand-in API server (stubs/servers.sh start), from the main screen: "+",
 * live, the rules, the room; the floating live toolbar starts the live (screen capture allowed),
 * which the server then lists for everyone, opens the live manager, and ends the live on the live
 * end screen with its income.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anchorGoesLiveIsListedAndEndsTheLive() throws Exception {
        User anchor = ToolbarHost.certifiedAnchor();
        ToolbarHost<DsV2LiveToolbar> host = new ToolbarHost<>(DsV2LiveToolbar.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        host.startNext().findViewById(R.id.live_rec_publish_live_btn).performClick();
        Activity rules = host.startNext();
        ((CheckBox) rules.findViewById(R.id.agree_checkbox)).setChecked(true);
        rules.findViewById(R.id.i_know).performClick();
        LiveInfoActivity room = (LiveInfoActivity) host.startNext();
        host.runUntil("room loaded", () -> room.findViewById(R.id.liveBt).hasOnClickListeners());
        assertFalse("nothing to stop yet", room.findViewById(R.id.stopLiveBt).isShown());
        assertTrue("the title field has room on the screen", room.findViewById(R.id.roomTitle).getHeight() > 0);
        ((EditText) room.findViewById(R.id.roomTitle)).setText("Evening ranked games");
        room.findViewById(R.id.liveBt).performClick();
        host.runUntil("confirm asked", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        host.runUntil("toolbar shown", () -> host.service.getWindow(1) != null);

        View start = host.service.getWindow(1).findViewById(R.id.live_toolbar_start);
        host.service.getWindow(1).findViewById(R.id.live_toolbar_logo).performClick(); // the logo shows the ready controls
        host.runUntil("start shown", () -> start.isShown() && start.getHeight() > 0);
        start.performClick();
        host.runUntil("live", () -> RecordModeManager.getInstance(app).isRecording());
        host.runUntil("listed", () -> listed(anchor));
        host.runUntil("chat room known", () -> ReflectionHelpers.getField(host.service, "mXmppConfInfo") != null);
        host.service.getWindow(1).findViewById(R.id.living_home_btn).performClick();
        assertEquals(LiveManagerActivity.class, host.startNext().getClass());

        host.service.getWindow(1).findViewById(R.id.living_end_btn).performClick();
        host.startNext();
        host.runUntil("income shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.live_end_data_layout).isShown());
        assertFalse(listed(anchor));
    }

    /** Whether the live list the server gives everyone holds the anchor's live. */
    private static boolean listed(User anchor) {
        try {
            List<LiveInfo> lives = LiveServer.<LiveResultList>await(cb -> LiveServer.api().getLiveList(0, 0, 100, cb)).getList();
            return lives.stream().anyMatch(live -> live.getAnchor_id() == anchor.getAnchor_id());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
