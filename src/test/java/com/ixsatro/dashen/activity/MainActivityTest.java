/*
 * Checks that the main screen's messages tab badge follows the unread chat count kept in
 * SharedPrefs: it shows the count, caps it at "99+" and hides at zero. The test writes a count,
 * then calls refreshUnreadBadge so the activity reads it again, and messageBadge finds the badge
 * by the tab's label rather than by its position.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.gameshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages tab shows the unread chat count, capped at "99+", and hides the badge at zero.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void unreadBadgeFollowsTheChatCount() {
        // The count is stored before the activity is built, so the first value, 5, must come from
        // setup alone, without any refresh call.
        SharedPrefs.setChatUnread(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = messageBadge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());

        SharedPrefs.setChatUnread(120);
        // Each later write is followed by refreshUnreadBadge; 120 is over the cap, so the badge
        // text becomes "99+" rather than the number.
        main.refreshUnreadBadge();
        assertEquals("99+", badge.getText().toString());

        SharedPrefs.setChatUnread(0);
        main.refreshUnreadBadge();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Walks the tab bar's children and returns the badge of the tab whose label equals the
     * messages string; if no tab matches, the test fails with "no messages tab" instead of a null
     * cast further on.
     */
    private static TextView messageBadge(MainActivity main) {
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        String label = main.getString(R.string.main_tab_message);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            if (label.contentEquals(((TextView) tab.findViewById(R.id.main_tab_label)).getText())) {
                return (TextView) tab.findViewById(R.id.main_tab_badge);
            }
        }
        throw new AssertionError("no messages tab");
    }
}
