/*
 * Lets a logged-in user forward a video, a video detail or a comment with added text. The static
 * start helpers send a user with no session to the login screen; otherwise they put a type and a
 * serializable payload into the intent. onCreate looks up the views, then initData reads the
 * payload to fill in the nickname, title, date and avatar and to set targetId and rid. The send
 * button checks the trimmed text length and calls Request.sendRepeat with a type derived from rid,
 * and commentCallback receives the result.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.CountEditText;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {

	private CommentTextView nickView;
	private TextView contentView, dateView;
	private ImageView avatarView;
	private TextView sendTv, cancelTv;
	private CountEditText contentEdit;

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_VIDEO = "key_video", EXTRA_REPEAT = "key_repeat", EXTRA_PLAYMATE = "key_playmate",
			EXTRA_VIDEO_DETAIL = "key_videoDetail";
	public static final int TYPE_VIDEO = 2, TYPE_COMMENT = 3;
	private String imageUrl, nick, dateText, title;
	private int targetId;
	private int rid;
	private DisplayImageOptions displayOptions;

	/**
	 * Login is checked here before launch, so the send path reads the current user's uid without a
	 * null check.
	 */
	public static void startWithVideo(Context context, Video video) {
		if (UserController.getInstance(context.getApplicationContext()).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO, video);
			context.startActivity(intent);
		}
	}

	/**
	 * Uses the same login gate, but the payload goes under EXTRA_VIDEO_DETAIL, which initData
	 * checks before EXTRA_VIDEO.
	 */
	public static void startWithVideoDetail(Context context, VideoDetail detail) {
		if (UserController.getInstance(context.getApplicationContext()).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO_DETAIL, detail);
			context.startActivity(intent);
		}
	}

	/**
	 * A comment travels under EXTRA_REPEAT with TYPE_COMMENT, which selects the comment branch in
	 * initData.
	 */
	public static void startWithComment(Context context, Comment comment) {
		if (UserController.getInstance(context.getApplicationContext()).getUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_COMMENT);
			intent.putExtra(EXTRA_REPEAT, comment);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		setTitleText(getResources().getString(R.string.repeat));

		// initView must run first, because initData writes into the views and into contentEdit,
		// which initView looks up.
		initView();
		initData();

	}

	/**
	 * Built at field initialisation with this activity, so it is ready before any send.
	 */
	private ResultCallback<SimpleResult> commentCallback = new RepeatResultCallback(this);

	/**
	 * Prefers videoNick when it is non-empty, otherwise defaultNick, and turns null or empty into
	 * "". For example, (null, null) gives "", ("a", "b") gives "b", and ("a", "") gives "a".
	 */
	private String pickNick(String defaultNick, String videoNick) {
		if (TextUtils.isEmpty(videoNick)) {
			if (TextUtils.isEmpty(defaultNick)) {
				defaultNick = "";
			}
		} else {
			defaultNick = videoNick;
		}
		return defaultNick;
	}

	/**
	 * time1 is used only when it is positive. Every caller here passes 0, so time2 is the value
	 * that gets formatted.
	 */
	private String formatTime(long time1, long time2) {
		return time1 > 0 ? StringUtils.getDateString(time1) : StringUtils.getDateString(time2);
	}

	private void initData() {
		Intent intent = getIntent();
		// -1 means the intent carried no type. That case falls to default and only logs, so the
		// views below are filled with null values.
		int type = intent.getIntExtra(EXTRA_TYPE, -1);
		switch (type) {
		case TYPE_VIDEO:
			Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
			VideoDetail videoDetail = (VideoDetail) intent.getSerializableExtra(EXTRA_VIDEO_DETAIL);
			// A detail takes precedence when both payloads are present. Its targetId is the video
			// id and rid stays 0, so send uses type 2.
			if (videoDetail != null) {
				nick = "@" + pickNick(videoDetail.getNick(), null);
				title = videoDetail.getTitle();
				dateText = formatTime(0, videoDetail.getAdd_time());
				imageUrl = videoDetail.getImage_url();
				targetId = videoDetail.getVid();
			} else {
				video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
				// With neither payload the screen closes and returns before the views are filled.
				if (video == null) {
					finish();
					return;
				}
				nick = "@" + pickNick(video.getNick(), video.getVideo_nick());
				title = video.getTitle();
				dateText = formatTime(0, video.getAdd_time());
				imageUrl = video.getImage_url();
				rid = video.getRid();
				// A nonzero rid marks a video that is itself a forward. The target becomes rid,
				// and the edit box is pre-filled with the chain: nick "amy" and content "nice"
				// give "//@amy:nice".
				if (rid != 0) {
					targetId = rid;
					contentEdit.setText("//@" + video.getNick() + ":" + video.getContent());
				} else {
					targetId = video.getVid();
				}
			}
			break;
		// A comment is forwarded by its id, with rid set so that send uses type 3.
		case TYPE_COMMENT:
			Comment comment = (Comment) intent.getSerializableExtra(EXTRA_REPEAT);
			nick = "@" + pickNick(comment.getNick(), null);
			title = comment.getContent();
			dateText = formatTime(0, comment.getAdd_time());
			imageUrl = comment.getHead_image_url();
			rid = comment.getId();
			targetId = rid;
			break;
		default:
			LogUtils.e("type = -1");
			break;
		}
		nickView.setCommentText(nick);
		contentView.setText(title);
		dateView.setText(dateText);
		// An empty URI or a failed load shows default_icon, per displayOptions.
		ImageLoaderHelper.getInstance().displayImage(imageUrl, avatarView, displayOptions);
		// The cursor goes to the start, ahead of any pre-filled "//@" chain, so new text is typed
		// before it.
		contentEdit.setSelection(0);
	}

	private void initView() {
		// Images are cached on disk but not in memory, and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		nickView = (CommentTextView) findViewById(R.id.nickTv);
		contentView = (TextView) findViewById(R.id.contentTv);
		dateView = (TextView) findViewById(R.id.dateTv);
		avatarView = (ImageView) findViewById(R.id.img);
		contentEdit = (CountEditText) findViewById(R.id.repeatEt);
		nickView.setEnabled(false);
		cancelTv = (TextView) findViewById(R.id.tv_header_left);
		cancelTv.setText(R.string.cancel);
		cancelTv.setVisibility(View.VISIBLE);
		cancelTv.setPadding(AndroidUtils.dip2px(context, 15.0F), 0, 0, 0);
		cancelTv.setOnClickListener(this);
		sendTv = (TextView) findViewById(R.id.tv_header_right);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setText(R.string.send);
		sendTv.setPadding(0, 0, AndroidUtils.dip2px(context, 15.0F), 0);
		sendTv.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == sendTv) {
			DensityUtils.hideKeyboard(v);
			// The text is trimmed both for counting and for sending, so leading and trailing
			// spaces neither count toward the limit nor get sent.
			int len = StringUtils.calcTextSize((CharSequence) contentEdit.getText().toString().trim());
			// The limit is 280 as counted by calcTextSize on the trimmed text.
			if (len > 280) {
				ToastUtils.show(getApplicationContext(), R.string.comment_more_then_280_char,
						Toast.LENGTH_LONG);
			} else {
				// Forwarding a forward or a comment (rid nonzero) sends type 3, matching
				// TYPE_COMMENT. Otherwise type 2 is sent, matching TYPE_VIDEO.
				int type = rid != 0 ? 3 : 2;
				// The sender uid is read from the current user at send time; targetId comes from
				// initData and the text from the edit box.
				Request.getInstance(context).sendRepeat(type, UserController.getInstance(getApplicationContext()).getUser().getUid(), targetId, contentEdit
						.getText().toString().trim(), commentCallback);
			}
		} else if (v == cancelTv) {
			DensityUtils.hideKeyboard(v);
			finish();
		}

	}

	protected void onDestroy() {
		super.onDestroy();

	}

}
