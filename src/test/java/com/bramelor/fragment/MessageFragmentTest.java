package com.bramelor.fragment;

import static com.ixsatro.live.LiveServer.firstList;
import static com.ixsatro.live.LiveServer.openStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.GameShowApp;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.User;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The werewolf app's message tab: 我的消息 and 系统消息 open the news screens by their actions (declared in its
 * manifest), which list the signed-in user's news from the stand-in API server: a new fan who follows him (my news),
 * the new user's welcome and the note of that fan (system news).
 */
@RunWith(WolfTestRunner.class)
public class MessageFragmentTest {
    @Test
    public void newsRowsOpenAndListTheUsersNews() throws Exception {
        KillUser me = Wolf.signUp();
        User fan = LiveServer.newUser();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(fan.getUid(), me.getUid(), cb)));
        GameShowApp.getInstance().setUser(me);   // he signs in again (the fan's sign-in took this phone's session)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        Wolf.waitUntil(() -> main.findViewById(R.id.tv_my_news) != null);

        main.findViewById(R.id.tv_my_news).performClick();
        Activity myNews = openStarted();
        assertEquals("com.ixsatro.dashen.activity.MyNewsV2Activity", myNews.getClass().getName());
        RecyclerView fans = firstList(myNews.findViewById(com.ixsatro.gameshow.R.id.my_news_v2_layout));
        Wolf.waitUntil(() -> shows(fans, fan.getNick() + "\n"));

        main.findViewById(R.id.tv_system_news).performClick();
        Activity systemNews = openStarted();
        assertEquals("com.ixsatro.dashen.activity.MySystemNewsV2Activity", systemNews.getClass().getName());
        RecyclerView messages = firstList(systemNews.findViewById(com.ixsatro.gameshow.R.id.my_news_v2_layout));
        Wolf.waitUntil(() -> shows(messages, "欢迎\n") && shows(messages, fan.getNick() + " 关注了你。\n"));
    }

    /** Whether a row of list, bound as the list shows it, has a text line that ends with text. */
    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(Wolf.item(list, i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }
}
