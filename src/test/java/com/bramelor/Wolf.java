package com.bramelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.IntegralResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.view.MultiEditText;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.KillUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the werewolf app's tests share, against the stand-in servers (stubs/servers.sh start). */
public final class Wolf {

    public static final String PASSWORD = "secret123";

    /** A phone number not registered yet. */
    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    /** The code the stand-in API server "sent" by SMS to phone. */
    public static String smsCodeSentTo(String phone) throws Exception {
        URL url = new URL("http://127.0.0.1:18080/_test/sms_code?mobile=" + phone);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            return in.readLine().replaceAll(".*\"code\": *\"?(\\d+).*", "$1");
        }
    }

    /** Registers a new phone through the app's API client and signs that user in, as its register screen does. */
    public static KillUser signUp() throws Exception {
        final String phone = newPhone();
        final Request request = Request.getInstance(GameShowApp.getInstance());
        final AtomicReference<Object> answer = new AtomicReference<>();
        request.sendMobileBind(phone, 1, 0, "", "", new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        answer.set(null);
        request.checkMobileAndPwd(phone, PASSWORD, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        answer.set(null);
        request.checkSMSCode(phone, smsCodeSentTo(phone), PASSWORD, 1, null, new ResultCallback<IntegralResult>() {
            @Override
            public void onCallback(IntegralResult result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        KillUser account = new KillUser();
        account.setUsername(phone);
        account.setMobile(phone);
        account.setUserpwd(PASSWORD);
        answer.set(null);
        request.login(account, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                answer.set(result.getUser());
            }
        });
        waitUntil(() -> answer.get() != null);
        KillUser user = (KillUser) answer.get();
        user.setUsername(phone);
        user.setUserpwd(PASSWORD);
        GameShowApp.getInstance().setUser(user);
        return user;
    }

    /** The item view at position of list, bound by its adapter as the list shows it. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static MultiEditText input(Activity activity, int id) {
        return (MultiEditText) activity.findViewById(id);
    }

    /** Runs the main looper until condition holds, waiting up to 30 s for the servers' answers. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Wolf() {
    }
}
