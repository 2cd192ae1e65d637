package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.common.model.VersionInfo;
import com.ixsatro.dashen.fragment.VersionUpdateDialogFragment;
import com.ixsatro.gameshow.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings' version check: at the app's own version the stand-in API server has no update ("当前已是最新版本");
 * with its latest-version setting (stubs/api-server/data/latest_version.properties) raised above the app's, the update
 * dialog opens, its download of the served update package completes and the installer is started on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingVersionTest {
    static final File LATEST = new File("stubs/api-server/data/latest_version.properties");

    @Test
    public void raisedLatestVersionOffersTheUpdate() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.check_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        int own = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionCode;
        Files.write(LATEST.toPath(), ("com.ixsatro.gameshow=" + (own + 1) + "\n").getBytes("UTF-8"));
        try {
            settings.findViewById(R.id.check_update).performClick();
            waitFor(() -> settings.getFragmentManager().findFragmentByTag("tipDialog") != null);
            DialogFragment update = (DialogFragment) settings.getFragmentManager().findFragmentByTag("tipDialog");
            assertNotNull("no update dialog", update);
            Dialog dialog = update.getDialog();
            assertEquals("新版本 " + (own + 1) + " 已发布",
                    ((TextView) dialog.findViewById(R.id.version_update_content)).getText().toString());
            Button download = (Button) dialog.findViewById(R.id.version_update_download_btn);
            ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));   // as on a device, where the package goes
            download.performClick();
            waitFor(() -> "立即安装".contentEquals(download.getText()));
            assertEquals("立即安装", download.getText().toString());
            assertEquals("content", shadowOf(settings).getNextStartedActivity().getData().getScheme());   // no file:// (Android 7+)
        } finally {
            LATEST.delete();
        }
    }

    /** The screen turns while the update dialog shows: it is made again, without the dialog whose update was the old one's. */
    @Test
    public void updateDialogGoesWhenTheScreenTurns() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        VersionUpdateDialogFragment.newInstance(screen.get(), new VersionInfo()).show(screen.get().getFragmentManager(), "tipDialog");
        screen.get().getFragmentManager().executePendingTransactions();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("tipDialog"));
    }
}
