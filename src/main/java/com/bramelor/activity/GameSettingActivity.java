/*
 * Settings screen that lists feedback, about, invite, clear-cache and logout entries and shows the
 * app version. initView binds the views and registers this activity as their click listener, and
 * onClick tells the clicked view apart by reference. Clearing the cache asks for confirmation
 * first, then wipes the image loader's memory and disk caches, log files, error reports and the
 * player log folder. Logging out resets the chat unread count, deletes all stored KillUser and
 * KillDanInfo records, blanks the saved "userpwd" preference and opens the login screen. Activity
 * results go to the share API so the invite flow can finish.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.tools.SDCardFileObserver;
import com.bramelor.common.utils.ImageUtils;
import com.bramelor.common.utils.ShareUtils;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.zaldato.common.utils.FileUtils;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.zaldato.common.utils.PreferencesUtils;
import com.bramelor.service.GameShowService;
import com.bramelor.utils.SpUtils;
import com.bramelor.view.YSXDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.model.KillDanInfo;
import com.ixsatro.common.model.KillUser;

/**
 * 设置中心
 */
public class GameSettingActivity extends BaseActivity {

    public static void active(Activity activity) {
        activity.startActivity(new Intent(activity, GameSettingActivity.class));
    }

    //用户反馈
    private TextView mUserFeedback;
    //关于我们
    private TextView mAboutUs;
    //邀请好友
    private TextView mInviteFirends;
    //清除缓存
    private TextView mClearCache;
    //新消息提醒
    private ImageView mNewMessage;
    //版本名称
    private TextView versionNameTv;
    //退出登录

    private Button mBtnQuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("设置");
        setLeftTitleOnClick();
        mUserFeedback = (TextView) findViewById(R.id.user_feedback);
        mAboutUs = (TextView) findViewById(R.id.about_us);
        mInviteFirends = (TextView) findViewById(R.id.invite_friends);
        mClearCache = (TextView) findViewById(R.id.tv_clear_cache);
        mNewMessage = (ImageView) findViewById(R.id.iv_new_message);
        versionNameTv = (TextView) findViewById(R.id.tv_version_name);
        versionNameTv.setText("当前版本:"+getVersionName());
        mBtnQuit = (Button) findViewById(R.id.btn_quit);
        mUserFeedback.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mInviteFirends.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mBtnQuit.setOnClickListener(this);
    }

    private void initData() {
        unreadMessage();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click; the new-message icon is never given this
        // listener, so only the five registered views reach these branches.
        if (v == mUserFeedback) {
            //用户反馈暂无操作
        } else if (v == mAboutUs) {
            ForumActivity.active(this, Constants.WAP_HOST + "/mobile/about", "联系我们");
        } else if (v == mInviteFirends) {
            ShareUtils.inviteFriends(this, "");
        } else if (v == mClearCache) {
            // The cleanup runs only from the confirm button; dismissing the cancelable dialog
            // leaves every cache in place.
            new YSXDialogFragment.Builder(mContext).setCancelable(true)
                    .setTitle("提示").setContent("确定要清除缓存么？")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //清除图片缓存
                            ImageLoader imageLoader = ImageUtils.getImageLoader();
                            imageLoader.clearMemoryCache();
                            imageLoader.clearDiskCache();
                            // 清除日志文件
                            LogUtils.cleanAllLogFiles();
                            //清除错误报告文件
                            FileUtils.cleanAllErrorFile();
                            // Besides the shared log and error folders, the player's own log
                            // directory under this app's context is emptied.
                            FileUtils.cleanAllFiles(SDCardFileObserver.getPlayerLogDir(getApplicationContext()));

                        }
                    }).create().createDialog(mContext, v, false).show();
        } else if (v == mBtnQuit) {
            //退出登录
            SpUtils.setChatUnread(0);
            // Every row of both models is removed, not only the current user's.
            KillUser.deleteAll(KillUser.class);
            KillDanInfo.deleteAll(KillDanInfo.class);
            // Only the password is blanked; other preferences stay as they are.
            PreferencesUtils.putString(this, "userpwd", "");
            LoginActivity.active(this);

        }
    }


    private void unreadMessage() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share flow started from the invite entry receive its
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    public void uploadErrorFile() {
        GameShowService.updateErrorLog(mContext);
    }

    /**
     * Asks the package manager for this app's own package with no extra flags; if the lookup
     * throws, the stack trace is printed and null is returned.
     */
    private  String getVersionName() {
        String versionName=null;
        PackageManager manager=getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
