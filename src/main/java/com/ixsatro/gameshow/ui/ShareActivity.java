/*
 * Shows a recorded video's preview and metadata form, then publishes the video through the RecPlay
 * sharer and shows upload progress. onCreate loads the Video record for the "videopath" extra and
 * restores the saved game choice. It then either locks the form and shows a status panel, or
 * leaves the form editable with a playable preview. A share button click validates the input, then
 * publishVideo either shares an existing share URL to the clicked platform or starts an upload.
 * Upload callbacks are posted to topLayout, so updateStatus swaps the progress, success or fail
 * panel on the UI thread; shareUrl, video, gameId and the tag strings are shared along this path.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ZaldaTo.common.Video;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.PreferenceUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.tools.rec.activity.AddTagActivity;
import com.ixsatro.tools.rec.activity.SelectGameActivity;
import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ZaldaTo.core.IShare;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.share.ShareType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.gameshow.tools.InviteHelper;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.RecordVideoListAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.http.rs.GetCheckVideoData;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.widget.SeekBarPressure;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the checkbox listener to persist agreement acceptance, and SharerListener to receive
 * upload events from RecPlay.Sharer; the registration made in onCreate is removed in onDestroy.
 */
public class ShareActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		RecPlay.Sharer.SharerListener {
	public static final String logTag =ShareActivity.class.getSimpleName();
	
	private static final int REQUEST_NONE = 0;
	/**
	 * Request codes for startActivityForResult. onActivityResult acts on REQUEST_GAME and
	 * REQUEST_TAGS only when the result is RESULT_OK, and closes the screen when REQUEST_LOGIN
	 * returns anything else.
	 */
	private static final int REQUEST_LOGIN = 2;
	private static final int REQUEST_TAGS = 3;
	private static final int REQUEST_GAME = 4;
	/**
	 * Used as a result code for setResult, not as a request code. updateStatus sets it for every
	 * status except ERROR.
	 */
	public static final int REQUEST_SHARE = 200;
    /**
     * Length of the preview window in milliseconds (10 000). A video counts as long only when it
     * runs past 12 000 ms, which is this value plus 2000.
     */
    private static final int    PREVIEW_DURATION = 10 * 1000;

	private TextView titleText;

	TextView uploadTipText;
	View progressView;
	View successView;

	View failView;
	TextView failTipText;

	ProgressBar  progressBar; //上传的进度条
	TextView successText;
	Button playVideoButton;

	View qqShare;
	View qzoneShare;
	View weiboShare;
	View ysxUpdate;
	View weixinShare;
	View weixinCircleShare;
	/**
	 * Path of the recording taken from the intent. renameVideoFile can switch it to the renamed
	 * file, and every later publish, share and delete uses the current value.
	 */
	String videoPath;
	private String gameName;
	
	/**
	 * A value of 0 or less means no game is chosen, and share clicks are rejected. It is set from
	 * preferences in onCreate or from the SelectGameActivity result.
	 */
	private long gameId = 0;
	/**
	 * Platform of the last share click, or null for the upload-only button. publishVideo shares to
	 * it when the record already has a share URL, and shareTo resets it afterwards.
	 */
	SHARE_MEDIA shareMedia;
	Video video;
	Button continueButton;
	IShare shareSdk;
	TextView agreementText;
	TextView uploadProgressText;
	/**
	 * Id of the Video record. It keys the saved game preference, the SDK upload calls and the
	 * database lookups.
	 */
	String videoId;
	/**
	 * Read only by renameVideoFile, which does nothing while this is empty.
	 */
	String tempVideoPath;

	private RatioFrameLayout ratioLayout;
	private String videoNewName;

	TextView headerLeftView;
	ImageButton titleDeleteButton;
	ImageButton cancelButton;
	ImageButton descDeleteButton;
	EditText titleEdit;
	private FrameLayout titleBg;
	private FrameLayout descBg;
	EditText descEdit;
	private CheckBox protocolCheck;
	FrameLayout topLayout;
	LinearLayout tagLayout;
	View chooseGameView;
	View addTagLayout;
	private TextView gameNameText;
	private TextView descText;
	private TextView descTitleText;

	VideoView videoView = null;
    SeekBarPressure seekBar = null;
	private ImageButton playButton = null;

	/**
	 * Preview window bounds in milliseconds. playPosition is where playback starts and is the seek
	 * bar's low thumb; highPosition is the high thumb. initVideoView first sets highPosition to
	 * the full duration.
	 */
	long playPosition = 0;
    long highPosition = 0;
    private long videoDuration = 0;
    /**
     * Both handlers are created in initVideoView, and only when the preview is visible.
     * progressHandler receives the message sent PREVIEW_DURATION after each startPlayback.
     */
    Handler  playHandler = null;
    Handler progressHandler = null;
    boolean isPlaying = false;
    private boolean isLongVideo = false;
	/**
	 * Set after the rename path publishes. It makes the next publishVideo mark the in-memory
	 * record FINISH instead of re-reading it from the database.
	 */
	boolean isUploaded = false;
	/**
	 * Comma-joined tag ids and names, each item followed by a comma, for example "3,7,". They are
	 * rebuilt from the AddTagActivity result and passed unchanged to RecPlay.Sharer.publishVideo.
	 */
	private String tagIds = "";
	private String tagNames = "";


    /**
     * Fixed set of external share-target activity class names. isSharerActivity looks a name up
     * here by exact string match.
     */
    public final static List<String> sharerActivityNames = new ArrayList<String>();

	static {
		sharerActivityNames.add("com.qzone.ui.operation.QZonePublishMoodActivity");
		sharerActivityNames.add("com.tencent.mm.ui.tools.ShareImgUI");
		sharerActivityNames.add("com.tencent.mm.ui.tools.ShareToTimeLineUI");
		sharerActivityNames.add("com.tencent.mobileqq.activity.JumpActivity");
		sharerActivityNames.add("com.sina.weibo.EditActivity");
		sharerActivityNames.add("com.sina.weibo.ComposerDispatchActivity");
	}

	View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShareActivity.this.finish();
		}
	};

	ResponseCallback<IntegralResult> integralCallback = new ResponseCallback<IntegralResult>() {
		@Override
		public void onSuccess(IntegralResult result) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String error_msg) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	};


    @SuppressLint("ResourceAsColor")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set on the window, so it comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		// Kept for muteAndStart, which briefly zeroes the music stream volume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        bindBackButton();
        setTitleText("分享");
		shareSdk = RecPlay.getIShare();

		// Precondition: the intent carries a "videopath" string extra for a recording that exists
		// in the SDK database, because the record's id is read right after the lookup.
		Bundle bundle = getIntent().getExtras();
        LogUtils.d(logTag, "bundle = " + (bundle == null));

		videoPath = bundle.getString("videopath"); // 上个页面获得是录制文件的路径

		File file = new File(videoPath);

        video = RecPlay.getSdkDbManager().getVideoInfoWithPath(videoPath);
		videoId = video.getVideoId();

        headerLeftView = (TextView) this.findViewById(R.id.tv_header_left);
        DensityUtils.hideKeyboard(headerLeftView);

		titleDeleteButton = (ImageButton) findViewById(R.id.vadio_title_delete_btn);
		descDeleteButton = (ImageButton) findViewById(R.id.vadio_descript_delete_btn);



		titleEdit = (EditText) findViewById(R.id.vadio_title_edit);
		tagNames = video.getTagName();
		videoNewName = video.getVideoNewName();
		// A saved new name fills the title first; a non-empty stored title further down replaces
		// it.
		if (!TextUtils.isEmpty(videoNewName)) {
			titleEdit.setText(videoNewName);
		}

		descEdit = (EditText) findViewById(R.id.vadio_description_edit);
		// Turning off horizontal scrolling lets the description wrap onto several lines.
		descEdit.setHorizontallyScrolling(false);

		titleText = (TextView) findViewById(R.id.vadio_title_tv);
		descTitleText = (TextView) findViewById(R.id.vadio_description_title_text);
		descText = (TextView) findViewById(R.id.vadio_description_tv);

		tagLayout = (LinearLayout) findViewById(R.id.ll_tag);

		titleBg = (FrameLayout) findViewById(R.id.edit_input_title_bg);
		descBg = (FrameLayout) findViewById(R.id.edit_input_descrition_bg);

        // The shared focus listener trims the other editor whenever focus moves between the title
        // and the description.
        titleEdit.setOnFocusChangeListener(focusListener);
        descEdit.setOnFocusChangeListener(focusListener);

		protocolCheck = (CheckBox) findViewById(R.id.share_protocol);
		topLayout = (FrameLayout) findViewById(R.id.top_layout);
		agreementText = (TextView) findViewById(R.id.share_agreement);
		chooseGameView = findViewById(R.id.choose_game);
		addTagLayout = findViewById(R.id.add_tag_relative_layout);

		gameNameText = (TextView) findViewById(R.id.game_name);

		qqShare = findViewById(R.id.qq_share);
		qzoneShare = findViewById(R.id.qzone_share);
		weiboShare = findViewById(R.id.wb_share);
		ysxUpdate = findViewById(R.id.ysx_update);
		weixinShare = findViewById(R.id.wx_share);
		weixinCircleShare = findViewById(R.id.wxc_share);


        ratioLayout = (RatioFrameLayout) findViewById(R.id.ratioframelayout);
        videoView   = (VideoView)        findViewById(R.id.video_view);
        seekBar     = (SeekBarPressure)  findViewById(R.id.seek);
        playButton  = (ImageButton)      findViewById(R.id.video_play);

        // The duration is in milliseconds. For example, 15 000 ms is over 12 000, so the video is
        // long and the range seek bar stays visible; 11 000 ms counts as short.
        videoDuration = AndroidUtils.getMediaDurationTime(videoPath);
        if(videoDuration > PREVIEW_DURATION + 2000)
            isLongVideo = true;
        else
            isLongVideo = false;

		// Each share button gets its own listener that holds its platform. The upload button
		// passes null, so publishVideo only uploads or reports the status instead of sharing.
		qqShare.setOnClickListener(new ShareClickListener(SHARE_MEDIA.QQ));
		qzoneShare.setOnClickListener(new ShareClickListener(SHARE_MEDIA.QZONE));

		weiboShare.setOnClickListener(new ShareClickListener(SHARE_MEDIA.SINA));

		weixinShare.setOnClickListener(new ShareClickListener(SHARE_MEDIA.WEIXIN));
		weixinCircleShare.setOnClickListener(new ShareClickListener(SHARE_MEDIA.WEIXIN_CIRCLE));
		ysxUpdate.setOnClickListener(new ShareClickListener(null));

		chooseGameView.setOnClickListener(clickListener);

		addTagLayout.setOnClickListener(clickListener);

		agreementText.setOnClickListener(clickListener);

		titleDeleteButton.setOnClickListener(clickListener);
		descDeleteButton.setOnClickListener(clickListener);

		// Registered before any status is shown, so upload events raised from now on reach this
		// screen until onDestroy unregisters it.
		RecPlay.Sharer.registerListener(this);

		protocolCheck.setOnCheckedChangeListener(this);
		// Called after the listener is attached, so a restored true value goes through
		// onCheckedChanged. An unchanged checked state fires nothing.
		protocolCheck.setChecked(AppPreferences.isShareProtocolAccepted(this));

		// The three status panels are inflated once without a parent and swapped into topLayout by
		// updateStatus. Their children are looked up on the inflated views because they are not
		// part of the activity layout.
		progressView = LayoutInflater.from(this).inflate(R.layout.share_progress_layout, null);
		successView = LayoutInflater.from(this).inflate(R.layout.share_success_layout, null);
		failView = LayoutInflater.from(this).inflate(R.layout.share_fail_layout, null);

		cancelButton = (ImageButton) progressView.findViewById(R.id.btn_upload_cancel);
		cancelButton.setOnClickListener(clickListener);
		
		failTipText = (TextView) failView.findViewById(R.id.tv_upload_tips);

		continueButton = (Button) failView.findViewById(R.id.continue_btn);
		continueButton.setOnClickListener(clickListener);

		successText = (TextView) successView.findViewById(R.id.tv_upload_successed);
		playVideoButton = (Button) successView.findViewById(R.id.play_video_btn);
		playVideoButton.setOnClickListener(clickListener);

		progressBar = (ProgressBar) progressView.findViewById(R.id.progressbar_updown);
		uploadProgressText = (TextView) progressView.findViewById(R.id.updown_progress_text);
		uploadTipText = (TextView) progressView.findViewById(R.id.tv_whether_upload);

		if (video != null) {
			String gameInfo = PreferenceUtils.getString(context, "file_info_" + videoId, "");
			if (!TextUtils.isEmpty(gameInfo)) {
				// The value was written by publishVideo as "gameId__gameName". It is restored
				// only when the split yields exactly two parts, so a game name that itself
				// contains "__" is ignored. The first part is parsed with Integer.valueOf, so it
				// must be a plain int. For example, "123__abc" gives gameId 123 and name "abc".
				String[] infos = gameInfo.split("__");
				if (infos != null && infos.length == 2) {
					gameId = Integer.valueOf(infos[0]);
					gameName = infos[1];
					gameNameText.setText(gameName);
					LogUtils.d(videoId + ", already exist mGameId = " + gameId);
				}
			}
			String title = video.getVideoTitle();
			String desc = video.getVideoDesc();
			shareUrl = video.getVideoShareUrl();

			if (!TextUtils.isEmpty(title)) {
				titleEdit.setText(title);
			}
			if (!TextUtils.isEmpty(desc)) {
				descEdit.setText(desc);
			}
			// Any status other than UNKNOW means an upload was already attempted. The form becomes
			// read-only and the stored tags appear as fixed chips.
			int status = video.getShareType();
			if (status != ShareType.UNKNOW.value()) {
				lockInputs();
				addTagLayout.setEnabled(false);

				if (!TextUtils.isEmpty(tagNames)) {
					// tagNames is stored with a trailing comma, for example "a,b,". split drops
					// the trailing empty item, which gives the chips "a" and "b", and the
					// substring below trims the value to "a,b".
					String[] strings = tagNames.split(",");
					LogUtils.d("test", "leng == " + strings.length);
					addTagViews(strings);
					tagNames = tagNames.substring(0, tagNames.length() - 1);
				}

				chooseGameView.setEnabled(false);
			} else {
				titleEdit.setEnabled(true);
				descEdit.setEnabled(true);
				titleDeleteButton.setEnabled(true);
				descDeleteButton.setEnabled(true);
				addTagLayout.setEnabled(true);
				chooseGameView.setEnabled(true);
			}
			// Runs after the editors are filled, so lockInputs inside updateStatus copies the
			// restored title and description into the read-only labels.
			updateStatus(status);
		} else {
			// Without a database record the form stays editable and only a description hint is
			// set.
			if (file != null && file.exists()) {
				String name = file.getName();
				if (name.endsWith(".mp4"))
					name = name.substring(0, name.length() - 4);
			}
			descEdit.setHint(R.string.hint_please_input_video_desc);
			titleEdit.setEnabled(true);
			descEdit.setEnabled(true);
			titleDeleteButton.setEnabled(true);
			descDeleteButton.setEnabled(true);
		}

		// The watchers are added after the setText calls above, so restoring the saved text does
		// not toggle the delete buttons.
		addTextWatchers();

        // Depends on the order with updateStatus: ratioLayout stays visible only in the
        // UNKNOW-style branch. That means the preview controls are wired only for a video that is
        // not uploading and has no other upload status.
        initVideoView();

        // No user or a uid of 0 means not logged in. If login does not return RESULT_OK,
        // onActivityResult closes this screen.
        User user = UserController.getInstance(context).getUser();
        int uid = user == null ? 0 : user.getUid();
		if (uid == 0) {
			startActivityForResult(new Intent(ShareActivity.this, LoginActivity.class), REQUEST_LOGIN);
		}
	}

	/**
	 * Builds one chip per string in tagLayout. Sizes are converted from dp; for example, at
	 * density 2.0 the 80 dp maximum width becomes 160 px and the 3 dp padding becomes 6 px.
	 */
	private void addTagViews(String[] strings) {
		int bottom = DensityUtils.dip2px(context, 3);
		int left = DensityUtils.dip2px(context, 8);
		int maxWidth = DensityUtils.dip2px(context, 80);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (String content : strings) {
			TextView textView = new TextView(context);
			layoutParams.leftMargin = left;
			textView.setBackground(getResources().getDrawable(R.drawable.selector_flow_click_textivew_bg));
			
			textView.setTextSize(13);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setPadding(bottom, bottom, bottom, bottom);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER);
			textView.setText(content);
			textView.setLayoutParams(layoutParams);
			textView.setMaxWidth(maxWidth);
			tagLayout.addView(textView);
		}

	}

	@SuppressLint("ResourceAsColor") 
	final void lockInputs() {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(titleEdit.getText().toString().trim());
		titleText.setTextColor(getResources().getColor(R.color.color_969696));
		titleEdit.setVisibility(View.GONE);
		titleEdit.setEnabled(false);
		titleBg.setVisibility(View.GONE);
		descText.setVisibility(View.VISIBLE);
		descEdit.setVisibility(View.GONE);
		String desc = descEdit.getText().toString().trim();
		descText.setText(TextUtils.isEmpty(desc) ? "无" : desc);
		descText.setTextColor(getResources().getColor(R.color.color_969696));
		descEdit.setEnabled(false);
		descBg.setVisibility(View.GONE);
		titleDeleteButton.setVisibility(View.GONE);
		descDeleteButton.setVisibility(View.GONE);
	}


	/**
	 * Maps a ShareType value to a panel in topLayout. ERROR_WITH_FINISH, ERROR, PREING and
	 * STARTUPLOAD are matched first, whatever the SDK state is. For other values, an upload
	 * running in shareSdk comes first, then FINISH, then PAUSE. UNKNOW shows the preview instead
	 * of a panel, and any remaining value is shown as a network failure.
	 */
	private void updateStatus(int status) {
		LogUtils.d(logTag, "status=" + status);
		topLayout.setVisibility(View.VISIBLE);
		// The preview is hidden by default; only the branch that shows no panel makes it visible
		// again.
		ratioLayout.setVisibility(View.GONE);
		if (status == ShareType.ERROR_WITH_FINISH.value()) {
			topLayout.removeAllViews();
			successText.setText("该视频已在其他账号上传过啦~无法重复上传");
			topLayout.addView(successView);
			lockInputs();
		} else if (status == ShareType.ERROR.value()) {
			topLayout.removeAllViews();
			topLayout.addView(failView);
			failTipText.setText(getResources().getString(R.string.network_anomalies));
			lockInputs();
		} else if (status == ShareType.PREING.value()) {
			topLayout.removeAllViews();
			topLayout.addView(progressView);
			lockInputs();
			// The progress bar, percentage and cancel button stay hidden until onUploadProgress
			// reports a fraction.
			setUploadProgressVisible(false);
			uploadTipText.setText(getString(R.string.prepare_upload));
		} else if (status == ShareType.STARTUPLOAD.value()) {
			topLayout.removeAllViews();
			topLayout.addView(progressView);
			lockInputs();
			setUploadProgressVisible(false);
			uploadTipText.setText(getString(R.string.uploading));
		} else {
			// A running upload takes priority over the stored status. For example, a record still
			// at UNKNOW while the SDK uploads shows the progress panel, not the preview.
			if (shareSdk.isUploading(videoId)) {
				topLayout.removeAllViews();
				topLayout.addView(progressView);
				lockInputs();
			} else if (status == ShareType.FINISH.value()) {
				topLayout.removeAllViews();
				topLayout.addView(successView);
				lockInputs();
			} else if (status == ShareType.PAUSE.value()) {
				topLayout.removeAllViews();
				topLayout.addView(failView);
				failTipText.setText("您已取消上传");
				lockInputs();
			} else if (status == ShareType.ERROR.value() || status == ShareType.FINISH.value() || status == ShareType.UNKNOW.value()) {
				topLayout.removeAllViews();
				topLayout.setVisibility(View.GONE);
				ratioLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.removeAllViews();
				topLayout.addView(failView);
				failTipText.setText(getResources().getString(R.string.network_anomalies));
				lockInputs();
			}
		}

		// Every status except ERROR gives the caller the result code REQUEST_SHARE.
		if (status != ShareType.ERROR.value()) {
			setResult(REQUEST_SHARE);
		}
	}



	/**
	 * Called from the fail panel's continue button. It republishes only when a record exists, its
	 * status is neither FINISH nor ERROR, and the SDK is not already uploading this id.
	 */
	public void resumeUpload() {
		if (video != null && video.getShareType() != ShareType.FINISH.value() && video.getShareType() != ShareType.ERROR.value() && !shareSdk.isUploading(videoId)) {
			publishVideo(videoPath, null, null);
		}
	}

	/**
	 * Exact, case-sensitive comparison; passing null throws a NullPointerException from equals.
	 */
	public static boolean isSharerActivity(String className) {
		for (String name : sharerActivityNames) {
			if (className.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The delete buttons follow the text length only while the editor is enabled. Once lockInputs
	 * has disabled the editors, the buttons stay hidden.
	 */
	private void addTextWatchers() {
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (titleEdit.isEnabled()) {
					titleDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		descEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (descEdit.isEnabled()) {
					descDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	class ShareClickListener implements View.OnClickListener {
		SHARE_MEDIA platform;
		/**
		 * Bound to the main looper so publishVideo runs on the UI thread, even when the message
		 * is sent from the rename thread. arg1 == 1 means the file was renamed first, so the
		 * preview is dropped and isUploaded is set.
		 */
		Handler handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1000) {
					// Set on the UI thread just before publishing, so publishVideo sees the
					// platform that was clicked.
					shareMedia = platform;
					if (msg.arg1 == 1) {
						// On the rename path the preview's VideoView is removed before the renamed
						// file is published.
						removeVideoView();
						publishVideo(videoPath, null, null);
                        isUploaded = true;
					}else{
						publishVideo(videoPath, null, null);
					}
				}
			}
		};

		public ShareClickListener(SHARE_MEDIA platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(final View v) {
			// The checks run in this order: title length, chosen game, then network, agreement,
			// non-empty title and login. The first failure shows a toast and stops the click.
			if (!validateTitle())
				return;
			if (gameId <= 0) {
				ToastUtils.show(getApplicationContext(), "请选择游戏", Toast.LENGTH_SHORT);
				hideWaitDialog();
				return;
			}
			if (!checkPublishPrerequisites()) // 检查分享的时候的条件（网络、协议、标题、用户有木有登录）
				return;
			// 预览视频还在播放时先暂停
            if(videoView != null && videoView.isPlaying())
                pausePlayback();
			// When no cut is needed, the message goes straight to the main-looper handler with
			// arg1 0. Otherwise the rename runs on a new thread, a loading dialog is shown, and
			// the message with arg1 1 follows once the rename is done.
			boolean checkNeedCut = isCutNeeded();
			LogUtils.d("zhaolei","checkCut="+checkNeedCut);
			if (!checkNeedCut) {
                Message msg = new Message();
                msg.obj = v;
                msg.what = 1000;
                msg.arg1 = 0;
                handler.sendMessage(msg);
			}else{
				Thread pathThread = new Thread(new Runnable() {
					@Override
					public void run() {
						renameVideoFile();
						Message msg = new Message();
						msg.obj = v;
						msg.what = 1000;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				});
                pathThread.start();
                showLoadingDialog();
			}
		}
	}

	// 当前不裁剪视频
	private boolean isCutNeeded(){
		return false;
	}
	/**
	 * Replaces the recording with the file at tempVideoPath under the original file name. It
	 * deletes the original .mp4 and its sibling .jpg cover, and clears the recorded-video list's
	 * shared duration cache so it re-reads the file. For example, /a/x.mp4 removes /a/x.jpg, and /c/t.mp4 becomes /c/x.mp4. The file
	 * name must contain a dot. This method runs on a worker thread.
	 */
	final void renameVideoFile(){
		if(!TextUtils.isEmpty(tempVideoPath)) {
			File file = new File(videoPath);
			String videoName = file.getName();
			File picFile = new File(file.getParent() + File.separator + file.getName().substring(0, file.getName().lastIndexOf(".")) + ".jpg");
			// Synchronizing on the shared map keeps the clear from running at the same time as
			// other code that locks the same map.
			if (RecordVideoListAdapter.durationMap != null)
				synchronized (RecordVideoListAdapter.durationMap) {
					RecordVideoListAdapter.durationMap.clear();
				}
			if (file.exists())
				file.delete();
			if (picFile.exists())
				picFile.delete();
			file = new File(tempVideoPath);
			String newNamePath = file.getParent() + File.separator + videoName;
			if (file.renameTo(new File(newNamePath))) {
				file = new File(newNamePath);
				if (file.exists()) {
					// videoPath moves to the new file only when the rename succeeded and the
					// renamed file exists.
					tempVideoPath = file.getAbsolutePath();
					videoPath = tempVideoPath;
				}
			}
		}
	}

	/**
	 * Fetches the server's cut settings and caches them in preferences. "need_cut_video" always
	 * gets isConfine, but "cut_region" is written only when isConfine parses as true, ignoring
	 * case. For example, "TRUE" stores the duration and "1" does not.
	 */
	final void loadRemoteData(){
		Request.getInstance(context)
				.getCheckVideo(new ResponseCallback<GetCheckVideoData>() {
					@Override
					public void onSuccess(GetCheckVideoData data) {
						if(data != null){
							String isConfine = data.getIsConfine();
							String duration = data.getDuration();
							PreferenceUtils.putString(context,"need_cut_video",isConfine);
							if (Boolean.parseBoolean(isConfine)){
								PreferenceUtils.putString(context,"cut_region",duration);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String error_msg)
					{}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Has three outcomes. With no network it shows a toast and returns. If the refreshed record
	 * has a share URL and a status other than ERROR, it shares to shareMedia or reports the
	 * status. Otherwise it saves the game, sends it to the server for the user, and starts an
	 * upload on Wi-Fi, or off Wi-Fi when the setting allows it. coverFilePath and uid are passed
	 * through unchanged.
	 */
	final void publishVideo(String videoFilePath, String coverFilePath, String uid) {
		if (!DensityUtils.isConnect(this)) {
			ToastUtils.show(
					this,
					"当前没有可用的网络，请检查您的网络连接", Toast.LENGTH_SHORT);
			return;
		}
		LogUtils.i(logTag, "shareFileInfo1=" + video.toString() + ", isUpload="+isUploaded + ",fileMD5=" + videoId);
        // isUploaded marks the in-memory record finished. Otherwise the database copy replaces it
        // when one exists, so the status and share URL used below are current.
        if (isUploaded) {
			video.setShareType(ShareType.FINISH.value());
		} else {
			Video v = RecPlay.getSdkDbManager().getVideoInfo(videoId);
			if (v != null) {
				video = v;
			}
		}
		LogUtils.i(logTag, "shareFileInfo2=" + video.toString());
		
		if (video != null) {
			int status = video.getShareType();
			// With a URL and no platform: FINISH or a running upload returns early, while other
			// statuses, for example PAUSE, go on to publish again. A record without a URL always
			// goes on to a new upload.
			if (status != ShareType.ERROR.value() && !TextUtils.isEmpty(video.getVideoShareUrl())) {
				if (shareMedia != null) {
					shareTo(shareMedia, video.getVideoShareUrl());
					return;
				} else {
					updateStatus(status);
					if (status == ShareType.FINISH.value()) {
						ToastUtils.show(this, "当前视频已经上传完成", Toast.LENGTH_SHORT);
						return;
					}
					if (shareSdk.isUploading(videoId)) {
						ToastUtils.show(this, "当前视频正在上传，请不要重复操作", Toast.LENGTH_SHORT);
						return;
					}
				}
			}
		} else {
			LogUtils.i(logTag, "shareFileInfo2 = null.");
		}

		// This local copy shadows the field for the rest of the method.
		long gameId = this.gameId;
		if (TextUtils.isEmpty(gameName)) {
			gameName = gameNameText.getText().toString();
		}

		// Written before the upload starts, so reopening the screen for this videoId restores the
		// game choice.
		PreferenceUtils.putString(context, "file_info_" + videoId, gameId + "__" + gameName);
		User user = UserController.getInstance(context).getUser();
		if (user != null) {
			// Only a logged-in user's game choice is sent; publishCallback reacts only when the
			// server's result code is not 1.
			Request.getInstance(context).saveUserGame(user.getUid(), gameId, publishCallback);
		}

		LogUtils.i(logTag, "mSelectedGameId=" + gameId);
		addTagLayout.setEnabled(false);
		chooseGameView.setEnabled(false);

		// Both upload branches do the same work; the second runs only off Wi-Fi with non-Wi-Fi
		// upload allowed. Here the editors are disabled and the preview is removed, but the status
		// panels appear only through the listener callbacks.
		if (DensityUtils.isWifiConnected(this)) {
			String qnKey = RecPlay.Sharer.publishVideo(videoFilePath, coverFilePath, uid,
                                                       String.valueOf(gameId),tagIds, tagNames);
            LogUtils.d(logTag, String.format("publishVideo(qnKey=%s, gameId=%s, videoPath=%s);", qnKey, gameId + "", videoFilePath));
            titleEdit.setEnabled(false);
            descEdit.setEnabled(false);
            titleDeleteButton.setVisibility(View.GONE);
            descDeleteButton.setVisibility(View.GONE);

			ratioLayout.setVisibility(View.GONE);
            removeVideoView();
		} else if(!DensityUtils.isWifiConnected(this) && AppPreferences.isNotWifiAllowUpload(context)) {
			String qnKey = RecPlay.Sharer.publishVideo(videoFilePath, coverFilePath, uid,
                                                       String.valueOf(gameId), tagIds, tagNames);
            LogUtils.d(logTag, String.format("publishVideo(qnKey=%s, gameId=%s, videoPath=%s);", qnKey, gameId + "", videoFilePath));
			titleEdit.setEnabled(false);
			descEdit.setEnabled(false);
			titleDeleteButton.setVisibility(View.GONE);
			descDeleteButton.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
            removeVideoView();
		} else {
			ToastUtils.show(this, "检测到您目前使用的不是wifi网络，如需上传，请在设置中勾选“非WIFI状态下允许上传”", Toast.LENGTH_SHORT);
            return;
		}
	}

	/**
	 * Shows the server's message only when result_code is not 1. A null result and a failed
	 * request are silent.
	 */
	private final ResponseCallback<SimpleResult> publishCallback = new ResponseCallback<SimpleResult>() {

		@Override
		public void onSuccess(SimpleResult result) {
			if (result == null) {
				return;
			}
			if (result.getResult_code() != 1) {
				ToastUtils.show(context, result.getMsg(context), Toast.LENGTH_SHORT);
				return;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String error_msg) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Share URL taken from the record or from onUploadPrepared. The play button opens it, and each
	 * upload callback saves it with the new status.
	 */
	String shareUrl = null;
	String shareImageUrl = null;

	/**
	 * Shows a success toast only when the post finishes with status code 200.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			if (stCode == 200) {
				ToastUtils.show(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * Passes the trimmed title, the local video path, the game name and the URL to InviteHelper.
	 * gameName falls back to the label text when it is not set.
	 */
	final void shareTo(SHARE_MEDIA platform, String shareUrl) {
		LogUtils.d("test","shareTo");
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(gameName)) {
			gameName = gameNameText.getText().toString();
		}

		InviteHelper.share(this, platform, title, videoPath, gameName, shareUrl, snsPostListener);
		// Cleared so that a later publishVideo call without a platform click does not share
		// again.
		shareMedia = null;
	}

	/**
	 * Returns the application label, or an empty string when the package lookup fails.
	 */
	public String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager pManager = context.getPackageManager();
			appName = (String) pManager.getApplicationLabel(pManager.getApplicationInfo(context.getPackageName(),
					0));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appName;
	}

	/**
	 * Stops at the first failing condition in the order network, agreement, title, login, and
	 * shows the matching toast.
	 */
	final boolean checkPublishPrerequisites() {
		boolean pass = false;
		if (!DensityUtils.isConnect(this)) {
			ToastUtils.show(this, "当前网络不可用", Toast.LENGTH_SHORT);
		} else if (!protocolCheck.isChecked()) {
			ToastUtils.show(this, "请先勾选同意分享协议", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(titleEdit.getText().toString())) {
			ToastUtils.show(this, "请输入视频标题", Toast.LENGTH_SHORT);
		} else if (!UserController.getInstance(context).hasUser()) {
			ToastUtils.show(this, "请先登录...", Toast.LENGTH_SHORT);
		} else {
			pass = true;
		}
		return pass;
	}

	/**
	 * A single listener dispatches on view id: header back, cancel upload, open the share URL,
	 * continue upload, agreement page, tag and game pickers, and the two clear buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			Intent intent;
			switch (vId) {
				case R.id.tv_header_left: {
					LogUtils.d(logTag, "mHeaderLeftView.onClick.");
					ShareActivity.this.finish();
				}
				break;
				case R.id.btn_upload_cancel: {
					// The SDK upload is cancelled first; then the recording, its cover and its
					// database row are deleted, and the caller receives RESULT_OK.
					shareSdk.cancelUpload(videoId);
					deleteVideoFiles();
					setResult(RESULT_OK);
					ShareActivity.this.finish();
				}
				break;
				case R.id.play_video_btn: {
					if (!TextUtils.isEmpty(shareUrl)) {
						intent = new Intent(ShareActivity.this, ForumActivity.class);
						intent.putExtra("url", shareUrl);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						ToastUtils.show(ShareActivity.this, "播放地址解析错误", Toast.LENGTH_SHORT);
					}
				}
				break;
				case R.id.continue_btn: {
					if (checkPublishPrerequisites()) {
						resumeUpload();
					}
				}
				break;
				case R.id.share_agreement: {
					intent = new Intent(ShareActivity.this, ForumActivity.class);
					intent.putExtra("url", AppConfig.wapHost + "/user/reg_agreement");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
				case R.id.add_tag_relative_layout :{
					int size = tagLayout.getChildCount();
					Intent tagIntent = new Intent(context, AddTagActivity.class);
					if (size > 0) {
						// tagLayout's tag holds the last Tag list set in onActivityResult. It is
						// handed back so the picker opens with the current selection.
						ArrayList<Tag> list = (ArrayList<Tag>) tagLayout.getTag();
						if (list != null && !list.isEmpty()) {
							tagIntent.putExtra("datas",list );
						}
					}
					startActivityForResult(tagIntent, REQUEST_TAGS);
				}
				break;
				case R.id.choose_game:
					Intent gameIntent = new Intent(context, SelectGameActivity.class);
					startActivityForResult(gameIntent, REQUEST_GAME);
					break;
				case R.id.vadio_descript_delete_btn:
					descEdit.setText("");
					break;
				case R.id.vadio_title_delete_btn:
					titleEdit.setText("");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The agreement checkbox state is stored through setShareProtocolAccepted and restored in
		// onCreate.
		if (buttonView == protocolCheck)
			AppPreferences.setShareProtocolAccepted(this, isChecked);
	}

	/**
	 * Runs directly instead of through topLayout.post. It shows a toast and closes the screen.
	 */
	@Override
	public void onUploadPaused(String arg0) {
		LogUtils.d("TAG", "arg0=" + arg0);
		ToastUtils.show(context, "已成功取消上传", Toast.LENGTH_LONG);
		this.finish();
	}

	@Override
	public void onUploadCompleted(final String videoId) {
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				video = RecPlay.getSdkDbManager().getVideoInfo(videoId);
				if (video == null) {
                    return;
                }
				
				if (!TextUtils.isEmpty(shareUrl)) {
					video.setVideoShareUrl(shareUrl);
					video.setShareType(ShareType.FINISH.value());
					String videoShareUrl = video.getVideoShareUrl();
					shareSdk.updateShareUrlAndStatus(videoId, videoShareUrl, ShareType.FINISH.value());
					int status = video.getShareType();
					updateStatus(status);
				} else {
					updateStatus(ShareType.FINISH.value());
				}
			}
		});
	}

	@Override
	public void onUploadFailed(final String videoId, final int arg1, final String arg2) {
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(logTag, "VideoId=" + videoId + ", arg1=" + arg1 + ", arg2=" + arg2);
				updateStatus(ShareType.ERROR.value());
			}
		});
	}

	@Override
	public void onUploadPrepared(final String videoId, final String arg1) {
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				shareUrl = arg1;
				if (!TextUtils.isEmpty(shareUrl)) {
					shareSdk.updateShareUrlAndStatus(videoId, shareUrl, ShareType.PREING.value());
				}
				updateStatus(ShareType.PREING.value());
			}
		});

	}

	@Override
	public void onUploadPreparing(String arg0) {
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				updateStatus(ShareType.PREING.value());
			}
		});
	}

	@Override
	public void onUploadProgress(final String videoId, final float arg1) {
		LogUtils.d(logTag, "onUploadProgress video Id = " + videoId + " progress = "
				+ arg1);
		topLayout.post(new Runnable() {
			@Override
			public void run() {

				if (arg1 >= 1.0f) {
					updateStatus(ShareType.FINISH.value());

				} else {
					setUploadProgressVisible(true);
					int iProgress = (int) (arg1 * 100);

					progressBar.setProgress(iProgress);

					uploadProgressText.setText(iProgress + "%");
					if (!TextUtils.isEmpty(shareUrl)) {
						shareSdk.updateShareUrlAndStatus(videoId, shareUrl, ShareType.STARTUPLOAD.value());
					}
					updateStatus(ShareType.STARTUPLOAD.value());
					// Needed a second time because updateStatus(STARTUPLOAD) just above hid the
					// progress controls again.
					setUploadProgressVisible(true);
				}
			}
		});
	}

	@Override
	public void onUploadStarted(final String videoId) {
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(shareUrl)) {
					shareSdk.updateShareUrlAndStatus(videoId, shareUrl, ShareType.STARTUPLOAD.value());
				}
				updateStatus(ShareType.STARTUPLOAD.value());
			}
		});
	}

	/**
	 * Acts only when a view gains focus. The other editor's text is trimmed and its focus cleared,
	 * so only one editor holds focus; losing focus does nothing.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				return;
			}
			int id = v.getId();
			switch (id) {
				case R.id.vadio_title_edit:
					descEdit.setText(descEdit.getText().toString().trim());
					descEdit.clearFocus();
					break;

				case R.id.vadio_description_edit:
					titleEdit.setText(titleEdit.getText().toString().trim());
					titleEdit.clearFocus();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		DensityUtils.hideKeyboard(titleEdit);
		StatUtils.onResume(this);
		User user = UserController.getInstance(context).getUser();
		if (user != null && user.getUid() > 0) {
				if (ratioLayout != null && ratioLayout.getVisibility() == View.VISIBLE && videoView != null) {
					if (playPosition > 0) {
						videoView.seekTo((int) playPosition);
					} else {
						muteAndStart();
					}
				} else {
					LogUtils.d("zhaolei", "removeView   mVideoView");
					removeVideoView();

				}
		}
	}

	@Override
	protected void onPause() {
		LogUtils.d(logTag, "onPause");
		StatUtils.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtils.d(logTag, "onDestroy");
		// Unregisters so the sharer stops calling back into this finished screen.
		RecPlay.Sharer.unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored except for login.
        if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_GAME){
				if (data != null) {
					gameName = data.getStringExtra("name");
					gameId = data.getLongExtra("id", 0);
					gameNameText.setText(gameName);
				}
			} else if(requestCode == REQUEST_TAGS){
				// The result is read without a null check, so a RESULT_OK tag result must carry
				// "datas". Each tag then appends its id and name plus a comma; for example, tids 3
				// and 7 give "3,7,".
				ArrayList<Tag> tags = (ArrayList<Tag>) data.getSerializableExtra("datas");
				tagLayout.removeAllViews();
				tagIds = "";
				tagNames = "";
				int bottom = DensityUtils.dip2px(context, 3);
				int left = DensityUtils.dip2px(context, 8);
				int maxWidth = DensityUtils.dip2px(context, 80);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for (Tag tag : tags) {
					TextView textView = new TextView(context);
					layoutParams.leftMargin = left;
					textView.setBackground(getResources().getDrawable(R.drawable.selector_flow_click_textivew_bg));

					textView.setTextSize(13);
					textView.setTextColor(getResources().getColor(R.color.white));
					textView.setPadding(bottom, bottom, bottom, bottom);
					textView.setSingleLine(true);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					textView.setGravity(Gravity.CENTER);
					textView.setText(tag.getName());
					textView.setLayoutParams(layoutParams);
					textView.setMaxWidth(maxWidth);
					tagLayout.addView(textView);

					tagIds += tag.getTid()+",";
					tagNames += tag.getName()+",";
				}
				// Stored so the next tag-picker launch can pass the current list back.
				tagLayout.setTag(tags);
			}

        } else if (requestCode == REQUEST_LOGIN) {
			// Any login result other than RESULT_OK, including backing out, closes the share
			// screen.
			finish();
		}
	}
	


	/**
	 * The title must be non-empty and StringUtils.calcTextSize must give 70 or less; each failure
	 * shows its own long toast.
	 */
	private boolean validateTitle() {
		boolean flag = false;
		String titile = titleEdit.getText().toString();
		if (TextUtils.isEmpty(titile)) {
			ToastUtils.show(this, getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
		} else if (StringUtils.calcTextSize(titile) > 70) {
			ToastUtils.show(this, getString(R.string.character_of_title_more_than_70), Toast.LENGTH_LONG);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * The path is always set, but the seek bar, listeners, handlers and play button are wired only
	 * while the preview is visible. highPosition starts at the full duration, so the first window
	 * spans the whole video.
	 */
	private void initVideoView() {
		videoView.setVideoPath(videoPath);
        highPosition = videoDuration;
		if(ratioLayout.getVisibility() == View.VISIBLE) {
	        if(isLongVideo)
	            seekBar.setVisibility(View.VISIBLE);
	        else
	            seekBar.setVisibility(View.GONE);

	        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            @Override
	            public void onPrepared(MediaPlayer mp) {
	                // Looping is off, so playback stops at the end of the file.
	                mp.setLooping(false);
	            }
	        });

	        seekBar.setMin(0);
	        seekBar.setMax(videoDuration);
	        seekBar.setProgressHigh(highPosition);
	        seekBar.setDuration(PREVIEW_DURATION);
	        seekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

	            public void onSeekBarChange(SeekBarPressure seekBar, long progressLow, long progressHigh, int dragEvent) {
	                switch (dragEvent) {
	                    // Dragging the low thumb pauses playback and moves the start to the new
	                    // low value.
	                    case SeekBarPressure.DRAG_MIN_EVENT:
	                        pausePlayback();
	                        playPosition = progressLow;
	                        break;

	                    // Dragging the high thumb pulls the start to 10 seconds before it. For
	                    // example, a high value of 25 000 gives a start of 15 000.
	                    case SeekBarPressure.DRAG_MAX_EVENT:
	                        videoView.seekTo((int)(progressHigh - PREVIEW_DURATION));
	                        highPosition = progressHigh;
	                        playPosition = progressHigh - PREVIEW_DURATION;
	                        pausePlayback();
	                        break;

	                    // Releasing a thumb resumes playback from playPosition.
	                    case SeekBarPressure.DRAG_END_EVENT:
	                        startPlayback();
	                        break;

	                    default:
	                        break;
	                }
	            }
	        });

	        // For short videos the seek bar starts hidden; startPlayback and pausePlayback show
	        // and hide it.
	        if(!isLongVideo)
	            seekBar.setVisibility(View.GONE);
	        // Restarts playback on a DRAG_MIN_EVENT message. It is created without a looper
	        // argument, so it is bound to the thread running initVideoView, here the UI thread.
	        playHandler = new Handler() {
	            public void handleMessage(Message msg) {
	                if (msg.what == SeekBarPressure.DRAG_MIN_EVENT) {
	                    startPlayback();
	                }

	                super.handleMessage(msg);
	            }
	        };

	        progressHandler = new Handler() {
	            public void handleMessage(Message msg)
	            {
	                if (videoView != null)
	                    pausePlayback();
	                super.handleMessage(msg);
	            }
	        };

			playButton.setOnClickListener(new PlayClickListener());
		}
    }

    /**
     * Toggles the preview. Starting clears the play icon, and pausePlayback puts it back.
     */
    class PlayClickListener implements View.OnClickListener {
        public PlayClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (!videoView.isPlaying())
            {
                startPlayback();
                playButton.setImageDrawable(null);
            }
            else
                pausePlayback();
        }
    }

	/**
	 * Plays from playPosition and schedules a stop: a new thread sleeps PREVIEW_DURATION and then
	 * messages progressHandler, which pauses. For example, a start at 15 000 stops near 25 000.
	 * For a short video the seek bar is shown only while playing.
	 */
	private void startPlayback()
    {
		isPlaying = true;
        seekBar.setIsSlipping(false);
        seekBar.setDuration(0);
        seekBar.onPlayStart();
        seekBar.setProgressLow(playPosition);
        videoView.seekTo((int)playPosition);
        videoView.start();

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(PREVIEW_DURATION);
                    progressHandler.obtainMessage().sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

		if(!isLongVideo)
			seekBar.setVisibility(View.VISIBLE);
        thread.start();
    }

    /**
     * Puts the seek bar thumbs back at playPosition and highPosition, enables dragging again, and
     * seeks back to playPosition, so the next start replays the same window.
     */
    final void pausePlayback()
    {
		isPlaying = false;
        seekBar.setDuration(PREVIEW_DURATION);
        seekBar.setProgressLow(playPosition);
        seekBar.setProgressHigh(highPosition);
        seekBar.setIsSlipping(true);
        seekBar.onPlayPause();

        videoView.pause();
        videoView.seekTo((int)playPosition);
        playButton.setImageResource(R.drawable.play);
		if(!isLongVideo)
			seekBar.setVisibility(View.GONE);
    }

	AudioManager audioManager;

	/**
	 * Saves the music stream volume and sets it to 0, starts playback, then after 500 ms pauses
	 * and restores the saved volume.
	 */
	private void muteAndStart(){
		videoView.start();
		final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		videoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoView.pause();
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			}
		},500);
		videoView.invalidate();
	}

    private void deleteVideoFiles(){
    	if(!TextUtils.isEmpty(videoPath)){
    		File videoFile = new File(videoPath);
    		if(videoFile!= null && videoFile.exists()){
    			videoFile.delete();
    		}
    		// The cover path comes from replacing ".mp4" with ".jpg" in the trimmed path, for
    		// example /a/x.mp4 becomes /a/x.jpg. The database entry is then removed by the video
    		// path.
    		String coverPath = videoPath.trim().replace(".mp4", ".jpg");
    		File coverFile = new File(coverPath);
    		if(coverFile!= null && coverFile.exists()){
    			coverFile.delete();
    		}
			RecPlay.getSdkDbManager().deleteAndUpdateDbByPath(videoPath);
		}
    }
    /**
     * INVISIBLE rather than GONE keeps the controls' space in the panel, so the layout does not
     * jump when progress starts.
     */
    private void setUploadProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
			uploadProgressText.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			uploadProgressText.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
		}
	}
    /**
     * Setting the field to null lets onResume and progressHandler skip the preview after it is
     * removed.
     */
    private void removeVideoView(){
    	if(videoView != null){
    		ratioLayout.removeView(videoView);
    		videoView = null;
    	}
    }

}
