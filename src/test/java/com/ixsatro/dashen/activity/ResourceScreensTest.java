/*
 * Drives the main screen and the screens reached from it in Robolectric, and checks that each one
 * opens and shows what its layout promises. The first test walks a path in order: it picks the
 * video tab, waits until the video fragment nested somewhere under the main screen is shown, then
 * picks the Me tab, opens settings from the Intent the click started, and finally builds the cast
 * window. The second test follows the cast window's TV-app download to the install Intent. The
 * third checks that an API error resolves to its string resource. The tab and find helpers locate
 * views and fragments by label and by class rather than by a fixed position.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.dalvono.link.HpplayLinkWindow;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.video.fragment.VideoRecomFragment;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens that stopped on a resource of another kind than their code reads open from the main screen:
 * the video tab, the Me tab and its settings, the cast-to-TV window; an API error shows its own text.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    @Test
    public void tabsSettingsAndCastWindowOpen() throws Exception {
        // Registers a fresh user on the live server first, so the Me tab has a logged-in account
        // to load.
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.string.main_tab_video);
        // find is evaluated again on each poll, because the tab's fragment is added later and may
        // sit inside other fragments; find only returns a fragment whose view already exists, so
        // getView is never null here.
        waitFor(() -> find(main.getSupportFragmentManager()) != null && find(main.getSupportFragmentManager()).getView().isShown());
        assertTrue("the video tab shows its list", find(main.getSupportFragmentManager()).getView().isShown());

        tab(main, R.string.main_tab_me);
        // The Me tab's progress view is waited for so that its layout, which holds the settings
        // button, is inflated before the click.
        waitFor(() -> main.findViewById(R.id.view_progress) != null && main.findViewById(R.id.view_progress).isShown());
        main.findViewById(R.id.ib_setting).performClick();
        // The click only records the Intent, so SettingActivity is built from it here and taken
        // through its full lifecycle.
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.label_btn_quit), ((TextView) settings.findViewById(R.id.btn_quit)).getText().toString());
        // A height above zero shows that the quit button was laid out and not squeezed to nothing.
        assertTrue("log out fits on a small screen", settings.findViewById(R.id.btn_quit).getHeight() > 0);

        // The constructor alone puts up the dialog; the newest dialog Robolectric tracks is that
        // window.
        new HpplayLinkWindow(main, "http://127.0.0.1/video.mp4");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The cast window's TV app, once downloaded, is installed from the app's own files, where no other app can replace it. */
    @Test
    public void castWindowInstallsTheTvAppFromTheAppsOwnFiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HpplayLinkWindow window = new HpplayLinkWindow(main, "http://127.0.0.1/video.mp4");
        // The download button's id is looked up by name at run time, not through the R class, and
        // the click is made on the dialog that the constructor showed.
        ShadowDialog.getLatestDialog().findViewById(main.getResources().getIdentifier("down_hpplay_app", "id", main.getPackageName())).performClick();
        window.onCallBack(10, 10);    // the download is done
        // Idling the main looper runs whatever the completed-download callback posted, including
        // the start of the install Intent.
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(main.getFilesDir(), "hpplayTV.apk");
        // The expected value is the content URI that FileProvider builds for the authority package
        // name plus ".fileprovider". Equality therefore fails if the window hands over a file URI
        // or a path outside getFilesDir.
        assertEquals(FileProvider.getUriForFile(main, main.getPackageName() + ".fileprovider", apk), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void apiErrorShowsItsText() throws Exception {
        // await turns the callback-style API call into a blocking return of its result.
        IntegralResult result = await(cb -> LiveServer.api().checkSmsCode("13800000001", "000000", "secret1", 1, "", cb));
        // getMsg needs a Context so that it can turn the server's error into text from the app's
        // resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.code_1013), result.getMsg(RuntimeEnvironment.getApplication()));
    }

    /**
     * Looks up the tab label text inside the tab bar and clicks the parent of the first match,
     * which is the clickable tab. A label that is not found throws IndexOutOfBoundsException.
     */
    private static void tab(MainActivity main, int label) {
        ArrayList<View> found = new ArrayList<>();
        ((View) main.findViewById(R.id.main_tab_bar)).findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /**
     * Searches depth first through each fragment and then its child fragment manager, and returns
     * the first VideoRecomFragment that already has a view. It returns null when none matches yet,
     * and callers poll on that.
     */
    private static Fragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = f instanceof VideoRecomFragment ? f : find(f.getChildFragmentManager());
            if (found != null && found.getView() != null) {
                return found;
            }
        }
        return null;
    }
}
