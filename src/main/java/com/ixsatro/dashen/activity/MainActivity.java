package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.auth.fragment.MyInfoFragment;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.dollgame.fragment.DollFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.LiveHomeFragment;
import com.ixsatro.message.fragment.MessageFragment;
import com.ixsatro.playtogether.fragment.HomePlayTogetherFragment;
import com.ixsatro.video.fragment.VideoHomeFragment;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a tab bar over the home pages (live, video, play together, dolls, messages, me).
 * A page is made when its tab is first chosen and is then kept, hidden while another tab shows.
 */
public class MainActivity extends BaseActivity {

    private static final String KEY_CURRENT_TAB = "current_tab";

    private static final String TAB_TAG = "main_tab_";

    private final List<Fragment> tabFragments = new ArrayList<>();

    private final List<View> tabViews = new ArrayList<>();

    private ViewGroup tabBar;

    private int currentTab = -1;

    /**
     * Index of the messages tab, whose badge shows the unread chat count; -1 while there is none.
     */
    private int messageTab = -1;

    /**
     * Opens the main screen, closing the screens above it when it already runs.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (ViewGroup) findViewById(R.id.main_tab_bar);
        // The Me tab marks new friend requests from the time its page is made.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                showNewFriends(f);
            }
        }, false);
        initTabs();
        findViewById(R.id.main_publish).setOnClickListener(this);
        selectTab(savedInstanceState != null ? savedInstanceState.getInt(KEY_CURRENT_TAB, 0) : 0);
        refreshUnreadBadge();
    }

    private void initTabs() {
        addTab(R.string.main_tab_live, new LiveHomeFragment());
        addTab(R.string.main_tab_video, new VideoHomeFragment());
        addTab(R.string.main_tab_play_together, new HomePlayTogetherFragment());
        addTab(R.string.main_tab_doll, new DollFragment());
        messageTab = addTab(R.string.main_tab_message, new MessageFragment());
        addTab(R.string.main_tab_me, new MyInfoFragment());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_publish) {
            LiveRecPublishActivity.start(this);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Adds a tab to the bar. When the screen is made again, the page the fragment manager kept is
     * used instead of the new one.
     */
    private int addTab(int labelId, Fragment fragment) {
        final int index = tabFragments.size();
        Fragment kept = getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
        tabFragments.add(kept != null ? kept : fragment);
        View tab = getLayoutInflater().inflate(R.layout.item_main_tab, tabBar, false);
        ((TextView) tab.findViewById(R.id.main_tab_label)).setText(labelId);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        tabBar.addView(tab);
        tabViews.add(tab);
        return index;
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabFragments.size() || index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabFragments.size(); i++) {
            Fragment f = tabFragments.get(i);
            if (i == index) {
                if (f.isAdded()) {
                    ft.show(f);
                } else {
                    ft.add(R.id.main_content, f, TAB_TAG + i);
                }
            } else if (f.isAdded()) {
                ft.hide(f);
            }
            tabViews.get(i).setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * Shows the unread chat count (friend requests included) on the messages tab, and the new friend
     * requests on the Me tab's mark.
     */
    public void refreshUnreadBadge() {
        for (Fragment f : tabFragments) {
            showNewFriends(f);
        }
        if (messageTab < 0) {
            return;
        }
        TextView badge = (TextView) tabViews.get(messageTab).findViewById(R.id.main_tab_badge);
        int unread = SharedPrefs.getChatUnread();
        if (unread > 0) {
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void showNewFriends(Fragment fragment) {
        if (fragment instanceof MyInfoFragment) {
            ((MyInfoFragment) fragment).setNewFriendsCount(SharedPrefs.getFriendUnread());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadBadge();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    private ResideMenu resideMenu;

    /**
     * The side menu the old home fragments (gameshow.ui.LiveFragment) register their sideways
     * scrollers with, so a swipe on them does not open the menu. Made on first use.
     */
    public ResideMenu getResideMenu() {
        if (resideMenu == null) {
            resideMenu = new ResideMenu(this);
        }
        return resideMenu;
    }
}
