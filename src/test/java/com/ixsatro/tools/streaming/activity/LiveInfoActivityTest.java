/*
 * Drives the whole go-live path through real screens under Robolectric, with a ToolbarHost
 * stepping from one started activity to the next (startNext) and polling conditions (runUntil)
 * while work finishes in the background. The floating toolbar is read through
 * host.service.getWindow(1), whose controls start the live, open the manager and end it. The three
 * helpers each take part of that path: manageTheLive works the manager screen, openControls brings
 * up a toolbar control, and listed asks the server's public live list. The gifts sent partway
 * through are what the end screen's top-giver field is later checked against.
 */
package com.ixsatro.tools.streaming.activity;

import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.tools.ToolbarHost;
import com.ixsatro.tools.rec.widget.ConfirmDialog;

import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Go-live job against the stand-in API server (stubs/servers.sh start), from the main screen: "+",
 * live, the rules, the room (with its first-time definition guide, a game picked and a title); the
 * floating live toolbar starts the live (screen capture allowed), which the server then lists for everyone, opens the
 * live manager (its guide, admin panel, chat input), and ends the live on the live end screen with
 * its income and its top giver.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoActivityTest {

    /**
     * Used to resolve strings for the toolbar window and the end dialog, which are not activities
     * that could resolve them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anchorGoesLiveIsListedAndEndsTheLive() throws Exception {
        // Its anchor_id is what listed() matches and what both gifts are sent to.
        User anchor = ToolbarHost.certifiedAnchor();
        ToolbarHost<DsV2LiveToolbar> host = new ToolbarHost<>(DsV2LiveToolbar.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        host.startNext().findViewById(R.id.live_rec_publish_live_btn).performClick();
        Activity rules = host.startNext();
        ((CheckBox) rules.findViewById(R.id.agree_checkbox)).setChecked(true);
        rules.findViewById(R.id.i_know).performClick();
        LiveInfoActivity room = (LiveInfoActivity) host.startNext();
        // A click listener on liveBt is taken as the sign that the room has finished loading.
        host.runUntil("room loaded", () -> room.findViewById(R.id.liveBt).hasOnClickListeners());
        View definitionGuide = room.findViewById(R.id.guide_for_live_definition);    // the first time only
        // The guide is checked by its text rather than its visibility, so a guide view that is
        // present but empty does not pass.
        host.runUntil("definition guide shown", () -> onScreen(definitionGuide, room.getString(R.string.live_definition_guide)));
        room.findViewById(R.id.btn_live_guide_iknow).performClick();
        assertFalse("I know closes the guide with its button", room.findViewById(R.id.btn_live_guide_iknow).isShown());
        assertFalse("nothing to stop yet", room.findViewById(R.id.stopLiveBt).isShown());
        assertTrue("the title field has room on the screen", room.findViewById(R.id.roomTitle).getHeight() > 0);
        room.findViewById(R.id.choose_game).performClick();    // the game picker: a searched game
        Activity picker = host.startNext();
        EditText search = picker.findViewById(R.id.searchEt);
        search.setText("游戏");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The inner ListView is unwrapped so that the adapter and item clicks reach the rows
        // directly.
        ListView games = ((RefreshableListView) picker.findViewById(R.id.listview)).getRefreshableView();
        // More than one row is required because row 1 is clicked next.
        host.runUntil("games listed", () -> games.getAdapter() != null && games.getAdapter().getCount() > 1);
        games.performItemClick(games.getAdapter().getView(1, null, games), 1, 0);
        // Robolectric does not pass the picker's result back on its own, so the code the picker
        // set and its intent are handed to the room here.
        shadowOf(room).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) room.findViewById(R.id.roomTitle)).setText("Evening ranked games");
        host.runUntil("start shown with a game and a title", () -> room.findViewById(R.id.liveBt).isShown());
        room.findViewById(R.id.liveBt).performClick();
        // The dialog appears later, and checking for the ConfirmDialog type stops an older dialog
        // from satisfying the wait.
        host.runUntil("confirm asked", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // Window 1 stays null until the toolbar has added its window.
        host.runUntil("toolbar shown", () -> host.service.getWindow(1) != null);

        // The start view is looked up once, and the waits below keep checking that same view.
        View start = host.service.getWindow(1).findViewById(R.id.live_toolbar_start);
        host.runUntil("ready hint shown", () -> onScreen(host.service.getWindow(1), app.getString(R.string.live_ready_tips)));
        host.service.getWindow(1).findViewById(R.id.live_toolbar_logo).performClick(); // the logo shows the ready controls
        // A height above zero means the button has been laid out, not only marked visible.
        host.runUntil("start shown", () -> start.isShown() && start.getHeight() > 0);
        assertFalse("the hint gives way", onScreen(host.service.getWindow(1), app.getString(R.string.live_ready_tips)));
        start.performClick();
        host.runUntil("live", () -> RecordModeManager.getInstance(app).isRecording());
        host.runUntil("listed", () -> listed(anchor));
        // The service's private mXmppConfInfo field is read by reflection, and the test goes to
        // the manager only once it is set.
        host.runUntil("chat room known", () -> ReflectionHelpers.getField(host.service, "mXmppConfInfo") != null);
        openControls(host, R.id.living_home_btn).performClick();
        LiveManagerActivity manager = (LiveManagerActivity) host.startNext();
        manageTheLive(host, manager);
        manager.findViewById(R.id.ibtn_close).performClick();
        host.leaveScreen();
        host.runUntil("toolbar back", () -> host.service.getWindow(1) != null && host.service.getWindow(1).isShown());
        // The fan's call differs from the other user's only in its third argument, 2 against 1,
        // and the end screen must name the fan.
        User fan = LiveServer.newUser();    // two viewers' gifts in this live: the larger giver is its 本场土豪
        // Adding the uid makes the nick unique per run and long enough to be cut.
        String nick = "送礼最多的观众" + fan.getUid();    // a long nick shows by its ends
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().editNick(fan.getUid(), nick, 0, cb)));
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().giveGifts(fan.getUid(), anchor.getAnchor_id(), 2, 1, cb)));
        User other = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().giveGifts(other.getUid(), anchor.getAnchor_id(), 1, 1, cb)));
        // The anchor is signed in again after two other users were created, before the end screen
        // asks for its data.
        LiveServer.login(anchor.getMobile());

        openControls(host, R.id.living_end_btn).performClick();
        host.startNext();
        host.runUntil("income shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.live_end_data_layout).isShown());
        View end = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first label is waited for, and the remaining labels are then checked without
        // waiting.
        host.runUntil("income laid out", () -> onScreen(end, app.getString(R.string.live_end_label_youbi)));
        for (int label : new int[]{R.string.live_end_label_newfans, R.string.live_end_label_tuhao}) {
            assertTrue(app.getString(label), onScreen(end, app.getString(label)));
        }
        for (int value : new int[]{R.id.live_end_tv_getyoubi, R.id.live_end_tv_newfans, R.id.live_end_tv_tuhao}) {
            TextView number = end.findViewById(value);
            // Each value must be non-empty, visible and laid out.
            assertTrue(number.getText() + " shows", number.length() > 0 && number.isShown() && number.getHeight() > 0);
        }
        assertFalse("the spinner is gone", end.findViewById(R.id.live_end_progressbar).isShown());
        // With uid 12345 the nick is 送礼最多的观众12345, so the screen must show 送礼最多...2345: the first
        // four characters, an ellipsis, then the last four.
        assertEquals(nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4),
                ((TextView) end.findViewById(R.id.live_end_tv_tuhao)).getText().toString());
        // Once the live has ended, the server no longer lists it.
        assertFalse(listed(anchor));
    }

    /** The first-time guide, then the time and signal, the admin panel its button opens and a tap closes, the chat input. */
    private static void manageTheLive(ToolbarHost<?> host, LiveManagerActivity manager) throws Exception {
        View guide = manager.findViewById(R.id.live_manager_guide_layout);
        // The first guide image having height means the guide has been laid out. The first tap
        // moves to the second image, and the second tap closes the layout.
        host.runUntil("guide shown", () -> manager.findViewById(R.id.live_manager_imagerview_guide_1).getHeight() > 0);
        guide.performClick();
        assertTrue("the title step", manager.findViewById(R.id.live_manager_imagerview_guide_2).isShown());
        guide.performClick();
        assertFalse(guide.isShown());

        View timeAndSignal = manager.findViewById(R.id.ll_time_and_signal);    // its long press reports the network
        assertTrue("time and signal", timeAndSignal.findViewById(R.id.tv_live_time).isShown()
                && timeAndSignal.findViewById(R.id.tv_network_state).isShown());
        View panel = manager.findViewById(R.id.ll_function);
        // The panel, its spinner, its empty text and the chat input must all stay hidden until
        // ibtn_admin is pressed.
        assertFalse("no panel before its button", panel.isShown() || manager.findViewById(R.id.progressBar).isShown()
                || manager.findViewById(R.id.tv_no_data).isShown() || manager.findViewById(R.id.ll_chat_input).isShown());
        manager.findViewById(R.id.ibtn_admin).performClick();
        // The panel is recognised by its tips string, not just by its visibility.
        host.runUntil("admin panel", () -> onScreen(panel, manager.getString(R.string.set_housing_tips)));
        // A tap on the outer layout, outside the panel, closes it.
        manager.findViewById(R.id.rl_manager_layout).performClick();
        assertFalse("a tap closes the panel", panel.isShown());

        manager.findViewById(R.id.ibtn_chat).performClick();
        host.runUntil("chat input", () -> manager.findViewById(R.id.et_chat).isShown()
                && manager.findViewById(R.id.ll_chat_input).getHeight() > 0);
    }

    /**
     * The live toolbar's control, shown by a tap on its logo as a user does, once the toolbar shows the live (its
     * living bar comes after the capture's answer, posted behind the start, and resets the controls).
     */
    private static View openControls(ToolbarHost<DsV2LiveToolbar> host, int id) throws Exception {
        // The control is looked up before the wait, because the living bar's arrival resets the
        // controls, so tapping the logo only makes sense after it.
        View control = host.service.getWindow(1).findViewById(id);
        host.runUntil("living bar shown", () -> host.service.getWindow(1).findViewById(R.id.living_total_layout).isShown());
        // The logo is tapped only when the control is hidden, so a control that is already showing
        // is left as it is.
        if (!control.isShown()) {
            host.service.getWindow(1).findViewById(R.id.live_toolbar_logo).performClick();
        }
        host.runUntil("toolbar controls shown", () -> control.isShown());
        return control;
    }

    /** Whether the live list the server gives everyone holds the anchor's live. */
    private static boolean listed(User anchor) {
        try {
            // await blocks until the callback answers, and only this single returned page is
            // searched.
            List<LiveInfo> lives = LiveServer.<LiveResultList>await(cb -> LiveServer.api().getLiveList(0, 0, 100, cb)).getList();
            return lives.stream().anyMatch(live -> live.getAnchor_id() == anchor.getAnchor_id());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
