package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dordero.core.RecordModeManager;
import com.ds.luyoutools.RecordConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Record job: the user picks quality and sound, confirms the start, and the app saves the record
 * settings, goes to the launcher and binds the floating record toolbar (the toolbar service is the
 * boundary to screen capture, so the test stops at the bind).
 */
@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {

    @Test
    public void confirmedStartSavesSettingsAndBindsTheRecordToolbar() {
        Application app = RuntimeEnvironment.getApplication();
        RecActivity activity = Robolectric.buildActivity(RecActivity.class).setup().get();

        activity.findViewById(R.id.quality_hd).performClick();
        activity.findViewById(R.id.rec_sound_close).performClick();
        activity.findViewById(R.id.start_rec_btn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        RecordConfig config = RecordConfig.load(app);
        assertEquals(RecordConfig.QUALITY_HD, config.videoQuality);
        assertFalse(config.audioEnable);
        assertEquals(RecordModeManager.REC_TYPE, RecordModeManager.getInstance(app).getRecordType());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
