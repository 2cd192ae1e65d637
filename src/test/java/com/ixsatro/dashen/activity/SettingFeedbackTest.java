/*
 * Opens the settings screen in Robolectric and follows its feedback entry. One test confirms the
 * entry click, then the dialog's cancel button, then starts the feedback activity, checked by its
 * class name. The other recreates the screen while the dialog is up and confirms no "tipsDialog"
 * fragment comes back. Both idle the main looper after the click, because the dialog is shown
 * through posted work.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatro.gameshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings' feedback entry, "direct feedback", opens the feedback screen (the feedback SDK's stand-in); its dialog
 * goes, without a crash, when the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackTest {

    @Test
    public void feedbackEntryOpensTheFeedbackScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_feedback).performClick();
        // Idling lets the dialog that the click posted appear before the newest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity starts from the dialog's cancel button, not from the entry itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("com.alibaba.sdk.android.feedback.impl.FeedbackActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackDialogGoesWhenTheScreenTurns() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.get().findViewById(R.id.user_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate simulates a turn of the screen: it destroys this activity and builds a new one,
        // which restores whatever fragments were saved.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second idle, the recreated activity's fragment manager must hold no fragment
        // under the dialog's tag.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("tipsDialog"));
    }
}
