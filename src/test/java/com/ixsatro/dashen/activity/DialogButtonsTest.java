/*
 * Opens MainActivity, reaches the settings or rank-list screen through its views, and checks that
 * a dialog's buttons dismiss it. LiveServer's waitFor is given the condition each step needs
 * before the next click, and openStarted yields the activity the last click started.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.openStarted;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.ixsatro.gameshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The YSXDialogFragment dialogs close on a button click: 设置 → 清除缓存 (确定, then 取消) and 排行榜 → 榜单说明. */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {

    @Test
    public void clearCacheDialogClosesOnEitherButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // Here the last tab holds the settings button; ib_setting need not exist until that tab's
        // page is built, hence the wait.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.ib_setting) != null);
        main.findViewById(R.id.ib_setting).performClick();
        Activity settings = openStarted();
        // The clear-cache dialog is opened twice, closed once with confirm and once with cancel,
        // so each button is tested on a freshly shown dialog.
        for (int button : new int[] {R.id.confirm, R.id.cancel}) {
            settings.findViewById(R.id.tv_clear_cache).performClick();
            // The latest dialog is the one the click just showed, which the isShowing checks rely
            // on.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void rankExplainClosesOnItsButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rank-list entry may appear only after MainActivity's start page has loaded, so the
        // test waits for it before clicking.
        waitFor(() -> main.findViewById(R.id.tv_rank_list) != null);
        main.findViewById(R.id.tv_rank_list).performClick();
        Activity rank = openStarted();
        rank.findViewById(R.id.tv_header_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
