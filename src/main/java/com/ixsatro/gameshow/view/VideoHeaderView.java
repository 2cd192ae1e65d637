/*
 * Builds the top section of a video detail screen: a VLC-backed video view with its control
 * overlay, the uploader's card with a follow button, play and share counters, and report and
 * download buttons. setData binds a VideoDetail and starts playback when the URL changes. Player
 * callbacks arrive through the inner VideoEventHander, which posts them as messages to mHandler,
 * so every UI change runs on the main thread; several are delayed 50 ms and deduplicated. The
 * hosting context must be a VideoInforActivity, because resume time and the bReplay flag live
 * there. A download-complete receiver, which the owner registers and unregisters, keeps the
 * download button's image level in step with the system download status.
 */
package com.ixsatro.gameshow.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.ixsatro.VPlayerLib.interfaces.IVideoViewEventHandler;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.VideoDetail;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.LoginActivity;
import com.ixsatro.gameshow.ui.PlayerInfoActivity;
import com.ixsatro.gameshow.ui.ReportActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

/**
 * Root view is vertical; addNavigationBar appends extra rows below the inflated header layout.
 */
public class VideoHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = VideoHeaderView.class.getSimpleName();

	/**
	 * Handler message code that triggers changeSurfaceLayout; it shares the integer space with the
	 * VLC_EVENT_* and SHOW/HIDE codes below.
	 */
	private static final int SURFACE_SIZE = 3;

	/**
	 * Scaling modes read by changeSurfaceLayout through mCurrentSize.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;

	public static final int SHOW_PROGRESS = 2;

	/**
	 * Milliseconds the control overlay stays visible after showControls before HIDE_CONTROLS
	 * fires.
	 */
	private static final int HIDE_CONTROL_BAR = 5000;

	private static final int VLC_EVENT_BUFFERING = 25;
	private static final int VLC_EVENT_PLAYING = 20;
	private static final int VLC_EVENT_END = 26;
	private static final int VLC_EVENT_STOPED = 22;
	private static final int VLC_EVENT_VIDEOERROR = 27;
	private static final int VLC_EVENT_HWERROR = 28;
	private static final int VLC_EVENT_POSITION_CHANGED = 23;

	public static final int IS_LIVE = 1;

	private static final int VLC_EVENT_SYNC_PAUSE = 30;
	private static final int VLC_EVENT_SYNC_PLAY = 31;
	public static final int VLC_EVENT_SEEK = 50;

	/**
	 * Milliseconds most player events wait in mHandler; a new event of the same kind removes the
	 * pending one first, so bursts collapse into one.
	 */
	private static final int VLC_EVENT_DELAY = 50;

	private static final int SHOW_CONTROLS = 7;
	private static final int HIDE_CONTROLS = 8;

	public static final int PLAYMODE_FILE = 1;
	public static final int PLAYMODE_STREAM = 2;

	/**
	 * Scaling mode used by changeSurfaceLayout; no code here assigns another value, so best-fit
	 * applies.
	 */
	private int mCurrentSize = SURFACE_BEST_FIT;

	private com.ixsatro.VPlayerLib.VideoView mVideoView;
	private LinearLayout layout_share;
	private boolean mPauseOnLoaded = false;
	public boolean mCanSeek = true;
	private TextView mBuffering;

	/**
	 * Frame geometry reported by the player through setSurfaceLayout; kept so changeSurfaceLayout
	 * and onConfigurationChanged can reapply it.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;

	/**
	 * Sample aspect ratio numerator and denominator; equal values mean square pixels.
	 */
	private int mSarNum;
	private int mSarDen;

	private ImageView mShareBtn;
	private ImageView mReportBtn;
	private ImageView mDownloadBtn;

	private Controller mController;

	private Callback mCallback;
	private UserItemView user_layout;
	private TextView plerCountTv;
	private TextView shareCountTv;
	private RatioFrameLayout mSurfaceBgFrame;
	private VideoInforActivity videoInforActivity;

	/**
	 * Last URL handed to startPlayback's caller path in setData; comparing against it keeps a
	 * rebind of the same video from restarting playback.
	 */
	private String mCurrentPlayUrl;
	/**
	 * Local share counter, seeded from the detail in setData and bumped by addShareCount without a
	 * reload.
	 */
	private int sr_count;
	private int videoId;
	private MediaPlayerContraller mediaPlayerContraller;
	public boolean mDragging;
	private VideoEventHander mVideoEventHandler;

	/**
	 * Stored by stopVideoView and handed to the listener once the player reports it has stopped.
	 */
	private Intent mStartNewIntent;

	private String startIntentData;

	public boolean isComment;
	private VideoDetail mVideoDetail;
	private OnStartIntentListner mOnStartIntentListner;

	/**
	 * Playback rate applied on every loadMedia call.
	 */
	private float mRate = 1f;
	/**
	 * Reacts only when the finished download ID equals the one saved for the current video's cid
	 * (0 when no detail is bound), then shows the queried status as the button's image level.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long savedDownLoadId = PreferencesUtils.getDownloadID(
						getContext(),
						mVideoDetail == null ? 0 : mVideoDetail
								.getCid());

				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// Downloads started for other videos fall through, so their completion never
				// alters this button.
				if (savedDownLoadId == downId) {
					int status = DownloadUtils.queryDownloadStatus(getContext(), downId);
					LogUtils.d("---------- status : "+status);
					mDownloadBtn.getDrawable().setLevel(status);
				}
			}
		}
	};

	public VideoHeaderView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The cast makes VideoInforActivity a precondition; any other context throws
	 * ClassCastException here.
	 */
	private void init(Context context){
        videoInforActivity = (VideoInforActivity) context;
        mVideoEventHandler = new VideoEventHander();
        mController = Controller.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.video_header, this, true);
        initView();
		
	}
	
	public interface Callback {
		void share(VideoDetail videoDetail);

		@Deprecated
		void downloadGame(int id);
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public interface OnStartIntentListner {
		public void onStartIntent(Context context, String data, boolean iscmt);
	}

	public void setOnStartIntentListner(OnStartIntentListner onStartIntentListner) {
		mOnStartIntentListner = onStartIntentListner;
	}

	/**
	 * Wires the inflated children, hands the controller this view and mHandler so its messages
	 * reach this handler, and shows the overlay once so the hide timer starts.
	 */
	private void initView(){
		mSurfaceBgFrame = (RatioFrameLayout) findViewById(R.id.surfaceBgFrame);
		layout_share = (LinearLayout) findViewById(R.id.ll_share);
		mVideoView = (com.ixsatro.VPlayerLib.VideoView) findViewById(R.id.videoView);
		mediaPlayerContraller = (MediaPlayerContraller) findViewById(R.id.media_player_contraller);
		plerCountTv = (TextView) findViewById(R.id.plerCountTv);
		shareCountTv = (TextView) findViewById(R.id.shareCountTv);
		mBuffering = (TextView) findViewById(R.id.txtBuffering);

		mReportBtn = (ImageView) findViewById(R.id.iv_report);

		mShareBtn = (ImageView) findViewById(R.id.shareBt);
		mDownloadBtn = (ImageView) findViewById(R.id.gameDownloadBt);
		
		user_layout = (UserItemView) findViewById(R.id.user_item);
		user_layout.setOnClickListener(this);
		
		mShareBtn.setOnClickListener(this);
		mReportBtn.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		// Level 100 is the starting image level when the button is enabled.
		if (mController.isShowDownloadBtn()){
			mDownloadBtn.setVisibility(VISIBLE);
			mDownloadBtn.setImageLevel(100);
		}else{
			mDownloadBtn.setVisibility(GONE);
		}

		user_layout.setWithFousClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				focus((WithFousButton) v);
			}
		});

		// The button ends hidden here regardless; setData applies the isShowDownloadBtn rule again
		// when data arrives.
		mDownloadBtn.setVisibility(View.GONE);
		
		mVideoView.setVideoEventHandler(mVideoEventHandler);

        mediaPlayerContraller.setVideoView(mVideoView);
        mediaPlayerContraller.setHandler(mHandler);
		mSurfaceBgFrame.setVideoHeaderView(this);
		mediaPlayerContraller.setVideoHeaderView(this);

		showControls();

		mediaPlayerContraller.setOverlayProgress();
	}
	
	public com.ixsatro.VPlayerLib.VideoView getVideoView(){
		return mVideoView;
	}
	
	public void removeMediaPlayerContraller() {
		// Checking the parent first prevents detaching a view that is not attached.
		if ((mSurfaceBgFrame != null) && (mediaPlayerContraller.getParent() != null))
			mSurfaceBgFrame.removeView(mediaPlayerContraller);
	}

	public void addMediaPlayerContraller() {
		// addView throws for a child that already has a parent, so the parent check keeps repeated
		// calls harmless.
		if ((mSurfaceBgFrame != null) && (mediaPlayerContraller.getParent() == null))
			mSurfaceBgFrame.addView(mediaPlayerContraller);
	}

	public MediaPlayerContraller getMediaPlayerContraller() {
		return mediaPlayerContraller;
	}
	
	public RatioFrameLayout getRatioFrameLayout(){
		return mSurfaceBgFrame;
	}
	
	public LinearLayout getLayoutShare(){
		return layout_share;
	}
	
	public UserItemView getUserItemView(){
		return user_layout;
	}
	
	public void setRatio(float ratio){
		mSurfaceBgFrame.setRatio(ratio);
	}
	/**
	 * Updates only the label; the server count in mVideoDetail is not changed.
	 */
	public void addShareCount() {
			sr_count++;
			shareCountTv.setText(sr_count + " 分享");
	}

	/**
	 * Fills counters and the user card, then starts playback only if the URL is non-empty, differs
	 * from mCurrentPlayUrl and isplay is true. With isplay false the URL is still recorded, so a
	 * later call with the same URL will not start it either.
	 */
	public void setData(VideoDetail video, boolean isplay) {
		mVideoDetail = video;
		videoId = video.getVid();
		sr_count = video.getSr_count();
		shareCountTv.setText(sr_count + " 分享");
		plerCountTv.setText(video.getClick_num() + " 播放");

		user_layout.bindValue(video.getUid(),video.getHead_image_url(), video.getNick(), video.getSex(), video.getSignature(),video.getF_count(),video.getVideo_count());
		user_layout.setFocusState(video.getFocus_user_state());

		String play_url = video.getVideo_url();
		// Example: binding detail A twice with the same URL loads media once; switching to detail
		// B with a new URL loads B.
		if (!TextUtils.isEmpty(play_url)&&!play_url.equals(mCurrentPlayUrl)){
			mCurrentPlayUrl = play_url;
			if (mVideoView != null && isplay) {
				startPlayback(mCurrentPlayUrl);
			}
		}
		User user = mController.getUser();
		if (user != null) {
		    // The report button is hidden only when the logged-in user uploaded the video;
		    // logged-out users always see it.
		    if (user.getUid() == video.getUid()){
		        mReportBtn.setVisibility(View.GONE);
		    }else{
		        mReportBtn.setVisibility(View.VISIBLE);
		        mReportBtn.setImageResource(R.drawable.btn_report);
		    }
		}else{
		    mReportBtn.setVisibility(View.VISIBLE);
		    mReportBtn.setImageResource(R.drawable.btn_report);
		}
		
		   if (mController.isShowDownloadBtn()) {
	            mDownloadBtn.setVisibility(VISIBLE);
	        } else {
	            mDownloadBtn.setVisibility(View.GONE);
	        }
		
		// Restores the button's level from the system download status for this game's saved
		// download ID; status 16 is shown as level 0, which the click handler treats as
		// downloadable.
		if (mVideoDetail != null && !TextUtils.isEmpty(mVideoDetail.getAndroid_download_url())) {
			long downId = PreferencesUtils.getDownloadID(getContext(),
					mVideoDetail == null ? 0 : mVideoDetail.getCid());
			int status = DownloadUtils.queryDownloadStatus(getContext(), downId);
			if (status == 16){
				mDownloadBtn.setImageLevel(0);
			}else{
				mDownloadBtn.setImageLevel(status);
			}
		}
	}

	/**
	 * 启动播放
	 */
	public void startPlayback(String play_url) {
		// Rate and resume seek are applied after loadMedia so they act on the newly loaded media.
		mVideoView.loadMedia(play_url);
        mVideoView.setRate(mRate);
        // Any positive resume time stored on the activity is reused on every load, including the
        // restart done after a hardware error.
        if (videoInforActivity.mResumeTime > 0) {
            mVideoView.seek(videoInforActivity.mResumeTime);
        }
        mediaPlayerContraller.setPlayUrl(play_url);
	}
	
	
	/**
	 * Callers must pair this with unregisterReceiver; unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	public void registerReceiver(){
		getContext().registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	public void unregisterReceiver(){
		getContext().unregisterReceiver(mDownloadReceiver);
	}
	
	/**
	 * Removes every child of the frame, including the video view and the control overlay.
	 */
	public void removeMediaView() {
		mSurfaceBgFrame.removeAllViews();
	}
	

	@Override
	public void onClick(View v) {
		// Share and download need the detail from the server; until setData runs they show a wait
		// toast instead.
		if (v == mShareBtn) {
			if (mVideoDetail != null) {
    		    if (mCallback != null) {
                    mCallback.share(mVideoDetail);
                }
            }else{
                com.dordero.core.utils.ToastUtil.showToast(getContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
            }
		} else if (v == mReportBtn) {
			ReportActivity.active(getContext(),videoId,0);
		} else if (v == mDownloadBtn) {
		    if (mVideoDetail != null) {
                // The image level doubles as download state: only levels 0 and 16 open the confirm
                // dialog, so a download in progress or done ignores taps.
                int level = ((ImageView)v).getDrawable().getLevel();
                // not downloaded yet or failed
                if (level == 0 || level == 16) {
		        YSXDialogFragment create = new YSXDialogFragment.Builder(getContext())
		          .setTitle("提示")
		          .setContent("确定下载游戏《"+mVideoDetail.getCat_name()+"》？")
		          .setConfirmListener(mConfirmListener)
		          .create();
	          Dialog mConfirmDialog = create.createDialog(getContext(), v, false);
	          mConfirmDialog.show();
                }
            }else{
                com.dordero.core.utils.ToastUtil.showToast(getContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
            }
		} else if (v == user_layout) {
		    if (mVideoDetail!=null) {
		        PlayerInfoActivity.active(getContext(), mVideoDetail.getUid());
            }
		} 
	}

	/**
	 * Starts the system download, stores its ID under the game's cid so the receiver and setData
	 * can find it, sets level 2 so further taps are ignored, and notifies the server through
	 * loadGameURL with uid 0 for guests.
	 */
	private OnClickListener mConfirmListener = new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	        try {
	            long downloadId  = DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(mVideoDetail.getCat_name(), null, mVideoDetail.getAndroid_download_url()));
	            int gameId = mVideoDetail.getCid();
	            PreferencesUtils.saveDownloadInfo(getContext(),downloadId, gameId);
	            mDownloadBtn.setImageLevel(2);
	            
	            User user = Controller.getInstance(getContext()).getUser();
	            int uid = user != null ? user.getUid() : 0;
	            Controller.getInstance(getContext()).loadGameURL(gameId, uid);
	        } catch (IllegalArgumentException e) {
	            ToastUtil.showToast(getContext(), "链接错误", Toast.LENGTH_SHORT);
	            ((ImageView) v).setImageLevel(16);
	        }
	    }
	};
	
	
	/**
	 * Does nothing beyond opening login when no user is logged in. The follow state changes only
	 * after the server reports success. Does nothing while mVideoDetail is not set.
	 */
	private void focus(final WithFousButton v) {
		final User user = checkUserLogin();
		if (user == null) {
			return;
		}
		if (mVideoDetail == null) {
			return;
		}
		Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult result) {
				if (result.isSuccess()) {
					int s = v.getNextState();
					mVideoDetail.setFocus_user_state(s);
					v.changeState(s);
				}
			}
		};
		// States 1 and 4 count as followed and trigger an unfollow; every other value triggers a
		// follow.
		int status = mVideoDetail.getFocus_user_state();
		if (status == 1 || status == 4) {// 已关注
			mController.cancelFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
		} else {
			mController.withFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
		}
	}

	/**
	 * Null views are ignored; each added view spans the full width at its own height.
	 */
	public void addNavigationBar(View view) {
		if (view != null) {
			addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Returns null when logged out, after launching the login screen and showing a toast, so
	 * callers only need a null check.
	 */
	private User checkUserLogin() {
		Context context = getContext();
		User user = Controller.getInstance(context)
				.getUser();
		if (user == null) {
			LoginActivity.active(context);
			ToastUtil.showToast(context,
					context.getText(R.string.user_no_login)
							.toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	/**
	 * Runs on the thread that created the view, which is where player callbacks end up, so the UI
	 * work below is safe to do here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SURFACE_SIZE:	
				changeSurfaceLayout();
				break;
			case VLC_EVENT_PLAYING:	
				onVlcEventPlaying();
				break;
			case VLC_EVENT_BUFFERING:	
				int in_buff = msg.arg1;
				onVlcEventBuffering(in_buff);
				break;
			case VLC_EVENT_POSITION_CHANGED:
				// The callback packed the 0..1 position as thousandths; for example 0.4567 arrives
				// as 456 and becomes 0.456.
				float newPos = msg.arg1 / (float) 1000.0;
				onVlcEventPositionChanged(newPos);
				break;
			case VLC_EVENT_END:
				onVlcEventEndReached();
				break;
			case VLC_EVENT_STOPED:
				onVlcEventStoped();
				break;
			case VLC_EVENT_VIDEOERROR:
				onVlcEventEncountError();
				break;
			case VLC_EVENT_HWERROR:
				onVlcEventHwError();
				break;
			case VLC_EVENT_SYNC_PAUSE:
				onSyncPause();
				break;
			case VLC_EVENT_SYNC_PLAY:
				onSyncPlay();
				break;
			case VLC_EVENT_SEEK:
                // arg1 carries a seek delta that the controller applies.
                int delta = msg.arg1;
                mediaPlayerContraller.onSeekVideo(delta);
                break;
			case SHOW_CONTROLS:
				showControls(true);
				break;
			case HIDE_CONTROLS:
				showControls(false);
				break;
			default:
				break;
			}
		}
	};

	public int setOverlayProgress() {
		return mediaPlayerContraller.setOverlayProgress();
	}
	
	/**
	 * Reapplies the last reported frame geometry so the video view can rescale for the new
	 * orientation before the default handling runs.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null){
			mVideoView.setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum,
					mSarDen);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Computes the displayed size from the frame size, the visible video size and the pixel aspect
	 * ratio, then scales the full decoded buffer to match. Example: frame 1000x1000, video
	 * 1280x720 with square pixels gives ar 1.778 and mar 1.0, so best-fit keeps width 1000 and
	 * sets height 562.5, giving sx 1000, sy 563, saw 1000, sah 562.
	 */
	private void changeSurfaceLayout() {
		int sw;
		int sh;

		sw = mSurfaceBgFrame.getWidth();
		sh = mSurfaceBgFrame.getHeight();

		double dw = sw, dh = sh;

		// A zero frame dimension (before layout) or no video size yet aborts; the next
		// SURFACE_SIZE message retries.
		if ((dw * dh == 0) || (mVideoWidth * mVideoHeight == 0)) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		double ar, vw;
		if (mSarDen == mSarNum) {
			vw = mVideoVisibleWidth;
			ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			// Non-square pixels widen the visible width; for example 720 visible pixels at 4:3 SAR
			// become 960 display units.
			vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
			ar = vw / mVideoVisibleHeight;
		}

		double mar = dw / dh;

		switch (mCurrentSize) {
		// When the frame is narrower than the video (mar < ar), width is kept and height shrinks;
		// otherwise height is kept and width shrinks.
		case SURFACE_BEST_FIT:
			if (mar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_FIT_HORIZONTAL:
			dh = dw / ar;
			break;
		case SURFACE_FIT_VERTICAL:
			dw = dh * ar;
			break;
		case SURFACE_FILL:
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (mar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (mar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoVisibleHeight;
			dw = vw;
			break;
		}

		// sx and sy scale the whole decoded frame, padding included, by the same factor as the
		// visible part; for example width 1296 with 1280 visible at dw 1000 gives ceil(1012.5) =
		// 1013.
		int sx = (int) Math.ceil(mVideoWidth * dw / mVideoVisibleWidth);
		int sy = (int) Math.ceil(mVideoHeight * dh / mVideoVisibleHeight);
		int saw = (int) Math.floor(dw);
		int sah = (int) Math.floor(dh);
		mVideoView.setControlSize(mVideoWidth, mVideoHeight, sx, sy, saw, sah);

	}

	/**
	 * Called from the player's callback thread; it only stores values and defers the layout work
	 * to the handler.
	 */
	public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;

        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
	}

	/**
	 * Converts player callbacks into handler messages so the UI updates on the main thread.
	 */
	private class VideoEventHander implements IVideoViewEventHandler {
		@Override
		public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num,
				int sar_den) {
			VideoHeaderView.this.setSurfaceLayout(width, height, visible_width, visible_height, sar_num, sar_den);
		}

		@Override
		public void onMediaPlayerPlaying() {
			// Removing before resending keeps one pending message, so rapid repeats within 50 ms
			// run the handler once.
			mHandler.removeMessages(VLC_EVENT_PLAYING);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_PLAYING, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerPaused() {
			mediaPlayerContraller.updatePausePlay();
		}

		@Override
		public void onMediaPlayerStopped() {
			mHandler.removeMessages(VLC_EVENT_STOPED);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_STOPED, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerEndReached() {
			mHandler.removeMessages(VLC_EVENT_END);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_END, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerEncounteredError() {
			mHandler.removeMessages(VLC_EVENT_VIDEOERROR);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_VIDEOERROR, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerTimeChanged(long time) {
		}

		@Override
		public void onMediaPlayerPositionChanged(float pos) {
			int currentTime = (int) mVideoView.getCurrentTime();

			Message msg = mHandler.obtainMessage(VLC_EVENT_POSITION_CHANGED);
			// Handler arg1 is an int, so the fraction travels as thousandths and loses finer
			// detail.
			msg.arg1 = (int) (pos * 1000);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onHardwareAcceleationError() {
			mHandler.removeMessages(VLC_EVENT_HWERROR);
			mHandler.sendEmptyMessageDelayed(VLC_EVENT_HWERROR, VLC_EVENT_DELAY);
		}

		@Override
		public void onMediaPlayerBuffering(float in_buff) {

            // A non-seekable stream, which is typical of live sources, at full buffer gets a pause
            // scheduled after 2000 ms (50 x 40); onSyncPause then resumes it 500 ms later.
            if (!mVideoView.isSeekable() && (in_buff > 99)) {
                mHandler.removeMessages(VLC_EVENT_SYNC_PAUSE);
                mHandler.sendEmptyMessageDelayed(VLC_EVENT_SYNC_PAUSE, VLC_EVENT_DELAY * 40);
            }

            // Only the newest buffering percentage is shown, 50 ms after the last update in a
            // burst.
            mHandler.removeMessages(VLC_EVENT_BUFFERING);
            Message msg = mHandler.obtainMessage(VLC_EVENT_BUFFERING);
            msg.arg1 = (int) in_buff;
            mHandler.sendMessageDelayed(msg, VLC_EVENT_DELAY);

		}
	}

	/**
	 * ************************** vlc Event Hander
	 * *****************************************
	 */

	/**
	 * VLC_EVENT_PLAYING
	 */
	private void onVlcEventPlaying() {
		// mPauseOnLoaded is consumed once, pausing the first playback that reaches the playing
		// state.
		if (mPauseOnLoaded) {
			mPauseOnLoaded = false;
			mVideoView.pause();
		}
		if (mVideoDetail!=null) {
            // Live videos swap the play/pause button for the live indicator once playing.
            if (mVideoDetail.getIs_live() == IS_LIVE && mediaPlayerContraller != null) {
                mediaPlayerContraller.getLiveButton().setVisibility(View.VISIBLE);
                mediaPlayerContraller.getPlayPauseButton().setVisibility(View.GONE);
            }
        }
		showOverlay();
	}

	/**
	 * VLC_EVENT_HWERROR
	 */
	private void onVlcEventHwError() {
		Log.e(TAG, "VideoEventHander onVlcEventHwError");
		// Recovers by stopping and loading the same URL again, which also reapplies the rate and
		// resume seek.
		mVideoView.stop();
		if (mCurrentPlayUrl != null)
			startPlayback(mCurrentPlayUrl);
	}

	/**
	 * VLC_EVENT_POSITION_CHANGED
	 */
	private void onVlcEventPositionChanged(float newPos) {
		// Any position update re-enables seeking.
		if (mCanSeek == false)
			mCanSeek = true;
		mediaPlayerContraller.setOverlayProgress();
	}

	/**
	 * VLC_EVENT_VIDEOERROR
	 */
	private void onVlcEventEncountError() {
		showControls();
	}

	/**
	 * VLC_EVENT_END
	 */
	private void onVlcEventEndReached() {
		// Leaving landscape at the end returns the activity to portrait so the controls show in
		// the normal layout.
		Configuration config = getContext().getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		showControls();
		mediaPlayerContraller.setProgressForEnd();
		mediaPlayerContraller.updatePausePlay();
	}

	/**
	 * VLC_EVENT_STOPED
	 */
	private void onVlcEventStoped() {

		// The hand-off runs only after stopVideoView set bReplay, so an ordinary stop does nothing
		// here.
		if (videoInforActivity.bReplay) {
		    LogUtils.d("tag","call active");
		    mVideoView.callOnActivityDestroyed();
			if (mOnStartIntentListner != null) {
				mOnStartIntentListner.onStartIntent(getContext(), startIntentData, isComment);
			}
		}
	}

	/**
	 * First half of a two-step hand-off: stores the data (String.valueOf turns null into "null"),
	 * flags the activity, then stops; onVlcEventStoped finishes it when the stopped event arrives.
	 */
	public void stopVideoView(Object ojb, boolean iscmt) {
		this.startIntentData = String.valueOf(ojb);
		this.isComment = iscmt;
		videoInforActivity.bReplay= true;
		mVideoView.stop();
	}

	public void showOverlay() {
		Log.d(TAG, "showOverlay s");
		showControls();
		mediaPlayerContraller.updatePausePlay();
	}

	/**
	 * VLC_EVENT_SYNC_PAUSE
	 */
	private void onSyncPause() {
		// Part of the pause/resume cycle scheduled from onMediaPlayerBuffering; play is posted 500
		// ms later.
		mVideoView.pause();
		mHandler.sendEmptyMessageDelayed(VLC_EVENT_SYNC_PLAY, VLC_EVENT_DELAY * 10);
	}

	/**
	 * VLC_EVENT_SYNC_PLAY
	 */
	private void onSyncPlay() {
		mVideoView.play();
	}

	/**
	 * VLC_EVENT_BUFFERING
	 */
	private void onVlcEventBuffering(int buffer) {
		// Full buffer (above 99) hides the indicator; any lower value shows it with the
		// percentage.
		if (buffer > 99)
			mBuffering.setVisibility(View.INVISIBLE);
		else
			mBuffering.setVisibility(View.VISIBLE);

		mBuffering.setText(buffer + "%");
	}

	/**
	 * Each call cancels the pending hide and schedules a new one, so the overlay stays up 5
	 * seconds after the most recent call.
	 */
	public void showControls() {
		mHandler.removeMessages(HIDE_CONTROLS);
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_CONTROL_BAR);
	}

	/**
	 * INVISIBLE rather than GONE keeps the overlay's space in the frame while hidden.
	 */
	public void showControls(boolean ishow) {
		mediaPlayerContraller.setVisibility(ishow ? View.VISIBLE : View.INVISIBLE);
	}
}
