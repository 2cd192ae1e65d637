/*
 * Runs a video screen that plays either locally through StreamingPlayer or by casting to another
 * device through LinkPlayController, with the casting flag choosing which one the controls drive.
 * onCreate builds the views and the player, registers a connectivity receiver and a cast-state
 * receiver, and takes a wake lock. onPause, onResume and onNewIntent pause, tear down or rebuild
 * the player, and onDestroy unregisters both receivers. Player callbacks can arrive off the UI
 * thread, so they post their view updates through uiHandler. Cast-state broadcasts fill videoInfo
 * and switch casting on or off, and the bottom panel hides itself after delayed MSG_HIDE_CONTROLS
 * messages.
 */
package com.ixsatro.gameshow.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.linkplay.LinkPlayController;
import com.dorvelio.linkplay.State;
import com.dalvono.link.HpplayLinkWindow;
import com.dalvono.link.bean.VideoInfo;
import com.ixsatro.gameshow.AppDirectories;
import com.ixsatro.gameshow.GameShowVideoService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.ClickableTextView;
import com.ixsatro.gameshow.view.ClickableTextView.onTipsClickListener;
import com.ixsatro.gameshow.view.LinkExitDialog;
import com.ixsatro.gameshow.view.LinkExitDialog.OnDialogListener;
import com.ixsatro.gameshow.widget.VerticalSeekBar;
import com.ixsatro.gameshow.widget.YSXDialogFragment;
import com.ixsatro.gameshow.widget.YSXDialogFragment.OnNegativeClickListener;
import com.ixsatro.gameshow.widget.YSXDialogFragment.OnPositiveClickListener;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

/**
 * Subclasses supply the layout through getLayoutResId and can react through onPlayerReady,
 * onStatusText and onPlayerRecreated; the ServiceConnection callbacks do nothing here.
 */
public class BasePlayerActivity extends BaseActivity implements
		ServiceConnection, StreamingPlayerListener {
	protected static final int MSG_SHOW_CONTROLS = 7;
	protected static final int MSG_HIDE_CONTROLS = 8;
	protected static final int MSG_UPDATE_PROGRESS = 10;
	/**
	 * Passed to setControlsVisible as its visibility argument by the uiHandler messages.
	 */
	protected static final boolean ALWAYS_ON = true;
	protected static final boolean ALWAYS_OFF = false;
	protected static final String LINK_PLAY_TAG = "LinkPlay";
	protected static final int MSG_RETRY = 12;
	/**
	 * Delay in milliseconds between the last interaction and the MSG_HIDE_CONTROLS message that
	 * hides the bottom panel.
	 */
	protected static final int HIDE_DELAY_MS = 5000;
	protected static final int MODE_PRIMARY = 1;
	protected static final int MODE_FOURTH = 4;
	
	private static final String TAG2 = BasePlayerActivity.class
			.getSimpleName();

	/**
	 * Held per instance of this activity. It marks that this instance's
	 * StreamingPlayer was torn down and onResume must build a new one.
	 */
	private boolean deinited = false;
	FrameLayout videoContainer;
	StreamingPlayer streamingPlayer;
	boolean isUserSeeking;

	TextView currentTimeText;
	TextView durationText;
	SeekBar progressBar;
	VerticalSeekBar volumeSeekBar;
	/**
	 * Cycles 0 to 1 to 2 and back to 0 in switchAspectRatio, and each value is passed to
	 * StreamingPlayer.setViewRatio.
	 */
	int aspectMode = 0;
	protected LinearLayout bottomPanel;
	protected ImageButton playButton;
	protected ImageButton fullScreenButton;
	TextView progressView;
	RelativeLayout playerStatusLayer;
	RelativeLayout linkGuideLayer;
	SimpleDraweeView loadingImage;
	ImageView statusImage;
	private ImageView linkGuideImage;
	private ImageView linkMuteImage;
	private DraweeController draweeController;
	ClickableTextView statusTipsText;
	/**
	 * Set false at startup and again by the playing, seek and stop callbacks.
	 */
	boolean seekPending;
	protected String appChannel;
	protected LinearLayout linkVolumeLayout;
	protected LinkPlayController linkPlayController;
	protected LinkExitDialog linkExitDialog;
	private NetworkChangeReceiver networkReceiver;
	public static final String NOT_NETWORK_KEY = "is_not_network";

	private PowerManager.WakeLock wakeLock;
	private Intent serviceIntent;
	private IntentFilter serviceFilter;
	/**
	 * Starts from the stored mobile-tips preference and follows the checkbox in the mobile-network
	 * dialog; it does not hold the connection type.
	 */
	boolean isWifi;
	protected boolean pendingFlag = false;
	boolean isDestroyed = false;
	protected boolean casting = false;
	/**
	 * Read once in onCreate from the "3gcanplayvideo" preference; NetworkChangeReceiver warns only
	 * when it is false.
	 */
	private boolean canPlayOnMobile;
	private ImageButton closeVolumeButton;
	/**
	 * True while cast volume is above zero; setVolumeState owns it and chooses the mute button
	 * icon from it.
	 */
	private boolean isVolumeOpen = true;
	/**
	 * Set by each cast broadcast that carries a VideoInfo; syncPlaybackState clears it and uses it
	 * to take the device's maximum volume.
	 */
	boolean volumePending;
	private boolean isLandscape;
	private HpplayLinkWindow linkWindow;
	int pendingVolume;
	VideoInfo videoInfo;
	int pendingPosition;
	/**
	 * Position in seconds at which local playback restarts, taken from the device when casting
	 * ends; getResumeTime may clear it.
	 */
	float resumeTime;
	/**
	 * Cast duration in seconds, with 0 meaning not yet known; syncPlaybackState fills it from the
	 * first update that reports a duration.
	 */
	float duration;
	/**
	 * When true, cast updates leave the progress bar, duration and resume time alone.
	 */
	boolean progressLocked;
	
	/**
	 * Registered in initLinkPlay for the cast state action; a missing "state" extra reads as -1.
	 */
	private BroadcastReceiver linkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			int state = intent.getIntExtra("state", -1);
			LogUtils.i(LINK_PLAY_TAG, "linkStateReceiver state=" + state);
			switch (state) {
			case State.PLAY_START:
				Bundle bundle = intent.getExtras();
				videoInfo = (VideoInfo) bundle.get("videoInfo");
				// Casting mode is entered only when the broadcast carries a VideoInfo.
				if (videoInfo!=null){
					volumePending = true;
					setCastingMode(true);
				}

				break;
			case State.PLAY_UPDATE:
				bundle = intent.getExtras();
				VideoInfo updateInfo = (VideoInfo) bundle.get("videoInfo");
				if (updateInfo!=null){
					videoInfo = updateInfo;
					volumePending = true;
					// An update can come without a prior start broadcast, so casting mode is
					// entered here if needed before the views are synced.
					if (!casting) {
						setCastingMode(true);
					}
					syncPlaybackState();
				}
				break;
			case State.SEARCH_ERROR:
				// Closes the exit dialog and warns that casting cannot work once Wi-Fi drops.
				linkExitDialog.cancel();
				ToastUtils.showToast(context,"手机wifi连接断开，无法进行投屏", Toast.LENGTH_SHORT);
				break;

			case State.DEVICE_REQUEST:
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Progress is in milliseconds, because the bar's max is set to duration times 1000.
	 */
	private final OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The time label changes only on whole-second values; for example, 65000 gives 65 and
			// 65500 is skipped.
			if (progress % 1000 == 0) {
				float seekTo = progress / 1000;
				currentTimeText.setText(DensityUtils.formatTime(seekTo));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isUserSeeking = true;
		}

		// On release the seek is sent in whole seconds to the cast device, or locally in
		// fractional seconds, and the hide timer restarts.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isUserSeeking = false;
			int progress = seekBar.getProgress();
			if (casting) {
				linkPlayController.seekTo(progress / 1000);
			} else if (streamingPlayer != null) {
				// When the target is before the end or playback has not finished, a finished
				// player plays from the target and a running one seeks; otherwise playback
				// restarts from 0. For example, with duration 120 and finished, a drag to 120000
				// fails both tests and restarts at 0.
				if (progress / 1000 < streamingPlayer.getDuration() || !streamingPlayer.isFinished()){
					if (streamingPlayer.isFinished()) {
						streamingPlayer.play(progress / 1000f);
					} else {
						streamingPlayer.seekTo(progress / 1000f);
					}
				}else {
					progress = 0;
					seekBar.setProgress(progress);
					streamingPlayer.play(progress / 1000f);
				}
				currentTimeText.setText(DensityUtils.formatTime(progress/1000));

			}
			delayHideControls();
		}
	};

	private final OnSeekBarChangeListener volumeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The open state is read before setVolumeState can change it, so the cast branch can
			// tell whether the drag crossed zero.
			boolean isVolumeOpen = BasePlayerActivity.this.isVolumeOpen;
			setVolumeState(seekBar.getProgress(), false);
			if (casting) {
				if (isVolumeOpen != BasePlayerActivity.this.isVolumeOpen) {
					// 从关到开或者开到关，采用bool type;
					int volume = BasePlayerActivity.this.isVolumeOpen ? 1 : 0;
					linkPlayController.setVolume(volume);
				} else {
					linkPlayController.setVolume(seekBar.getProgress());
				}
			} else {
				// Locally the bar is read as a 0 to 100 level; for example, progress 50 sets
				// volume 0.5.
				streamingPlayer.setVolume(seekBar.getProgress() / 100f);
			}
			delayHideControls();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};
	/**
	 * Handles only MSG_SHOW_CONTROLS and MSG_HIDE_CONTROLS; other message codes are ignored.
	 */
	protected final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CONTROLS:
				setControlsVisible(ALWAYS_ON);
				break;

			case MSG_HIDE_CONTROLS:
				setControlsVisible(ALWAYS_OFF);
				break;
			}
		};
	};

	/**
	 * Any message shows the controls and restarts the hide timer.
	 */
	Handler delayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			BasePlayerActivity.this.showControls();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG2, "onCreate DE_INIT=" + deinited);
		// getLayoutResId must return a real layout, because every findViewById below depends on
		// it.
		setContentView(getLayoutResId());
		serviceIntent = new Intent(this, GameShowVideoService.class);
		isWifi = PrefUtils.isMobileTipsEnabled(this);
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
		seekPending = false;
		appChannel = AppDirectories.getChannel(getApplicationContext());
		videoContainer = (FrameLayout) findViewById(R.id.videoPlayerView);
		videoContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While casting the tap does nothing; locally it also does nothing when the player
				// is stopped or finished, so the status layer stays in front.
				if (!BasePlayerActivity.this.casting) {
					if (isPlayerStopped()) {
						return;
					}
					if (bottomPanel != null) {
						if (bottomPanel.getVisibility() == View.VISIBLE) {
							setControlsVisible(false);
						} else {
							setControlsVisible(true);
							delayHideControls();
						}
					}
				}
			}
		});
		
		progressView = (TextView)findViewById(R.id.video_progress_view);
		
		playerStatusLayer = (RelativeLayout) findViewById(R.id.rl_player_status);
		// Tapping the status layer restarts a stopped player from getResumeTime; this is the retry
		// path after a failure.
		playerStatusLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BasePlayerActivity.this.streamingPlayer.isStopped()) {
					BasePlayerActivity.this.streamingPlayer
							.play(getResumeTime());
				}
			}
		});
		loadingImage = (SimpleDraweeView) findViewById(R.id.img_player_loading);
		draweeController = Fresco
				.newDraweeControllerBuilder()
				.setUri(
						Uri.parse("res://drawable/2130838258"))
				.setAutoPlayAnimations(true).build();
		loadingImage.setController(draweeController);
		statusImage = (ImageView) findViewById(R.id.img_player_status);
		statusTipsText = (ClickableTextView) findViewById(R.id.tv_player_status_tips);
		statusTipsText.setOnLinkClickListener(new onTipsClickListener() {

			@Override
			public void onTipsClick() {
				if (BasePlayerActivity.this.streamingPlayer.isStopped()) {
					BasePlayerActivity.this.streamingPlayer
							.play(getResumeTime());
				}
			}
		});
		// The player is built before initBottomPanel, so that method can read its play state and
		// duration.
		streamingPlayer = new StreamingPlayer(this, videoContainer);
		streamingPlayer.init();
		streamingPlayer.setStreamingPlayerListener(this);
		deinited = false;
		initBottomPanel();
		
		acquireWakeLock(this);
		canPlayOnMobile = PrefUtils.getBoolean(this,
				"3gcanplayvideo");
		initLinkPlay();

	}

	private void initLinkPlay() {
		LogUtils.i(LINK_PLAY_TAG, " init Link Play");
		linkPlayController = new LinkPlayController(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hpplay.happycast.paly.state");
		context.registerReceiver(linkStateReceiver, filter);
		linkExitDialog = new LinkExitDialog(context);
		linkVolumeLayout = (LinearLayout) findViewById(R.id.ll_link_volume);
		closeVolumeButton = (ImageButton) findViewById(R.id.ib_close_volume);
		closeVolumeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles between muted (0) and a fixed level of 50.
				setVolumeState(BasePlayerActivity.this.isVolumeOpen ? 0 : 50,
						false);
				delayHideControls();
			}
		});
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumekBar);
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
	}

	/**
	 * Shown at most once, because a preference records that it was displayed; the guide views are
	 * looked up only on first use.
	 */
	protected void showLinkStartGuide() {
		if (!PrefUtils.isLinkStartGuideShown(context)) {
			if (linkGuideLayer == null) {
				findLinkGuideViews();
			}
			linkGuideImage.setVisibility(View.VISIBLE);
			linkMuteImage.setVisibility(View.GONE);
			linkGuideLayer.setVisibility(View.VISIBLE);
			linkGuideLayer.bringToFront();
			PrefUtils.setLinkStartGuideShown(context, true);
		}

	}

	/**
	 * Tapping the guide layer hides it again.
	 */
	private void findLinkGuideViews() {
		linkGuideLayer = (RelativeLayout) findViewById(R.id.rl_link_start_guide_layer);
		linkGuideImage = (ImageView) findViewById(R.id.iv_link_guide);
		linkMuteImage = (ImageView) findViewById(R.id.iv_link_mute);
		linkGuideLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				linkGuideLayer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same one-time rule as the start guide, but it shows the mute image; setCastingMode(true)
	 * calls it.
	 */
	private void showLinkMuteGuide() {
		if (!PrefUtils.isLinkMuteGuideShown(context)) {
			if (linkGuideLayer == null) {
				findLinkGuideViews();
			}
			linkGuideLayer.setVisibility(View.VISIBLE);
			linkGuideLayer.bringToFront();
			linkGuideImage.setVisibility(View.GONE);
			linkMuteImage.setVisibility(View.VISIBLE);
			PrefUtils.setLinkMuteGuideShown(context, true);
		}

	}

	/**
	 * When the layout has no bottom panel, every control field stays null, and later code checks
	 * bottomPanel before touching them.
	 */
	public void initBottomPanel() {
		bottomPanel = (LinearLayout) findViewById(R.id.bottomPannel);
		if (bottomPanel != null) {
			currentTimeText = (TextView) findViewById(R.id.txtcurTime);
			durationText = (TextView) findViewById(R.id.txtAllTime);
			progressBar = (SeekBar) findViewById(R.id.seekBar);
			progressBar.setOnSeekBarChangeListener(progressListener);
			playButton = (ImageButton) findViewById(R.id.btnPlay);
			playButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					BasePlayerActivity.this.onPlayPause();
					delayHideControls();
				}
			});

			if (streamingPlayer != null) {
				playButton
						.setImageResource(streamingPlayer.isPlaying() ? R.drawable.btn_video_pause
								: R.drawable.btn_video_play);
			} else {
				playButton.setImageResource(R.drawable.btn_video_play);
			}
			fullScreenButton = (ImageButton) findViewById(R.id.max);
			fullScreenButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					BasePlayerActivity.this.switchAspectRatio();
				}
			});
			if (streamingPlayer != null) {
				float duration = streamingPlayer.getDuration();
				// Duration is in seconds and the bar works in milliseconds; for example, 90.5 s
				// gives a max of 90500.
				progressBar.setMax((int) (duration * 1000));
			}
			// Both start disabled; setCastingMode(true) enables them when progress is not locked.
			playButton.setEnabled(false);
			progressBar.setEnabled(false);
		}
	}

	// force keeps the current state and only refreshes the icon for the orientation
	protected void setVolumeState(int volume, boolean force) {
		if (!force && volumeSeekBar.getProgress() != volume) {
			volumeSeekBar.setProgress(volume);
		}
		boolean open;
		if (force) {
			open = isVolumeOpen;
		} else {
			// Only 0 sets the open state to false; any other level sets it to true.
			open = volume != 0;
		}
		if (open != isVolumeOpen || force) {
			// The icon shows the action a tap will take: a close icon while open and an open icon
			// while muted, in the variant for the current orientation.
			if (open) {
				if (isLandscape) {
					closeVolumeButton
							.setImageResource(R.drawable.icon_hor_link_volume_close);
				} else {
					closeVolumeButton
							.setImageResource(R.drawable.icon_ver_link_volume_close);
				}
			} else {
				if (isLandscape) {
					closeVolumeButton
							.setImageResource(R.drawable.icon_hor_link_volume_open);

				} else {
					closeVolumeButton
							.setImageResource(R.drawable.icon_ver_link_volume_open);
				}

			}
			isVolumeOpen = open;
		}
	}

	/**
	 * Base value for subclasses to override; onCreate passes it directly to setContentView.
	 */
	protected int getLayoutResId() {
		return -1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG2, "Activity onNewIntent");
		// A running player is torn down and flagged so onResume builds a fresh one for the new
		// intent.
		if (!isPlayerStopped()) {
			streamingPlayer.onDestroy();
			streamingPlayer.deinit();
			deinited = true;
		}
		// The saved position and duration are cleared so the new video starts from 0.
		resumeTime = 0;
		duration = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending show and hide messages are dropped so none touch views after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacks(null);
		LogUtils.d(TAG2, "Activity onDestroy［" + isDestroyed + "］");
		isDestroyed = true;
		if (linkPlayController != null) {
			linkPlayController.release();
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		// Unregistered without a check because initLinkPlay always registers it during onCreate.
		unregisterReceiver(linkStateReceiver);
		releaseWakeLock();
	}

	/**
	 * Only the retry layer and its tips text are affected; the play button and seek bar keep their
	 * own enabled state.
	 */
	protected void setControlsEnabled(boolean sco) {
		playerStatusLayer.setEnabled(sco);
		statusTipsText.setEnabled(sco);
	};

	protected void updateProgressMax() {
		if (progressBar == null || streamingPlayer == null) {
			return;
		}
		float duration = streamingPlayer.getDuration();
		// The max is rewritten only when the millisecond value actually changes.
		if (progressBar.getMax() != (int) (duration * 1000)) {
			progressBar.setMax((int) (duration * 1000));
		}
	}

	private void switchAspectRatio() {
		if (streamingPlayer == null) {
			return;
		}
		switch (aspectMode) {
		case 0:
			aspectMode = 1;
			break;
		case 1:
			aspectMode = 2;
			break;
		case 2:
			aspectMode = 0;
			break;
		}
		// Cycles fit modes on each full-screen button tap.
		streamingPlayer.setViewRatio(aspectMode);
	}

	protected void onPlayPause() {
		if (casting) {
			// Cast control follows the device's state string: while "loading" only the icon is
			// reset, "playing" pauses, and any other state resumes.
			if (videoInfo.getState().equals("loading")) {
				playButton.setImageResource(R.drawable.btn_video_play);
			} else {
				if (videoInfo.getState().equals("playing")) {
					linkPlayController.setPlaying(false);
					playButton.setImageResource(R.drawable.btn_video_play);
				} else {
					linkPlayController.setPlaying(true);
					playButton.setImageResource(R.drawable.btn_video_pause);
				}
				return;
			}

		} else {
			if (streamingPlayer == null) {
				return;
			}
			// Locally a paused player resumes and a playing one pauses; a finished one is only
			// logged, so it needs the retry link to restart.
			if (streamingPlayer.isPaused()) {
				streamingPlayer.resume();
				LogUtils.d(TAG2, "player onPlayPause.resume");
				if (playButton != null) {
					playButton.setImageResource(R.drawable.btn_video_pause);
				}
			} else {
				if (streamingPlayer.isPlaying()) {
					streamingPlayer.pause();
					LogUtils.d(TAG2, "player onPlayPause.pause");
					if (playButton != null) {
						playButton.setImageResource(R.drawable.btn_video_play);
					}
				} else if (streamingPlayer.isFinished()) {
					LogUtils.w("mStreamingPlayer isFinished!");
				}
			}

			// Any earlier hide is cancelled, then the controls are shown and the 5 s hide timer is
			// armed again.
			uiHandler.removeMessages(MSG_HIDE_CONTROLS);
			uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
					HIDE_DELAY_MS);
		}
	}

	/**
	 * Restarts the hide countdown without showing the controls.
	 */
	protected void delayHideControls() {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
				HIDE_DELAY_MS);
	}

	protected void showControls() {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
		uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
				HIDE_DELAY_MS);
	}

	protected void cancelHideControls() {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	/**
	 * Unlike showControls, any earlier hide message stays queued, so the panel hides at whichever
	 * message fires first.
	 */
	protected void scheduleHideControls() {
		uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
				HIDE_DELAY_MS);
	}

	/**
	 * The cast volume column is shown or hidden only while casting, and a visible guide layer is
	 * raised again so the panel does not cover it.
	 */
	protected void setControlsVisible(boolean visibility) {
		if (bottomPanel != null) {
			int temp = visibility ? View.VISIBLE : View.GONE;
			bottomPanel.setVisibility(temp);
			playButton.setVisibility(temp);
			bottomPanel.bringToFront();
		}
		if (casting) {
			if (visibility) {
				linkVolumeLayout.setVisibility(View.VISIBLE);
			} else {
				linkVolumeLayout.setVisibility(View.GONE);
			}
			linkVolumeLayout.bringToFront();
		}
		if (linkGuideLayer != null
				&& linkGuideLayer.getVisibility() == View.VISIBLE) {
			linkGuideLayer.bringToFront();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any open link window is stopped when the device rotates.
		if (linkWindow != null) {
			linkWindow.stopAirPlay();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		if (casting) {
			// Forced refresh redraws the mute icon for the new orientation without changing the
			// mute state.
			setVolumeState(-1, true);
		}
	}

	public boolean isPlayerStopped() {
		// A missing player counts as stopped, so callers can skip a null check.
		return (streamingPlayer == null || streamingPlayer.isStopped() || streamingPlayer.isFinished());
	}

	@Override
	public void onConnecting() {
		LogUtils.d(TAG2, "player onConnecting");
		showTips("正在拼命加载中...", true);
	}

	@Override
	public void onConnected() {
		// Duration is read on the callback thread, and the view updates are posted to the UI
		// thread.
		LogUtils.d(TAG2, "player onConnected  getResumeTime="
				+ getResumeTime());
		if (streamingPlayer == null) {
			return;
		}
		final float duration = streamingPlayer.getDuration();
		if (bottomPanel != null) {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					onPlayerReady();
					setControlsEnabled(true);
					durationText.setText(DensityUtils.formatTime(duration));
					// progressLocked keeps the max that a subclass has set.
					if (!progressLocked) {
						progressBar.setMax((int) (duration * 1000));
					}
				}
			});
		}
	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG2, "player onConnectionFailed.");
		if (streamingPlayer != null) {
			// The player is stopped so the retry handlers, which act only when it is stopped, can
			// restart it.
			streamingPlayer.stop();
		}
		showTips("连接失败, <a style=\"color:red;\" href='#'>点击重试</a>", true);
	}

	@Override
	public void onBuffering(final int percentage) {
		// Buffering percent is shown only while the status layer is hidden; reaching 100 hides the
		// label.
		if (playerStatusLayer.getVisibility() != View.VISIBLE) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (percentage < 100) {
						progressView.setText("正在加载 "+percentage+"%");
						progressView.setVisibility(View.VISIBLE);
					} else {
						progressView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG2, "player onPlaying");
		seekPending = false;
		// An empty text hides the status layer.
		showTips("", false);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				playButton.setImageResource(streamingPlayer.isPlaying() ? R.drawable.btn_video_pause : R.drawable.btn_video_play);
			}
		});
	}

	@Override
	public void onSeekFinished() {
		seekPending = false;
		LogUtils.d(TAG2, "player onSeekFinished");
	}

	@Override
	public void onSeekFailed() {
		seekPending = false;
	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG2, "player onStopedByError");
		if (streamingPlayer != null) {
			streamingPlayer.stop();
		}
		seekPending = false;
		showTips("播放失败, <a style=\"color:white;\" href='#'>点击重试</a>", true);
	}

	public void setProgressLocked(boolean progressLocked) {
		this.progressLocked = progressLocked;
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG2, "player onStopedByEOF");
		if (streamingPlayer != null) {
		}

		// The saved position and duration are cleared so the replay link starts from 0.
		showTips("播放结束, <a style=\"color:white;\" href='#'>点击重播</a>", true);
		seekPending = false;
		resumeTime = 0;
		duration = 0;
	}

	/**
	 * The toast and finish run on the UI thread, closing the screen.
	 */
	@Override
	public void onTimeout() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(context,"当前视频无效或不存在", Toast.LENGTH_SHORT);
				finish();
			}
		});
	}

	@Override
	public void onReconnecting() {
	}

	protected void onStatusText(String text) {

	}

	protected void onPlayerReady() {

	}

	/**
	 * Time is in seconds and the bar in milliseconds; the thumb is not moved while the user drags,
	 * though the label still updates.
	 */
	@Override
	public void onPlayTimeChanged(final float timeInSecond) {
		if (bottomPanel != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isUserSeeking) {
						progressBar.setProgress((int) (timeInSecond * 1000));
					}
					currentTimeText.setText(DensityUtils.formatTime(timeInSecond));
				}
			});
		}
	}

	protected void acquireWakeLock(Context ctx) {
		// Any earlier lock is released first, so repeated calls from onCreate and onResume keep
		// only one lock.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}

		PowerManager powerManager = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "VideoPlay");
		// Not reference counted, so the single release in releaseWakeLock frees it however often
		// acquire ran.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
	}

	protected void releaseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	// Resume only when at least 3 seconds away from both the start and the end
	protected float getResumeTime() {
		float time;
		if (resumeTime < 3 || duration-resumeTime < 3 || duration == 0) {
			time = 0;
			resumeTime = 0;
		} else {
			time = resumeTime;
		}
		return time;
	}
	
	public float getSavedPosition(){
		return resumeTime;
	}
	
	public boolean isPlayerDestroyed() {
		return isDestroyed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock(this);
		if (streamingPlayer != null) {
			LogUtils.i(
					TAG2,
					"[" + this + "] : isPlaying ="
							+ streamingPlayer.isPlaying() + ",isPaused ="
							+ streamingPlayer.isPaused() + ",isFinished ="
							+ streamingPlayer.isFinished() + ",isStopped ="
							+ streamingPlayer.isStopped() + ",deinit ="
							+ deinited);
		}
		// After a finishing pause has torn the player down, resume does nothing more.
		if (!isPlayerDestroyed()) {
			isDestroyed = false;
		} else {
			return;
		}
		// Local playback is rebuilt or resumed only while not casting.
		if (!casting) {
			if (deinited) {
				showTips("正在拼命加载中...", true);
				// The old player's views are cleared before a new player is attached to the same
				// container, and subclasses are told through onPlayerRecreated.
				videoContainer.removeAllViews();
				streamingPlayer = new StreamingPlayer(this, videoContainer);
				streamingPlayer.init();
				streamingPlayer.setStreamingPlayerListener(this);
				onPlayerRecreated();
				deinited = false;
			} else if (streamingPlayer != null && streamingPlayer.isPaused()) {
				streamingPlayer.resume();
				if (bottomPanel != null) {
					playButton.setImageResource(R.drawable.btn_video_pause);
				}
			}
		}
	}

	private void syncPlaybackState() {
		// The first sync after a cast broadcast adopts the device's volume range and redraws the
		// icon without changing the state; later syncs move the bar to the device volume.
		if (volumePending) {
			volumePending = false;
			volumeSeekBar.setMax(videoInfo.getVolumemax());
			setVolumeState(videoInfo.getCurrentvolume(), true);
		} else {
			setVolumeState(videoInfo.getCurrentvolume(), false);
		}
		// When the device reports "stoped", casting is stopped and local mode comes back.
		if (videoInfo.getState().equals("stoped")) {
			linkPlayController.stop();
			setCastingMode(false);
		}
		if (!progressLocked) {
			// When the device first reports a duration, the bar and label are set, and the device
			// seeks to the position saved from local playback.
			if (duration == 0 && videoInfo.getDuration() > 0) {
				duration = videoInfo.getDuration();
				progressBar.setMax((int) duration * 1000);
				durationText.setText(DensityUtils.formatTime(duration));
				
				playButton.setImageResource(R.drawable.btn_video_pause);
				linkPlayController.seekTo((int) resumeTime);
			}
			int position = videoInfo.getPosition();
			if (!isUserSeeking && position >= 0) {
				// Device position is in whole seconds, and it is scaled to milliseconds for the
				// bar.
				progressBar.setProgress(position * 1000);
				currentTimeText.setText(DensityUtils.formatTime(position));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
		if (streamingPlayer != null) {
			LogUtils.d(
					TAG2,
					"[" + this + "]"
							+ "isPlaying=" + streamingPlayer.isPlaying()
							+ ",isConnecting="
							+ streamingPlayer.isConnecting()
							+ ", isDestroy = " + isDestroyed
							+ ", isFinishing=" + isFinishing());
			// On finish the player is torn down, nulled, and isDestroyed is set so onResume
			// returns early; otherwise a playing player is only paused.
			if (isFinishing()) {
				if (streamingPlayer != null) {
					isDestroyed = true;
					if (!isPlayerStopped()) {
						streamingPlayer.onDestroy();
					}
					streamingPlayer.deinit();
					deinited = true;
				}
				streamingPlayer = null;
			} else if (streamingPlayer.isPlaying()) {
				streamingPlayer.pause();
			}
		}
	}

	public void onPlayerRecreated() {

	}

	/**
	 * Ignored while casting, and when viewChange is false the posted task changes nothing; tips
	 * are parsed as HTML so the retry links work.
	 */
	protected void showTips(final String txt, final boolean viewChange) {
		if (!casting) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (viewChange) {
						playerStatusLayer.setVisibility((txt.length() > 0) ? View.VISIBLE
								: View.GONE);
						statusTipsText.setText(Html.fromHtml(txt));
						onStatusText(txt);
					}
				}
			});
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	protected void showLinkDialog(boolean isLandscape1, String videoUrl) {
		// While casting, the dialog confirms leaving, and the positive button stops playback on
		// the device; otherwise the orientation is recorded and a link window opens for the URL.
		if (casting) {
			linkExitDialog.showWithListener(new OnDialogListener() {

				@Override
				public void onPostive() {
					linkPlayController.stop();

				}

				@Override
				public void onNegtive() {
				}

			});

		} else {
			LogUtils.i(LINK_PLAY_TAG, "showLinkPlayDialog and search devices videoUrl="+videoUrl);
			isLandscape = isLandscape1;
			linkWindow = new HpplayLinkWindow(this, videoUrl);
		}
	}

	protected void setCastingMode(boolean isCasting) {
		if (isCasting){
			// The tip is shown before the flag is set, because showTips does nothing once casting
			// is true.
			showTips("正在投屏中...", true);
		}
		casting = isCasting;
		if (isCasting) {
			// Entering casting stops local playback, and a zero duration makes the next
			// syncPlaybackState read the device duration and seek.
			if (streamingPlayer != null && streamingPlayer.isPlaying()) {
				streamingPlayer.stop();
			}
			if (!progressLocked) {
				duration = 0;
				playButton.setImageResource(R.drawable.btn_video_play);
				playButton.setEnabled(true);
				progressBar.setEnabled(true);
			}
			showLinkMuteGuide();
		} else {
			// The flag is already false, so onPlayPause acts on the local player here; resumeTime
			// then takes the device position for getResumeTime.
			onPlayPause();
			showTips("正在拼命加载中...", false);
			linkVolumeLayout.setVisibility(View.GONE);
			if (!progressLocked && videoInfo!=null) {
				resumeTime = videoInfo.getPosition();
			}
		}
	}

	/**
	 * Acts only when a network is available: it closes the tips dialog and clears NOT_NETWORK_KEY,
	 * and on mobile data without permission it shows the dialog or a toast. Losing the network
	 * does nothing.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		private YSXDialogFragment tipsDialog;
		/**
		 * Persists the dialog's checkbox as the mobile-tips preference.
		 */
		private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isWifi = isChecked;
				PrefUtils.setMobileTipsEnabled(BasePlayerActivity.this, isWifi);
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				if (tipsDialog != null && tipsDialog.isVisible()) {
					tipsDialog.dismiss();
				}
				PrefUtils.putBoolean(BasePlayerActivity.this.context,
						NOT_NETWORK_KEY, false);
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (!canPlayOnMobile) {
						if (PrefUtils.isMobileTipsEnabled(BasePlayerActivity.this)) {
							// The fragment tag lookup keeps repeated broadcasts from stacking
							// dialogs, and playback pauses while the dialog is up.
							if (getFragmentManager().findFragmentByTag(
									"tipsDialog") == null) {
								YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
										BasePlayerActivity.this);
								builder.setShowCheckBox(true).setOnCheckedChangeListener(checkedListener)
										.setOnPositiveClickListener(new OnPositiveClickListener() {

											@Override
											public void onPositiveClick(
													DialogInterface dialog) {
												// Continue restarts the player from getResumeTime.
												if (streamingPlayer != null) {
													streamingPlayer
															.play(getResumeTime());
												}

											}

										})
										.setOnNegativeClickListener(new OnNegativeClickListener() {

											@Override
											public void onNegativeClick(
													DialogInterface dialog) {
												// Declining closes the screen.
												finish();
											}
										})
										.setPositiveText(getResources().getString(
												R.string.dialog_continue))
										.setMessage(getResources()
												.getString(
														R.string.dialog_play_content))
										.setCancelable(false);
								tipsDialog = builder.create();
								tipsDialog.show(getFragmentManager(),
										"tipsDialog");
								if (streamingPlayer != null
										&& streamingPlayer.isPlaying()) {
									streamingPlayer.pause();
								}

							}

						} else {
							// With tips turned off, a toast warns instead, and playback is not
							// paused.
							if(!canPlayOnMobile){
								ToastUtils.showToast(getApplicationContext(), "当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!", Toast.LENGTH_LONG);
							}
						}
					}
				}
			}
		}
	}
}
