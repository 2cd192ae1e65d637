/*
 * Drives the aptitude-application screen with Robolectric against the live test server. The first
 * test opens the level popup, finds it as the newest view on the activity's window manager, drags
 * its wheel upward, confirms, and reads the level back. The second seeds one PNG in the media
 * store and lets the image picker's grid return it as the activity result. It then confirms a
 * level, fills the form and commits. Afterwards it asks the server for the saved aptitude,
 * publishes an offer for the same game, and opens that offer's page to see the picture drawn.
 */
package com.ixsatro.playtogether.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.wheel.WheelView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.playtogether.http.rs.ApplyAptitudeResult;
import com.ixsatro.playtogether.http.rs.HallPlayOrderListResult;
import com.ixsatro.playtogether.model.HallPlayOrder;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Applying for a game's aptitude: the level picker lists the game's levels and a drag picks the next one; a picture
 * picked from the device's images becomes the cover, is uploaded (the application waits for it) and the aptitude
 * is applied for; the offer's page then shows that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class AptitudeApplyActivityTest {

    @Test
    public void levelPickerPicksADraggedLevel() throws Exception {
        LiveServer.newUser();
        // setup() runs create, start, resume and visible, so views are laid out and have real
        // heights before the checks below.
        AptitudeApplyActivity apply = Robolectric.buildActivity(AptitudeApplyActivity.class,
                new Intent().putExtra("gameId", "1")).setup().get();
        TextView levelName = (TextView) apply.findViewById(R.id.tv_level_name);
        // The level name is filled in after setup, so the screen is used only once its text is
        // non-empty.
        waitFor(() -> levelName.getText().length() > 0);
        View head = apply.findViewById(R.id.btn_head_img);    // a new user's empty avatar leaves the box and its tap
        assertTrue("the head box shows", head.isShown() && head.getHeight() > 0 && head.hasOnClickListeners());
        // Tapping the level row opens the picker popup, and idling the main looper runs the posted
        // work so the popup is attached before it is looked up.
        apply.findViewById(R.id.tv_level_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow window manager lists the views added to the window in order, so the last one
        // is the popup just shown.
        ShadowWindowManagerImpl windows = Shadow.extract(apply.getWindowManager());
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        WheelView wheel = (WheelView) popup.findViewById(R.id.wv_dialog_list);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by containment and ignores case, so a non-empty result
        // means some wheel item holds 黄金.
        wheel.findViewsWithText(found, "黄金", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the wheel does not show the levels", found.isEmpty());
        // A press at y=300 dragged to y=100 moves the wheel up 200 pixels in 200 ms, a scroll
        // towards a later item. All three events share the down time t.
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100, 0));
        // Confirming copies the wheel's current item into the level row, which must then read 黄金
        // exactly.
        popup.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("黄金", ((TextView) apply.findViewById(R.id.tv_level_info)).getText().toString());
    }

    @Test
    public void aPickedPictureBecomesTheCoverOfTheApplication() throws Exception {
        // Kept to compare nicknames with the offer's owner at the end.
        User me = LiveServer.newUser();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cover.png");
        // The inserted row carries only a display name, and the query reads back its DATA column,
        // which gives the path the picture is written to.
        Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        // The folder may not exist yet. mkdirs just returns false when it already does.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4x4 ARGB bitmap compressed as PNG at quality 100 gives a real image file with
            // content to read and upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted to the application before any screen starts, so a check for external storage
        // writes passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AptitudeApplyActivity apply = Robolectric.buildActivity(AptitudeApplyActivity.class,
                new Intent().putExtra("gameId", "2")).setup().get();
        waitFor(() -> ((TextView) apply.findViewById(R.id.tv_level_name)).getText().length() > 0);
        // The tap starts the picker for a result, and the shadow only records that intent, so the
        // picker is built from it by hand.
        apply.findViewById(R.id.iv_aptitude_pic).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        // The grid is the second child of the content view's first child, as the picker's layout
        // places it.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Item 0 is the one seeded image, and clicking it picks it; the picker then finishes with
        // its result set.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the apply screen, as onActivityResult
        // would receive them.
        shadowOf(apply).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Opens the level popup and confirms its current item without a drag, so some level is set
        // before committing.
        apply.findViewById(R.id.tv_level_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(apply.getWindowManager());
        windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.btn_dialog_confirm).performClick();
        ((CheckBox) apply.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) apply.findViewById(R.id.edt_desc)).setText("I carry");
        // Finishing the screen is the sign that the commit went through, so it is awaited and then
        // asserted.
        apply.findViewById(R.id.btn_commit).performClick();
        waitFor(apply::isFinishing);
        assertTrue("the application was not sent", apply.isFinishing());
        ApplyAptitudeResult applied = LiveServer.await(cb -> LiveServer.api().getApplyAptitudeInfo("2", cb));
        // The stored certification picture ends with .png, the type of the file that was picked.
        assertTrue(applied.getResult_data().getCertification().getCertification_picture().endsWith(".png"));
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().savePlayOrderSetting("2", true, 0, 10,
                new String[0], new String[0], "", cb)));    // his offer: its page shows the picture
        // Page 0 of game 2's hall with 10 rows, first row taken; the nickname check below ties it
        // to this user.
        HallPlayOrder offer = LiveServer.<HallPlayOrderListResult>await(cb -> LiveServer.api().loadHallPlayOrders("2", "0",
                null, null, null, 10, 0, cb)).getResult_data().get(0);
        assertEquals(me.getNick(), offer.getUser().getNick());
        Activity page = Robolectric.buildActivity(HallOrderDetailActivity.class,
                new Intent().putExtra("orderSettingId", offer.getId())).setup().get();
        ImageView picture = page.findViewById(R.id.tv_play_aptitude_pic);
        // The offer page loads asynchronously, so the picture's height is awaited before checking
        // that it is shown.
        waitFor(() -> picture.getHeight() > 0);
        assertTrue("the aptitude picture shows", picture.isShown() && picture.getHeight() > 0);
    }
}
