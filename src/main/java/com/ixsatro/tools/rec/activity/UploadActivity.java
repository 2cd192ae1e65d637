/*
 * Loads a stored video record by the key passed in the launching intent and finishes at once if
 * there are no extras or no matching record. It then binds the form and prefills title and
 * description. It also sets up a preview player whose range seek bar marks a start and end
 * position in milliseconds. The game and tag pickers are sub-activities whose results land in
 * onActivityResult, which fills gameId, gameName, tags and tagNames. On upload, checkUploadInputs
 * gates startUpload, which copies the form and those fields into the record, persists it with
 * update(), opens UploadManagerActivity and finishes. During preview, a background thread posts
 * the current position every second to playHandler. playHandler then moves the low marker, or
 * calls pausePlayback once the position reaches seekHighPosition or playback has stopped.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.widget.SeekBarPressure;

import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "UploadActivity";
    private String videoId;
    /**
     * Also the long-video threshold with 2000 ms of slack: a 12000 ms clip is not long, a 12001 ms
     * clip is. It is given to the seek bar as its duration whenever playback is paused.
     */
    private static final int VIDEO_DURATION_MS = 10000;//视频时长10秒限制
    private TextView headerLeftView;
    private EditText titleEdit, descriptionEdit;
    private TextView titleTextView, descriptionTextView;
    private ImageButton titleDeleteButton, descriptionDeleteButton;
    private FrameLayout titleInputBg;
    private FrameLayout descriptionInputBg;
    private TextView gameNameView;
    private String gameName;
    private View chooseGameView;
    private View addTagLayout;
    private TextView agreementView;
    private Button uploadButton;
    private LocalVideo localVideo;
    private String videoPath = null;
    private VideoView videoView = null;
    private SeekBarPressure seekBar = null;
    private ImageButton playButton = null;
    /**
     * Comma-terminated list of tag ids built in onActivityResult, e.g. "5,9,"; startUpload strips
     * the final comma before storing it.
     */
    private String tags = "";
    /**
     * Comma-joined tag names; seeded from the record in initStatusBar, so the existing names are
     * written back even when the tag picker is never used.
     */
    private String tagNames = "";
    private CheckBox shareProtocolCheck;
    /**
     * Zero means no game was chosen; checkUploadInputs rejects any value <= 0, and a picker result
     * without an "id" extra also yields 0.
     */
    private long gameId = 0;

    private static final int REQUEST_TAG_SELECT = 3;
    private static final int REQUEST_GAME_SELECT = 4;

    private RatioFrameLayout ratioFrameLayout;

    /**
     * On focus loss, hides the field's clear button. On focus gain, shows it only when the field
     * has text, and for the title only if the title field is enabled.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                if (view == titleEdit) {
                    titleDeleteButton.setVisibility(View.GONE);
                } else if (view == descriptionEdit) {
                    descriptionDeleteButton.setVisibility(View.GONE);
                }

            }else {
                if (view == titleEdit) {
                    if (titleEdit.length() > 0) {
                        if (titleEdit.isEnabled()) {
                            titleDeleteButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        titleDeleteButton.setVisibility(View.GONE);
                    }

                } else if (view == descriptionEdit) {
                    if (descriptionEdit.length() > 0) {
                        descriptionDeleteButton.setVisibility(View.VISIBLE);
                    } else {
                        descriptionDeleteButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    private LinearLayout tagLayout;
    private long videoDuration = 0;
    /**
     * Long videos keep the seek bar visible at all times; short ones show it only while playing
     * (see startPlayback and pausePlayback).
     */
    private boolean isLongVideo = false;
    /**
     * Preview range in ms, shared by the seek bar listener, the prepared listener, the play
     * handler and start/pause; the high end starts at the full duration.
     */
    private long seekLowPosition = 0;
    private long seekHighPosition = 0;
    /**
     * Both handlers are created only in setupVideoPlayer when the preview container is visible, so
     * they stay null otherwise.
     */
    private Handler playHandler = null;
    private Handler seekHandler = null;
    /**
     * Loop flag for the polling thread started in startPlayback; pausePlayback clears it, which
     * ends the loop within one sleep of 1000 ms.
     */
    private boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, hence this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_layout);
        bindBackButton();
        setTitleText("上传");

        final Bundle bundle = getIntent().getExtras();
        LogUtils.d(TAG, "bundle = " + (bundle == null));
        if (bundle == null) {
            finish();
        } else {
            // Only the first record whose VIDEOID column equals the "localvideomd5" extra is used;
            // an empty or null result closes the screen.
            List<LocalVideo> localVideoLists = LocalVideo.find(LocalVideo.class, "VIDEOID = ?", bundle.getString("localvideomd5"));
            LogUtils.d(TAG, "onCreate localVideoLists =" + localVideoLists);
            if (localVideoLists != null && localVideoLists.size() > 0) {
                localVideo = localVideoLists.get(0);
                if (localVideo == null) {
                    finish();
                } else {
                    videoPath = localVideo.getVideo_path();
                    videoId = localVideo.getVideo_id();
                    // Binds every view and starts the player; it runs only after localVideo and
                    // videoPath are set, because it reads both.
                    initStatusBar();
                }
            } else {
                finish();
            }
        }
    }


    private void initStatusBar() {

        headerLeftView = (TextView) findViewById(R.id.tv_header_left);
        DensityUtils.initTextView(headerLeftView);
        titleDeleteButton = (ImageButton) findViewById(R.id.vadio_title_delete_btn);
        descriptionDeleteButton = (ImageButton) findViewById(R.id.vadio_descript_delete_btn);
        titleEdit = (EditText) findViewById(R.id.vadio_title_edit);

        tagNames = localVideo.getTagName();
        descriptionEdit = (EditText) findViewById(R.id.vadio_description_edit);
        descriptionEdit.setHorizontallyScrolling(false);

        titleTextView = (TextView) findViewById(R.id.vadio_title_tv);
        descriptionTextView = (TextView) findViewById(R.id.vadio_description_tv);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        titleInputBg = (FrameLayout) findViewById(R.id.edit_input_title_bg);
        descriptionInputBg = (FrameLayout) findViewById(R.id.edit_input_descrition_bg);
        agreementView = (TextView) findViewById(R.id.share_agreement);
        chooseGameView = findViewById(R.id.choose_game);
        addTagLayout = findViewById(R.id.add_tag_relative_layout);
        gameNameView = (TextView) findViewById(R.id.game_name);
        ratioFrameLayout = (RatioFrameLayout) findViewById(R.id.ratioframelayout);
        videoView = (VideoView) findViewById(R.id.video_view);
        seekBar = (SeekBarPressure) findViewById(R.id.seek);
        playButton = (ImageButton) findViewById(R.id.video_play);
        shareProtocolCheck = (CheckBox) findViewById(R.id.share_protocol);
        // The checkbox is set from the stored acceptance before the listener is attached, so this
        // initial value does not trigger a write back.
        shareProtocolCheck.setChecked(AppPreferences.isShareProtocolAccepted(this));
        shareProtocolCheck.setOnCheckedChangeListener(this);
        uploadButton = (Button) findViewById(R.id.upload_to_service);
        videoDuration = DensityUtils.getVideoDuration(videoPath);
        // Example: a duration of 15000 ms exceeds 10000 + 2000, so the seek bar stays visible for
        // range selection.
        if (videoDuration > VIDEO_DURATION_MS + 2000) {
            isLongVideo = true;
        } else {
            isLongVideo = false;
        }
        titleEdit.setOnFocusChangeListener(focusListener);
        descriptionEdit.setOnFocusChangeListener(focusListener);
        chooseGameView.setOnClickListener(clickListener);
        addTagLayout.setOnClickListener(clickListener);
        agreementView.setOnClickListener(clickListener);
        titleDeleteButton.setOnClickListener(clickListener);
        descriptionDeleteButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        // Text is filled before the watchers are attached, so prefilling does not toggle the clear
        // buttons; their state then follows focus.
        fillTitleAndDescription();
        bindTextWatchers();
        setupVideoPlayer();
    }

    /**
     * A non-empty new name wins over the stored title; the description is set only when non-empty,
     * leaving the hint visible otherwise.
     */
    private void fillTitleAndDescription() {
        String title = localVideo.getVideoTitle();
        String newName = localVideo.getVideoNewName();
        if (!TextUtils.isEmpty(newName)) {
            titleEdit.setText(newName);
        } else if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
        }
        String desc = localVideo.getVideoDesc();
        if (!TextUtils.isEmpty(desc)) {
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
        DensityUtils.initTextView(titleEdit);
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


    private void bindTextWatchers() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Unlike the focus listener, this shows the clear button for any non-empty text,
            // regardless of focus or whether the field is enabled.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    titleDeleteButton.setVisibility(View.GONE);
                } else {
                    titleDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    descriptionDeleteButton.setVisibility(View.GONE);
                } else {
                    descriptionDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is persisted immediately, so the next upload screen starts with the same
        // checkbox state.
        if (buttonView == shareProtocolCheck) {
            AppPreferences.setShareProtocolAccepted(this, isChecked);
        }
    }

    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        // By default the range covers the whole clip, from 0 to videoDuration.
        seekHighPosition = videoDuration;
        // Player wiring happens only when the preview container is visible; otherwise the play
        // button gets no listener and the handlers remain null.
        if (ratioFrameLayout.getVisibility() == View.VISIBLE) {
            if (isLongVideo) {
                seekBar.setVisibility(View.VISIBLE);
            } else {
                seekBar.setVisibility(View.GONE);
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.d("mVideoView seekTo " + seekLowPosition);
                    // Each time the video is prepared it jumps to the start of the selected range.
                    videoView.seekTo((int) seekLowPosition);
                }
            });
            seekBar.setMin(0.0);
            seekBar.setMax(videoDuration);
            seekBar.setProgressHigh(seekHighPosition);
            seekBar.setDuration(VIDEO_DURATION_MS);
            seekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
                @Override
                public void onRangeChanged(SeekBarPressure seekBar, double minValue, double maxValue, int width, int padding, double valuePadding, double valuePlus) {
                    // The target position travels in msg.what and the seek is deferred 200 ms,
                    // after any pending message with the same value is removed. If both ends
                    // changed, only the left one seeks.
                    if (!videoView.isPlaying()) {//在没播放时拖动
                        if (seekLowPosition != (int) minValue) {//左边可能拖动了
                            seekHandler.removeMessages((int) minValue);
                            Message msg = seekHandler.obtainMessage((int) minValue);
                            seekHandler.sendMessageDelayed(msg, 200);
                        } else if (seekHighPosition != (int) maxValue) {//右边可能拖动了
                            seekHandler.removeMessages((int) maxValue);
                            Message msg = seekHandler.obtainMessage((int) maxValue);
                            seekHandler.sendMessageDelayed(msg, 200);
                        }
                        //调节VideoView
                        seekLowPosition = (long) minValue;
                        seekHighPosition = (long) maxValue;

                    }
                }
            });
            seekHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // The seek position in ms was carried as the message code by the range
                    // listener.
                    int position = msg.what;
                    videoView.seekTo(position);
                    videoView.invalidate();
                }

            };
            playHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Code 1000 comes from the polling thread, with arg1 holding the current
                    // position. Example: with a range of 2000..8000, a report of 8000 or more
                    // triggers pausePlayback, which rewinds to 2000.
                    if (msg.what == 1000) {
                        final long position = msg.arg1;
                        if (videoView.isPlaying() && position < seekHighPosition) {
                            seekBar.setProgressLow(position);
                        } else {
                            pausePlayback();
                        }
                    }
                }
            };
            playButton.setOnClickListener(new PlayClickListener());
        }
    }

    /**
     * Zeroes the seek bar duration and puts it in playing mode. Playback then starts from the low
     * end. A thread reports the position every second until isPlaying is cleared.
     */
    private void startPlayback() {
        isPlaying = true;
        seekBar.setIsSlipping(false);
        seekBar.setDuration(0);
        seekBar.startPlaying();
        seekBar.setProgressLow(seekLowPosition);
        videoView.seekTo((int) seekLowPosition);
        videoView.start();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isPlaying) {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.arg1 = videoView.getCurrentPosition();
                    playHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (!isLongVideo) {
            seekBar.setVisibility(View.VISIBLE);
        }
        thread.start();
    }

    /**
     * Restores the paused seek bar state and both markers and rewinds to the low end, so the next
     * play starts at the range start again; short videos hide the bar again.
     */
    private void pausePlayback() {
        isPlaying = false;
        seekBar.setDuration(VIDEO_DURATION_MS);
        seekBar.setProgressLow(seekLowPosition);
        seekBar.setProgressHigh(seekHighPosition);
        seekBar.setIsSlipping(true);
        seekBar.stopPlaying();
        videoView.pause();
        videoView.seekTo((int) seekLowPosition);
        playButton.setImageResource(R.drawable.play);
        if (!isLongVideo) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view identity; the clear buttons empty their field, which makes the text
     * watcher hide the button.
     */
    private class UploadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == titleDeleteButton) {
                titleEdit.setText("");
            } else if (v == descriptionDeleteButton) {
                descriptionEdit.setText("");
            } else if (v == addTagLayout) {
                Intent intent = new Intent(context, AddTagActivity.class);
                LogUtils.d("test", "getTag == " + tagLayout.getTag());
                // The layout's tag holds the list from the last tag selection, so the picker
                // receives the current choice; before any selection it is null.
                intent.putExtra("datas", (ArrayList<? extends java.io.Serializable>) tagLayout.getTag());
                startActivityForResult(intent, REQUEST_TAG_SELECT);
            } else if (v == chooseGameView) {
                startActivityForResult(new Intent(context, SelectGameActivity.class), REQUEST_GAME_SELECT);
            } else if (v == uploadButton) {
                onUploadClicked();
            } else if (v == agreementView) {
                // The agreement page is opened with a generic VIEW intent, so any app that handles
                // the URL may show it.
                Uri uri = Uri.parse(AppConfig.wapHost + "/user/reg_agreement");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        }
    }

    private UploadClickListener clickListener = new UploadClickListener();

    class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Toggles on the player's real state rather than isPlaying; the icon is cleared while
            // playing and restored to the play image by pausePlayback.
            if (!videoView.isPlaying()) {
                startPlayback();
                playButton.setImageDrawable(null);
            } else {
                pausePlayback();
            }
        }
    }

    private void onUploadClicked() {
        if (checkUploadInputs()) {
            startUpload();
        }
    }

    private void showWifiWarning(View anchorView) {
        // Cancelable confirmation dialog; only the positive action proceeds to startUpload,
        // dismissal does nothing.
        new YSXDialogFragment
                .Builder(context)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage("当前为非WIFI网络，上传视频会消耗大量流量，是否继续？")
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startUpload();
                    }
                })
                .build()
                .createDialog(context, anchorView, false)
                .show();
    }

    private void startUpload() {
        // Returns without touching the record when requireUser yields null.
        User user = requireUser();
        if (user == null) return;
        if (videoView != null && videoView.isPlaying()) {
            pausePlayback();
        }

        String description = descriptionEdit.getText().toString();
        String title = titleEdit.getText().toString();

        localVideo.setVideoTitle(title);
        localVideo.setCid(String.valueOf(gameId));
        localVideo.setVideoDesc(description);

        localVideo.setOwnerId(user.getUid());
        localVideo.setUploadUserId(user.getUid());

        // Turns "5,9," into "5,9"; an empty string is left as is and the record's tag is then not
        // overwritten.
        if (tags.length() > 0) {
            tags = tags.substring(0, tags.length() - 1);
        }
        LogUtils.d(TAG, "startToUploadManagerAct mTags = " + tags);
        if (!TextUtils.isEmpty(tags)) {
            localVideo.setTag(tags);
        }

        if (!TextUtils.isEmpty(tagNames)) {
            localVideo.setTagName(tagNames);
        }

        // Status and upload time are set before update() persists the record; the manager screen
        // is opened only after that write, and this screen then closes.
        localVideo.setVideo_status(2);
        localVideo.setUploadTime(System.currentTimeMillis());

        localVideo.setGameName(gameName);

        LogUtils.d(TAG, "startToUploadManagerAct shareFileInfo = " + localVideo.toString());

        localVideo.update();
        startActivity(new Intent(this, UploadManagerActivity.class));
        finish();
    }

    private boolean isWifiConnected() {
        return DensityUtils.isWifiConnected(getApplicationContext());
    }

    /**
     * Checks run in order: network, empty title, display length over 80, game chosen, agreement
     * accepted. The first failure shows its toast and leaves the result false.
     */
    private boolean checkUploadInputs() {
        boolean isValid = false;
        if (!DensityUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
        } else {
            String title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            } else if (FormatUtil.getDisplayLength((CharSequence) title) > 80) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.character_of_title_more_than_70), Toast.LENGTH_LONG);
            } else if (gameId <= 0) {
                ToastUtil.showToast(getApplicationContext(), "请选择游戏", Toast.LENGTH_SHORT);
            } else if (!shareProtocolCheck.isChecked()) {
                ToastUtil.showToast(getApplicationContext(), "请先勾选同意分享协议", Toast.LENGTH_SHORT);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker keeps the previous game or tags.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GAME_SELECT) {
                //游戏选择
                if (data != null) {
                    gameName = data.getStringExtra("name");
                    gameId = data.getLongExtra("id", 0);
                    gameNameView.setText(gameName);
                }
            } else if (requestCode == REQUEST_TAG_SELECT) {
                // Each result replaces the previous selection: views and both strings are reset
                // before one TextView per tag is added.
                ArrayList<?> dataslist = (ArrayList<?>) data.getSerializableExtra("datas");
                tagLayout.removeAllViews();
                tags = "";
                tagNames = "";
                int padding3dp = DensityUtils.dip2px(context, 3);
                int padding8dp = DensityUtils.dip2px(context, 8);
                int maxWidth80dp = DensityUtils.dip2px(context, 80);

                // One params object is shared by every tag view, each getting an 8 dp left margin;
                // text is single-line, ellipsized and capped at 80 dp wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < dataslist.size(); i++) {
                    final Tag tag = (Tag) dataslist.get(i);
                    final TextView tv = new TextView(context);
                    params.leftMargin = padding8dp;
                    tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                    tv.setTextSize(13);
                    tv.setTextColor(getResources().getColor(R.color.white));

                    tv.setPadding(padding3dp, padding3dp, padding3dp, padding3dp);
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(tag.getName());
                    tv.setLayoutParams(params);
                    tv.setMaxWidth(maxWidth80dp);
                    tagLayout.addView(tv);
                    // Example: tags (5, "A") and (9, "B") give tags "5,9," and tagNames "A,B,".
                    tags += tag.getTid() + ",";
                    tagNames += tag.getName() + ",";
                }
                // Stored on the layout so the next launch of the tag picker receives this list.
                tagLayout.setTag(dataslist);

            }
        }
    }
}
