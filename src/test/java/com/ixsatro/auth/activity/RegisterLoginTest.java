package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up through the real screens against the stand-in API server (stubs/servers.sh start): a
 * new phone number gets an SMS code, registers and is logged in; after logging out a wrong
 * password is refused and the right one logs in. An unknown number cannot log in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    /**
     * nextInt(89999999) gives 0 to 89999998, so the suffix is 10000000 to 99999998, always eight
     * digits; e.g. 0 gives 13910000000, an 11-digit number.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));
    private final String password = "secret123";

    @Test
    public void registerThenLogin() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A height above zero means the form is laid out.
        waitUntil(() -> input(register, R.id.met_phone).getHeight() > 0);    // the phone field shows on the form
        register.findViewById(R.id.tv_header_right).performClick();    // 邀请码 opens the invite row under the title bar
        waitUntil(() -> input(register, R.id.met_invite_code).getHeight() > 0);
        assertTrue(register.findViewById(R.id.tv_header_left).getHeight() > 0
                && register.findViewById(R.id.tv_header_mid_title).getHeight() > 0
                && register.findViewById(R.id.tv_header_right).getHeight() > 0);
        input(register, R.id.met_phone).setEditText(phone);
        register.findViewById(R.id.get_code_btn).performClick();
        // The disabled button and a toast mark the server's answer to the code request, so the
        // code exists before it is fetched.
        waitUntil(() -> !register.findViewById(R.id.get_code_btn).isEnabled()
                && ShadowToast.getTextOfLatestToast() != null);
        input(register, R.id.met_code).setEditText(smsCodeSentTo(phone));
        input(register, R.id.met_password).setEditText(password);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        register.findViewById(R.id.sureBt).performClick();

        // A stored user means the registration signed him in.
        waitUntil(() -> UserController.getInstance(register).loadUser() != null);
        waitUntil(register::isFinishing);    // the profile is asked for next (need_update_info "1")
        User user = UserController.getInstance(register).loadUser();
        assertEquals(phone, user.getUsername());
        assertTrue(user.getUid() > 0);

        // Log out; a wrong password is refused, then the one just registered logs in.
        User.deleteAll(User.class);
        // With every stored User deleted above, loadUser returns null until a login stores one
        // again.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        input(login, R.id.accountTv).setEditText(phone);
        input(login, R.id.passwordTv).setEditText("not-the-password");
        // Cleared so the toast from the code request cannot satisfy the next wait.
        ShadowToast.reset();
        login.findViewById(R.id.loginBt).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertNull(UserController.getInstance(login).loadUser());

        input(login, R.id.passwordTv).setEditText(password);
        login.findViewById(R.id.loginBt).performClick();

        waitUntil(login::isFinishing);
        // The login screen closes with RESULT_OK and stores the same uid that registration gave.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.getUid(), UserController.getInstance(login).loadUser().getUid());
    }

    /** A sign-up whose login answer asks for no profile details also closes the screen, signed in. */
    @Test
    public void signUpNeedingNoProfileCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Calls the screen's callback directly with a parsed answer and no server involved:
        // result_code 1 with need_update_info "0".
        register.userInfoCallback.onCallback(new Gson().fromJson(
                "{\"result_code\":1,\"result_data\":{\"uid\":7,\"need_update_info\":\"0\"}}", UserResult.class));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void wrongCodeShowsItsMessageInChinese() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        input(register, R.id.met_phone).setEditText(phone);
        register.findViewById(R.id.get_code_btn).performClick();
        waitUntil(() -> !register.findViewById(R.id.get_code_btn).isEnabled() && ShadowToast.getTextOfLatestToast() != null);
        String code = smsCodeSentTo(phone);
        // Keeps the first three characters and replaces the fourth with the next digit, 9 wrapping
        // to 0, so the typed code differs from the sent one; e.g. 4829 becomes 4820 and 4825
        // becomes 4826.
        input(register, R.id.met_code).setEditText(code.substring(0, 3) + (code.charAt(3) == '9' ? '0' : (char) (code.charAt(3) + 1)));
        input(register, R.id.met_password).setEditText(password);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // Cleared so only the answer to this registration is read.
        ShadowToast.reset();
        register.findViewById(R.id.sureBt).performClick();

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或未填写", ShadowToast.getTextOfLatestToast());
        assertNull(UserController.getInstance(register).loadUser());
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        // This test's phone number was never registered.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        input(login, R.id.accountTv).setEditText(phone);
        input(login, R.id.passwordTv).setEditText(password);
        login.findViewById(R.id.loginBt).performClick();

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertNull(UserController.getInstance(login).loadUser());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private static MultiEditText input(Activity activity, int id) {
        return (MultiEditText) activity.findViewById(id);
    }

    /** The code the stand-in API server "sent" by SMS to phone. */
    private static String smsCodeSentTo(String phone) throws Exception {
        URL url = new URL(System.getProperty("api.host", "http://127.0.0.1:18080") + "/test/sms_code?mobile=" + phone);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            // The server's answer is the code on its first line; trimming drops surrounding
            // spaces.
            return reader.readLine().trim();
        } finally {
            // Runs whether the read succeeds or throws, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Lets the tests pass lambdas and method references such as register::isFinishing.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until condition holds, waiting up to 20 s for the server's answers. */
    private static void waitUntil(Condition condition) throws InterruptedException {
        // The deadline is wall-clock time, while the looper's clock moves only as idleFor advances
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the looper's clock by 100 ms and runs every task due by then, so delayed
            // posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.holds()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last pass
            // still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A real pause gives the network threads time to deliver answers to the looper.
            Thread.sleep(50);
        }
    }
}
