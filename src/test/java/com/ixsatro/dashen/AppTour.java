package com.ixsatro.dashen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's tour, a demo run and not a test: starts the app under Robolectric the way a phone
 * would, follows it from the launcher to the main screen, prints what each screen shows and writes
 * screenshots to target/tour-*.png (the build folder's). Runs only when asked: mvn test -Dtest=AppTour -Dtour=true
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

    @Test
    public void tour() throws Exception {
        Assume.assumeTrue("the tour runs with -Dtour=true", Boolean.getBoolean("tour"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName() + " extends "
                + app.getClass().getSuperclass().getName());

        // First start: the guide pages, left with their start button.
        Activity guide = launch(app);
        show("first start", guide, "tour-guide.png");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.ViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        show("first start, last guide page", guide, null);
        guide.findViewById(R.id.btn_start).performClick();
        Activity main = follow();
        show("main screen", main, "tour-main.png");

        // Each tab of the main screen, tapped in turn.
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).performClick();
            settle();
            show("tab " + ((TextView) tabBar.getChildAt(i).findViewById(R.id.main_tab_label)).getText(), main,
                    "tour-tab-" + i + ".png");
        }

        // Any later start: the welcome image, then the main screen by itself.
        Activity welcome = launch(app);
        show("later start", welcome, "tour-welcome.png");
        show("main screen", follow(), null);
    }

    private static Activity launch(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the shown screen starts the next one. */
    private static Activity follow() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no next screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return activity;
    }

    /** Lets the pages load what they show. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    /** Prints the screen's title and visible texts and, with a name, writes its PNG into the build folder. */
    public static void show(String step, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + step + ": " + activity.getClass().getName()
                + " title=\"" + activity.getTitle() + "\"");
        System.out.println("   texts: " + texts);
        if (png != null) {
            // Lays out what the last callbacks added before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("build.dir", "target"), png);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getAbsolutePath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
