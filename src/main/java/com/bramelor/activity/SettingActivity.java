/*
 * Settings screen that shows the app version and routes taps to feedback, an about page, friend
 * invites, cache clearing and logout. initView wires every row to the shared onClick, which
 * branches on the tapped view. Logout clears cached user data, unread counters and the saved
 * password, then disconnects chat and releases the engine before opening the login screen.
 * onActivityResult forwards every activity result to UMShareAPI.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.tools.SDCardFileObserver;
import com.bramelor.common.utils.ShareUtils;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.zaldato.common.utils.FileUtils;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.zaldato.common.utils.PreferencesUtils;
import com.bramelor.service.GameShowService;
import com.bramelor.utils.SpUtils;
import com.bramelor.view.YSXDialogFragment;
import com.norrofen.NorroFenEngine;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.model.KillDanInfo;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;
import com.ixsatro.common.model.KillVip;

public class SettingActivity extends BaseActivity {

	private TextView mUserFeedback;
	private TextView mAboutUs;
	private TextView mInviteFirends;
	private TextView mClearCache;
	private ImageView mNewMessage;
	private TextView versionNameTv;
	private Button mBtnQuit;
	public static void active(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		versionNameTv= (TextView) findViewById(R.id.tv_version_name);
		// The label joins the version name and code with an underscore: name 2.1 and code 21 give
		// V2.1_21. If the package lookup fails, the name part prints as null and the code falls
		// back to 1000.
		versionNameTv.setText("当前版本:V"+getVersionName()+"_"+getVersionCode());
		mBtnQuit= (Button) findViewById(R.id.btn_quit);

		mUserFeedback.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		mInviteFirends.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mBtnQuit.setOnClickListener(this);
	}

	private void initData() {
		//初始化阿里百川反馈SDK
		FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
		unreadMessage();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mUserFeedback) {
			FeedbackActivity.active(this);
		}else if(v==mAboutUs){
			ForumActivity.active(this, Constants.WAP_HOST + "/mobile/about",
					"联系我们");
		} else if (v == mInviteFirends) {
			// Any exception from the invite share is caught and ignored, so the screen stays open.
			try {
				ShareUtils.inviteFriends(this, "");
			} catch (Exception e) {
			}
		} else if (v == mClearCache) {
			// Files are cleared only when the dialog's confirm button is pressed. It then deletes
			// the log files, the error files and the contents of the player log directory.
			new YSXDialogFragment.Builder(mContext)
			.setCancelable(true)
			.setTitle("提示")
			.setContent("确定要清除缓存么？")
			.setConfirmListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 LogUtils.cleanAllLogFiles();
							 FileUtils.cleanAllErrorFile();
							 FileUtils.cleanAllFiles(SDCardFileObserver
										.getPlayerLogDir(getApplicationContext()));
						}
					}).create().createDialog(mContext, v, false).show();
		} else if(v==mBtnQuit){
			// Logout order: reset the unread counters, empty the four cached user tables and blank
			// the saved password. Only then are the chat connection and the engine shut down, and
			// the login screen opened last.
			SpUtils.setChatUnread(0);
			SpUtils.setFriendUnread(0);
			KillUser.deleteAll(KillUser.class);
			KillDanInfo.deleteAll(KillDanInfo.class);
			KillVip.deleteAll(KillVip.class);
			KillUserGameInfo.deleteAll(KillUserGameInfo.class);
			PreferencesUtils.putString(this, "userpwd", "");
			XmppHandler.getInstance().disConnect();
			NorroFenEngine.getInstance().release();
			LoginActivity.active(this);
		}
	}

	private void unreadMessage() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exceptions from the share SDK are swallowed, so a failed result hand-off does not end
		// the activity.
		try {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	public void uploadErrorFile() {
		GameShowService.updateErrorLog(mContext);
	}
	private String getVersionName() {
		String versionName = null;
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the package info cannot be read.
		return versionName;
	}
	private int getVersionCode() {
		// 1000 is returned when the package info cannot be read.
		int versionCode = 1000;
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
