/*
 * Reads an anchor id and a uid from the intent, adds a header view and shows a home fragment in
 * the content area. When an anchor id is known, a gift fragment sits behind a tab bar. loadUser
 * fetches the user: the result fills the header and the home fragment, and when the intent had no
 * anchor id but the user has one, that id is adopted and the tabs are shown. loadAnchorInfo then
 * adds anchor data to the home fragment. showFragment hides the current page and shows or adds the
 * new one, tagged by class name so a recreated activity finds the kept fragments again.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.dashen.fragment.PlayerHomePageFragment;
import com.ixsatro.dashen.fragment.PlayerPageGiftFragment;
import com.ixsatro.dashen.view.PlayerHeaderView;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;

/**
 * The page of a user or an anchor: the header (name, fans, follow), then the home page (albums,
 * videos) and, for an anchor, the gifts page.
 */
public class PlayerPageActivity extends BaseActivity implements PlayerHeaderView.PlayerActionListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String EXTRA_ANCHOR_ID = "anchorId";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_WB_USER_ID = "wbUserId";

    /**
     * Zero means no anchor; it can be set later from the loaded user.
     */
    private int anchorId;
    private int uid;
    private PlayerHeaderView headerView;
    private PlayerHomePageFragment homeFragment;
    private PlayerPageGiftFragment giftFragment;
    private Fragment currentFragment;

    /**
     * Opens the page with no separate wbUserId (zero).
     */
    public static void startForAnchor(Context context, int anchorId, int uid) {
        start(context, anchorId, uid, 0);
    }

    /**
     * Passes zero as the anchor id, so the tabs stay hidden until the loaded user turns out to
     * have one.
     */
    public static void startForUser(Context context, int uid) {
        start(context, 0, uid, 0);
    }

    public static void startWithWanba(Context context, int anchorId, int uid, int wbUserId) {
        start(context, anchorId, uid, wbUserId);
    }

    private static void start(Context context, int anchorId, int uid, int wbUserId) {
        Intent intent = new Intent(context, PlayerPageActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_WB_USER_ID, wbUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_page);
        anchorId = getIntent().getIntExtra(EXTRA_ANCHOR_ID, 0);
        uid = getIntent().getIntExtra(EXTRA_UID, 0);

        headerView = new PlayerHeaderView(this, httpManager, this);
        ((ViewGroup) findViewById(R.id.player_header_container)).addView(headerView);

        // The own page lets the albums be edited.
        boolean isUser = app.getCurrentUser().getUid() == uid;
        // After recreation the fragment manager still holds the earlier fragments under their
        // class-name tags, and these are reused rather than added twice.
        homeFragment = (PlayerHomePageFragment) getSupportFragmentManager()
                .findFragmentByTag(PlayerHomePageFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = PlayerHomePageFragment.newInstance(isUser, uid);
        }
        // This may still be zero here; loadUser sets it again once the user is known.
        homeFragment.setAnchorId(anchorId);
        giftFragment = (PlayerPageGiftFragment) getSupportFragmentManager()
                .findFragmentByTag(PlayerPageGiftFragment.class.getName());
        // If the gift page was visible before recreation, it becomes current, so the showFragment
        // call below hides it instead of leaving both pages shown.
        if (giftFragment != null && !giftFragment.isHidden()) {
            currentFragment = giftFragment;
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_player_page_tabs);
        // With an anchor id the tabs are wired now; otherwise they stay hidden until loadUser may
        // reveal them.
        if (anchorId > 0) {
            if (giftFragment == null) {
                giftFragment = PlayerPageGiftFragment.newInstance(anchorId);
            }
            tabs.setOnCheckedChangeListener(this);
        } else {
            tabs.setVisibility(View.GONE);
        }
        showFragment(homeFragment);
        loadUser();
    }

    private void loadUser() {
        httpManager.getUserInfoByUid(uid, app.getCurrentUser().getUid(), new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                // The reply can arrive after the page is closed; the check keeps it from touching
                // the views then.
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccess() && result.getUser() != null) {
                    User user = result.getUser();
                    headerView.setData(user);
                    homeFragment.setUser(user);
                    // An anchor id is adopted only when none came with the intent; the gift
                    // fragment may already exist from recreation.
                    if (anchorId <= 0 && user.getAnchor_id() > 0) {
                        anchorId = user.getAnchor_id();
                        if (giftFragment == null) {
                            giftFragment = PlayerPageGiftFragment.newInstance(anchorId);
                        }
                        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_player_page_tabs);
                        tabs.setVisibility(View.VISIBLE);
                        tabs.setOnCheckedChangeListener(PlayerPageActivity.this);
                    }
                    homeFragment.setAnchorId(anchorId);
                    if (anchorId > 0) {
                        loadAnchorInfo();
                    }
                } else if (!result.isNetworkErr()) {
                    headerView.showNotExist();
                }
            }
        });
    }

    /** The anchor's room number, notice, live state and video count on the home tab. */
    private void loadAnchorInfo() {
        Request.getInstance(this).getAnchorInfo(app.getCurrentUser().getUid(), anchorId, new Callback<AnchorInfoResult>() {
            @Override
            public void onCallback(AnchorInfoResult result) {
                // The anchor id is passed again after the info, so the home fragment has both.
                if (!isFinishing() && result.isSuccess() && result.getResult_data() != null) {
                    homeFragment.setAnchorInfo(result.getResult_data());
                    homeFragment.setAnchorId(anchorId);
                }
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // Showing the current page again is a no-op, which also keeps an added fragment from being
        // added twice.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // The class-name tag is the one onCreate looks up to find kept fragments.
            ft.add(R.id.player_page_content, fragment, fragment.getClass().getName());
        }
        // Does not throw when the state is already saved, though such a change can then be lost.
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the gift tab shows the home page.
        showFragment(checkedId == R.id.rb_player_gift ? giftFragment : homeFragment);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onShare(String nickName, String headImageUrl, String shareUrl, boolean isPlayer) {
        // The own-page share text is chosen when isPlayer is true; both texts take the nickname as
        // their argument.
        ShareUtils.shareTextAndLink(this, headImageUrl, shareUrl, nickName,
                getString(isPlayer ? R.string.player_page_share_own : R.string.player_page_share, nickName));
    }
}
