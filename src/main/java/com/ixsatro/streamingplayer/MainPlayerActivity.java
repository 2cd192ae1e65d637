/*
 * Plays the address given in the launching Intent through StreamingPlayer and shows its progress
 * in an info label, a play/pause button, a seek bar and two time labels. Player callbacks do not
 * touch views directly. Each one becomes a message for mHandler, and most go through
 * sendMyMessageDelayed, which drops a still-pending message of the same kind so only the newest
 * update is applied. The bottom panel is shown on demand and hidden again by a delayed message
 * after HIDE_TIMESPACE. Seek-bar values are in milliseconds while player times are in seconds, and
 * the mIsDrag and mIsSeeking flags stop playback updates from moving the thumb during a user seek.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.ixsatro.common.utils.DensityUtils;

public class MainPlayerActivity extends Activity implements
        StreamingPlayerListener {
    private static final String TAG = "(05)MainPlayerActivity";
    private String mUrl;
    private boolean mLive;
    private FrameLayout mVideoFrameLayout;
    private StreamingPlayer mStreamingPlayer;

    /**
     * Portrait height of the video frame, read from its layout params in initControl and restored
     * when the screen returns from landscape.
     */
    private int mVideoFLHeight;
    /**
     * View ratio mode cycled by onCropScreen; it only ever holds 0, 1 or 2.
     */
    private int mScreenMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * No Title Bar (this line is mandatory to do this).
		 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_player);

        // Keeps the screen awake while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*
		 * Control
		 */
        Intent it = getIntent();
        mUrl = it.getStringExtra("url");
        mLive = it.getBooleanExtra("live", false);

        // initControl must run before the player is created, because it assigns mVideoFrameLayout,
        // which the StreamingPlayer constructor receives.
        initControl();

        /*
		 * Streaming Player
		 */
        mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout);
        mStreamingPlayer.init();

        mStreamingPlayer.setStreamingPlayerListener(this);

        // Shows the controls at once and schedules them to hide after four seconds.
        showControls(HIDE_TIMESPACE);
    }

    private LinearLayout mCtlLinearLayout;
    private ImageButton mPlayImgBtn;
    private SeekBar mSeekbar;
    private TextView mTimeTV;
    private TextView mDurationTV;
    private TextView mInfoTV;
    private boolean mIsBottomPannelShow = false;
    private boolean mIsDrag = false;
    private boolean mIsSeeking = false;
    /**
     * Always true here. It guards every mInfoTV access because mInfoTV is only looked up when this
     * flag is set.
     */
    private boolean mIsTextInfoShow = true;

	/**
	 * Wires up the views and puts every control into its idle state: play button disabled, seek
	 * bar disabled with max 0, and both time labels at zero.
	 */
	private void initControl() {
        /*
		 * VideoFrameLayout
		 */
        mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
        // Tapping the video hides a visible panel immediately; otherwise it shows the panel for
        // HIDE_TIMESPACE milliseconds.
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIsBottomPannelShow) {
                    mIsBottomPannelShow = false;
                    showControls(mIsBottomPannelShow);
                } else {
                    showControls(HIDE_TIMESPACE);
                }
            }
        });
        mVideoFLHeight = mVideoFrameLayout.getLayoutParams().height;

        /*
		 * Infomation
		 */
        if (mIsTextInfoShow) {
            mInfo = "";
            mInfoTV = (TextView) findViewById(R.id.txtInfo);
            mInfoTV.setText(mInfo);
        }

        /*
		 * Bottom
		 */
        mCtlLinearLayout = (LinearLayout) findViewById(R.id.bottomPannel);

        mPlayImgBtn = (ImageButton) findViewById(R.id.btnPlay);
        mPlayImgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPlayPause();
            }
        });
        mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
        mPlayImgBtn.setEnabled(false);

        mTime = 0.0f;
        mTimeTV = (TextView) findViewById(R.id.txtcurTime);
        mTimeTV.setText(DensityUtils.formatTime(mTime));

        mSeekbar = (SeekBar) findViewById(R.id.seekBar);
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);

        mIsDrag = false;
        mIsSeeking = false;
        mSeekbar.setMax(0);
        mSeekbar.setProgress(0);
        mSeekbar.setEnabled(false);

        mDurationTV = (TextView) findViewById(R.id.txtAllTime);
        mDurationTV.setText(DensityUtils.formatTime(0.0f));
    }

    /**
     * Returns the controls to their idle state after a stop or failure. Unlike initControl, it
     * leaves the play button enabled so the user can start again. Callers set mInfo first because
     * it becomes the label text.
     */
    private void resetControl() {
        if (mIsTextInfoShow) {
            mInfoTV.setText(mInfo);
        }

        mPlayImgBtn.setEnabled(true);
        mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);

        mTime = 0.0f;
        mTimeTV.setText(DensityUtils.formatTime(mTime));

        mSeekbar.setMax(0);
        mSeekbar.setProgress(0);
        mSeekbar.setEnabled(false);

        mDurationTV.setText(DensityUtils.formatTime(0.0f));
    }

    /**
     * Posts resetControl to mHandler, so when called from handleMessage the reset runs after the
     * current message finishes.
     */
    private void onResetControls() {
        mHandler.post(new Runnable() {
            public void run() {
                resetControl();
            }
        });
    }

    @Deprecated
    private void onCropScreen() {
        // cycles the view ratio mode 0 -> 1 -> 2 -> 0
        switch (mScreenMode) {
            case 0:
                mScreenMode = 1;
                break;
            case 1:
                mScreenMode = 2;
                break;
            case 2:
                mScreenMode = 0;
                break;
        }
        mStreamingPlayer.setViewRatio(mScreenMode);
    }

    /**
     * One button drives three actions chosen from the player's state: resume when paused, pause
     * when playing, or start the stream again when finished. On a restart after an error stop,
     * mTimeTemp holds the last position and is sent as an EVENT_SEEK in milliseconds; for example,
     * 42.5 s becomes arg1 42500, which the handler turns back into seek(42.5).
     */
    private void onPlayPause() {
        if (mStreamingPlayer.isPaused()) {
            mStreamingPlayer.resume();
            mInfo = getString(R.string.playing);
            if (mIsTextInfoShow) {
                mInfoTV.setText(mInfo);
            }
            mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
        } else if (mStreamingPlayer.isPlaying()) {
            mStreamingPlayer.pause();
            mInfo = getString(R.string.paused);
            if (mIsTextInfoShow) {
                mInfoTV.setText(mInfo);
            }
            mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
        } else if (mStreamingPlayer.isFinished()) {
            // Restarts with the Intent's address and live flag, passing the external storage path
            // with a trailing slash.
            mStreamingPlayer.play(mUrl, mLive, Environment.getExternalStorageDirectory().getPath() + "/");
            if (mTimeTemp != 0.0f) {
                mHandler.removeMessages(EVENT_SEEK);
                Message msg = mHandler.obtainMessage(EVENT_SEEK);
                msg.arg1 = (int) (mTimeTemp * 1000);
                mHandler.sendMessage(msg);
            }
        }
        // Any press shows the panel again and restarts its hide timer.
        showControls(HIDE_TIMESPACE);
    }

    private static final int HIDE_TIMESPACE = 4000;

    /**
     * A pending hide is cancelled before showing, so repeated calls keep the panel visible until
     * delayMillis after the latest call instead of hiding early.
     */
    private void showControls(int delayMillis) {
        mHandler.removeMessages(EVENT_HIDECONTROLS);
        mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
        mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, delayMillis);
    }

    /**
     * Applies the visibility to both the bottom panel and the play button; INVISIBLE keeps their
     * layout space.
     */
    private void showControls(boolean isShow) {
        int visibility = (isShow) ? View.VISIBLE
                : View.INVISIBLE;
        mCtlLinearLayout.setVisibility(visibility);
        mPlayImgBtn.setVisibility(visibility);
    }

    private float mTime = 0.0f;

    /**
     * Removing earlier messages with the same what before sending collapses a burst of callbacks
     * into one pending update.
     */
    private void sendMyMessageDelayed(int msg_what, int delayMenillis) {
        mHandler.removeMessages(msg_what);
        Message msg = mHandler.obtainMessage(msg_what);
        mHandler.sendMessageDelayed(msg, delayMenillis);
    }

    private static final int EVENT_CONNECTING = 3;

    public void onConnecting() {
        sendMyMessageDelayed(EVENT_CONNECTING, 5);
    }

    private static final int EVENT_CONNECTED = 4;

    public void onConnected() {
        sendMyMessageDelayed(EVENT_CONNECTED, 5);
    }

    private static final int EVENT_BUFFERING = 5;
    /**
     * Latest buffering percentage, read when EVENT_BUFFERING is handled, since that message
     * carries no data itself.
     */
    private int mPercent = 0;

    public void onBuffering(int percent) {
        mPercent = percent;
        sendMyMessageDelayed(EVENT_BUFFERING, 5);
    }

    private static final int EVENT_PLAYING = 6;

    public void onPlaying() {
        sendMyMessageDelayed(EVENT_PLAYING, 5);
    }

    private static final int EVENT_SEEK_FINISHED = 9;

    /**
     * Pending time updates are dropped, and mIsSeeking is cleared 50 ms later by
     * EVENT_SEEK_FINISHED, so time updates arriving in that window still leave the seek bar alone.
     */
    public void onSeekFinished() {
        mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
        mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
    }

    /**
     * A failed seek clears the flag at once, so later time updates move the seek bar again.
     */
    public void onSeekFailed() {
        mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
        mIsSeeking = false;
    }

    /**
     * The toast is posted to mHandler so it is shown on the main thread, where the handler was
     * created along with the activity.
     */
    public void onTimeout() {
        mHandler.post(new Runnable() {
			public void run() {
                Toast.makeText(MainPlayerActivity.this, R.string.connect_url_timeout, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static final int EVENT_RECONNECTING = 10;

    /**
     * Reconnect notices are acted on only for live streams and are ignored for on-demand playback.
     */
    public void onReconnecting() {
        if (mLive) {
            sendMyMessageDelayed(EVENT_RECONNECTING, 5);
        }
    }

    private static final int EVENT_CONNECT_FAILED = 11;

    public void onConnectionFailed() {
        sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
    }

    private static final int EVENT_STOPPED_WITH_EOF = 13;

    public void onStoppedByEOF() {
        sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
    }

    private static final int EVENT_STOPPED_WITH_ERROR = 12;
    /**
     * Position saved when playback stops with an error. onPlayPause uses it to seek back on
     * restart, and it is cleared once that seek is issued.
     */
    private float mTimeTemp = 0.0f;

    public void onStoppedByError() {
        sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
    }

    private static final int EVENT_PLAY_TIME_CHANGED = 7;

    /**
     * Stores the newest position in seconds; the handler updates the millisecond seek bar from it.
     */
    public void onPlayTimeChanged(float secs) {
        mTime = secs;
        sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
    }

    /**
     * Releases the player with onDestroy and then deinit and clears the reference. It then removes
     * all pending handler messages and callbacks so none of them reach the released player.
     */
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        if (mStreamingPlayer != null) {
            mStreamingPlayer.onDestroy();

            mStreamingPlayer.deinit();
            mStreamingPlayer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pausing goes through onPlayPause so the button icon and info text stay in step with the
     * player.
     */
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        if (mStreamingPlayer.isPlaying()) {//切到后台时暂停播放
            onPlayPause();
        }
    }

    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        if (!mStreamingPlayer.isPlaying()) {//保证切换隐藏返回时重新播放
            onPlayPause();
        }
    }

    /**
     * Landscape stretches the video frame to the display height, switches to full screen and hides
     * the background image. Portrait clears full screen and restores MATCH_PARENT width and the
     * height saved in mVideoFLHeight. The cast requires the frame's parent to be a RelativeLayout.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout
                .getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.imgBg).setVisibility(View.INVISIBLE);
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            lp.height = display.getHeight();

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = mVideoFLHeight;
            findViewById(R.id.imgBg).setVisibility(View.VISIBLE);
        }

        mVideoFrameLayout.setLayoutParams(lp);
    }

    private static final int EVENT_SHOWCONTROLS = 1;
    private static final int EVENT_HIDECONTROLS = 2;
    private static final int EVENT_SEEK = 8;
    private String mInfo = "";

    /**
     * Runs every player-driven UI update on the thread that created it, which is the main thread
     * because it is built with the activity.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_SHOWCONTROLS:
                    mIsBottomPannelShow = true;
                    showControls(mIsBottomPannelShow);
                    break;
                case EVENT_HIDECONTROLS:
                    mIsBottomPannelShow = false;
                    showControls(mIsBottomPannelShow);
                    break;
                case EVENT_CONNECTING:
                    mInfo = getString(R.string.connecting);
                    // resetControl enables the play button, so it is disabled again right after
                    // while connecting.
                    resetControl();

                    mPlayImgBtn.setEnabled(false);
                    break;
                case EVENT_CONNECTED:
                    mInfo = getString(R.string.connected);
                    if (mIsTextInfoShow) {
                        mInfoTV.setText(mInfo);
                    }
                    // Duration is in seconds and the seek bar max is in milliseconds; for example,
                    // 90.5 s gives a max of 90500.
                    mDurationTV.setText(DensityUtils.formatTime(mStreamingPlayer.getDuration()));
                    mSeekbar.setMax((int) (mStreamingPlayer.getDuration() * 1000));
                    mSeekbar.setProgress(0);
                    break;
                case EVENT_BUFFERING:
                    mInfo = getString(R.string.buffering) + " " + mPercent
                            + "%";
                    if (mIsTextInfoShow) {
                        mInfoTV.setText(mInfo);
                    }
                    break;
                case EVENT_PLAYING:
                    // Only on-demand streams get an enabled pause button and seek bar; for live
                    // streams they stay as connecting left them.
                    if (!mLive) {
                        mPlayImgBtn.setEnabled(true);
                        mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
                        mSeekbar.setEnabled(true);
                    }
                    mInfo = getString(R.string.playing);
                    if (mIsTextInfoShow) {
                        mInfoTV.setText(mInfo);
                    }
                    break;
                case EVENT_SEEK_FINISHED:
                    mIsSeeking = false;
                    break;
                case EVENT_SEEK:
                    // arg1 holds milliseconds, and dividing by 1000.0f keeps the fraction.
                    float secs = msg.arg1 / 1000.0f;
                    mStreamingPlayer.seek(secs);
                    mTimeTemp = 0;
                    break;
                case EVENT_PLAY_TIME_CHANGED:
                    // Position updates are skipped while the user drags or while a seek is
                    // outstanding, so the thumb stays where the user left it.
                    if (!mIsDrag && !mIsSeeking) {
                        mTimeTV.setText(DensityUtils.formatTime(mTime));
                        mSeekbar.setProgress((int) (mTime * 1000));
                    }
                    break;
                case EVENT_CONNECT_FAILED:
                    mInfo = getString(R.string.connect_url_fail);
                    onResetControls();
                    break;
                case EVENT_STOPPED_WITH_EOF:
                    mInfo = getString(R.string.finish);
                    onResetControls();
                    break;
                case EVENT_STOPPED_WITH_ERROR:
                    // remember the position so a replay can seek back to it
                    mTimeTemp = mTime;
                    mInfo = getString(R.string.error);
                    onResetControls();
                    break;
                case EVENT_RECONNECTING:
                    onResetControls();
                    break;
            }
        }
    };

    /**
     * Only the end of a drag triggers a seek; intermediate progress changes are ignored.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsDrag = true;
            Log.d(TAG, "onStartTrackingTouch");
        }

        // Marks a seek as in progress, then replaces any pending EVENT_SEEK with one holding the
        // thumb position in milliseconds. mTime is computed with integer division, so 12345 ms
        // shows as 12 seconds in the label.
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsDrag = false;
            mIsSeeking = true;

            mHandler.removeMessages(EVENT_SEEK);
            Message msg = mHandler.obtainMessage(EVENT_SEEK);
            msg.arg1 = seekBar.getProgress();

            mTime = msg.arg1 / 1000;

            mHandler.sendMessage(msg);

            mTimeTV.setText(DensityUtils.formatTime(mTime));

            showControls(HIDE_TIMESPACE);
            Log.d(TAG, "onStopTrackingTouch pos=" + seekBar.getProgress());
        }
    };

}
