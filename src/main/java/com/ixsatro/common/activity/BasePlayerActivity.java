/*
 * Base screen for video playback that drives a local streaming player and, while casting, a remote
 * device through the link controller. Player callbacks update a status overlay, a bottom control
 * bar that hides itself after a delay, and a millisecond seek bar; UI work is posted to uiHandler
 * and remote state to linkHandler, and both drop work once the destroyed flag is set. The casting
 * flag is the shared switch: seeks, play/pause, status text and control visibility all branch on
 * it. A connectivity receiver pauses or stops playback on mobile data, and a wake lock is held
 * from onCreate or onResume until onPause or onDestroy.
 */
package com.ixsatro.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvelio.linkplay.LinkPlayController;
import com.dalvono.link.HpplayLinkWindow;
import com.dalvono.link.bean.VideoInfo;
import com.dalvono.link.util.ReversedCallBack;
import com.ixsatro.common.GameShowVideoService;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.ClickableTextView;
import com.ixsatro.common.view.LinkExitDialog;
import com.ixsatro.common.widget.VerticalSeekBar;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;
import com.ixsatro.tools.rec.SdCardVideoObserver;

/**
 * Subclasses supply the layout and the onResumePlayback, onMaxClick and onStatusChanged hooks;
 * this class owns the player's lifecycle, the controls and the casting state.
 */
public class BasePlayerActivity extends BaseActivity implements StreamingPlayerListener {
    private static final String TAG = BasePlayerActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is set when a player is torn down in
     * onNewIntent or in onPause while finishing, and onResume then builds a new player.
     */
    private static boolean deinitialized = false;

    // cycles through 0 -> 1 -> 2 -> 0
    int viewRatio = 0;

    /**
     * Set to true when the user accepts the mobile-data dialog and to false when they decline it.
     */
    protected boolean playAnyway = false;

    /**
     * True while the video plays on a remote device; seeks and play/pause then go to linkPlayer,
     * and showStatus does nothing.
     */
    public boolean casting = false;

    protected FrameLayout playerContainer;
    private ClickableTextView statusTips;

    private RelativeLayout statusLayout;
    private TextView progressTextView;
    protected TextView curTimeView;
    protected TextView allTimeView;
    protected ImageButton playButton;
    protected ImageButton maxButton;

    protected LinearLayout bottomPanel;
    protected String recordPath;
    private PowerManager.WakeLock wakeLock;

    protected StreamingPlayer player;
    SeekBar progressBar;

    /**
     * True from the start of a drag on the progress bar until its release, so position updates
     * don't move the thumb under the user's finger.
     */
    boolean seeking;
    /**
     * Set when a seek is queued and cleared by onPlaying, onSeekFinished, onSeekFailed,
     * onStoppedByError or onStoppedByEOF; while it is set, onPlayTimeChanged leaves the bar alone
     * so it doesn't jump back to the old position.
     */
    boolean seekPending;
    /**
     * Last reported position and length in seconds; getResumeTime reads them, casting start sends
     * playTime as the start point, and a new intent or EOF resets both to 0.
     */
    private float playTime;
    private float duration;

    /**
     * Loaded from the "3gcanplayvideo" preference and set to true when the user accepts playback
     * on mobile data.
     */
    private boolean allow3gPlay;
    /**
     * Starts from isShow3gTips, is set from the dialog checkbox, and is stored back through
     * setShow3gTips by both dialog buttons.
     */
    private boolean dontShowAgain;
    private NetworkReceiver networkReceiver;

    private ImageView loadingImage;
    private ImageView statusImage;

    VerticalSeekBar volumeBar;
    protected LinearLayout linkVolumeLayout;
    /**
     * Starts as true; setVolume redraws the mute icon only when this changes, unless it is called
     * in UI-only mode.
     */
    private boolean volumeMuted = true;
    protected LinkExitDialog exitDialog;

    private ImageButton volumeToggleButton;

    private Intent serviceIntent;

    private IntentFilter intentFilter;

    private HpplayLinkWindow linkWindow;

    private boolean landscape;

    protected LinkPlayController linkPlayer;

    /**
     * currentVolume is the level last sent to the remote device; lastVolume holds the level from
     * before a mute so the toggle can restore it.
     */
    private int currentVolume, lastVolume;
    private VideoInfo videoInfo;
    /**
     * Set when casting starts so the first remote state update also sets the volume bar's maximum.
     */
    private boolean volumeNeedsSync;

    /**
     * Set from outside through setScreenInterrupted; while it is true, releasing the seek bar does
     * nothing, remote position updates are skipped, and the end-of-casting toast uses different
     * text.
     */
    private boolean screenInterrupted;

    /**
     * MSG_SEEK, MSG_SHOW_CONTROLS and MSG_HIDE_CONTROLS go to uiHandler; MSG_UPDATE_LINK_STATE and
     * MSG_UPDATE_VOLUME go to linkHandler.
     */
    protected static final int MSG_SEEK = 1;
    protected static final int MSG_UNUSED_4 = 4;
    protected static final int MSG_SHOW_CONTROLS = 7;
    protected static final int MSG_HIDE_CONTROLS = 8;
    protected static final int MSG_UPDATE_LINK_STATE = 10;
    protected static final int MSG_UPDATE_VOLUME = 12;

    /**
     * Passed to setVolume as its uiOnly argument.
     */
    protected static final boolean FLAG_ON = true;
    protected static final boolean FLAG_OFF = false;

    protected static final String LINK_PLAY_TAG = "LinkPlay";

    /**
     * Preference key that the network receiver sets to false each time a usable connection
     * appears.
     */
    public static final String KEY_IS_NOT_NETWORK = "is_not_network";

    /**
     * Delay in milliseconds before a queued MSG_HIDE_CONTROLS hides the controls.
     */
    protected static final int HIDE_DELAY_MS = 5000;

    /**
     * A tap on the video or on the status overlay shows the controls and restarts the 5 second
     * hide timer.
     */
    private View.OnClickListener toggleControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showControls();
        }
    };

    /**
     * Subclasses override this to return a layout that holds every view id looked up in onCreate,
     * initStatusBar and initLinkPlay.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate DE_INIT=" + deinitialized);

        setContentView(getLayoutId());

        serviceIntent = new Intent(this, GameShowVideoService.class);
        dontShowAgain = AppPreferences.isShow3gTips(this);

        // Unregistered in onDestroy, which also clears the field.
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        seekPending = false;
        recordPath = SdCardVideoObserver.getPlayerPath(getApplicationContext());

        playerContainer = (FrameLayout) findViewById(R.id.videoPlayerView);
        playerContainer.setOnClickListener(toggleControlsListener);

        progressTextView = (TextView) findViewById(R.id.video_progress_view);

        statusLayout = (RelativeLayout) findViewById(R.id.rl_player_status);
        statusLayout.setOnClickListener(toggleControlsListener);

        loadingImage = (ImageView) findViewById(R.id.img_player_loading);
        // Plays the loading drawable as an animated GIF in the spinner view.
        Glide.with(context)
                .load(Integer.valueOf(R.drawable.player_loading))
                .asGif().into(loadingImage);
        statusImage = (ImageView) findViewById(R.id.img_player_status);

        statusTips = (ClickableTextView) findViewById(R.id.tv_player_status_tips);

        // Retry and replay link inside the status text. It shows the spinner, restarts a stopped
        // player or toggles playback, then hides the overlay 200 ms later.
        statusTips.setOnLinkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusTips.setText("正在拼命加载中...");
                loadingImage.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.GONE);
                // A stopped or finished local player is restarted by the subclass hook; a paused
                // or casting session is toggled instead.
                if (!casting && isPlayerIdle()) {
                    onResumePlayback();
                } else {
                    togglePlayPause();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStatus("", false);
                    }
                }, 200);
            }
        });

        // A fresh player draws into the container and reports its events to this activity;
        // deinitialized is cleared because this player has not been torn down.
        player = new StreamingPlayer(this, playerContainer);
        player.init();
        player.setStreamingPlayerListener(this);
        deinitialized = false;
        initStatusBar();
        // The wake lock is released again in onPause and onDestroy and reacquired in onResume.
        acquireWakeLock(this);
        allow3gPlay = AppPreferences.getBoolean(this, "3gcanplayvideo");
        initLinkPlay();
    }

    /**
     * Creates the remote controller, listens for its play-state broadcast (unregistered in
     * onDestroy) and wires up the mute button and volume bar.
     */
    private void initLinkPlay() {
        LogUtils.debug(LINK_PLAY_TAG, " init Link Play");
        linkPlayer = new LinkPlayController(this);
        // register broadcast
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.hpplay.happycast.paly.state");
        context.registerReceiver(playStateReceiver, mFilter);

        exitDialog = new LinkExitDialog(context);

        linkVolumeLayout = (LinearLayout) findViewById(R.id.ll_link_volume);
        volumeToggleButton = (ImageButton) findViewById(R.id.ib_close_volume);

        volumeToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int volume;
                volume = volumeBar.getProgress();
                // With both the bar and the saved level at 0 there is nothing to restore, so the
                // press is ignored.
                if (volume == 0 && lastVolume == 0) {
                    return;
                }

                // Worked example: with the bar at 7, lastVolume becomes 7 and 0 is sent; the next
                // press finds the bar at 0 and sends 7 again.
                if (volume > 0) {
                    lastVolume = volume;
                    volume = 0;
                } else {
                    volume = lastVolume;
                }
                currentVolume = volume;
                // update ui and control remote device
                linkPlayer.setVolumeWithCallback(volume, new LinkPlayController.VolumeCallback() {
                    @Override
                    public void onResult(boolean succeed) {
                        if (succeed) {
                            linkHandler.sendEmptyMessage(MSG_UPDATE_VOLUME);
                        }
                    }
                });
                scheduleHideControls();
            }
        });

        volumeBar = (VerticalSeekBar) findViewById(R.id.volumekBar);
        volumeBar.setOnSeekBarChangeListener(volumeSeekListener);
    }

    /**
     * Layouts without the bottom panel skip all of this, which is why other methods check
     * bottomPanel for null before touching playButton or progressBar.
     */
    public void initStatusBar() {

        bottomPanel = (LinearLayout) findViewById(R.id.bottomPannel);
        if (bottomPanel != null) {

            curTimeView = (TextView) findViewById(R.id.txtcurTime);
            allTimeView = (TextView) findViewById(R.id.txtAllTime);
            progressBar = (SeekBar) findViewById(R.id.seekBar);
            progressBar.setOnSeekBarChangeListener(userSeekListener);

            playButton = (ImageButton) findViewById(R.id.btnPlay);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayPause();
                    scheduleHideControls();
                }
            });
            if (player != null) {
                playButton.setImageResource(player.isPlaying() ? R.drawable.btn_video_pause : R.drawable.btn_video_play);
            } else {
                playButton.setImageResource(R.drawable.btn_video_play);
            }

            maxButton = (ImageButton) findViewById(R.id.max);
            maxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMaxClick();
                    scheduleHideControls();
                }
            });
            if (player != null) {
                float videoLength = player.getDuration();
                // The seek bar counts in milliseconds, so a 95.5 second video gives a maximum of
                // 95500.
                progressBar.setMax((int) (videoLength * 1000));
            }
            // Both controls stay disabled until onConnected enables them.
            playButton.setEnabled(false);
            progressBar.setEnabled(false);
        }
    }

    /**
     * Hook for the maximize button; it does nothing here.
     */
    protected void onMaxClick() {

    }

    /**
     * When the thumb is released, a seek is queued 100 ms later and any seek still waiting is
     * removed, so only the latest release takes effect.
     */
    private final SeekBar.OnSeekBarChangeListener userSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private float seconds = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After destroy, or while the screen is interrupted, the drag is dropped, but seeking
            // is still cleared so position updates carry on.
            if (destroyed || screenInterrupted) {
                seeking = false;
                return;
            }
            seeking = false;
            seekPending = true;
            uiHandler.removeMessages(MSG_SEEK);
            Message seekMsg = uiHandler.obtainMessage(MSG_SEEK);
            seekMsg.arg1 = seekBar.getProgress();
            uiHandler.sendMessageDelayed(seekMsg, 100);

            // Updates the current-time label at once instead of waiting for the player to report
            // the new position.
            seconds = seekMsg.arg1 / 1000;
            curTimeView.setText(DensityUtils.formatTime(seconds));

            scheduleHideControls();
        }
    };

    /**
     * Runs in UI thread.
     */
    protected final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_SEEK:
                    // Converts milliseconds to seconds: 95500 becomes 95.5, so the local player
                    // seeks to 95.5 while the remote device is sent the whole number 95.
                    float seconds = msg.arg1 / 1000f;
                    if (casting) {
                        linkPlayer.setPlayRate((int) seconds);
                    } else {
                        player.seek(seconds);
                    }
                    break;
                case MSG_SHOW_CONTROLS:
                    setControlsVisible(true);
                    break;
                case MSG_HIDE_CONTROLS:
                    setControlsVisible(false);
                    break;
                default:
                    return;
            }
        }
    };

    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.info(TAG, "Activity onNewIntent");
        if (!isPlayerIdle()) {
            player.onDestroy();
            player.deinit();
            deinitialized = true;
            player = null;
        }
        playTime = 0;
        duration = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending seeks and hide messages are dropped so none of them runs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        linkHandler.removeCallbacks(null);
        LogUtils.info(TAG, "Activity onDestroy\uff3b" + destroyed + "\uff3d");
        // Each posted runnable and handler checks this flag before touching views.
        destroyed = true;
        if (linkPlayer != null) {
            linkPlayer.release();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        unregisterReceiver(playStateReceiver);
        releaseWakeLock();
    }

    /**
     * The maximum is reset only when the player's duration in milliseconds differs from it.
     */
    protected void updateSeekBarMax() {
        if (progressBar != null && player != null) {
            float videoLength = player.getDuration();
            if (progressBar.getMax() != (int) (videoLength * 1000)) {
                progressBar.setMax((int) (videoLength * 1000));
            }
        }
    }

    /**
     * Does nothing when there is no player.
     */
    private void toggleViewRatio() {

        if (player != null) {
            switch (viewRatio) {
                case 0:
                    viewRatio = 1;
                    break;
                case 1:
                    viewRatio = 2;
                    break;
                case 2:
                    viewRatio = 0;
                    break;
                default:
                    break;
            }
            player.setViewRatio(viewRatio);
        }
    }

    protected void setTranslucentStatus(boolean on) {
        // Turns the status overlay and its clickable text on or off together.
        statusLayout.setEnabled(on);
        statusTips.setEnabled(on);
    }

    protected void togglePlayPause() {
        if (casting) {
            // While casting, the remote state string decides the action; with no state yet, or
            // while it is "loading", only the icon is reset.
            if (videoInfo == null || videoInfo.getState().equals("loading")) {
                playButton.setImageResource(R.drawable.btn_video_play);
            } else {
                if (videoInfo.getState().equals("playing")) {
                    linkPlayer.togglePlay(false);
                    playButton.setImageResource(R.drawable.btn_video_play);
                } else {
                    linkPlayer.togglePlay(true);
                    playButton.setImageResource(R.drawable.btn_video_pause);
                }
            }
        } else {
            if (player != null) {
                // A paused player resumes and a playing one pauses; a finished one is only logged.
                // In every local case the controls are then shown again for 5 seconds.
                if (player.isPaused()) {
                    player.resume();
                    LogUtils.info(TAG, "player onPlayPause.resume");
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.btn_playerpause);
                    }
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                        LogUtils.info(TAG, "player onPlayPause.pause");
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.btn_playerplay);
                        }
                    } else if (player.isFinished()) {
                        LogUtils.error("mStreamingPlayer isFinished!");
                    }
                }
                uiHandler.removeMessages(MSG_HIDE_CONTROLS);
                uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
            }
        }
    }

    /**
     * hide the controls after some delay
     */
    protected void scheduleHideControls() {
        // Removing the old message first restarts the countdown, so the controls hide 5 seconds
        // after the last interaction.
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    /**
     * make sure controls are shown
     */
    protected void showControls() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
        uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    protected void cancelHideControls() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Unlike showControls this leaves any earlier hide message queued, so the controls may hide
     * before the full 5 seconds have passed.
     */
    protected void showControlsTemporarily() {
        uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    /**
     * The remote volume bar is shown or hidden only while casting; bringToFront keeps both panels
     * above the player's views.
     */
    protected void setControlsVisible(boolean visible) {
        if (bottomPanel != null) {
            bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomPanel.bringToFront();
        }
        if (casting) {
            linkVolumeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            linkVolumeLayout.bringToFront();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation tells any open link window to stop.
        if (linkWindow != null) {
            linkWindow.stopAirPlay();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        // Passing -1 with uiOnly set leaves the bar alone and only redraws the mute icon for the
        // new orientation.
        if (casting) {
            setVolume(-1, true);
        }

    }

    public boolean isPlayerIdle() {
        // Also true when there is no player at all.
        return player == null || (player != null && (player.isStopped() || player.isFinished()));
    }

    @Override
    public void onConnecting() {
        LogUtils.info(TAG, "player onConnecting");
        // The status text equals the loading text that showStatus checks, so the spinner is shown.
        showStatus("正在拼命加载中...", true);
    }

    @Override
    public void onConnected() {
        LogUtils.info(TAG, "player onConnected  getResumeTime=" + getResumeTime());
        if (player != null) {
            final float totalDuration = player.getDuration();
            if (bottomPanel == null) {
                return;
            }
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    playButton.setEnabled(true);

                    progressBar.setEnabled(true);
                    progressBar.setMax((int) (totalDuration * 1000f));
                    // The bar is sent back to 0 only when there is no saved position to resume
                    // from.
                    if (getResumeTime() == 0f) {
                        progressBar.setProgress(0);
                    }
                    allTimeView.setText(DensityUtils.formatTime(totalDuration));
                    if (player != null) {
                        playButton.setImageResource(player.isPlaying() ? R.drawable.btn_video_pause : R.drawable.btn_video_play);
                    }

                }
            });
        }

    }

    @Override
    public void onConnectionFailed() {
        LogUtils.info(TAG, "player onConnectionFailed.");
        if (player != null) {
            player.stop();
        }
        showStatus("连接失败, <a " + "style=\"color:red;\" href='#'>点击重试</a>", true);
    }

    @Override
    public void onBuffering(final int percent) {
        // The visibility check runs on the calling thread, and buffering percentages are shown
        // only when the status overlay is hidden.
        if (statusLayout.getVisibility() != View.VISIBLE)
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    progressTextView.setText(percent + "%");
                    if (progressTextView.getVisibility() != View.VISIBLE) {
                        progressTextView.setVisibility(View.VISIBLE);
                        progressTextView.bringToFront();
                    }
                }
            });
    }

    @Override
    public void onReconnecting() {
    }

    /**
     * Worked examples: playTime 42 with duration 120 gives 42; playTime 2 gives 0; playTime 118
     * with duration 120 leaves under 3 seconds and gives 0; duration 0 gives 0. Each 0 case also
     * zeroes playTime.
     */
    protected float getResumeTime() {
        boolean reset = false;

        float resumeTime = 0;
        if (playTime < 3 || (duration - playTime < 3) || duration == 0) {
            reset = true;
        } else {
            resumeTime = playTime;
        }

        if (reset) {
            playTime = 0;
        }

        return resumeTime;
    }

    public float getPlayTime() {
        return playTime;
    }

    @Override
    public void onPlaying() {
        LogUtils.info(TAG, "player onPlaying");
        seekPending = false;
        showStatus("", false);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (progressTextView.getVisibility() != View.GONE) {
                    progressTextView.setVisibility(View.GONE);
                }
                if (bottomPanel == null) {
                    return;
                }
                playButton.setImageResource(R.drawable.btn_video_pause);
            }
        });
    }

    @Override
    public void onSeekFinished() {
        seekPending = false;
        LogUtils.info(TAG, "player onSeekFinished");
    }

    @Override
    public void onSeekFailed() {
        seekPending = false;
    }

    @Override
    public void onStoppedByError() {
        LogUtils.info(TAG, "player onStopedByError");
        if (player != null) {
            player.stop();
        }
        seekPending = false;
        // Stopping the player lets the retry link restart it through onResumePlayback, because a
        // stopped player counts as idle.
        showStatus("播放失败, <a style=\"color:white;\" href='#'>点击重试</a>", true);

    }

    public void setScreenInterrupted(boolean interrupt) {
        this.screenInterrupted = interrupt;
    }

    @Override
    public void onStoppedByEOF() {
        LogUtils.info(TAG, "player onStopedByEOF");
        if (player != null) {
        }
        showStatus("播放结束, <a style=\"color:white;\" href='#'>点击重播</a>", true);
        seekPending = false;

        playTime = 0;
        duration = 0;

    }

    /**
     * Receives the link play state broadcast.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean casting = intent.getBooleanExtra("play_state", false);
            setCasting(casting);
            if (casting) {
                volumeNeedsSync = true;
                linkPlayer.setBackgroundPlay(false);
                linkPlayer.requestPlayRate(new ReversedCallBack() {
                    @Override
                    public void onReversedCallBack(Object value) {
                        videoInfo = (VideoInfo) value;
                        linkHandler.sendEmptyMessage(MSG_UPDATE_LINK_STATE);
                    }

                });
            } else {
                if (screenInterrupted) {
                    ToastUtil.showToastRes(BasePlayerActivity.this.context, R.string.screen_interrupt, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToastRes(BasePlayerActivity.this.context, R.string.end_of_screen, Toast.LENGTH_SHORT);
                }
            }

        }
    };

    /**
     * Any lock already held is released first, and reference counting is turned off so a single
     * release frees the new lock.
     */
    protected void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "VideoPlay");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    /**
     * Safe to call more than once, since the field is cleared after release.
     */
    protected void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                LogUtils.debug("Stop Recording releaseWakeMode");
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    /**
     * Set in onDestroy, or in onPause when the activity is finishing.
     */
    private boolean destroyed;

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            LogUtils.debug(TAG, "[" + this + "] : isPlaying =" + player.isPlaying() + ",isPaused =" + player.isPaused() + ",isFinished ="
                    + player.isFinished() + ",isStopped =" + player.isStopped() + ",deinit =" + deinitialized);
        }
        if (!isActivityDestroyed()) {
            destroyed = false;
            acquireWakeLock(this);
            if (!casting) {
                if (deinitialized) {
                    showStatus("加载中...", true);
                    playerContainer.removeAllViews();
                    if (player != null) {
                        if (!isPlayerIdle()) {
                            player.onDestroy();
                        }
                        player.deinit();
                    }
                    player = new StreamingPlayer(this, playerContainer);
                    player.init();
                    player.setStreamingPlayerListener(this);
                    onResumePlayback();
                    deinitialized = false;
                } else {
                    if (player != null && player.isPaused()) {
                        player.resume();
                        if (bottomPanel != null) {
                            playButton.setImageResource(R.drawable.btn_video_pause);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook that receives the formatted duration on each position update; it does nothing here.
     */
    protected void onStatusChanged(final String status) {
    }

    /**
     * Hook that restarts playback; it is called from the retry link, from a player rebuild in
     * onResume and when mobile playback is accepted. It does nothing here.
     */
    public void onResumePlayback() {
    }

    @Override
    public void onTimeout() {
        // The toast is posted to the UI handler.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToastRes(getApplicationContext(), R.string.connect_url_timeout, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onPlayTimeChanged(final float time) {
        if (bottomPanel == null)
            return;

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (player != null) {
                    duration = player.getDuration();
                    playTime = time;

                    if (!seeking && !seekPending) {
                        progressBar.setProgress((int) (time * 1000));
                        allTimeView.setText(DensityUtils.formatTime(duration));
                    }
                    curTimeView.setText(DensityUtils.formatTime(time));
                    onStatusChanged(DensityUtils.formatTime(duration));
                }
            }
        });
    }

    /**
     * Ignored while casting; setCasting calls it before setting the flag so the casting message
     * still appears. The inner casting check runs again when the runnable executes.
     */
    protected void showStatus(final String status, final boolean show) {
        if (!casting) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    if (progressTextView.getVisibility() != View.GONE) {
                        progressTextView.setVisibility(View.GONE);
                    }
                    if (show) {
                        if (statusLayout.getVisibility() != View.VISIBLE) {
                            statusLayout.setVisibility(View.VISIBLE);
                            statusLayout.bringToFront();
                        }
                        statusTips.setText(status);
                        if (bottomPanel != null) {
                            if (!casting) {
                                progressBar.setEnabled(false);
                            }
                            playButton.setImageResource(R.drawable.btn_video_play);
                        }
                    } else {
                        statusLayout.setVisibility(View.GONE);
                        if (bottomPanel != null) {
                            progressBar.setEnabled(true);
                        }
                    }
                    // The spinner is shown only for the exact loading text; any other text,
                    // including an empty one, shows the static status image.
                    if ("正在拼命加载中...".equals(status)) {
                        loadingImage.setVisibility(View.VISIBLE);
                        statusImage.setVisibility(View.GONE);
                    } else {
                        loadingImage.setVisibility(View.GONE);
                        statusImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
        if (player != null) {
            LogUtils.info(TAG, "[" + this + "]isPlaying=" + player.isPlaying() + ",isConnecting="
                    + player.isConnecting() + ", isDestroy = " + destroyed+", isFinishing="+isFinishing());
            if (isFinishing()) {
                if (player != null) {
                    destroyed = true;
                    if (!isPlayerIdle()) {
                        player.onDestroy();
                    }
                    player.deinit();
                    deinitialized = true;
                }
                player = null;
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Runs in UI thread.
     */
    private Handler linkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_LINK_STATE:
                    updateFromVideoInfo();
                    break;
                case MSG_UPDATE_VOLUME:
                    setVolume(currentVolume, FLAG_OFF);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateFromVideoInfo() {
        // The first update after casting starts only sets the bar's maximum and redraws the icon
        // from the stored mute state; later updates move the bar to the remote volume.
        if (volumeNeedsSync) {
            volumeNeedsSync = false;
            volumeBar.setMax(videoInfo.getVolumemax());
            setVolume(videoInfo.getCurrentvolume(), FLAG_ON);
        } else {
            setVolume(videoInfo.getCurrentvolume(), FLAG_OFF);
        }
        // A remote state of "stoped" ends the cast and hands control back to the local player.
        if (videoInfo.getState().equals("stoped")) {
            linkPlayer.stopVideo();
            setCasting(false);
        }

        if (!screenInterrupted) {
            // The first positive remote duration sets up the bar and labels, and sends the local
            // playTime so the remote device continues from the local position.
            if (duration == 0 && videoInfo.getDuration() > 0) {
                duration = videoInfo.getDuration();
                progressBar.setMax((int) duration * 1000);
                allTimeView.setText(DensityUtils.formatTime(duration));
                playButton.setImageResource(R.drawable.btn_video_pause);
                linkPlayer.setPlayRate((int) playTime);
            }

            int position = videoInfo.getPosition();

            // The remote position is in seconds; for example 30 gives progress 30000. Negative
            // positions are ignored, and so are updates during a drag.
            if (!seeking && position >= 0) {
                progressBar.setProgress(position * 1000);
                curTimeView.setText(DensityUtils.formatTime(position));
            }
        }
    }

    /**
     * Handles network changes.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        private YSXDialogFragment tipsDialog;

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return;
            }
            if (tipsDialog != null && tipsDialog.isVisible()) {
                tipsDialog.dismiss();
            }
            AppPreferences.putBoolean(BasePlayerActivity.this.context, KEY_IS_NOT_NETWORK, false);
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && !allow3gPlay) { // 手机网络
                if (AppPreferences.isShow3gTips(BasePlayerActivity.this)) {
                    // The fragment tag check stops a second dialog being added while one is
                    // already attached.
                    if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {
                        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(BasePlayerActivity.this);
                        builder.setCheckBoxVisible(true).setOnCheckedChangeListener(dontRemindListener).setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining stops the local player and leaves a status message in
                                // the overlay.
                                AppPreferences.setShow3gTips(BasePlayerActivity.this, dontShowAgain);
                                if (player != null) {
                                    player.stop();
                                }
                                playAnyway = false;
                                showStatus("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
                            }
                        }).setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dontShowAgain is false when the box is ticked, so accepting with
                                // the box ticked also stores the permission to play on mobile
                                // data.
                                if (!dontShowAgain) {
                                    AppPreferences.putBoolean(BasePlayerActivity.this, "3gcanplayvideo", true);
                                    allow3gPlay = true;
                                }
                                AppPreferences.setShow3gTips(BasePlayerActivity.this, dontShowAgain);
                                playAnyway = true;
                                onResumePlayback();
                            }
                        }).setPositiveText(getResources().getString(R.string.dialog_continue)).setContent(getResources().getString(R.string.dialog_play_content))
                                .setCancelable(false);
                        tipsDialog = builder.build();
                        tipsDialog.show(getFragmentManager(), "tipsDialog");
                        // Playback is paused while the dialog waits for an answer.
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                } else if (!allow3gPlay) {
                    ToastUtil.showToast(BasePlayerActivity.this.getApplicationContext(), "当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",
                            Toast.LENGTH_LONG);
                    return;
                }
            }
        }

        /**
         * Stores the inverse of the checkbox state.
         */
        private CompoundButton.OnCheckedChangeListener dontRemindListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dontShowAgain = !isChecked;
            }
        };
    }

    /**
     * While casting, it arms the exit dialog to stop the remote video; otherwise it opens a link
     * window for the URL, and landscape takes the visible flag.
     */
    protected void showLinkDialog(boolean visible, String videoUrl) {
        if (casting) {
            exitDialog.setExitCallback(new LinkExitDialog.ExitCallback() {

                @Override
                public void onExit() {
                    linkPlayer.stopVideo();
                    setCasting(false);
                }
            });
        } else {
            LogUtils.debug(LINK_PLAY_TAG, "showLinkPlayDialog and search devices videoUrl=" + videoUrl);
            landscape = visible;
            linkWindow = new HpplayLinkWindow(this, videoUrl);
        }
    }

    protected void setCasting(boolean casting) {
        if (casting) {
            // Called before the flag is set, because showStatus does nothing while casting is
            // true.
            showStatus("正在投屏中...", true);
        }
        this.casting = casting;

        if (casting) {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (!screenInterrupted) {
                // duration is reset to 0 so updateFromVideoInfo sets up the bar from the remote
                // duration.
                duration = 0;
                playButton.setImageResource(R.drawable.btn_video_play);
                playButton.setEnabled(true);
                progressBar.setEnabled(true);
            }
        } else {
            // With casting now false, this acts on the local player, and the remote position
            // becomes playTime so getResumeTime can pick up from it.
            togglePlayPause();
            showStatus("加载中...", false);
            linkVolumeLayout.setVisibility(View.GONE);
            if (!screenInterrupted && videoInfo != null) {
                playTime = videoInfo.getPosition();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Each progress change, including ones made by setVolume, sends the level to the remote
        // device and refreshes the icon through linkHandler.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            linkPlayer.setVolumeLevel(progress);
            currentVolume = progress;
            linkHandler.sendEmptyMessage(MSG_UPDATE_VOLUME);
            scheduleHideControls();
        }
    };

    /**
     * With uiOnly false, it moves the bar and sets mute from whether the level is 0; with uiOnly
     * true, it keeps the mute state and always redraws the icon. Example: a level of 0 while
     * unmuted switches to the closed icon for the current orientation.
     */
    protected void setVolume(int progress, boolean uiOnly) {
        if (!uiOnly && volumeBar.getProgress() != progress) {
            volumeBar.setProgress(progress);
        }
        boolean muted = false;
        if (uiOnly) {
            muted = volumeMuted;
        } else {
            muted = progress == 0 ? true : false;
        }

        if (muted != volumeMuted || uiOnly) {
            if (muted) {
                if (landscape) {
                    volumeToggleButton.setImageResource(R.drawable.icon_hor_link_volume_close);
                } else {
                    volumeToggleButton.setImageResource(R.drawable.icon_ver_link_volume_close);
                }
            } else {
                if (landscape) {
                    volumeToggleButton.setImageResource(R.drawable.icon_hor_link_volume_open);
                } else {
                    volumeToggleButton.setImageResource(R.drawable.icon_ver_link_volume_open);
                }
            }
            volumeMuted = muted;
        }
    }
}
