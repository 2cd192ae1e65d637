package com.ixsatro.gameshow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.ixsatro.dashen.activity.MyNewsActivity;
import com.ixsatro.gameshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A "kuaiqiang" push without a target page, opened as the push service opens the screen the manifest names,
 * shows the message screen on its system-message tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDeliveryActivityTest {

    @Test
    public void kuaiqiangPushOpensTheSystemMessages() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MsgDeliveryActivity.class)
                .putExtra("action", "kuaiqiang").putExtra("msg_id", "7");
        MsgDeliveryActivity delivery = Robolectric.buildActivity(MsgDeliveryActivity.class, push).setup().get();
        Intent next = shadowOf(delivery).getNextStartedActivity();
        assertEquals(MyNewsActivity.class.getName(), next.getComponent().getClassName());
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class, next).setup().get();
        assertEquals(1, ((TabLayout) news.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
