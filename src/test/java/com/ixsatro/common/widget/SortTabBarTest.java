/*
 * Builds a SortTabBar on a Robolectric activity and checks that, in radio mode, its radio group
 * starts with the requested button checked.
 */
package com.ixsatro.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioGroup;

import com.ixsatro.gameshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortTabBarTest {

    /** Radio tabs (linear mode off) that are given text ids start on the tab asked for. */
    @Test
    public void radioTabsWithTextIdsStartOnTheGivenTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 1 selects the second entry of the id array, so navigation_bar_2 is the button
        // expected to be checked below.
        SortTabBar bar = new SortTabBar(activity, new int[]{R.string.video_search, R.string.game_search},
                new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2}, 1, false, new int[]{R.id.tips_text, R.id.no_result_tv});
        // The bar is cast to RadioGroup, so with linear mode off getNavRadioBar must return a
        // RadioGroup or the test fails on the cast.
        assertEquals(R.id.navigation_bar_2, ((RadioGroup) bar.getNavRadioBar()).getCheckedRadioButtonId());
    }
}
