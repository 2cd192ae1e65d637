package com.ixsatro.live.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live-start notice switch reads and keeps its state on the stand-in API server (stubs/servers.sh start):
 * on for a new user, off once turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNotifyActivityTest {

    @Test
    public void noticeSwitchStartsOnAndStaysOff() throws Exception {
        LiveServer.newUser();
        LiveNotifyActivity screen = Robolectric.buildActivity(LiveNotifyActivity.class).setup().get();
        CheckBox box = screen.findViewById(R.id.live_notify_total_checkbox);
        waitFor(box::isChecked);
        assertTrue(box.isChecked());
        assertFalse(screen.findViewById(R.id.live_notify_mask_iv).getVisibility() == View.VISIBLE);

        box.setPressed(true);
        box.performClick();
        Thread.sleep(500);    // the switch request reaches the server before the screen opens again

        LiveNotifyActivity again = Robolectric.buildActivity(LiveNotifyActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.live_notify_mask_iv).getVisibility() == View.VISIBLE);
        assertFalse(((CheckBox) again.findViewById(R.id.live_notify_total_checkbox)).isChecked());
        assertTrue(again.findViewById(R.id.live_notify_mask_iv).getVisibility() == View.VISIBLE);
    }
}
