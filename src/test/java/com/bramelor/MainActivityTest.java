package com.bramelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.rs.AssignRoomResult;
import com.bramelor.refresh.RefreshView;
import com.bramelor.utils.GPreferencesUtils;
import com.bramelor.view.VictorResultDialog;
import com.bramelor.view.YSXDialogFragment;
import com.ixsatro.common.model.KillUser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The werewolf app's main screen against the stand-in API server: a finished game, recorded as the game screen's
 * result dialog records it, counts on the Me tab's 胜; raising the server's latest werewolf version (its setting
 * stubs/api-server/data/latest_version.properties) makes the start's version check open the update dialog, whose
 * download fetches the package (the download provider stand-in) and then offers to install it; home's search-room
 * icon opens the room-number dialog with its words.
 */
@RunWith(WolfTestRunner.class)
public class MainActivityTest {

    @Test
    public void wonGameCountsOnTheMeTab() throws Exception {
        KillUser user = Wolf.signUp();
        Request request = Request.getInstance(GameShowApp.getInstance());
        String room = Wolf.<AssignRoomResult>await(cb -> request.assignRoom(1, 1, cb)).getResult_data().getRoom_id();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Wolf.waitUntil(() -> Controller.getInstance().getUserGameInfo() != null);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);   // 我的
        Wolf.waitUntil(() -> main.findViewById(R.id.tv_victory) != null);
        TextView won = (TextView) main.findViewById(R.id.tv_victory);
        Wolf.waitUntil(() -> "0".contentEquals(won.getText()));

        // the end of a won game at that table, as GameActivity hands it to its result dialog
        new VictorResultDialog(main, request).addPlayRecord(String.valueOf(user.getUid()), room, 0, 1, 0);
        Wolf.waitUntil(() -> ShadowToast.showedToast("经验增加20"));
        controller.pause().resume();
        Wolf.waitUntil(() -> "1".contentEquals(won.getText()));
        assertEquals("1", won.getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_defeat)).getText().toString());
    }

    /** Home's search-room icon opens the room-number dialog: its field asks for the number, 确定 and 取消 show; 取消 closes it. */
    @Test
    public void searchRoomDialogShowsItsWords() throws Exception {
        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_search_room).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText number = (EditText) search.findViewById(R.id.rename_dialog_input_edit);
        Wolf.waitUntil(() -> number.getWidth() > 0);
        Wolf.shown(number);
        assertEquals("输入房间号", String.valueOf(number.getHint()));
        assertEquals("确定", Wolf.shown(search.findViewById(R.id.rename_dialog_confirm_btn)));
        View cancel = search.findViewById(R.id.rename_dialog_cancle_btn);
        assertEquals("取消", Wolf.shown(cancel));
        cancel.performClick();
        assertFalse(search.isShowing());
    }

    /**
     * A first start lays the home guide over the whole screen, the home tab under it; a tap takes it away for good:
     * its flag is cleared, and going to 消息 and back to 首页 by the bar does not bring it back.
     */
    @Test
    public void homeGuideOnFirstStartGoesWithATap() throws Exception {
        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.activity_main);
        Wolf.waitUntil(() -> Controller.getInstance().getUserGameInfo() != null);   // the start's requests answered
        Wolf.waitUntil(() -> screen.getChildCount() == 3);   // the guide, laid over the pager and the bar
        ImageView guide = (ImageView) screen.getChildAt(2);
        Wolf.shown(guide);
        assertNotNull(guide.getDrawable());
        Wolf.shown(main.findViewById(R.id.iv_search_room));   // home's page, under the guide
        Wolf.tap(guide);
        assertFalse(guide.isShown());
        assertFalse(GPreferencesUtils.isFirstHomeMember(main));
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
        Wolf.tap(main.findViewById(R.id.iv_message));
        assertEquals(1, pages.getCurrentItem());
        Wolf.tap(main.findViewById(R.id.iv_home));
        assertEquals(0, pages.getCurrentItem());
        assertFalse(guide.isShown());
    }

    @Test
    public void raisedLatestVersionOpensTheUpdateDialog() throws Exception {
        Wolf.signUp();
        Request request = Request.getInstance(GameShowApp.getInstance());
        assertFalse(Wolf.await(request::checkVersion).getResult_data().isUpload());
        File latest = new File("stubs/api-server/data/latest_version.properties");
        Files.write(latest.toPath(), ("com.bramelor=" + (Long.parseLong(com.bramelor.common.config.Constants.DASHEN_KILL_VERSION_CODE) + 1)
                + "\n").getBytes("UTF-8"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Wolf.waitUntil(() -> main.getFragmentManager().findFragmentByTag("tipDialog") != null);
            assertTrue(Controller.getInstance().isUpgrade());
            Dialog dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("tipDialog")).getDialog();
            Button download = (Button) dialog.findViewById(R.id.version_update_download_btn);
            download.performClick();   // the package comes through the download provider; done, the button installs it
            Wolf.waitUntil(() -> download.getVisibility() == View.VISIBLE);
            assertEquals("立即安装", download.getText().toString());
            download.performClick();
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());   // no file:// (Android 7+)
            try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
                assertTrue(new Scanner(in, "UTF-8").nextLine().startsWith("stand-in update package: com.bramelor"));
            }
        } finally {
            latest.delete();
        }
    }

    /** A refresh started on the refresh view shows its turning image. */
    @Test
    public void refreshViewShowsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshView refresh = new RefreshView(activity);
        activity.setContentView(refresh);
        refresh.onRefresh(true);
        assertEquals(1, refresh.getChildCount());
        Wolf.shown(refresh.getChildAt(0));
    }

    /** The screen turns while a confirm dialog shows: it is made again, without the dialog whose listeners were the old one's. */
    @Test
    public void confirmDialogGoesWhenTheScreenTurns() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new YSXDialogFragment.Builder(screen.get()).setContent("确定要清除缓存么？").create()
                .show(screen.get().getFragmentManager(), "tip");
        screen.get().getFragmentManager().executePendingTransactions();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("tip"));
    }
}
