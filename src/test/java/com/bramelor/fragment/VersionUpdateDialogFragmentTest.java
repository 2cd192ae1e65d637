package com.bramelor.fragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bramelor.WolfTestRunner;
import com.bramelor.common.Controller;
import com.bramelor.model.VersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The werewolf app's update dialog over a screen that is made again (turned, or brought back). */
@RunWith(WolfTestRunner.class)
public class VersionUpdateDialogFragmentTest {

    /** A closed update dialog stops the process's later version dialogs; the next test's start shows them again. */
    @After
    public void allowTheVersionDialogAgain() {
        Controller.getInstance().setShowVersionDialog(true);
    }

    /** The screen turns while the update dialog shows: it is made again, without the dialog whose update was the old one's. */
    @Test
    public void updateDialogGoesWhenTheScreenTurns() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        VersionUpdateDialogFragment.newInstance(screen.get(), new VersionInfo()).show(screen.get().getFragmentManager(), "tipDialog");
        screen.get().getFragmentManager().executePendingTransactions();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("tipDialog"));
    }
}
