/*
 * Hosts the main screen: a bottom navigation bar and a ViewPager kept in step, with three pages
 * (home, messages, my info), or two when IS_DASHEN is set and the messages page is dropped.
 * onCreate starts the voice engine, builds the pager and may check for an app update. Each
 * onResume fetches the user and game info from the server and pushes the results into whichever
 * page fragments already exist. A one-time full-screen guide image is laid over the home or
 * my-info page, depending on VIP state and stored first-view flags. Back either finishes the
 * screen or needs a second press within two seconds to end the process.
 */
package com.bramelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.bramelor.common.http.rs.UserGameInfoResult;
import com.bramelor.common.http.rs.VersionResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.fragment.HomePageFragment;
import com.bramelor.fragment.MessageFragment;
import com.bramelor.fragment.MyInfoFragment;
import com.bramelor.fragment.VersionUpdateDialogFragment;
import com.bramelor.model.VersionInfo;
import com.bramelor.utils.GPreferencesUtils;
import com.bramelor.utils.LogUtils;
import com.bramelor.view.DaShenNavigationBar;
import com.norrofen.NorroFenEngine;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;
import com.ixsatro.common.model.KillVip;

public class MainActivity extends BaseActivity implements DaShenNavigationBar.OnSelectedChangeListener {
    /**
     * Static switch read by the pager count, the page mapping, the guide checks, back handling and
     * initData; when true the pager has two pages and position 1 is the my-info page instead of
     * messages.
     */
    public static boolean IS_DASHEN = false;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always only warns.
     */
    private long exitTime;// 双击关闭游戏
    /**
     * Static so the static setDot() can reach the bar of the live main screen; onDestroy clears it
     * only while it still points at this activity's own bar, so a newer instance's bar is kept.
     */
    private static DaShenNavigationBar mNavigationBar;
    private ViewPager mViewPager;
    private ImageView mGuideImage;
    private KillUser loginUser;
    private RelativeLayout mActivityMain;
    /**
     * Page fragments are created lazily by the pager adapter; the server callbacks update each one
     * only when it is non-null.
     */
    private HomePageFragment mHomePageFragment;
    private MyInfoFragment mMyInfoFragment;
    private MessageFragment mMessageFragment;

    /**
     * 激活主界面
     *
     * @param context Context
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead of
        // stacking a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(false);

        //初始化KuPlayRTCEngine
        NorroFenEngine.getInstance().start(getApplicationContext());
        //开启页面统计时，默认禁止了页面统计功能。
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(false);

        // The layout must be set before the findViewById calls below, and loginUser is read here
        // because the guide code dereferences it.
        setContentView(R.layout.activity_main);
        loginUser = Controller.getInstance(this).getUser();
        mNavigationBar = (DaShenNavigationBar) findViewById(R.id.my_navigationBar);
        mNavigationBar.setOnSelectedChangeListener(this);
        mNavigationBar.setSelectedPosition(0);
        mActivityMain = (RelativeLayout) findViewById(R.id.activity_main);
        initViewPager();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps every page (at most three) alive, so the fragments and their state
        // survive swiping across.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return IS_DASHEN ? 2 : 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 1 is my-info when IS_DASHEN is set and messages otherwise; position 2
                // is only asked for in the three-page layout, e.g. IS_DASHEN false and position 2
                // gives the my-info fragment.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if (mHomePageFragment == null) {
                            mHomePageFragment = new HomePageFragment();
                        }
                        fragment = mHomePageFragment;
                        break;
                    case 1:
                        if (IS_DASHEN) {
                            if (mMyInfoFragment == null) {
                                mMyInfoFragment = new MyInfoFragment();
                            }
                            fragment = mMyInfoFragment;
                        } else {
                            if (mMessageFragment == null) {
                                mMessageFragment = new MessageFragment();
                            }
                            fragment = mMessageFragment;
                        }
                        break;
                    case 2:
                        if (mMyInfoFragment == null) {
                            mMyInfoFragment = new MyInfoFragment();
                        }
                        fragment = mMyInfoFragment;
                        break;
                }
                return fragment;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step with swipes; onSelected ignores a position equal to the
                // current item, so if the bar reports this change back the pager is not moved
                // again.
                mNavigationBar.setSelectedPosition(position);
                onGuideSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds one full-screen image over the main layout the first time it is needed and reuses it
     * afterwards; with show false nothing is changed. Type 0 picks the home guide and type 2 the
     * my-info guide, each in a renew-VIP or get-VIP variant.
     */
    private void showGuide(boolean show, int type) {
        if (show) {
            if (mGuideImage == null) {
                mGuideImage = new ImageView(mContext);
                mGuideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mActivityMain.addView(mGuideImage, params);
                mGuideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping clears and hides the guide, then stores the first-view flag of
                        // the page now showing, using the same page test as onGuideSelected, so
                        // that guide is not shown again.
                        mGuideImage.setImageResource(0);
                        mGuideImage.setVisibility(View.GONE);
                        if (mViewPager.getCurrentItem() == 0) {
                            GPreferencesUtils.setFirstHomeMember(mContext, false);
                        } else if ((mViewPager.getCurrentItem() == 1 && IS_DASHEN) ||
                                mViewPager.getCurrentItem() == 2) {
                            GPreferencesUtils.setFirstMyinfoMember(mContext, false);
                        }
                    }
                });
            }
            mGuideImage.setVisibility(View.VISIBLE);
            int vipInfo = 0;
            KillVip killVip = loginUser.getVip_info();
            // vipInfo becomes 1 only when the VIP info exists and its effective field is exactly
            // "1"; loginUser is non-null here because onGuideSelected checks it before calling.
            if (killVip != null && "1".equals(killVip.getVip_effective())) {
                vipInfo = 1;
            }
            if (type == 0) {
                mGuideImage.setImageResource(vipInfo != 0 ? R.drawable.guide_bg_home_renewvip : R.drawable.guide_bg_home_getvip);
            } else if (type == 2) {
                mGuideImage.setImageResource(vipInfo != 0 ? R.drawable.guide_bg_my_renewvip : R.drawable.guide_bg_my_getvip);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0, len = grantResults.length; i < len; i++) {
            LogUtils.e("aa", "::" + grantResults[i]);
        }
        switch (requestCode) {
            // Request code 100 is the only one handled: if the first result is a denial, a dialog
            // anchored on the navigation bar asks the user to allow the microphone in settings,
            // and its click handler does nothing.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showDialog("麦克风权限被禁，请去设置中添加权限", mNavigationBar, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
        }
    }


    @Override
    public void onSelected(int position) {
        // setCurrentItem also fires onPageSelected, which runs onGuideSelected again; showGuide
        // reuses its single image view, so the repeat only sets the same image once more.
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
            onGuideSelected(position);
        }
    }

    private void onGuideSelected(int position) {
        // No guide appears until a user with VIP info is loaded; loadUserInfo calls this again
        // after it replaces loginUser.
        if (loginUser == null || loginUser.getVip_info() == null) return;
        if (position == 0) {
            showGuide(GPreferencesUtils.isFirstHomeMember(mContext), 0);
        } else if ((position == 1 && IS_DASHEN) || position == 2) {
            showGuide(GPreferencesUtils.isFirstMyinfoMember(mContext), 2);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handling: with IS_DASHEN the screen just finishes,
        // otherwise exit() asks for a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (IS_DASHEN) {
                finish();
            } else {
                exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back key events that a dialog sends to this listener, so back
        // does not dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKey(dialog, keyCode, event);
    }

    public void exit() {
        // Example: a first press at 10000 ms warns and stores 10000; a press at 11500 is 1500 ms
        // later, not over 2000, so analytics are told of the kill, the voice engine is released,
        // the screen finishes and the process ends; a press at 12500 would only warn again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出狼人杀", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MobclickAgent.onKillProcess(mContext);
            NorroFenEngine.getInstance().release();
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // Every resume refreshes the badge and fetches the user and game info again, so changes
        // made on other screens show when returning here.
        if (mNavigationBar != null) {
            mNavigationBar.setDot();
        }
        loadUserInfo();
        getUserGameInfo();
    }

    @Override
    protected void onDestroy() {
        if (mNavigationBar != null && mNavigationBar == findViewById(R.id.my_navigationBar)) {
            mNavigationBar = null;
        }
        super.onDestroy();
    }

    /**
     * Lets other screens refresh the badge. It does nothing while no main screen exists.
     */
    public static void setDot() {
        if (mNavigationBar != null) {
            mNavigationBar.setDot();
        }
    }

    private void loadUserInfo() {
        // Skipped when there is no user or its id is 0. On success the fresh user is stored via
        // KillUser.update, pushed into the existing fragments and made loginUser, then the guide
        // check runs again because VIP state may have changed.
        if (loginUser != null && loginUser.getId() != 0) {
            mRequest.loadDefaultUserInfo(StringUtils.toInt(loginUser.getId().toString()), new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult result) {
                    if (result.isSuccess()) {
                        KillUser defaultUser = result.getDefaultUser().getUser_info();
                        KillUser.update(defaultUser);
                        if (mHomePageFragment != null)
                            mHomePageFragment.setUser(defaultUser);
                        if (mMyInfoFragment != null)
                            mMyInfoFragment.setUser(defaultUser);
                        loginUser = defaultUser;
                        onGuideSelected(mViewPager.getCurrentItem());
                    }
                }
            });
        }
    }

    private void getUserGameInfo() {
        if (loginUser != null) {
            mRequest.getUserGameInfo(loginUser.getUid(), new ResultCallback<UserGameInfoResult>() {
                @Override
                public void onCallback(UserGameInfoResult result) {
                    // The isFinishing check drops answers that arrive after the screen began
                    // closing.
                    if (result.isSuccess() && !isFinishing()) {
                        KillUserGameInfo gameInfo = result.getUserGameInfo();
                        KillUserGameInfo.update(gameInfo);
                        if (mHomePageFragment != null)
                            mHomePageFragment.setUserGameInfo(gameInfo);
                        if (mMyInfoFragment != null)
                            mMyInfoFragment.setUserGameInfo(gameInfo);
                    }
                }
            });
        }
    }

    private void initData() {
        // Only the full (non-IS_DASHEN) mode checks for updates, and only when the controller
        // allows the dialog; a successful, non-empty answer whose version info reports isUpload
        // marks the controller as needing an upgrade and shows the update dialog through the
        // platform fragment manager.
        if (!IS_DASHEN) {
            final Controller mController = Controller.getInstance();
            if (mController.isShowVersionDialog()) {
                mRequest.checkVersion(new ResultCallback<VersionResult>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onCallback(VersionResult result) {
                        if (result.isSuccess() && !result.isEmpty()) {
                            VersionInfo versionInfo = result.getResult_data();
                            if (versionInfo.isUpload()) {
                                mController.setUpgrade(true);// 判断是否需要更新
                                if (mContext != null)
                                    VersionUpdateDialogFragment.newInstance(mContext, versionInfo).show(getFragmentManager(), "tipDialog");
                            }
                        }
                    }
                });
            }
        }
    }

}
