/*
 * Prepares a locally stored video for upload. It loads the LocalVideo record whose VIDEOID matches
 * the "localvideomd5" extra, fills in the title and description, and previews the clip with a
 * range seek bar. The game and tag choices come back from result-returning activities through
 * onActivityResult, which fills gameId, gameName, tagIds and tagNames; upload later reads them.
 * Pressing upload runs validateInput first; on success the record is updated with the form values,
 * user ids and status 2, and then UploadManagerActivity is started and this screen finishes.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LocalVideo;
import com.ixsatro.gameshow.model.Tag;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.SeekBarPressure;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.ArrayList;
import java.util.List;

// ******************************************
// 上传视频界面
// ******************************************
public class UploadActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG12 = "UploadActivity";

	private FrameLayout titleBg,descriptionBg;// 标题、描述背景
	private TextView titleLabel,descriptionLabel;
	/**
	 * Holds one TextView per chosen tag; its view tag also stores the last ArrayList<Tag>
	 * returned, which is sent back to AddTagActivity.
	 */
	private LinearLayout tagLayout;
	

	ImageButton titleDeleteButton;
	ImageButton descriptionDeleteButton;
	EditText titleEdit;
	EditText descriptionEdit;

	private TextView shareAgreementView;

	private View chooseGameView;

	private View addTagLayout;

	private TextView gameNameView;

	/**
	 * The request codes tell onActivityResult which picker returned.
	 */
	private static final int REQUEST_TAGS = 3;
	private static final int REQUEST_GAME = 4;

	/**
	 * A video counts as long only when it runs over MAX_DURATION_MS plus 2000 ms: 12001 ms is
	 * long, 11500 ms is not.
	 */
	private static final int MAX_DURATION_MS = 10 * 1000; // 10秒

	private CheckBox shareProtocolCheck;
	private RatioFrameLayout ratioLayout;
	private Button uploadButton;
	private TextView headerLeftView;

	// video views
	private String videoPath = null;
	VideoView videoView = null;
	SeekBarPressure seekBar = null;
	private ImageButton playButton = null;

	/**
	 * Built as a comma-terminated list such as "5,9,"; upload strips the final comma before
	 * saving.
	 */
	private String tagIds = "";
	private String tagNames = "";
	/**
	 * 0 means no game has been chosen, and validateInput rejects any value at or below 0.
	 */
	private long gameId = 0;
	private String gameName;
	private String videoId;

	private View.OnFocusChangeListener focusListener = new TitleFocusListener(this);// 焦点改变监听

	private long durationMs = 0;
	private boolean isLongVideo = false;

	/**
	 * Playback range in milliseconds; lowProgress is where playback starts, and highProgress
	 * starts at the full duration in setupVideoPlayer.
	 */
	long lowProgress = 0;
	long highProgress = 0;

	/**
	 * Created only when the preview frame is visible in setupVideoPlayer; otherwise they stay
	 * null.
	 */
	Handler progressHandler = null;
	Handler playbackHandler = null;

	boolean isPlaying = false;

	private LocalVideo localVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if a window feature is requested after content has been set, so this must
		// also come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // must before super
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_video_layout);
		setBackListener();
		showTitle("上传");

		Bundle bundle = getIntent().getExtras();

		LogUtils.d(TAG12, "bundle = " + (bundle == null));

		// Without extras there is no key to look up, so the screen closes before any view is
		// touched.
		if (bundle == null) {
			finish();
			return;
		}

		// Only the first matching record is used; an empty result or a null first entry closes the
		// screen without calling initViews.
		List<LocalVideo> localVideoLists = LocalVideo.find(LocalVideo.class,
				"VIDEOID = ?",
				bundle.getString("localvideomd5"));
		LogUtils.d(TAG12, "onCreate localVideoLists =" + localVideoLists);
		if (localVideoLists == null || localVideoLists.size() <= 0) {
			finish();
		} else {
			localVideo = localVideoLists.get(0);
			if (localVideo == null) {
				finish();
			} else {
				videoPath = localVideo.getVideo_path();
				videoId = localVideo.getVideo_id();
				initViews();
			}
		}
	}

	// 初始化控件
	private void initViews() {
		headerLeftView = (TextView) findViewById(R.id.tv_header_left);

		AndroidUtils.hideKeyboard(headerLeftView);

		titleDeleteButton = (ImageButton) findViewById(R.id.vadio_title_delete_btn);
		descriptionDeleteButton = (ImageButton) findViewById(R.id.vadio_descript_delete_btn);
		titleEdit = (EditText) findViewById(R.id.vadio_title_edit);
		
		// Seeded from the stored record so upload keeps the saved names if the user never opens
		// the tag picker; tagIds stays empty, so the stored tag ids are not overwritten.
		tagNames = localVideo.getTagName();
		descriptionEdit = (EditText) findViewById(R.id.vadio_description_edit);
		// Lets the description wrap onto several lines instead of scrolling sideways.
		descriptionEdit.setHorizontallyScrolling(false);

		titleLabel = (TextView) findViewById(R.id.vadio_title_tv);
		descriptionLabel = (TextView) findViewById(R.id.vadio_description_tv);
		tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
		titleBg = (FrameLayout) findViewById(R.id.edit_input_title_bg);// 输入框背景
		descriptionBg = (FrameLayout) findViewById(R.id.edit_input_descrition_bg);
		shareAgreementView = (TextView) findViewById(R.id.share_agreement);

		chooseGameView = findViewById(R.id.choose_game);
		addTagLayout = findViewById(R.id.add_tag_relative_layout);
		gameNameView = (TextView) findViewById(R.id.game_name);
		ratioLayout = (RatioFrameLayout) findViewById(R.id.ratioframelayout);

		videoView = (VideoView) findViewById(R.id.video_view);
		seekBar = (SeekBarPressure) findViewById(R.id.seek);
		playButton = (ImageButton) findViewById(R.id.video_play);

		shareProtocolCheck = (CheckBox) findViewById(R.id.share_protocol);

		// The saved state is set before the listener is attached, so restoring it does not write
		// the same value back to preferences.
		shareProtocolCheck.setChecked(PrefUtils.isShareProtocolChecked(this));
		shareProtocolCheck.setOnCheckedChangeListener(this);
		uploadButton = (Button) findViewById(R.id.upload_to_service);
		// Must be computed before setupVideoPlayer, which uses it as the seek bar maximum and the
		// initial highProgress.
		durationMs = AndroidUtils.getMediaDurationTime(videoPath);
		if (durationMs > MAX_DURATION_MS + 2000) {
			isLongVideo = true;
		} else {
			isLongVideo = false;
		}

		titleEdit.setOnFocusChangeListener(focusListener);
		descriptionEdit.setOnFocusChangeListener(focusListener);
		chooseGameView.setOnClickListener(clickListener);
		addTagLayout.setOnClickListener(clickListener);
		shareAgreementView.setOnClickListener(clickListener);
		titleDeleteButton.setOnClickListener(clickListener);
		descriptionDeleteButton.setOnClickListener(clickListener);
		uploadButton.setOnClickListener(clickListener);

		// The watchers are added after fillVideoInfo, so setting the saved text does not trigger
		// them.
		fillVideoInfo();
		addTextWatchers();
		setupVideoPlayer();
	}

	private void fillVideoInfo(){
		String title = localVideo.getVideoTitle();
		String newTitle = localVideo.getVideoNewName();
		// A non-empty new name wins over the original title; if both are empty, the field keeps
		// its layout default.
		if(!TextUtils.isEmpty(newTitle)){
			titleEdit.setText(newTitle);
		}else if(!TextUtils.isEmpty(title)){
			titleEdit.setText(title);
		}
		String desc = localVideo.getVideoDesc();
		if(!TextUtils.isEmpty(desc)){
			descriptionEdit.setText(desc);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidUtils.hideKeyboard(titleEdit);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 添加输入框内容改变监听
	 */
	private void addTextWatchers() {
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
		descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Persists the choice so the next upload screen starts with the same checkbox state.
		if (buttonView == shareProtocolCheck) {
			PrefUtils.setShareProtocolChecked(this, isChecked);
		}
	}

	private ButtonClickListener clickListener = new ButtonClickListener();

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == titleDeleteButton) {// 标题删除按钮
				titleEdit.setText("");
			} else if (view == descriptionDeleteButton) {// 描述删除按钮
				descriptionEdit.setText("");
			} else if (view == addTagLayout) {
				Intent intent = new Intent(context, AddTagActivity.class);
				LogUtils.d("test", "getTag == " + tagLayout.getTag());
				// Before any tags are chosen, the view tag is null, so the extra carries null.
				intent.putExtra("datas", (ArrayList<Tag>) tagLayout.getTag());
				startActivityForResult(intent, REQUEST_TAGS);

			} else if (view == chooseGameView) {
				startActivityForResult(new Intent(context,
						SelectGameActivity.class), REQUEST_GAME);

			}else if (view == uploadButton) {
				tryUpload();
			} else if (view == shareAgreementView) {// 查看分享协议
				// Opens the agreement page with ACTION_VIEW, which hands it to whichever app
				// handles the URL.
				Uri uri = Uri.parse(Constants.WAP_HOST + "/user/reg_agreement");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	private void setupVideoPlayer() {

		videoView.setVideoPath(videoPath);
		highProgress = durationMs;
		// When the preview frame is hidden, the seek bar, handlers and play button are left
		// unconfigured.
		if (ratioLayout.getVisibility() == View.VISIBLE) {
			if (isLongVideo) {
				seekBar.setVisibility(View.VISIBLE);			    
			} else {
				seekBar.setVisibility(View.GONE);
			}

			videoView.setOnPreparedListener(new PreparedListener(this));

			seekBar.setMin(0);
			// The bar spans the whole clip with the high thumb at the end; setDuration gets the 10
			// s limit here and is set to 0 while playing.
			seekBar.setMax(durationMs);
			seekBar.setProgressHigh(highProgress);
			seekBar.setDuration(MAX_DURATION_MS);
			seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
			playbackHandler = new PlaybackHandler(this);
			progressHandler = new ProgressHandler(this);
			playButton.setOnClickListener(new PlayClickListener());
		}
	}

	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Toggles playback. The play icon is cleared while the video runs and restored by
			// pausePlayback.
			if (!videoView.isPlaying()) {
				startPlayback();
				playButton.setImageDrawable(null);
			} else {
				pausePlayback();
			}
		}

	}

	private void startPlayback() {
		isPlaying = true;
		seekBar.setIsSlipping(false);
		seekBar.setDuration(0);
		seekBar.onPlayStarted();
		seekBar.setProgressLow(lowProgress);
		// Playback always starts from the left end of the selected range.
		videoView.seekTo((int) lowProgress);
		videoView.start();

		// A new thread running PlaybackRunnable is started on every play press.
		Thread thread = new Thread(new PlaybackRunnable(this));
		// Short videos show the seek bar only while playing; pausePlayback hides it again.
		if (!isLongVideo) {
			seekBar.setVisibility(View.VISIBLE);
		}
		thread.start();
	}

	final void pausePlayback() {
		isPlaying = false;
		// Restores the paused-state bar settings, with the 10 s duration and both range ends, and
		// makes the thumbs slidable again.
		seekBar.setDuration(MAX_DURATION_MS);
		seekBar.setProgressLow(lowProgress);
		seekBar.setProgressHigh(highProgress);
		seekBar.setIsSlipping(true);
		seekBar.onPlayPaused();

		videoView.pause();

		// Rewinds to the range start so the next play begins there.
		videoView.seekTo((int) lowProgress);

		playButton.setImageResource(R.drawable.play);

		if (!isLongVideo) {
			seekBar.setVisibility(View.GONE);
		}
	}

	private void tryUpload() {
		if (validateInput()) {

			upload();

		}
	}

	/**
	 * Builds a dialog warning about mobile data; tapping outside cancels it, and
	 * MobileDataDialogListener receives the cancel.
	 */
	private void showMobileDataWarning(View refView) {
		YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(context)
				.setCancelOnTouchOutside(true)
				.setTitle("提示")
				.setContent("当前为非WIFI网络，上传视频会消耗大量流量，是否继续？")
				.setCancelListener(new MobileDataDialogListener(this));
		YSXDialogFragment dialogFragment = builder.build();
		dialogFragment.createDialog(context, refView, false).show();
	}

	final void upload() {
		User user = requireUser();
		// Nothing is saved when requireUser returns null.
		if(user==null)return;
		
		// Stops preview playback before leaving the screen.
		if (videoView != null && videoView.isPlaying()) {
			pausePlayback();
		}
		String desStr = descriptionEdit.getText().toString();
		String titleStr = titleEdit.getText().toString();
		localVideo.setVideoTitle(titleStr);
		// The game id is stored as text, for example 42 becomes "42".
		localVideo.setCid (gameId + "");
		localVideo.setVideoDesc(desStr);
		localVideo.setOwnerId(user.getUid());
		localVideo.setUploadUserId(user.getUid());

		// Turns "5,9," into "5,9" before saving.
		if (tagIds.length() > 0) {
			tagIds = tagIds.substring(0, tagIds.length() - 1);
		}
		LogUtils.d(TAG12, "startToUploadManagerAct mTags = " + tagIds);
		if (!TextUtils.isEmpty(tagIds)) {
			localVideo.setTag(tagIds);
		}
		if(!TextUtils.isEmpty(tagNames)){
			localVideo.setTagName(tagNames);
		}
		localVideo.setVideo_status(2);
		localVideo.setUploadTime(System.currentTimeMillis());
		localVideo.setGameName(gameName);

		LogUtils.d(TAG12,
				"startToUploadManagerAct shareFileInfo = "
						+ localVideo.toString());
		// Writes the changes to the stored record; finish afterwards keeps back navigation from
		// returning to this form.
		localVideo.update();

		startActivity(new Intent(this, UploadManagerActivity.class));

		finish();
	}

	private boolean isWifiConnected() {
		return DensityUtils.isWifiConnected(getApplicationContext());
	}

	/**
	 * Checks run in order, and the first failure shows a toast and returns false: network, empty
	 * title, title over 70 by StringUtils.getCharCount, no game, then the unchecked agreement.
	 */
	private boolean validateInput() {
		if (!AndroidUtils.isConnect(this)) {
			ToastUtils.showToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
			return false;
		}
		String titleValue = titleEdit.getText().toString();
		if (TextUtils.isEmpty(titleValue)) {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.vadio_title_not_null),
					Toast.LENGTH_LONG);
			return false;
		} else if (StringUtils.getCharCount((CharSequence) titleValue) > 70) {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.character_of_title_more_than_70),
					Toast.LENGTH_LONG);
			return false;

		}

		if (gameId <= 0) {
			ToastUtils.showToast(getApplicationContext(), "请选择游戏",
					Toast.LENGTH_SHORT);
			return false;
		}

		if (!shareProtocolCheck.isChecked()) {
			ToastUtils.showToast(getApplicationContext(), "请先勾选同意分享协议",
					Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous game and tags unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GAME) {
				if (data != null) {
					gameName = data.getStringExtra("name");
					// A missing "id" extra gives 0, which validateInput then rejects.
					gameId = data.getLongExtra("id", 0);
					gameNameView.setText(gameName);
				}
			} else if (requestCode == REQUEST_TAGS) {
				ArrayList<Tag> tags = (ArrayList<Tag>) data
						.getSerializableExtra("datas");
				// A tag result replaces the previous selection completely: the views are cleared
				// and both strings reset.
				tagLayout.removeAllViews();

				tagIds = "";
				tagNames = "";
				
				int padding = AndroidUtils.dip2px(context, 3);
				int rightMargin = AndroidUtils.dip2px(context, 8);
				int maxWidth = AndroidUtils.dip2px(context, 80);
				// A single params object is shared by every tag view, and each sets leftMargin to
				// the 8 dp value.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				for (int i = 0; i < tags.size(); i++) {
					Tag tag = tags.get(i);
					TextView tagView = new TextView(context);
					params.leftMargin = rightMargin;
					tagView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
					tagView.setTextSize(13);
					tagView.setTextColor(getResources().getColor(R.color.white));
					tagView.setPadding(padding, padding, padding, padding);
					tagView.setSingleLine(true);
					tagView.setEllipsize(TextUtils.TruncateAt.END);
					tagView.setGravity(Gravity.CENTER);
					tagView.setText(tag.getName());
					tagView.setLayoutParams(params);
					// A single line with an 80 dp cap and end ellipsis truncates long tag names.
					tagView.setMaxWidth(maxWidth);
					tagLayout.addView(tagView);
					// For tags with tid 5 and 9 named A and B, this yields tagIds "5,9," and
					// tagNames "A,B,".
					tagIds += tag.getTid() + ",";
					tagNames += tag.getName() + ",";
				}

				// Stores the list on the layout so the next AddTagActivity launch receives it.
				tagLayout.setTag(tags);
			}
		}
	}

}
