/*
 * Exercises ApiClient against the API server that ApiClient.url points to, and
 * PreferencesCookieStore on its own. Server calls go through await, which sends a request with a
 * callback that stores the result and then idles the main looper until the result arrives.
 * register follows the app's order: request an SMS code, register, read the code from the server's
 * /_test/sms_code route and check it. register, login and newMobile are public static, so other
 * classes can call them. The cookie tests need no server: they feed one Set-Cookie value and read
 * the Cookie header for another URL.
 */
package com.ixsatro.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ApiClient against the stand-in API server (stubs/servers.sh start): the encrypted register and
 * login round trip, a failing login, and a call that needs the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * One shared ApiClient from getInstance.
     */
    private final ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void registerThenLogin() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");

        UserResult login = login(mobile, "secret1");
        // The server's message is the failure text, so a failed login shows why.
        assertTrue(login.getResult_mag(), login.isSuccess());
        User user = login.getUser();
        assertTrue(user.getUid() > 0);
        assertEquals(mobile, user.getMobile());
        assertNotNull(user.getToken());
        // The XMPP user name is the uid as a string.
        assertEquals(String.valueOf(user.getUid()), user.getXmpp().getXmpp_username());
    }

    @Test
    public void loginWithWrongPasswordFails() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");

        UserResult login = login(mobile, "wrong-password");
        assertFalse(login.isSuccess());
        // The wrong-password test expects code 1029, the same code the password change test
        // expects for the old password.
        assertEquals(1029, login.getResult_code());
        assertNull(login.getUser());
    }

    @Test
    public void changePasswordNeedsTheSession() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");

        // No user is saved yet, so this call has no session and must get code 1003.
        SimpleResult anonymous = await(cb -> api.changePassword("secret1", "secret2", cb));
        assertEquals(1003, anonymous.getResult_code());

        // Saving the logged-in user gives the next request the session.
        GameShowApp.getInstance().saveUser(login(mobile, "secret1").getUser());
        SimpleResult changed = await(cb -> api.changePassword("secret1", "secret2", cb));
        assertTrue(changed.getResult_mag(), changed.isSuccess());

        // After the change the old password fails with the wrong-password code, and the new one
        // logs in.
        assertEquals(1029, login(mobile, "secret1").getResult_code());
        assertTrue(login(mobile, "secret2").isSuccess());
    }

    /** The requests' cookie store sends a cookie the server marked Secure over HTTPS, and only there. */
    @Test
    public void secureCookieIsSentOverHttps() {
        PreferencesCookieStore store = new PreferencesCookieStore(RuntimeEnvironment.getApplication());
        store.handleSetCookie("https://api.example.com/v1/login", "sid=abc; Max-Age=3600; Path=/; Secure");
        // A Secure cookie goes to an https URL on the same host and path, and for http the store
        // returns null.
        assertEquals("sid=abc", store.getCookieHeader("https://api.example.com/v1/user", store.getCookies()));
        assertNull(store.getCookieHeader("http://api.example.com/v1/user", store.getCookies()));
    }

    /** A session cookie (neither Expires nor Max-Age) goes back with the next request. */
    @Test
    public void sessionCookieIsSent() {
        PreferencesCookieStore store = new PreferencesCookieStore(RuntimeEnvironment.getApplication());
        store.handleSetCookie("http://api.example.com/v1/login", "sid=abc; Path=/");
        assertEquals("sid=abc", store.getCookieHeader("http://api.example.com/v1/user", store.getCookies()));
    }

    /** A host-only cookie of a host with a single dot goes back to that host. */
    @Test
    public void hostOnlyCookieOfOneDotHostIsSent() {
        PreferencesCookieStore store = new PreferencesCookieStore(RuntimeEnvironment.getApplication());
        // example.com has a single dot; the cookie has no Domain attribute, so it is host-only.
        store.handleSetCookie("http://example.com/v1/login", "sid=abc; Max-Age=3600; Path=/");
        assertEquals("sid=abc", store.getCookieHeader("http://example.com/v1/user", store.getCookies()));
    }

    /** As RegisterActivity does it: code sent, then register, then the code checked. */
    public static void register(String mobile, String password) throws Exception {
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        // Requests the code for the mobile, with the other arguments fixed as shown.
        SimpleResult sent = await(cb -> api.requestSmsCode(mobile, 1, 0, "", "", cb));
        assertTrue(sent.getResult_mag(), sent.isSuccess());
        SimpleResult registered = await(cb -> api.register(mobile, password, cb));
        assertTrue(registered.getResult_mag(), registered.isSuccess());
        // The code is read only after register, since the server logs each code and answers the
        // last one.
        String code = lastSmsCode(mobile);
        IntegralResult checked = await(cb -> api.checkSmsCode(mobile, code, password, 1, "", cb));
        assertTrue(checked.getResult_mag(), checked.isSuccess());
    }

    public static UserResult login(String mobile, String password) throws Exception {
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUsername(mobile);
        user.setMobile(mobile);
        user.setUserpwd(password);
        user.setType("");
        user.setOpenid("");
        return await(cb -> api.login(user, cb));
    }

    public static String newMobile() {
        // The number after 139 is 10000000 plus a value up to 89999998, so it always has 8 digits;
        // for example, 2345678 gives 13912345678.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** The stand-in server logs each code it "sends" and answers the last one here. */
    private static String lastSmsCode(String mobile) throws Exception {
        InputStream in = new URL(ApiClient.url("/_test/sms_code?mobile=" + mobile)).openStream();
        // With \A as the delimiter, the Scanner reads the whole response as one token.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Keeps the digits of the "code" field; if the pattern does not match, replaceAll returns
        // the JSON unchanged.
        return json.replaceAll(".*\"code\": *\"(\\d+)\".*", "$1");
    }

    private interface Call<V> {
        void send(Callback<V> callback);
    }

    /** Sends the call and runs the main looper until its callback came (10 s at most). */
    private static <V> V await(Call<V> call) throws InterruptedException {
        AtomicReference<V> result = new AtomicReference<>();
        // result::set is the callback, so whichever thread answers fills the reference.
        call.send(result::set);
        long end = System.currentTimeMillis() + 10000;
        // Stops on a result or after 10 s; a callback that delivers null counts as no answer.
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer within 10 s", result.get());
        return result.get();
    }
}
