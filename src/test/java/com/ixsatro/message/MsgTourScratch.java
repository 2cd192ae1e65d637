package com.ixsatro.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.TestGameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MsgTourScratch {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tour() throws Exception {
        User bob = login("bob");
        ((GameShowApp) app).saveUser(bob);
        DsMessageApi.getInstance(app).login(bob);
        waitFor(() -> ((TestGameShowApp) app).xmppService.isConnected());
        User alice = login("alice");
        DsMessageApi aliceApi = new DsMessageApi(app);
        ServiceController<DsXmppServiceImpl> s = Robolectric.buildService(DsXmppServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppServiceImpl.class), s.get().onBind(new Intent()));
        aliceApi.start();
        aliceApi.login(alice);
        waitFor(() -> s.get().isConnected());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4).performClick();
        idle();
        show("message tab empty", main, "msg-tab0.png");
        MsgInfo info = new MsgInfo(0);
        info.setContext("hello bob");
        aliceApi.sendTypedMessage(String.valueOf(bob.getUid()), info);
        aliceApi.setNickname(String.valueOf(bob.getUid()), "我是alice");
        Thread.sleep(2000);
        idle();
        show("message tab", main, "msg-tab.png");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("user", alice)).setup().get();
        idle();
        show("chat", chat, "msg-chat.png");
        FriendNewActivity fn = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        idle();
        show("friend requests", fn, "msg-friendnew.png");
        FriendActivity f = Robolectric.buildActivity(FriendActivity.class).setup().get();
        idle();
        show("friends", f, "msg-friends.png");
        FriendAddActivity fa = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        idle();
        show("add friend", fa, "msg-friendadd.png");
        FriendSendActivity fs = Robolectric.buildActivity(FriendSendActivity.class, new Intent(app, FriendSendActivity.class).putExtra("uid", "1")).setup().get();
        idle();
        show("friend send", fs, "msg-friendsend.png");
        Activity sn = Robolectric.buildActivity(com.ixsatro.dashen.activity.MySystemNewsV2Activity.class).setup().get();
        idle();
        show("system news", sn, "msg-sysnews.png");
        Activity mn = Robolectric.buildActivity(com.ixsatro.dashen.activity.MyNewsV2Activity.class).setup().get();
        idle();
        show("my news", mn, "msg-mynews.png");
        Activity n = Robolectric.buildActivity(com.ixsatro.dashen.activity.MyNewsActivity.class).setup().get();
        idle();
        show("news tabs", n, "msg-newstabs.png");
    }

    private void idle() throws Exception {
        for (int i = 0; i < 12; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50); }
    }

    private User login(String name) throws Exception {
        User u = new User();
        u.setType("qq");
        u.setOpenid(name + System.nanoTime());
        u.setNick(name + System.nanoTime() % 100000);
        UserResult[] answer = new UserResult[1];
        ApiClient.getInstance(app).login(u, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) { answer[0] = result; }
        });
        waitFor(() -> answer[0] != null);
        return answer[0].getUser();
    }

    private static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.call()) { if (System.currentTimeMillis() > end) throw new AssertionError("timeout"); Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
    }

    private static void show(String step, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + step + ": " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp", png))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    private static void collect(View v, List<String> t) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) t.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), t);
    }
}
