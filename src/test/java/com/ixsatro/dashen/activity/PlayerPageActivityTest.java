package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's page (no anchor) opens with the header and the home page, and without the gifts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageActivityTest {

    @Test
    public void userPageHasNoGiftTab() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, 7);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerPageActivity.class.getName(), intent.getComponent().getClassName());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, intent).setup().get();
        assertNotNull(page.findViewById(R.id.tv_player_name));
        assertEquals(View.GONE, page.findViewById(R.id.rg_player_page_tabs).getVisibility());
    }

    /** Me tab → 我的页面: one's own page shows one's coins, no follow button (following oneself is refused). */
    @Test
    public void ownPageHasNoFollowButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerPageActivity.startForUser(app, LiveServer.newUser().getUid());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        LiveServer.waitFor(() -> page.findViewById(R.id.tv_yb).isShown());
        assertFalse(page.findViewById(R.id.tv_follow).isShown());
    }
}
