package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.Controller;
import com.bramelor.common.http.rs.UserResult;
import com.google.gson.Gson;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering with a phone and its SMS code on the register screen signs the new user in and asks for his
 * profile (a sign-up whose login asks for none closes the form too); after signing out, the sign-in screen refuses a
 * wrong password and lets the right one in.
 */
@RunWith(WolfTestRunner.class)
public class LoginActivityTest {

    @Test
    public void registerThenLogin() throws Exception {
        String phone = Wolf.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Wolf.waitUntil(() -> Wolf.input(register, R.id.met_phone).getHeight() > 0
                && register.findViewById(R.id.sureBt).getHeight() > 0);    // the phone field and submit show on the form
        register.findViewById(R.id.tv_header_right).performClick();    // 邀请码 opens the invite row under the title bar
        Wolf.waitUntil(() -> Wolf.input(register, R.id.met_invite_code).getHeight() > 0);
        assertTrue(register.findViewById(R.id.tv_header_left).getHeight() > 0
                && register.findViewById(R.id.tv_header_mid_title).getHeight() > 0
                && register.findViewById(R.id.tv_header_right).getHeight() > 0);
        Wolf.input(register, R.id.met_phone).setEditText(phone);
        register.findViewById(R.id.get_code_btn).performClick();
        Wolf.waitUntil(() -> !register.findViewById(R.id.get_code_btn).isEnabled() && LiveServer.lastSmsCode(phone).length() == 4);
        Wolf.input(register, R.id.met_code).setEditText(LiveServer.lastSmsCode(phone));
        Wolf.input(register, R.id.met_password).setEditText(Wolf.PASSWORD);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        register.findViewById(R.id.sureBt).performClick();
        Wolf.waitUntil(register::isFinishing);
        KillUser user = Controller.getInstance().getUser();
        assertEquals(phone, user.getMobile());
        assertEquals(EditMyInfoAcitivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        KillUser.deleteAll(KillUser.class);   // signed out
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Wolf.input(login, R.id.login_met_phone).setEditText(phone);
        Wolf.input(login, R.id.login_met_password).setEditText("not-the-password");
        login.findViewById(R.id.login_bt).performClick();
        Wolf.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        Wolf.input(login, R.id.login_met_password).setEditText(Wolf.PASSWORD);
        login.findViewById(R.id.login_bt).performClick();
        Wolf.waitUntil(login::isFinishing);
        assertEquals(user.getUid(), Controller.getInstance().getUser().getUid());
        // the profile, still to be filled in, over the main screen
        assertEquals(EditMyInfoAcitivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpNeedingNoProfileCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.loginCallback.onCallback(new Gson().fromJson(
                "{\"result_code\":1,\"result_data\":{\"uid\":7,\"need_update_info\":\"0\"}}", UserResult.class));
        assertTrue(register.isFinishing());
        for (Looper looper : ShadowLooper.getAllLoopers()) {    // the XMPP sign-in it queued runs while this test's app lives
            if (looper.getThread().getName().equals("XMPP_HANDLER_THREAD") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }
}
