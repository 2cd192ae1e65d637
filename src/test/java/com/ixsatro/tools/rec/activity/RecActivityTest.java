package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ds.luyoutools.RecordConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.widget.ConfirmDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import wei.mark.standout.StandOutWindow;

/**
 * Record job: the screen binds the floating record toolbar (hidden), the user picks quality and
 * sound and confirms the start; the app saves the record settings, goes to the launcher and shows
 * the toolbar window. The toolbar service itself (screen capture, native encoder) is the boundary:
 * the test hands the binder over without creating the service.
 */
@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void toolbarServiceAnswersTheBind() throws Exception {
        // the record mode manager is a process singleton: each test starts from a new one
        Field instance = RecordModeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DsV2RecToolBar toolbar = Robolectric.buildService(DsV2RecToolBar.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DsV2RecToolBar.class), toolbar.onBind(null));
    }

    @Test
    public void confirmedStartSavesSettingsAndShowsTheRecordToolbar() {
        RecActivity activity = Robolectric.buildActivity(RecActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecordModeManager.REC_TYPE, RecordModeManager.getInstance(app).getRecordType());
        assertNull("bound hidden until the user starts", toolbarShow());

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
        assertNotNull(toolbarShow());
    }

    /** The last "show window" intent started at the record toolbar service, if any. */
    private Intent toolbarShow() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && StandOutWindow.ACTION_SHOW.equals(intent.getAction())
                    && DsV2RecToolBar.class.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }
}
