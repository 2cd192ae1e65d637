package com.ixsatro.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.GetUploadSignResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.GetUploadData;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.TestGameShowApp;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.ToolbarHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up against the stand-in API server (stubs/servers.sh start): a new user who logs in,
 * and an anchor who starts a live.
 */
public class LiveServer {
    private static final String PASSWORD = "secret1";

    public static ApiClient api() {
        return ApiClient.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers a new user and logs in as that user (the app's session). */
    public static User newUser() throws Exception {
        String mobile = "138" + (10000000 + new Random().nextInt(89999999));
        assertOk(LiveServer.<SimpleResult>await(cb -> api().requestSmsCode(mobile, 1, 0, "", "", cb)));
        String code = lastSmsCode(mobile);
        assertOk(LiveServer.<IntegralResult>await(cb -> api().checkSmsCode(mobile, code, PASSWORD, 1, "", cb)));
        assertOk(LiveServer.<SimpleResult>await(cb -> api().register(mobile, PASSWORD, cb)));
        return login(mobile);
    }

    /** Logs in again as a user newUser registered (the app's session); answers the login's user. */
    public static User login(String mobile) throws Exception {
        User login = new User();
        login.setUsername(mobile);
        login.setMobile(mobile);
        login.setUserpwd(PASSWORD);
        login.setType("");
        login.setOpenid("");
        UserResult result = await(cb -> api().login(login, cb));
        assertOk(result);
        GameShowApp.getInstance().saveUser(result.getUser());
        return result.getUser();
    }

    /** A new user who becomes an anchor and starts a live; answers the anchor id. */
    public static int startLive(User anchor) throws Exception {
        GameShowApp.getInstance().saveUser(anchor);
        ActivationAnchorResult activated = await(cb -> api().activateAnchor(anchor.getUid(), cb));
        assertOk(activated);
        int anchorId = Integer.parseInt(activated.getResult_data().getAnchor_id());
        assertOk(LiveServer.<XmppConfigResult>await(cb -> api().startLive(anchorId, cb)));
        return anchorId;
    }

    /**
     * Uploads a new recording as the signed-in user, as the app's upload does: saveVideoByAli for its file (a new
     * video_id each call), then the file to the stand-in's OSS, after which the server lists the video.
     */
    public static GetUploadDataResult upload(LocalVideo video) throws Exception {
        video.setVideo_id(UUID.randomUUID().toString().replace("-", ""));
        GetUploadDataResult saved = await(cb -> api().saveVideoByAli(video, 0, cb));
        assertOk(saved);
        GetUploadData at = saved.getResult_data();
        String sign = LiveServer.<GetUploadSignResult>await(cb -> api().getUploadSign(0, "PUT", cb)).getResult_data().getSign();
        HttpURLConnection put = (HttpURLConnection) new URL(at.getEndpoint() + "/" + at.getBucket() + "/" + at.getDir()
                + video.getVideo_id() + ".mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", sign);
        put.setDoOutput(true);
        put.getOutputStream().write(("recorded " + video.getVideoTitle()).getBytes("UTF-8"));
        assertTrue("file stored", put.getResponseCode() == 200);
        return saved;
    }

    /** Logs the app's message service in as the user, as the app's login does, and waits until it is online. */
    public static void xmppLogin(User user) throws Exception {
        DsMessageApi.getInstance(RuntimeEnvironment.getApplication()).login(user);
        waitFor(() -> ((TestGameShowApp) RuntimeEnvironment.getApplication()).xmppService.isConnected());
    }

    /** Another user's message service on this machine (another phone), logged in and online. */
    public static DsMessageApi otherPhone(User user) throws Exception {
        DsXmppServiceImpl service = ToolbarHost.serve(DsXmppServiceImpl.class);
        DsMessageApi api = new DsMessageApi(RuntimeEnvironment.getApplication());
        api.start();
        api.login(user);
        waitFor(service::isConnected);
        return api;
    }

    /** On the main screen: 我的 → 设置 → 切换账号 → the login screen, filled with the user's phone and password → 登录. */
    public static Activity switchUser(Activity main, User user) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.ib_setting) != null);
        main.findViewById(R.id.ib_setting).performClick();
        openStarted().findViewById(R.id.switch_user).performClick();
        Activity login = openStarted();
        ((MultiEditText) login.findViewById(R.id.accountTv)).setEditText(user.getMobile());
        ((MultiEditText) login.findViewById(R.id.passwordTv)).setEditText(PASSWORD);
        login.findViewById(R.id.loginBt).performClick();
        return login;
    }

    public static void assertOk(com.ixsatro.common.http.rs.Result<?> result) {
        assertTrue(result.getResult_code() + " " + result.getResult_mag(), result.isSuccess());
    }

    /** The code the stand-in API server "sent" by SMS to mobile. */
    public static String lastSmsCode(String mobile) throws Exception {
        InputStream in = new URL(AppConfig.apiHost + "/_test/sms_code?mobile=" + mobile).openStream();
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return json.replaceAll(".*\"code\": *\"(\\d+)\".*", "$1");
    }

    public interface Call<V> {
        void send(Callback<V> callback);
    }

    /** Sends the call and runs the main looper until its callback came (10 s at most). */
    public static <V> V await(Call<V> call) throws InterruptedException {
        AtomicReference<V> result = new AtomicReference<>();
        call.send(result::set);
        waitFor(() -> result.get() != null);
        assertNotNull("no answer within 10 s", result.get());
        return result.get();
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds, 10 s at most. */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The screen the next started intent resolves to in the app's package, as the system would pick it. */
    public static Activity openStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The first RecyclerView in view's tree, depth first. */
    public static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
