package com.bramelor;

import static org.robolectric.Shadows.shadowOf;
import static com.ixsatro.dashen.AppTour.show;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's tour of the werewolf app, a demo run and not a test: signs a new user up, starts the app from its
 * launcher as a phone would, follows it to the main screen and through its tabs, prints what each screen shows
 * and writes screenshots to target/wolf-*.png. Runs only when asked: mvn test -Dtest=WolfTour -Dtour=true
 */
@RunWith(WolfTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WolfTour {

    @Test
    public void tour() throws Exception {
        Assume.assumeTrue("the tour runs with -Dtour=true", Boolean.getBoolean("tour"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName() + " extends "
                + app.getClass().getSuperclass().getName() + ", package " + app.getPackageName());
        System.out.println("== signed up: uid " + Wolf.signUp().getUid());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.ViewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle(5);
        show("first start, last guide page", guide, "wolf-guide.png");
        guide.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle(20);
        show("main screen, home tab", main, "wolf-main.png");
        ViewPager tabs = (ViewPager) main.findViewById(R.id.viewPager);
        for (int i = 1; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i, false);
            idle(10);
            show("main screen, tab " + i, main, "wolf-tab" + i + ".png");
        }
        System.out.println("== XMPP signed in: " + XmppHandler.getInstance().isConnected());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }
}
