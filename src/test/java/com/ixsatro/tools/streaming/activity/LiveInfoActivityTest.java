package com.ixsatro.tools.streaming.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.widget.ConfirmDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import wei.mark.standout.StandOutWindow;

/**
 * Go-live job against the stand-in API server (stubs/servers.sh start): an anchor's room loads,
 * the anchor names it and confirms, the server keeps the room info and the floating live toolbar
 * is shown (the toolbar service is the boundary to screen capture and the RTMP push: the test hands
 * its binder over without creating it).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiClient api = ApiClient.getInstance(app);

    @Before
    public void liveToolbarAnswersTheBind() throws Exception {
        // the record mode manager is a process singleton: each test starts from a new one
        Field instance = RecordModeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DsV2LiveToolbar toolbar = Robolectric.buildService(DsV2LiveToolbar.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DsV2LiveToolbar.class), toolbar.onBind(null));
    }

    @Test
    public void anchorNamesRoomAndGoesLive() throws Exception {
        User anchor = loggedInAnchor();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        LiveInfoActivity activity = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
        EditText title = (EditText) activity.findViewById(R.id.roomTitle);
        // the room loads from the server; its buttons answer only then
        waitUntil(() -> activity.findViewById(R.id.liveBt).hasOnClickListeners());

        title.setText("Evening ranked games");
        activity.findViewById(R.id.liveBt).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(RecordModeManager.LIVE_TYPE, RecordModeManager.getInstance(app).getRecordType());
        Intent show = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && DsV2LiveToolbar.class.getName().equals(intent.getComponent().getClassName())) {
                show = intent;
            }
        }
        assertNotNull(show);
        assertEquals(StandOutWindow.ACTION_SHOW, show.getAction());
        AnchorHouseResult house = await(cb -> api.getAnchorHouse(anchor.getAnchor_id(), cb));
        assertEquals("Evening ranked games", house.getAnchorHouse().getName());
    }

    /** Registers a phone user, makes it an anchor and logs it in (the anchor id comes with the login). */
    private User loggedInAnchor() throws Exception {
        String mobile = "138" + (10000000 + new Random().nextInt(89999999));
        SimpleResult sent = await(cb -> api.requestSmsCode(mobile, 1, 0, "", "", cb));
        assertTrue(sent.getResult_mag(), sent.isSuccess());
        String code = get("/_test/sms_code?mobile=" + mobile).replaceAll(".*\"code\": *\"(\\d+)\".*", "$1");
        IntegralResult checked = await(cb -> api.checkSmsCode(mobile, code, "secret1", 1, "", cb));
        assertTrue(checked.getResult_mag(), checked.isSuccess());
        SimpleResult registered = await(cb -> api.register(mobile, "secret1", cb));
        assertTrue(registered.getResult_mag(), registered.isSuccess());
        GameShowApp.getInstance().saveUser(login(mobile).getUser());
        ActivationAnchorResult activated = await(cb -> api.activateAnchor(GameShowApp.getInstance().getCurrentUser().getUid(), cb));
        assertTrue(activated.getResult_mag(), activated.isSuccess());
        User anchor = login(mobile).getUser();
        assertTrue(anchor.getAnchor_id() > 0);
        GameShowApp.getInstance().saveUser(anchor);
        return anchor;
    }

    private UserResult login(String mobile) throws Exception {
        User user = new User();
        user.setUsername(mobile);
        user.setMobile(mobile);
        user.setUserpwd("secret1");
        user.setType("");
        user.setOpenid("");
        UserResult result = await(cb -> api.login(user, cb));
        assertTrue(result.getResult_mag(), result.isSuccess());
        return result;
    }

    private static String get(String path) throws Exception {
        InputStream in = new URL(AppConfig.apiHost + path).openStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    private interface Call<V> {
        void send(Callback<V> callback);
    }

    private interface Condition {
        boolean holds();
    }

    private static <V> V await(Call<V> call) throws InterruptedException {
        AtomicReference<V> result = new AtomicReference<>();
        call.send(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // the main clock moves on too, so delayed posts (the pull-to-refresh start) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("condition not met within 10 s", condition.holds());
    }
}
