/*
 * Builds the settings screen: playback over mobile data, recording settings, feedback, the about
 * page, update check, invites, cache clearing, live notices, account switching and logout.
 * onCreate inflates the layout and wires every row to this activity's onClick. loadSettings then
 * restores the mobile-data checkbox and sets up the feedback SDK before asking for its unread
 * count. The activity is also its own Callback, so the update check result arrives in onCallback
 * and goes on to handleVersionResult. Switching user and logging out share the same guards: both
 * are refused while a live recording runs and are redirected to the upload manager while the user
 * has pending uploads.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.bumptech.glide.Glide;
import com.dordero.core.RecordModeManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VersionResult;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.model.VersionInfo;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ErrorLogUtils;
import com.ixsatro.common.utils.LogDumpUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.fragment.VersionUpdateDialogFragment;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNotifyActivity;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.activity.RecSettingActivity;
import com.ixsatro.tools.rec.activity.UploadManagerActivity;

public class SettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, Callback {
    private View recSettingView;
    private View userFeedbackView;
    private View aboutUsView;
    private View checkUpdateView;
    private View inviteFriendsView;
    private View switchUserView;

    private CheckBox canPlayBy3gCheck;
    private TextView headerLeftView;
    private TextView versionNameView;
    private TextView arrowView;
    private View newMessageView;
    private GameShowApp application;

    private RecordModeManager recordModeManager;
    private View clearCacheView;

    /**
     * Built on the first feedback tap and reused on later taps.
     */
    private YSXDialogFragment feedbackDialog;
    private View liveNoticeView;

    @Override
    public void onCallback(Object result) {
        handleVersionResult((VersionResult) result);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        application = (GameShowApp) this.getApplication();
        recordModeManager = RecordModeManager.getInstance(getApplicationContext());
        initViews();

        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the logged-in section only for a current user with a positive uid. It is checked
        // on every resume so it reflects a login or logout done on another screen.
        User user = app.getCurrentUser();
        if(user!=null&&user.getUid()>0){
            findViewById(R.id.ll_setting_logined).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_setting_logined).setVisibility(View.GONE);
        }
    }

    private void loadSettings() {
        // The "3gcanplayvideo" preference defaults to false. The listener is already attached, so
        // a stored true makes setChecked fire onCheckedChanged, which writes true back; a stored
        // false changes nothing. The feedback SDK is set up before the unread count is requested,
        // because the count comes from that SDK.
        canPlayBy3gCheck.setChecked(AppPreferences.getBoolean(this,
                "3gcanplayvideo", false));
        //初始化阿里百川反馈SDK
        FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");

        //刷新一下未读信息
        refreshFeedbackUnread();
    }

    private void initViews() {
        setTitleText("设置");
        headerLeftView = (TextView) findViewById(R.id.tv_header_left);
        headerLeftView.setOnClickListener(this);

        liveNoticeView = findViewById(R.id.live_notice_tv);
        liveNoticeView.setOnClickListener(this);

        recSettingView = findViewById(R.id.rec_setting);
        userFeedbackView = findViewById(R.id.user_feedback);
        newMessageView =  findViewById(R.id.iv_new_message);
        aboutUsView = findViewById(R.id.about_us);
        checkUpdateView = findViewById(R.id.check_update);
        inviteFriendsView = findViewById(R.id.invite_friends);
        clearCacheView = findViewById(R.id.tv_clear_cache);
        switchUserView = findViewById(R.id.switch_user);

        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        arrowView = (TextView) findViewById(R.id.tv_arrow);
        versionNameView.setText("当前版本:" + getVersionName());
        canPlayBy3gCheck = (CheckBox) findViewById(R.id.can_play_by_3g);

        userFeedbackView.setOnClickListener(this);
        recSettingView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        inviteFriendsView.setOnClickListener(this);
        switchUserView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);

        canPlayBy3gCheck.setOnCheckedChangeListener(this);

        // 标识有新版本
        if (UserController.getInstance(getApplicationContext()).isSdkReady()) {
            // The arrow shows "new" only when UserController reports isSdkReady; otherwise it is
            // blanked.
            arrowView.setText("new");
        } else {
            arrowView.setText("");
        }

        findViewById(R.id.btn_quit).setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the checkbox state. Turning it off also sets the show-3g-tips flag to true.
        if (buttonView == canPlayBy3gCheck) {
            AppPreferences.putBoolean(this, "3gcanplayvideo",
                    isChecked);
            if(!isChecked){
                AppPreferences.setShow3gTips(context, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == recSettingView) {
            startActivity(new Intent(this, RecSettingActivity.class));
        } else if (view == aboutUsView) {
            ForumActivity.startForum(this,
                    ServerConfig.AppConfig.wapHost + "/mobile/about", "联系我们");
        } else if(view == checkUpdateView) {
            // The response comes back through onCallback on this activity.
            httpManager.checkVersion(this);
        } else if(view == inviteFriendsView){
            ShareUtils.shareInviteFriend(this, "");
        } else if(view == switchUserView) {
            // record type 1: live streaming
            if(recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                // Switching is refused during a live recording and deferred to the upload dialog
                // when uploads are pending.
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.live_not_switch_user), Toast.LENGTH_SHORT);
            } else if(hasUploadingVideo()) {
                showUploadPendingDialog(view);
            } else {
                // When the record type is live but nothing is recording, the record service is
                // unbound before the login screen opens. Other record types keep their binding.
                if(!recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                    recordModeManager.unBindRecordService();
                }
                LoginActivity.start(context);
            }
        } else if (view == headerLeftView) {
            // The header back arrow goes through initStatusBar, which sets RESULT_OK before
            // finishing.
            initStatusBar();
        } else if(view.getId() == R.id.btn_quit) {
            if(recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.live_not_quit_user), Toast.LENGTH_SHORT);
            } else if(hasUploadingVideo()) {
                showUploadPendingDialog(view);
            } else {
                if(!recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                    recordModeManager.unBindRecordService();
                }
                // Logout deletes all local user, dan info, ranking and followed-game records,
                // blanks the stored "userpwd" preference and logs out of the message API before
                // closing the screen.
                User.deleteAll(User.class);
                DanInfo.deleteAll(DanInfo.class);
                UserRanking.deleteAll(UserRanking.class);
                FollowGame.deleteAll(FollowGame.class);
                PrefUtils.putString(this,"userpwd","");
                DsMessageApi.getInstance(context).logout();
                finish();
            }
        } else if(view == userFeedbackView) {
            // Records the click_feed_back analytics event and runs a log dump before the feedback
            // dialog appears.
            MobclickAgent.onEvent(context, "click_feed_back");
            LogDumpUtils.dump(null);
            showFeedbackDialog();
        } else if(view == clearCacheView) {
            new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setMessage("确定要清除缓存么？")
                    .setPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Confirming clears Glide's memory cache, the log cache, the stored
                            // error logs and the player directory given by SdCardVideoObserver.
                            // Glide's clearMemory must run on the main thread, which this click
                            // handler does.
                            Glide.get(context).clearMemory();
                            LogUtils.clearCache();
                            ErrorLogUtils.clearErrorLogs();
                            ErrorLogUtils.clearDirectory(SdCardVideoObserver.getPlayerPath(getApplicationContext()));
                        }

                    }).create().createDialog(context,view,false).show();
        } else if(view ==liveNoticeView){
            // Opening the live notice settings is gated by checkLogin.
            if(checkLogin()) {
                LiveNotifyActivity.start(context);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this screen receive their
        // outcome. onDestroy releases it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Reads versionName from the package manager. If the lookup of this package fails it returns
     * null, and the label then ends with "null".
     */
    private String getVersionName() {
        PackageManager pManager = getPackageManager();
        String versionName;
        try {
            versionName = pManager.getPackageInfo(getPackageName(), 0).versionName;// 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes through initStatusBar with RESULT_OK, so a caller waiting for a
        // result sees OK whether the user leaves by the header arrow or the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initStatusBar();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initStatusBar() {
        setResult(RESULT_OK);
        finish();
    }

    public void handleVersionResult(VersionResult result) {
        // An update dialog appears only for a successful, non-empty result whose VersionInfo
        // reports isUpload. Every other case, including a failed request, shows the "already
        // latest" toast.
        if (result.isSuccess() && !result.isEmpty()) {
            VersionInfo versionInfo = result.getResult_data();
            if (versionInfo.isUpload()) {
                VersionUpdateDialogFragment dialog = VersionUpdateDialogFragment
                        .newInstance(context, versionInfo);
                // The dialog is shown through the framework fragment manager under the tag
                // "tipDialog".
                dialog.show(getFragmentManager(), "tipDialog");
            } else {
                ToastUtil.showToast(getApplicationContext(), "当前已是最新版本",
                        Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "当前已是最新版本",
                    Toast.LENGTH_SHORT);
        }
    }

    private void showFeedbackDialog() {
        // The builder is created once and its dialog kept in feedbackDialog. Later taps reuse that
        // dialog.
        if(feedbackDialog == null) {
            YSXDialogFragment.Builder builder =  new YSXDialogFragment.Builder(this);
            feedbackDialog = builder.create();
            // The negative button opens feedback directly. The positive button first sends the
            // service command and then opens feedback.
            builder.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFeedback();
                }
            });
            builder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startRefreshService();
                    openFeedback();
                }
            });
            builder.setNegativeText(getString(R.string.str_direct_feedback));
            builder.setPositiveText(getString(R.string.str_upload));
            builder.setMessage(getString(R.string.str_feedback_txt));
            builder.setCancelable(false);
        }

        if(feedbackDialog != null){
            // The isAdded check keeps the same fragment from being shown twice when the row is
            // tapped while it is still visible, since adding a fragment that is already added
            // throws IllegalStateException.
            if(!feedbackDialog.isAdded()) {
                feedbackDialog.show(getFragmentManager(), "tipsDialog");
            }
        } else {
            openFeedback();
        }
    }

    @Override
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    private void openFeedback(){
        FeedbackAPI.openFeedbackActivity();
    }

    public void startRefreshService() {
        // Without a network only a toast appears. Otherwise GameShowService is started with the
        // command extra 207.
        if (!DensityUtils.isNetworkAvailable(this)) {
            ToastUtil.showNoNetworkToast(getApplicationContext());
        } else {
            Intent intent = new Intent(this, GameShowService.class);
            intent.putExtra("command", 207);
            startService(intent);
        }
    }

    private boolean hasUploadingVideo() {
        // Returns false when requireUser yields null. Otherwise it asks LocalVideo whether that
        // uid has an upload video.
        User user = requireUser();
        return user != null && LocalVideo.isUserHaveUploadVideo(user.getUid());
    }

    private void showUploadPendingDialog(View view) {
        // The dialog's "查看" button opens UploadManagerActivity so the user can finish or cancel
        // uploads before switching or logging out.
        new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setPositiveText("查看").setMessage("当前有视频上传任务，请上传完毕或取消上传后退出登录")
                .setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(context, UploadManagerActivity.class);
                        startActivity(intent);
                    }

                }).create().createDialog(context, view, false).show();
    }

    private void refreshFeedbackUnread() {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                // Any positive unread count shows the new-message dot and zero hides it. Errors
                // are ignored, so the dot keeps its previous state.
                if(count > 0){
                    newMessageView.setVisibility(View.VISIBLE);
                }else{
                    newMessageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(final int code, String msg) {

            }
        });
    }
}
