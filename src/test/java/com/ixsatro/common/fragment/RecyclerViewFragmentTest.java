/*
 * Hosts RecyclerViewFragment in a bare FragmentActivity under a plain Application, so the app's
 * own start-up does not run. Each test therefore opens Sugar ORM before it runs and closes it
 * after. showFragment commits with commitNow so the fragment is attached when the test calls into
 * it. The login check reads the saved user: with none, it starts LoginActivity and posts a toast;
 * with one saved, it returns that user. A network error fills the list with a single error row and
 * posts a toast.
 */
package com.ixsatro.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The list base screen: its login check sends a guest to the login screen and lets a logged-in
 * user through; a network error shows the error row and a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewFragmentTest {

    /**
     * Set by showFragment, and used for started intents and string lookups.
     */
    private FragmentActivity host;

    @Before
    public void openUserStore() {
        // The users are kept with Sugar ORM, as the app's start sets it up.
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeUserStore() {
        SugarContext.terminate();
    }

    private RecyclerViewFragment showFragment() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        // commitNow adds the fragment at once, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void guestIsSentToLogin() {
        RecyclerViewFragment fragment = showFragment();

        // With no saved user the check fails, and it must also start LoginActivity.
        assertFalse(fragment.checkLogin());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        assertNull(fragment.getCurrentUser());
        // The toast is shown only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.user_no_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInUserPasses() {
        User user = new User();
        user.setUid(1001);
        // Saving through Sugar makes this user the one that the fragment's check finds.
        user.save();
        RecyclerViewFragment fragment = showFragment();

        assertTrue(fragment.checkLogin());
        // A passing check starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1001, fragment.getCurrentUser().getUid());
    }

    @Test
    public void networkErrorShowsErrorRowAndToast() {
        RecyclerViewFragment fragment = showFragment();

        fragment.onNetworkError();

        // The error placeholder is the list's only row.
        assertEquals(1, fragment.recyclerView.getRecyclerView().getAdapter().getItemCount());
        // Idles so the posted network toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.not_active_network), ShadowToast.getTextOfLatestToast());
    }
}
