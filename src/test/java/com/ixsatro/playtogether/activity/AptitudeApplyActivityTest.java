package com.ixsatro.playtogether.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.view.wheel.WheelView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Applying for a game's aptitude: the level picker lists the game's levels and a drag picks the next one. */
@RunWith(RobolectricTestRunner.class)
public class AptitudeApplyActivityTest {

    @Test
    public void levelPickerPicksADraggedLevel() throws Exception {
        LiveServer.newUser();
        AptitudeApplyActivity apply = Robolectric.buildActivity(AptitudeApplyActivity.class,
                new Intent().putExtra("gameId", "1")).setup().get();
        TextView levelName = (TextView) apply.findViewById(R.id.tv_level_name);
        waitFor(() -> levelName.getText().length() > 0);
        apply.findViewById(R.id.tv_level_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(apply.getWindowManager());
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        WheelView wheel = (WheelView) popup.findViewById(R.id.wv_dialog_list);
        ArrayList<View> found = new ArrayList<>();
        wheel.findViewsWithText(found, "Gold", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the wheel does not show the levels", found.isEmpty());
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100, 0));
        popup.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("Gold", ((TextView) apply.findViewById(R.id.tv_level_info)).getText().toString());
    }
}
