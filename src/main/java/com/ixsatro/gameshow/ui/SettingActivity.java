/*
 * Runs the settings screen. It shows account, recording, feedback, update, invite and cache
 * entries, and onClick handles every tap by comparing the clicked view. The activity is also the
 * ResultCallback for the version check, where onCallback leads to showVersionResult, and the sync
 * listener that toggles the new-message icon. Switching user or signing out is refused while a
 * type-1 recording runs or the current user has uploads pending. Otherwise, an idle type-1 record
 * manager has its service unbound first. The signed-in section is re-evaluated on every onResume.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.dordero.core.RecordModeManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.VersionResult;
import com.ixsatro.gameshow.model.LocalVideo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.VersionInfo;
import com.ixsatro.gameshow.tools.FeedbackUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.VersionUpdateDialogFragment;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.List;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,Conversation.SyncListener,ResultCallback {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    private GameShowApp gameShowApp;

    private FeedbackAgent feedbackAgent;

    private RecordModeManager recordManager;
    private TextView backText;
    private View recSettingView;
    private View commonQuestionView;
    private View userFeedbackView;
    private View newMessageIcon;
    private View aboutUsView;
    private View checkUpdateView;
    private View inviteFriendsView;
    private View clearCacheView;
    private View switchUserView;
    private TextView versionText;
    private TextView arrowText;

    private CheckBox canPlay3gCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        gameShowApp = (GameShowApp) getApplication();
        recordManager = RecordModeManager.getInstance(getApplicationContext());
        initViews();
        initFeedback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The section shows only when a user exists with a positive uid. A user object with uid 0
        // or less counts as signed out.
        User user = app.getUser();
        if (user != null && user.getUid() > 0) {
            findViewById(R.id.ll_setting_logined).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_setting_logined).setVisibility(View.GONE);
        }
    }

    private void initFeedback() {
        // Restores the switch from the saved "3gcanplayvideo" flag, which is false when never
        // saved. The change listener is already attached, so restoring true passes through
        // onCheckedChanged and saves the same value again.
        canPlay3gCheck.setChecked(PrefUtils.getBoolean(this, "3gcanplayvideo", false));
        feedbackAgent = new FeedbackAgent(SettingActivity.this);
        feedbackAgent.b().a(this);
    }

    private void initViews() {
        showTitle("设置");
        backText = (TextView) findViewById(R.id.tv_header_left);
        backText.setOnClickListener(this);
        recSettingView = findViewById(R.id.rec_setting);
        commonQuestionView = findViewById(R.id.common_question);
        userFeedbackView = findViewById(R.id.user_feedback);
        newMessageIcon = findViewById(R.id.iv_new_message);
        aboutUsView = findViewById(R.id.about_us);
        checkUpdateView = findViewById(R.id.check_update);
        inviteFriendsView = findViewById(R.id.invite_friends);
        clearCacheView=findViewById(R.id.tv_clear_cache);
        switchUserView = findViewById(R.id.switch_user);
        versionText = (TextView) findViewById(R.id.tv_version_name);
        arrowText=(TextView)findViewById(R.id.tv_arrow) ;
        // getVersionName returns null when the lookup fails, and string concatenation then
        // displays "null".
        versionText.setText("当前版本:" + getVersionName());
        canPlay3gCheck = (CheckBox) findViewById(R.id.can_play_by_3g);

        commonQuestionView.setOnClickListener(this);
        userFeedbackView.setOnClickListener(this);
        recSettingView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        inviteFriendsView.setOnClickListener(this);
        switchUserView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        canPlay3gCheck.setOnCheckedChangeListener(this);
        // The arrow label reads "new" only when UserManager reports new feedback. It is set once
        // here and is not refreshed in onResume.
        if (UserManager.getInstance(getApplicationContext()).hasNewFeedback()) {
            arrowText.setText("new");
        }else {
            arrowText.setText("");
        }
        findViewById(R.id.btn_quit).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == canPlay3gCheck) {
            // Every change is saved. Only switching off also calls setCellularDisabled(true);
            // switching on does not reverse that call here.
            PrefUtils.putBoolean(this, "3gcanplayvideo", isChecked);
            if (!isChecked) {
                PrefUtils.setCellularDisabled(context, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, except the quit button, which is matched by id because no
        // field holds it.
        if (v == recSettingView) {
            Intent intent = new Intent(SettingActivity.this, RecSettingActivity.class);
            startActivity(intent);
        } else if (v == aboutUsView) {
            // Opens Constants.WAP_HOST with ACTION_VIEW, leaving the choice of handler to the
            // system.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.WAP_HOST));
            startActivity(intent);

        } else if (v == checkUpdateView) {
            apiClient.checkUpdate(this);
        } else if (v == inviteFriendsView) {
            ShareUtils.share(SettingActivity.this, "");

        } else if (v == switchUserView) {
            // Refused only during a recording of type 1; other record types do not block the
            // switch.
            if (recordManager.isRecording() && recordManager.getRecordType() == 1) {
                ToastUtils.show(getApplicationContext(), getString(R.string.live_not_switch_user), Toast.LENGTH_SHORT);
                return;
            }
            // Pending uploads block the switch next, and a dialog about them is shown instead.
            if (hasUploadingVideo()) {
                showUploadingDialog(v);
                return;
            }

            // A type-1 manager that is not recording has its record service unbound before the
            // user changes.
            if (!recordManager.isRecording() && recordManager.getRecordType() == 1) {
                recordManager.unBindRecordService();
            }
            LoginActivity.start(context);
        } else if (v == backText) {
            finishWithResult();
        } else if (v.getId() == R.id.btn_quit) {
            // Sign-out applies the same three checks in the same order as switching user.
            if (recordManager.isRecording() && recordManager.getRecordType() == 1) {
                ToastUtils.show(getApplicationContext(), getString(R.string.live_not_quit_user), Toast.LENGTH_SHORT);
                return;
            }

            if (hasUploadingVideo()) {
                showUploadingDialog(v);
                return;
            }

            if (!recordManager.isRecording() && recordManager.getRecordType() == 1) {
                recordManager.unBindRecordService();
            }

            // Removes every stored User row and blanks the saved "userpwd" preference before
            // closing the screen.
            User.deleteAll(User.class);
            PreferencesUtils.putString(this, "userpwd", "");
            finish();
        } else if (v == commonQuestionView) {
            Intent intent=new Intent(SettingActivity.this,ForumActivity.class);
            intent.putExtra("title","录制常见问题");
            intent.putExtra("url", Constants.WAP_HOST + "/faq");
            startActivity(intent);
        }else if(v==userFeedbackView){
            com.umeng.analytics.g.c(context,"click_feed_back");
            FeedbackUtils.openFeedback(null);
            showFeedbackDialog();
        } else if (v == clearCacheView) {
            // Only a confirmation dialog is shown here; this method does not clear anything
            // itself.
            new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setMessage("确定要清除缓存么？").setPositiveListener(new ClearCacheConfirmListener(this)).create().createDialog(context, v, false).show();
        }
    }

    /**
     * Reads versionName of this app's own package. It returns null if the package lookup throws.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK before the superclass handles the key, so a caller that started this
        // screen for a result gets OK both from back and from the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCallback(Object object) {
        // The object is cast without a check, so anything other than a VersionResult throws
        // ClassCastException.
        VersionResult versionResult =(VersionResult) object;
        showVersionResult(versionResult);
    }


    public void showVersionResult(VersionResult versionResult){

        // An update dialog appears only when the request succeeded, returned data and isUpload is
        // true. A failed or empty response shows the same "already latest" toast as an up-to-date
        // one.
        if(versionResult.isSuccess() && !versionResult.isEmpty()) {
            VersionInfo versionInfo = versionResult.getResult_data();
            if (versionInfo.isUpload()) {
                VersionUpdateDialogFragment.newInstance(context,versionInfo).show(getFragmentManager(), "tipDialog");
            }else {
                ToastUtils.show(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
            }
        }else {
            ToastUtils.show(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
        }
    }

    public void startSyncService(){
        // When offline, only a toast is shown. When online, GameShowService is started with 207 in
        // the "command" extra.
        if (!AndroidUtils.isConnect(this)) {
            ToastUtils.show(getApplicationContext());
        } else {
            Intent intent = new Intent(this, GameShowService.class);
            intent.putExtra("command", 207);
            startService(intent);
        }

    }

    @Override
    public void a(List<com.umeng.fb.model.d> list) {

    }

    @Override
    public void b(List<com.umeng.fb.model.c> dialogs) {
        // The new-message icon shows when the list has at least one entry and is hidden for null
        // or empty.
        if (dialogs != null && dialogs.size() > 0 ) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否有上传中的视频
     */
    private boolean hasUploadingVideo() {
        // With no user from requireUser the result is false, so nothing is blocked.
        User cu = requireUser();
        boolean hasUploadingVideo = false;
        if (cu != null) {
            hasUploadingVideo = LocalVideo.isUserHaveUploadVideo(cu.getUid());
        }
        return hasUploadingVideo;
    }


    private void showUploadingDialog(View v) {
        new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setPositiveText("查看").setMessage("当前有视频上传任务，请上传完毕或取消上传后退出登录").setPositiveListener(new UploadingDialogListener(this)).create().createDialog(context, v, false).show();
    }

    private void showFeedbackDialog() {
        // The dialog is built only on the first call and kept in feedbackDialog for later taps.
        if (feedbackDialog == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
            feedbackDialog = builder.create();
            builder.setNegativeListener(new FeedbackDialogListener(this));
            builder.setPositiveListener(new FeedbackDialogCancelListener(this));
            builder.setNegativeText(getString(R.string.str_direct_feedback));
            builder.setPositiveText(getString(R.string.str_upload));
            builder.setMessage(getString(R.string.str_feedback_txt));
            builder.setCancelable(false);
        }

        if (feedbackDialog != null) {
            // The isAdded check keeps the same fragment instance from being shown a second time
            // while it is still attached.
            if (!feedbackDialog.isAdded()) {
                feedbackDialog.show(this.getFragmentManager(), "tipsDialog");
            }
        } else {
            startFeedback();
        }

    }

    final void startFeedback() {
        feedbackAgent.f();
    }


    private YSXDialogFragment feedbackDialog;

    @Override
    protected boolean isImmersive() {
        return true;
    }
}
