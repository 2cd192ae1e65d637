/*
 * Sets up users, offers and orders through the server API, then opens the real screens and checks
 * what their lists render. The first test makes a male playmate and a certified female one and
 * opens the main screen's third tab. It then moves the hall's pager between the certified tab and
 * the recommended tab with the men-only filter. The second test places two orders with one
 * customer and takes one to completion, switching the saved user between the two sides, then reads
 * two order-record tabs. The third test saves a label through the settings screen and its popup,
 * then opens the screen again. Helpers reach each tab's view through the fragment managers, and
 * showsExactly matches shown text exactly.
 */
package com.ixsatro.playtogether.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.playtogether.fragment.HomePlayTogetherFragment;
import com.ixsatro.playtogether.fragment.PlayOrderListFragment;
import com.ixsatro.playtogether.http.rs.HallPlayOrderListResult;
import com.ixsatro.playtogether.model.HallPlayOrder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play-together lists show what their tabs and filter ask for: the hall's 认证主播 tab the certified anchors'
 * offers and its sex filter 男 the men's, each with his sex mark; the order record's 未完成 and 已完成 tabs their
 * orders; and a label picked in the offer's settings (titled 接单设置; the popup titled 添加标签 holds the 确定) is there when
 * they are opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTogetherListsTest {

    @Test
    public void hallTabAndSexFilterListWhatTheyAsk() throws Exception {
        // The last user created is a plain one, made after both playmates.
        User man = dashen(1, false);
        User woman = dashen(0, true);
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(2).performClick();   // 陪玩
        // The hall fragment, its pager and the pager's adapter are created after the tab click, so
        // all three are awaited before use.
        waitFor(() -> hall(main) != null && hall(main).getView().findViewById(R.id.fragment_home_playtogether_viewpager) != null
                && ((ViewPager) hall(main).getView().findViewById(R.id.fragment_home_playtogether_viewpager)).getAdapter() != null);
        HomePlayTogetherFragment hall = hall(main);
        ViewPager pager = (ViewPager) hall.getView().findViewById(R.id.fragment_home_playtogether_viewpager);

        pager.setCurrentItem(1, false);   // 认证主播
        // list finds the child fragment whose game-type argument is 1 and returns its view.
        View certified = list(hall, 1);
        waitFor(() -> showsExactly(certified, woman.getNick()));
        assertTrue(showsExactly(certified, woman.getNick()));
        assertFalse(showsExactly(certified, man.getNick()));

        pager.setCurrentItem(0, false);   // 推荐陪玩, filtered by 男 once its first load is done
        View all = list(hall, 0);
        waitFor(() -> showsExactly(all, woman.getNick()));
        // The filter opens as a popup window, reached as the application's latest one.
        hall.getView().findViewById(R.id.fl_play_order_filter).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The level label reading 段位 marks the popup as filled before its options are used.
        waitFor(() -> "段位".contentEquals(((TextView) filter.findViewById(R.id.tv_play_order_filter_level)).getText()));
        // The sex option ending in 1 is the value dashen gave the man, and the commit applies it.
        filter.findViewById(R.id.rb_play_order_filter_sex_1).performClick();
        filter.findViewById(R.id.btn_commit).performClick();
        // The list reloads after filtering, so both parts are awaited together: the man appears
        // and the woman drops out.
        waitFor(() -> showsExactly(all, man.getNick()) && !showsExactly(all, woman.getNick()));
        assertTrue(showsExactly(all, man.getNick()));
        assertFalse(showsExactly(all, woman.getNick()));
        ImageView sex = (ImageView) all.findViewById(R.id.iv_user_sex);    // a row's mark: a man's
        // The mark's drawable level equals the man's sex value of 1.
        assertTrue(sex.isShown() && sex.getWidth() > 0 && sex.getHeight() > 0 && sex.getDrawable().getLevel() == 1);
    }

    @Test
    public void unfinishedAndFinishedTabsSplitTheOrders() throws Exception {
        User dashen = dashen(1, false);
        String offer = offerOf(dashen);
        User customer = LiveServer.newUser();
        // The first order's id comes back as result data. The second order is never confirmed, so
        // it stays waiting.
        String done = LiveServer.<SimpleResult>await(cb -> LiveServer.api().makePlayOrder(offer, 1, 0, "", cb)).getResult_data();
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().makePlayOrder(offer, 1, 0, "", cb)));
        // Each status step is sent as the side that owns it: confirm and serve as the playmate,
        // complete as the customer.
        GameShowApp.getInstance().saveUser(dashen);
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().confirmOrder(done, cb)));
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().serveOrder(done, cb)));
        GameShowApp.getInstance().saveUser(customer);
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().completeOrder(done, cb)));

        PlayOrderListActivity placed = Robolectric.buildActivity(PlayOrderListActivity.class,
                new Intent().putExtra("userType", 0)).setup().get();
        ((ViewPager) placed.findViewById(R.id.activity_play_orderlist_viewpager)).setCurrentItem(2, false);
        waitFor(() -> orders(placed, 1) != null && orders(placed, 2) != null);
        View unfinished = orders(placed, 1);
        View finished = orders(placed, 2);
        // The waiting order reads 待确认 on tab 1 and the completed one reads 已完成 on tab 2; the
        // asserts also check that neither shows on the other tab.
        waitFor(() -> showsExactly(unfinished, "待确认") && showsExactly(finished, "已完成"));
        assertTrue(showsExactly(unfinished, "待确认"));
        assertFalse(showsExactly(unfinished, "已完成"));
        assertTrue(showsExactly(finished, "已完成"));
        assertFalse(showsExactly(finished, "待确认"));
    }

    @Test
    public void pickedLabelIsThereOnReopening() throws Exception {
        LiveServer.newUser();
        // The settings screen below is opened for game 1, the game this aptitude is applied for.
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().applyAptitude("1", "pic", "1", "", "", "", cb));
        Activity settings = Robolectric.buildActivity(PlayOrderSettingActivity.class, new Intent().putExtra("gameId", "1"))
                .setup().get();
        // The game's name shows once the screen's data has loaded.
        waitFor(() -> "游戏一".contentEquals(((TextView) settings.findViewById(R.id.tv_play_game)).getText()));
        assertTrue("接单设置".contentEquals(((TextView) settings.findViewById(R.id.tv_header_mid_title)).getText()));
        assertFalse(settings.findViewById(R.id.btn_dialog_confirm).isShown());    // 确定 is the popup's only
        ((EditText) settings.findViewById(R.id.edt_play_price)).setText("10");
        settings.findViewById(R.id.add_tag_relative_layout).performClick();
        // The label popup is a popup window whose content holds the title, the label grid and 确定.
        View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View title = tags.findViewById(R.id.tv_dialog_title);    // the popup's title
        // The title has a height only after the popup is laid out, so the height is awaited.
        waitFor(() -> title.getHeight() > 0);
        assertTrue(showsExactly(title, "添加标签") && title.getHeight() > 0);
        GridView grid = (GridView) tags.findViewById(R.id.play_order_tag_gridview);
        // Clicks the view the adapter builds for item 0, and 确定 then adds that label to the
        // settings.
        grid.getAdapter().getView(0, null, grid).performClick();   // the game's label "娱乐"
        tags.findViewById(R.id.btn_dialog_confirm).performClick();
        settings.findViewById(R.id.btn_commit).performClick();
        // The commit saves the settings and closes the screen, so finishing marks a successful
        // save.
        waitFor(settings::isFinishing);
        assertTrue(settings.isFinishing());

        // A second screen for the same game reads the saved settings back, and its label area is
        // expected to list 娱乐.
        View reopened = Robolectric.buildActivity(PlayOrderSettingActivity.class, new Intent().putExtra("gameId", "1"))
                .setup().get().findViewById(R.id.ll_tag);
        waitFor(() -> showsExactly(reopened, "娱乐"));
        assertTrue(showsExactly(reopened, "娱乐"));
    }

    /** A new user of this sex (1 male, 0 female), maybe a certified anchor, with an approved aptitude and an offer for game 1. */
    private static User dashen(int sex, boolean certified) throws Exception {
        User user = LiveServer.newUser();
        AnchorDefaultInfo info = new AnchorDefaultInfo();
        info.setUid(user.getUid());
        info.setSex(sex);
        // The anchor info carries only the uid and the sex, and the save must succeed.
        LiveServer.assertOk(LiveServer.<IntegralResult>await(cb -> LiveServer.api().saveAnchorInfo(info, null, cb)));
        if (certified) {
            CheckVerified verified = new CheckVerified();
            verified.setFull_name("Name");
            verified.setId_card("110101199001011234");
            verified.setCard_photo1("photo");
            // Certification is requested only for certified users, with a name, an id number and
            // one card photo.
            LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().submitAnchorVerify(user.getUid(), verified, cb)));
        }
        // An approved aptitude and a saved offer for game 1 put the user in game 1's hall list.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().applyAptitude("1", "pic", "1", "", "", "", cb)));
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().savePlayOrderSetting("1", true, 0, 10,
                new String[0], new String[0], "", cb)));
        return user;
    }

    private static String offerOf(User dashen) throws Exception {
        // Searches only page 0 of game 1's hall, at most 10 rows, and fails when no row carries
        // the nickname.
        HallPlayOrderListResult hall = await(cb -> LiveServer.api().loadHallPlayOrders("1", "0", null, null, null, 10, 0, cb));
        for (HallPlayOrder o : hall.getResult_data()) {
            if (dashen.getNick().equals(o.getUser().getNick())) {
                return o.getId();
            }
        }
        throw new AssertionError("no offer of " + dashen.getNick());
    }

    /**
     * Returns the hall fragment only once its view exists, and null before that, so callers can
     * wait on it.
     */
    private static HomePlayTogetherFragment hall(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePlayTogetherFragment && f.getView() != null) {
                return (HomePlayTogetherFragment) f;
            }
        }
        return null;
    }

    /** The hall's list of tab gameType. */
    private static View list(HomePlayTogetherFragment hall, long gameType) {
        for (Fragment f : hall.getChildFragmentManager().getFragments()) {
            // Each hall tab's fragment carries its type under playtogether_game_type; tab 0 is the
            // recommended list and tab 1 the certified one.
            if (f.getArguments().getLong("playtogether_game_type") == gameType) {
                return f.getView();
            }
        }
        throw new AssertionError("no hall tab " + gameType);
    }

    /** The order record's list of tab orderType, once made. */
    private static View orders(Activity activity, int orderType) {
        for (Fragment f : ((PlayOrderListActivity) activity).getSupportFragmentManager().getFragments()) {
            // Matches both the fragment class and its order-type argument, and returns null while
            // that tab is not built yet.
            if (f instanceof PlayOrderListFragment && f.getArguments().getInt(PlayOrderListFragment.ORDER_TYPE_KEY) == orderType) {
                return f.getView();
            }
        }
        return null;
    }

    /** Whether a shown text view under view reads text. */
    private static boolean showsExactly(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by containment and ignores case, so the filter keeps only
        // shown views whose whole text equals the string.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || !text.contentEquals(((TextView) v).getText()));
        return !found.isEmpty();
    }
}
