/*
 * Launch screen that starts a background service with a fixed command list and then shows either a
 * swipeable feature guide or a splash image. It also tries to log in again with the stored user.
 * On the splash path, the flags loginFinished and welcomeInfoLoaded record progress. Each path
 * that sets one of them sends MSG_SHOW_MAIN, and handleMessage opens MainActivity two seconds
 * later only once both are true. A successful login is not complete until MSG_CHECK_LOGIN polling,
 * once a second, sees the message service bound. The guide layout never loads welcome info, so on
 * that path only its start button leads to MainActivity.
 */
package com.ixsatro.dashen.activity.dex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.WelcomeInfoResult;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.WelcomeInfo;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements Handler.Callback {

    /**
     * Asks handleMessage to check whether both flags are set and, if so, move on to the main
     * screen.
     */
    private static final int MSG_SHOW_MAIN = 1000;
    /**
     * Asks handleMessage to poll whether the message service is bound after a login succeeds.
     */
    private static final int MSG_CHECK_LOGIN = 2000;
    /**
     * 是否第一次进入
     */
    public boolean isFirstLaunch;
    /**
     * 新功能介绍页面
     */
    private ViewPager viewPager;
    /**
     * Hidden except while the last guide page is selected.
     */
    private View startButton;
    /**
     * 新功能介绍页面滑动页集合
     */
    private List<ImageView> guideViews;
    /**
     * 新功能介绍页面
     */
    private final int[] guideImageIds = {R.drawable.ds_guide_1, R.drawable.ds_guide_2, R.drawable.ds_guide_3};
    private ImageView activityImage;
    private ImageView defaultImage;
    private Handler handler;
    /**
     * 启动页面需要启动的服务
     */
    private final int[] serviceCommands = {222, 221, 107, 105};
    /**
     * 当前新功能页面的页数
     */
    protected int currentPage;
    /**
     * Compared with savedVersionCode, which only the guide's start button writes, to decide
     * whether to show the guide.
     */
    private int currentVersionCode;
    private int savedVersionCode;
    private boolean loginFinished;
    private boolean welcomeInfoLoaded;
    private User loginUser;
    /**
     * On result code 1, the returned user is handed to the message API and the code waits for the
     * service binding. Any other code marks login finished and moves on, and unless it was a
     * network error it first wipes stored users, dan info, followed games and the saved password.
     */
    private Callback<UserResult> loginCallback = new Callback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {

            int result_code = result.getResult_code();
            if (result_code == 1) {
                loginUser = result.getUser();
                DsMessageApi.getInstance(context).login(loginUser);
                LogUtils.info("*************登录成功***************");
                handler.sendEmptyMessage(MSG_CHECK_LOGIN);
            } else {
                // A network error leaves local account data in place, so the next launch can retry
                // with it.
                if (!result.isNetworkErr()) {
                    User.deleteAll(User.class);
                    DanInfo.deleteAll(DanInfo.class);
                    FollowGame.deleteAll(FollowGame.class);
                    //清除记住的登陆密码
                    PrefUtils.putString(getApplicationContext(), "userpwd", "");
                    // Code 1102 gets its own string resource; every other failure gets the generic
                    // wrong-credentials toast.
                    if (result_code == 1102) {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.code_1102, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "账号或密码错误，请重新登录", Toast.LENGTH_LONG);
                    }
                    LogUtils.warn("自动登录错误;错误码:" + result_code);
                }
                // A failed login still counts as finished so the splash is not stuck.
                loginFinished = true;
                handler.sendEmptyMessage(MSG_SHOW_MAIN);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When an existing task is brought to the front, this instance finishes immediately
        // instead of running the launch flow again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        LogUtils.debug("111111111111111111111111111111111111111111111111111111111111111111");
        // Passing this as the callback sends every message to handleMessage below.
        handler = new Handler(this);
        Intent newIntent = new Intent(this, GameShowService.class);
        newIntent.putExtra("commands", serviceCommands);
        startService(newIntent);
        // 使用工具类来存储信息，判断是否第一次进入
        isFirstLaunch = AppPreferences.getBoolean(context, "isFirst", true);
        isFirstLaunch = false;
        currentVersionCode = DensityUtils.getVersionCode(context);
        savedVersionCode = AppPreferences.getInt(context, "version_code");

        // For example, with current version 12 and saved version 11 the guide is shown; if both
        // are 12 the splash is shown.
        if (isFirstLaunch || currentVersionCode > savedVersionCode) {
            setContentView(R.layout.ds_new_function);
            initGuidePages();
        } else {
            setContentView(R.layout.ds_welcome);
            defaultImage = (ImageView) findViewById(R.id.iv_default);
            activityImage = (ImageView) findViewById(R.id.iv_activity);
            // Only the splash layout fetches welcome info, so only this path can set
            // welcomeInfoLoaded.
            initStatusBar();
        }
        User user = ((GameShowApp) getApplication()).getCurrentUser();
        String openid = user.getOpenid();
        // Third-party login builds a fresh user with blank username and password, carrying only
        // the stored type and openid.
        if (!TextUtils.isEmpty(openid)) {//openid登录
            LogUtils.debug("start qq login...");
            LogUtils.debug("mUser.getType()=" + user.getType());
            User qqLoginUser = new User();
            qqLoginUser.setUsername("");
            qqLoginUser.setUserpwd("");
            qqLoginUser.setType(user.getType());
            qqLoginUser.setOpenid(openid);
            httpManager.login(qqLoginUser, loginCallback);
        } else if (user != null && user.getUid() > 0) {//账号登录
            LogUtils.debug("start login...");
            httpManager.login(user, loginCallback);
        } else {
            // With no stored account, login is done immediately and the first check comes after
            // three seconds; the main screen still waits for welcome info.
            loginFinished = true;
            handler.sendEmptyMessageDelayed(MSG_SHOW_MAIN, 3000);
        }
    }

    private void initStatusBar() {

        // Loads the promotional splash image and its optional link from the server.
        httpManager.getWelcomeInfo(new Callback<WelcomeInfoResult>() {

            @Override
            public void onCallback(WelcomeInfoResult result) {
                if (result.isSuccess()) {
                    final WelcomeInfo welcomeInfo = result.getResult_data();
                    final String url = welcomeInfo.getUrl();
                    ImageUtils.loadImage(context, welcomeInfo.getRun_img(), activityImage);
                    // The image becomes clickable, opening the forum page, only when the server
                    // supplies a non-empty url.
                    if (!TextUtils.isEmpty(url)) {
                        activityImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ForumActivity.startForum(
                                        WelcomeActivity.this, url, "");
                            }
                        });
                    }
                }
                // Set whether or not the request succeeded, so a failed fetch does not block the
                // move to the main screen.
                welcomeInfoLoaded = true;
                handler.sendEmptyMessage(MSG_SHOW_MAIN);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages and the delayed runnable, so MainActivity is not started
            // after this activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_MAIN) {
            // Whichever flag is set last triggers the move. For example, if login finishes first,
            // its message is ignored; the later welcome-info message finds both flags true and
            // continues.
            if (loginFinished && welcomeInfoLoaded) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug("111111111111111111111111111111111111111111111111111111222222222222222");
                        // Clears any queued check, such as the three-second one, so the main
                        // screen is not started a second time from this queue.
                        handler.removeMessages(MSG_SHOW_MAIN);
                        MainActivity.startClearTop(context);
                        finish();
                    }
                }, 2000);
            }
        } else if (msg.what == MSG_CHECK_LOGIN) {
            // Login counts as finished only once the message API reports its service bound;
            // otherwise this checks again in one second.
            if (DsMessageApi.getInstance(context).isServiceBound()) {
                loginFinished = true;
                handler.sendEmptyMessage(MSG_SHOW_MAIN);
            } else {
                handler.sendEmptyMessageDelayed(MSG_CHECK_LOGIN, 1000);
            }
        }
        // Returning true marks every message as handled here.
        return true;
    }

    /**
     * 初始化新功能引导页面
     */
    private void initGuidePages() {
        // 初始化页面
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving the flag and the current version makes later launches with the same
                // version show the splash instead of the guide.
                AppPreferences.putBoolean(context, "isFirst", false);
                AppPreferences.putInt(context, "version_code", currentVersionCode);
                LogUtils.debug("111111111111111111111111111111111111111111111111111111333333333333333333333");
                MainActivity.startClearTop(WelcomeActivity.this);
                finish();
            }
        });
        startButton.setVisibility(View.GONE);
        guideViews = new ArrayList<>();

        // Builds one ImageView per guide drawable, stretched with FIT_XY; the pager reuses these
        // same views.
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(guideImageIds[i]);
            guideViews.add(view);
        }
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 如果是最后一页，显示button
                currentPage = position;
                // With three guide images the button appears only at position 2.
                if (currentPage == guideImageIds.length - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewPager.setOnPageChangeListener(onPageChangeListener);
        PagerAdapter pagerAdapter = new PagerAdapter() {

            // The list keeps the view, so a page removed here is added back unchanged by
            // instantiateItem.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(guideViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(guideViews.get(position));
                return guideViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Uses identity because instantiateItem returns the page view itself as its key.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return guideViews.size();

            }
        };
        viewPager.setAdapter(pagerAdapter);
    }
}
