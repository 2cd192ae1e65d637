package com.ixsatro.tools.streaming.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An anchor not yet certified (his anchor house open): Me → his profile → 成为认证主播 → 认证; the phone's SMS code
 * and the ticked anchor rule open the card step, where his name, ID number and three camera photos are submitted,
 * and he is a certified anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyAnchorActivity2Test {

    @Test
    public void anchorIsCertifiedThroughBothSteps() throws Exception {
        certifyWithCameraResult(null);
    }

    /** A camera that answers with an empty Intent (no Uri in it) still has its picture taken from the named file. */
    @Test
    public void cameraAnsweringWithAnEmptyIntentStillCertifies() throws Exception {
        certifyWithCameraResult(new Intent());
    }

    private static void certifyWithCameraResult(Intent cameraResult) throws Exception {
        User user = LiveServer.newUser();
        LiveServer.<ActivationAnchorResult>await(cb -> LiveServer.api().activateAnchor(user.getUid(), cb));
        LiveServer.login(user.getMobile());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_anchor_name) != null);
        ((ViewGroup) main.findViewById(R.id.tv_anchor_name).getParent()).performClick();
        Activity edit = LiveServer.openStarted();
        TextView apply = (TextView) edit.findViewById(R.id.applyTx);
        waitFor(() -> "成为认证主播".contentEquals(apply.getText()));
        apply.performClick();
        Activity notice = LiveServer.openStarted();
        waitFor(() -> notice.findViewById(R.id.btn_go_to_renzhen).isShown());
        notice.findViewById(R.id.btn_go_to_renzhen).performClick();
        Activity anchor = LiveServer.openStarted();
        assertTrue("no mark between the steps", anchor.findViewById(R.id.iv_alternation).getHeight() > 0);

        anchor.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> !anchor.findViewById(R.id.btn_get_code).isEnabled());
        ((EditText) anchor.findViewById(R.id.et_input_code)).setText(LiveServer.lastSmsCode(user.getMobile()));
        View agree = anchor.findViewById(R.id.cb_agreement);
        assertTrue("the anchor rule's box is not on the phone step", agree.isShown());
        agree.performClick();
        anchor.findViewById(R.id.btn_next).performClick();
        waitFor(() -> anchor.findViewById(R.id.sv_card_info).isShown());

        ((EditText) anchor.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) anchor.findViewById(R.id.et_id_card_num)).setText("110101199001011234");
        for (int photo : new int[]{R.id.iv_id_card_front, R.id.iv_id_card_back, R.id.iv_id_card_with_hand}) {
            takePhoto(anchor, photo, cameraResult);
        }
        anchor.findViewById(R.id.btn_submit).performClick();
        waitFor(anchor::isFinishing);
        assertTrue(anchor.isFinishing());
        assertEquals(1, LiveServer.login(user.getMobile()).getCertification());
    }

    private static void takePhoto(Activity anchor, int photo, Intent cameraResult) throws Exception {
        anchor.findViewById(photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_carema).performClick();
        Intent camera = shadowOf(anchor).getNextStartedActivity();
        try (OutputStream out = new FileOutputStream(MediaScanner.scanned)) {    // the picture the camera takes
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(anchor).receiveResult(camera, Activity.RESULT_OK, cameraResult);
    }

    /** Opened with no one signed in, the screen closes. */
    @Test
    public void withNoUserTheScreenCloses() {
        ActivityController<ApplyAnchorActivity2> screen = Robolectric.buildActivity(ApplyAnchorActivity2.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /**
     * A submit stops at a hand photo that is no longer there, after the front and back photos went up; with the front
     * and hand photos taken again, the next submit sends the back photo's stored address and certifies.
     */
    @Test
    public void resubmitKeepsTheUploadedBackPhoto() throws Exception {
        Activity anchor = cardInfoStep();
        takePhoto(anchor, R.id.iv_id_card_front, null);
        takePhoto(anchor, R.id.iv_id_card_back, null);
        takePhoto(anchor, R.id.iv_id_card_with_hand, new Intent().setData(Uri.parse("file:///sdcard/gone.jpg")));
        anchor.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "没有收到文件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有收到文件", ShadowToast.getTextOfLatestToast());

        takePhoto(anchor, R.id.iv_id_card_front, null);
        takePhoto(anchor, R.id.iv_id_card_with_hand, null);
        anchor.findViewById(R.id.btn_submit).performClick();
        waitFor(anchor::isFinishing);
        assertTrue(anchor.isFinishing());
    }

    /** A photo upload the server refuses closes the upload dialog, so the screen is not left blocked. */
    @Test
    public void refusedUploadClosesTheUploadDialog() throws Exception {
        Activity anchor = cardInfoStep();
        takePhoto(anchor, R.id.iv_id_card_front, new Intent().setData(Uri.parse("file:///sdcard/gone.jpg")));
        anchor.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "没有收到文件".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the upload dialog stays up", ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new user's screen past the phone check, on the card step with name and number filled in. */
    private static Activity cardInfoStep() throws Exception {
        User user = LiveServer.newUser();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity anchor = Robolectric.buildActivity(ApplyAnchorActivity2.class).setup().get();
        anchor.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> !anchor.findViewById(R.id.btn_get_code).isEnabled());
        ((EditText) anchor.findViewById(R.id.et_input_code)).setText(LiveServer.lastSmsCode(user.getMobile()));
        anchor.findViewById(R.id.cb_agreement).performClick();
        anchor.findViewById(R.id.btn_next).performClick();
        waitFor(() -> anchor.findViewById(R.id.sv_card_info).isShown());
        ((EditText) anchor.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) anchor.findViewById(R.id.et_id_card_num)).setText("110101199001011234");
        return anchor;
    }

    /**
     * The phone's media store as the camera intent meets it: the platform turns the file the app names into a
     * media item (MediaStore.scanFile), which Robolectric's media provider does not answer.
     */
    public static class MediaScanner extends ContentProvider {
        static String scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
