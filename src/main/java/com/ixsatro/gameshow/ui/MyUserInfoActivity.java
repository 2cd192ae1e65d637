/*
 * Profile screen for a uid passed in the intent. onCreate reads the target uid, binds the views
 * and calls loadUserInfo, which sends one request through UserInfoCallback2. bindUser then fills
 * every view from a User. currentUid and targetUid together decide whether this is the viewer's
 * own profile: loadUserInfo uses them to reveal the edit, help, coin and Xd sections, and bindUser
 * uses them for the title. Coming back from the REQUEST_EDIT request code runs loadUserInfo again.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.utils.DateUtil;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.ExpProgressBar;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.activity.LiveNoticeActivity2;

import java.util.Calendar;

public class MyUserInfoActivity extends BaseActivity{

	/**
	 * Built once per activity instance and reused by every loadUserInfo call, including reloads
	 * after editing.
	 */
	private ResultCallback<DefaultUserResult> userInfoCallback = new UserInfoCallback2(this);

	private static final String EXTRA_UID = "uid";
	/**
	 * The only request code that onActivityResult reacts to.
	 */
	static final int REQUEST_EDIT = 1;

	private TextView nickText;
	private TextView signText;
	private ImageView headImage;
	private TextView sexText;
	private TextView birthText;
	private TextView starText;
	private TextView natureText;
	private TextView anchorText;
	private ImageView backImage;
	private TextView modifyView;
	private TextView gameCoinText;
	private LinearLayout gameCoinLayout;
	private LinearLayout xdLayout;
	private ExpProgressBar expProgressBar;
	private ImageView askImage;
	private TextView xdText;
    private TextView rechargeText;

	/**
	 * Uid of the signed-in user, set in loadUserInfo. It stays 0 when nobody is signed in, so
	 * bindUser treats any non-zero target as someone else's profile.
	 */
	private int currentUid;

	private int targetUid;
	private UserController userManager;

	public static void start(Context context, int uid) {
		Intent intent = new Intent(context, MyUserInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, int uid,
			int requestCode) {
		Intent intent = new Intent(activity, MyUserInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info);

		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing. The login redirect in loadUserInfo checks for
		// 0, so it does not fire for a missing extra.
		targetUid = intent.getIntExtra(EXTRA_UID, -1);

		userManager = UserController.getInstance(getApplicationContext());

		initViews();

		loadUserInfo();
	}

	private void initViews() {
		modifyView = (TextView) findViewById(R.id.tv_modify);
		expProgressBar = (ExpProgressBar) findViewById(R.id.expProgressbar);

		askImage = (ImageView) findViewById(R.id.tv_ask);
		gameCoinText = (TextView) findViewById(R.id.tv_game_coin);
		gameCoinLayout = (LinearLayout) findViewById(R.id.rl_game_coin);
		xdLayout = (LinearLayout) findViewById(R.id.rl_xd);

		headImage = (ImageView) findViewById(R.id.user_default_head_img);
		sexText = (TextView) findViewById(R.id.sex_img);
		backImage = (ImageView) findViewById(R.id.back_img);
		nickText = (TextView) findViewById(R.id.nickTv);
		natureText = (TextView) findViewById(R.id.natureTv);
		anchorText = (TextView) findViewById(R.id.appanchorTv);
		// Restyles the anchor link from its layout text. clearSpans drops any styling copied from
		// it, then a colour span and an underline span both cover the whole string; for example, a
		// five-character label gets both spans over 0..5.
		SpannableStringBuilder style = new SpannableStringBuilder(anchorText.getText());  
        style.clearSpans();  
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#279a86")), 0, anchorText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        style.setSpan(new UnderlineSpan(), 0, anchorText.getText().toString().length(), 0); 
        anchorText.setText(style);
        anchorText.setOnClickListener(this);
        
		birthText = (TextView) findViewById(R.id.birthTv);
		starText = (TextView) findViewById(R.id.starTv);
		signText = (TextView) findViewById(R.id.signTv);
		xdText = (TextView) findViewById(R.id.tv_xd);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);

        // The recharge link gets the same colour-and-underline treatment, with its own colour.
        SpannableStringBuilder ss = new SpannableStringBuilder(rechargeText.getText());
        ss.clearSpans();
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FACC2E")), 0, rechargeText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 0 , rechargeText.getText().toString().length() , 0);
        rechargeText.setText(ss);
        rechargeText.setOnClickListener(this);

		backImage.setOnClickListener(this);
	}

	private void loadUserInfo() {
		User user = userManager.getUser();
		// Only the case with no signed-in user and a target uid of 0 goes to login and closes this
		// screen; every other case loads the profile.
		if (user == null && targetUid == 0) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			if (user != null) {

				currentUid = user.getUid();

				// On the viewer's own profile, the edit button, help icon, coin row and Xd row are
				// made visible; on other profiles they keep their layout visibility.
				if (targetUid == currentUid) {
					modifyView.setVisibility(View.VISIBLE);
					modifyView
							.setOnClickListener(new ModifyClickListener(this));

					askImage.setVisibility(View.VISIBLE);
					askImage.setOnClickListener(new AskClickListener(this));

					gameCoinLayout.setVisibility(View.VISIBLE);
					xdLayout.setVisibility(View.VISIBLE);

				}

			}
			// The loading dialog opens before the request; nothing in this class closes it.
			showLoadingDialog();
			httpManager.loadUserInfo(targetUid, userInfoCallback);
		}
	}

	void bindUser(User user) {

		gameCoinText.setText(user.getYb());
		xdText.setText(user.getXd());

		expProgressBar.setExpProgress(user.getExperience(),
				user.getMax_experience());

		nickText.setText(user.getNick());

		// A positive anchor id is shown as text and the anchor link is hidden. Zero or a negative
		// id shows the link and the not_open_live string instead.
		if (user.getAnchor_id() > 0) {
		    anchorText.setVisibility(View.GONE);
		    natureText.setText("" + user.getAnchor_id());
		} else {
		    anchorText.setVisibility(View.VISIBLE);
	            natureText.setText(R.string.not_open_live);
			}

		// 0 maps to 女; any other value maps to 男.
		sexText.setText(user.getSex() == 0 ? "女" : "男");
		long birth = user.getBirthday();
		if (birth != 0) {

			Calendar cal = Calendar.getInstance();
			// The birthday is in seconds, so it is scaled to milliseconds for Calendar. MONTH is
			// zero-based, hence the +1: a March birthday gives MONTH 2 and m = 3.
			cal.setTimeInMillis(birth * 1000l);

			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);

			birthText.setText(DateUtils.formatTime(user.getBirthday(), "yyyy-MM-dd"));
			starText.setText(DateUtil.getStarByMonthAndDay(m, d));
		} else {
			// A zero birthday shows 未知 as the star sign and a fixed default date in the same
			// yyyy-MM-dd format.
			starText.setText("未知");
			birthText.setText(DateUtils.formatTime(631123200l, "yyyy-MM-dd"));
		}

		String sign = user.getSignature();
		signText.setText(StringUtils.getUserSignature(this, sign));

		String headImageUrl = user.getHead_image_url();
		// A non-empty URL loads through ImageLoaderHelper with corners rounded to 40dp converted
		// to pixels. A null or empty URL falls back to the bundled default icon.
		if (!TextUtils.isEmpty(headImageUrl)) {

			ImageLoaderHelper.getInstance().displayImage(headImageUrl, headImage,
					ImageLoaderHelper.roundedOptions(AndroidUtils.dip2px(context, 40.0F)));

		} else {
			headImage.setImageResource(R.drawable.header_default_icon);
		}

		// When viewing someone else, the screen title is replaced with that user's nickname.
		if (targetUid != currentUid) {
			TextView titleTextView = (TextView) findViewById(R.id.tv_title);
			titleTextView.setText(user.getNick());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_EDIT triggers a reload whatever the result code. The recharge launch's request
		// code falls to default and reloads nothing.
		switch (requestCode) {
		case REQUEST_EDIT:
			loadUserInfo();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
        super.onClick(v);
		if (v == backImage) {
			// Back reports RESULT_OK to the caller before closing.
			setResult(Activity.RESULT_OK);
			finish();
		} else if (v == rechargeText) {
            WXPayEntryActivity.launchForResult(this, 5);
        } else if (v == anchorText) {
		    LiveNoticeActivity2.start(context);
		}
	}
}
