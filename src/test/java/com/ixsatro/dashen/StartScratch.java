package com.ixsatro.dashen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScratch {
    static int n = 0;
    static java.util.Set<String> seen = new java.util.HashSet<>();

    @Test
    public void scratch() throws Exception {
        User u = LiveServer.newUser();
        System.out.println("WALK user saved " + GameShowApp.getInstance().getCurrentUser().getUid() + " count=" + User.count(User.class));
        String tab = System.getProperty("walk.tab", "5");
        u.setUserpwd("secret1");
        GameShowApp.getInstance().saveUser(u);
        com.ixsatro.common.utils.AppPreferences.putInt(GameShowApp.getInstance(), "version_code", com.ixsatro.common.utils.DensityUtils.getVersionCode(GameShowApp.getInstance()));
        Robolectric.buildActivity(com.ixsatro.dashen.activity.dex.WelcomeActivity.class).setup();
        Intent first = null;
        for (int i = 0; i < 60 && first == null; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); Thread.sleep(50); }
        System.out.println("WALK start -> " + first);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, first).setup().get();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(Integer.parseInt(tab)).performClick();
        if (System.getProperty("walk.only") != null) {
            settle();
            for (String c : System.getProperty("walk.only").split(",")) {
                try {
                    Activity a = Robolectric.buildActivity(Class.forName(c).asSubclass(Activity.class)).setup().get();
                    settle();
                    show(a);
                    walk(a, a.getWindow().getDecorView(), Integer.getInteger("walk.depth", 2));
                } catch (Throwable t) {
                    System.out.println("WALK   open " + c + " CRASH " + t);
                    t.printStackTrace(System.out);
                }
            }
            return;
        }
        settle();
        System.out.println("WALK user now " + GameShowApp.getInstance().getCurrentUser().getUid() + " count=" + User.count(User.class));
        if (Boolean.getBoolean("walk.stop")) return;
        walk(main, main.findViewById(R.id.main_content), Integer.getInteger("walk.depth", 2));
    }

    static void walk(Activity host, View root, int depth) throws Exception {
        List<View> clickables = new ArrayList<>();
        collect(root, clickables);
        for (View v : clickables) {
            List<String> t = new ArrayList<>();
            texts(v, t);
            boolean labelled = !t.isEmpty() || (v.getContentDescription() != null && v.getContentDescription().length() > 0);
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) labelled = true;
            if (!labelled) System.out.println("UNLABELLED " + host.getClass().getSimpleName() + " " + (v.getId() > 0 ? host.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + " " + v.getWidth() + "x" + v.getHeight());
        }
        java.util.Set<String> names = new java.util.HashSet<>();
        for (View v : clickables) {
            String name = v.getId() > 0 ? host.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            if (!names.add(name) || !v.isShown() || name.equals("btn_quit") || (name.equals("switch_user") && host instanceof com.ixsatro.dashen.activity.SettingActivity) || name.startsWith("tv_header") || name.equals("iv_close")) continue;
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Intent next = null;
            try {
                v.performClick();
                settle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) next = shadowOf(host).getNextStartedActivity();
            } catch (Throwable t) {
                System.out.println("WALK " + host.getClass().getSimpleName() + " click " + name + " CRASH " + t);
                t.printStackTrace(System.out);
                continue;
            }
            System.out.println("WALK " + host.getClass().getSimpleName() + " click " + name + " -> " + (next == null ? "(none) toast=" + ShadowToast.getTextOfLatestToast() : next.getComponent() + " " + (next.getExtras() == null ? "" : next.getExtras().keySet())));
            if (next == null || next.getComponent() == null) continue;
            String key = next.getComponent().getClassName() + name;
            if (!seen.add(key)) continue;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(cls, next).setup().get();
                settle();
                show(a);
                if (depth > 1 && cls.getName().startsWith("com.ixsatro") && !cls.getName().contains("LiveVideo")) {
                    walk(a, a.getWindow().getDecorView(), depth - 1);
                }
            } catch (Throwable t) {
                System.out.println("WALK   open " + next.getComponent().getShortClassName() + " CRASH " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(40);
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        String png = "walk-" + (n++) + "-" + activity.getClass().getSimpleName() + ".png";
        System.out.println("WALK   screen " + activity.getClass().getName() + " title=" + activity.getTitle() + " " + png + " texts=" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("/tmp/start/png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void texts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof android.webkit.WebView) texts.add("WEB:" + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), texts);
        }
    }
}
