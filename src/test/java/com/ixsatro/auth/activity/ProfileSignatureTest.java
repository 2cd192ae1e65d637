/*
 * Drives the app's Me tab screens against the test API server through LiveServer, each test with a
 * user new to it. openProfile opens the Me tab, taps the row holding the name and builds the
 * profile screen from the intent that tap started. The two save tests then read the signature back
 * from the server by the user's uid. The anchor test goes live first and checks the income row,
 * and the last test saves a long signature through the API before opening 我的页面, so the page loads
 * it from the server.
 */
package com.ixsatro.auth.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Me tab → profile: the user types a signature, saves, and the stand-in server holds it; an anchor's profile shows his
 * income row. Me tab → 我的页面: a long signature shows on one line with the mark that unfolds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSignatureTest {

    @Test
    public void typedSignatureIsSaved() throws Exception {
        User user = LiveServer.newUser();
        EditMyInfoAcitivity edit = openProfile();

        EditText signature = (EditText) edit.findViewById(R.id.et_signature);
        waitFor(() -> signature.getHint() != null);    // his empty signature shows the 这家伙很懒 hint
        signature.setText("plays every night");
        // The header's right button saves; the screen finishing is taken as the end of the save,
        // and only then is the server asked.
        edit.findViewById(R.id.tv_header_right).performClick();
        waitFor(edit::isFinishing);

        AnchorInitialInfoResult saved = await(cb -> LiveServer.api().getAnchorInitialInfo(user.getUid(), cb));
        assertEquals("plays every night", saved.getAnchorInitialInfo().getUser_info().getSignature());
    }

    @Test
    public void emptySignatureIsNotSavedAsThePlaceholder() throws Exception {
        User user = LiveServer.newUser();
        EditMyInfoAcitivity edit = openProfile();
        EditText signature = (EditText) edit.findViewById(R.id.et_signature);
        // Holds once the field has either text or a hint, whichever the screen sets.
        waitFor(() -> signature.length() > 0 || signature.getHint() != null);
        edit.findViewById(R.id.tv_header_right).performClick();    // saved without typing
        waitFor(edit::isFinishing);

        AnchorInitialInfoResult saved = await(cb -> LiveServer.api().getAnchorInitialInfo(user.getUid(), cb));
        // The server must hold an empty signature, not the hint text shown in the empty field.
        assertEquals("", saved.getAnchorInitialInfo().getUser_info().getSignature());
    }

    /** Me tab → the header with his name: his profile. */
    private static EditMyInfoAcitivity openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // The tab bar's last child is the Me tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.rl_anchor_info) != null);
        // performClick returns true only when a click listener was set on the row, so the
        // assertion fails if the row is not tappable.
        assertTrue(((ViewGroup) main.findViewById(R.id.tv_anchor_name).getParent()).performClick());
        // Robolectric only records the started intent; the profile screen is built from it here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(EditMyInfoAcitivity.class, next).setup().get();
    }

    @Test
    public void anchorsProfileShowsHisIncome() throws Exception {
        User anchor = LiveServer.newUser();
        LiveServer.startLive(anchor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_anchor_name) != null);
        ((ViewGroup) main.findViewById(R.id.tv_anchor_name).getParent()).performClick();
        // The cast fails if the tap started another screen.
        EditMyInfoAcitivity edit = (EditMyInfoAcitivity) LiveServer.openStarted();
        View profit = edit.findViewById(R.id.ll_profit);
        waitFor(() -> onScreen(profit, "游币"));    // shown for an anchor
        assertTrue(onScreen(profit, "我的收益") && onScreen(edit.findViewById(R.id.tv_my_profit), "游币"));
        assertTrue(onScreen(edit.findViewById(R.id.tv_get), "领取"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // the text measured as drawn, so that it is cut
    public void longSignatureUnfoldsOnMyPage() throws Exception {
        User user = LiveServer.newUser();
        AnchorDefaultInfo info = new AnchorDefaultInfo();
        info.setUid(user.getUid());
        info.setSignature("plays every night from nine to midnight, mostly strategy games and some racing on weekends");
        // Saved straight through the API, so the page shows it on loading rather than through the
        // profile screen.
        LiveServer.assertOk(LiveServer.<IntegralResult>await(cb -> LiveServer.api().saveAnchorInfo(info, null, cb)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_my_info) != null);
        main.findViewById(R.id.tv_my_info).performClick();
        PlayerPageActivity page = (PlayerPageActivity) LiveServer.openStarted();
        View signature = page.findViewById(R.id.tv_player_signature);
        View pull = signature.findViewById(R.id.pull_img);
        // Visibility alone is set before layout; a width above zero means the mark is laid out.
        waitFor(() -> onScreen(signature, "midnight") && pull.isShown() && pull.getWidth() > 0);
        TextView text = (TextView) signature.findViewById(R.id.signTv);
        // One line with the pull mark showing is the folded state.
        assertTrue(pull.isShown() && pull.getWidth() > 0 && text.getLineCount() == 1);
        // The toggle unfolds the text: the pack mark takes the pull mark's place and the text runs
        // over more than one line.
        signature.findViewById(R.id.show_more).performClick();
        View pack = signature.findViewById(R.id.pack_img);
        waitFor(() -> text.getLineCount() > 1 && pack.getWidth() > 0);
        assertTrue(pack.isShown() && pack.getWidth() > 0 && !pull.isShown() && text.getLineCount() > 1);
    }
}
