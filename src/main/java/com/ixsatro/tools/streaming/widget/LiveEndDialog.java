/*
 * Dialog shown when a live stream ends: it asks the server to end the current user's stream and
 * displays the coins, new followers, top spender, tips and duration it returns. The constructor
 * inflates the layout with a wait animation, makes the dialog non-cancelable and then triggers the
 * endLive request. On success with data, showIncome swaps to the data layout and sets the loaded
 * flag; on failure or missing data the listener's onEndClose is called instead. The close button
 * and outside taps reach the listener only once the loaded flag is set.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.model.LiveEndIncome;
import com.ixsatro.common.model.LiveEndTopUser;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

public class LiveEndDialog extends Dialog {

	private static final String TAG = LiveEndDialog.class.getSimpleName();

	private ApiClient liveApi;

	private OnLiveEndListener listener;

	private Context context;

	private TextView youbiText;

	private TextView tuhaoText;

	private TextView newFansText;

	private ImageView closeButton;

	private AnimationDrawable progressAnimation;

	private LinearLayout waitLayout;

	private LinearLayout dataLayout;

	/**
	 * Read and written through synchronized accessors; it becomes true only in showIncome.
	 */
	private boolean isLoaded = false;

	public LiveEndDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		// initViews must run first because it creates progressAnimation, which showIncome later
		// stops.
		initViews();
		initData();
	}

	public interface OnLiveEndListener {
		void onEndClose();

		void onEndTouchOutside();
	}

	private void configureWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		LogUtils.info(TAG, "initView");
		setContentView(R.layout.live_end_dialog);
		configureWindow();

		closeButton = (ImageView) findViewById(R.id.live_end_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isLoaded() && LiveEndDialog.this.listener != null) {
					LiveEndDialog.this.listener.onEndClose();
				}
			}
		});

		waitLayout = (LinearLayout) findViewById(R.id.live_end_wait_layout);
		dataLayout = (LinearLayout) findViewById(R.id.live_end_data_layout);

		youbiText = (TextView) findViewById(R.id.live_end_tv_getyoubi);
		tuhaoText = (TextView) findViewById(R.id.live_end_tv_tuhao);
		newFansText = (TextView) findViewById(R.id.live_end_tv_newfans);

		waitLayout.setVisibility(View.VISIBLE);
		dataLayout.setVisibility(View.INVISIBLE);

		setCancelable(false);

		startProgressAnimation();
	}

	private void initData() {
		liveApi = ApiClient.getInstance(context.getApplicationContext());
		requestEndLive();
	}

	private void requestEndLive() {
		LogUtils.debug(TAG, "endLive");
		final int anchorId = GameShowApp.getInstance().getCurrentUser().getAnchor_id();
		// new Handler() binds to the current thread's looper, so the constructor must run on a
		// looper thread; posting defers endLive until after the constructor has returned.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				liveApi.endLive(anchorId, new Callback() {
					@Override
					public void onCallback(Object obj) {
						handleResult((LiveEndResult) obj);
					}

					public void handleResult(final LiveEndResult result) {
						LogUtils.debug(TAG, "endLive onCallback result = " + result);
						if (result.isSuccess()) {
							final LiveEndIncome income = result.getResult_data();
							// A success without data is handled like a failure and closes through
							// the listener.
							if (income == null) {
								LogUtils.warn(TAG, "endLive successfully data = null");
								if (LiveEndDialog.this.listener != null) {
									LiveEndDialog.this.listener.onEndClose();
								}
							} else {
								LiveEndDialog.this.showIncome(income);
							}
						} else if (result.isNetworkErr()) {
							// Network errors get a fixed toast, and other failures show the
							// server's message; both then close through the listener.
							ToastUtil.showToast(context.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
							if (LiveEndDialog.this.listener != null) {
								LiveEndDialog.this.listener.onEndClose();
							}
						} else {
							ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
							if (LiveEndDialog.this.listener != null) {
								LiveEndDialog.this.listener.onEndClose();
							}
						}
					}
				});

			}
		});

	}

	private void showIncome(LiveEndIncome income) {
		progressAnimation.stop();
		waitLayout.setVisibility(View.GONE);

		dataLayout.setVisibility(View.VISIBLE);
		// From here on the close button and outside taps reach the listener, and the dialog
		// becomes cancelable.
		setLoaded(true);
		setCancelable(true);

		LiveEndTopUser user = income.getTop_user();
		// Without a top spender, the spender slot becomes a small blue link to the streaming guide
		// page.
		if (user == null) {
			showHowToBecomeAnchor();
		} else {
			tuhaoText.setText(shortenName(user.getNick()));
		}

		int yb = FormatUtil.stringToInt(income.getAdd_yb());
		int follower = FormatUtil.stringToInt(income.getAdd_follower());

		// Positive counts get a plus sign, so "12" shows "+12"; zero or negative values show "0".
		if (yb > 0) {
			youbiText.setText("+" + yb);
		} else {
			youbiText.setText("0");
		}

		if (follower > 0) {
			newFansText.setText("+" + follower);
		} else {
			newFansText.setText("0");
		}

		TextView liveTipsText = (TextView) findViewById(R.id.live_end_live_tips);
		// With no tips, the tips text is hidden and the main layout gets 20dp of bottom padding
		// instead.
		if (TextUtils.isEmpty(income.getLive_tips())) {
			FrameLayout mainLayout = (FrameLayout) findViewById(R.id.live_end_main_layout);
			mainLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 20.0F));
			liveTipsText.setVisibility(View.GONE);
		} else {
			liveTipsText.setText(income.getLive_tips());
			liveTipsText.setVisibility(View.VISIBLE);
		}

		// Live time is in seconds, split into whole hours and minutes with leftover seconds
		// dropped: 3725 gives 1 hour and 125 / 60 = 2 minutes.
		int seconds = FormatUtil.stringToInt(income.getLive_time());
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		((TextView) findViewById(R.id.live_end_live_duration)).setText(context.getString(R.string.live_end_live_duration,
				hours, minutes));
	}

	/**
	 * Names over 8 characters keep the first and last 4 around "...", so "abcdefghij" becomes
	 * "abcd...ghij"; null, empty or shorter names are returned unchanged.
	 */
	private String shortenName(String name) {
		if (!TextUtils.isEmpty(name) && name.length() > 8) {
			return name.substring(0, 4) + "..." + name.substring(name.length() - 4);
		} else {
			return name;
		}
	}

	private void showHowToBecomeAnchor() {
		tuhaoText.setText("如何成为优秀的主播？");
		tuhaoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		tuhaoText.setTextColor(context.getResources().getColor(R.color.color_2197ea));
		tuhaoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumActivity.startForum(getContext(), AppConfig.wapHost + "/mobile/zb_guide", "直播指导");
			}
		});
	}

	private void startProgressAnimation() {
		ImageView progressImage = (ImageView) findViewById(R.id.live_end_progressbar);
		// Kept in a field so showIncome can stop it when data arrives.
		progressAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.live_end_progressbar);
		progressImage.setImageDrawable(progressAnimation);
		progressAnimation.start();
	}

	public synchronized boolean isLoaded() {
		return isLoaded;
	}

	private synchronized void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public void setListener(OnLiveEndListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event is tested, and every event still goes on to the base Dialog
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(context, event)) {
			notifyOutsideTouch();
		}
		return super.onTouchEvent(event);
	}

	private void notifyOutsideTouch() {
		if (isLoaded() && listener != null) {
			listener.onEndTouchOutside();
		}
	}

	/**
	 * Coordinates are relative to the dialog window, and a touch counts as outside only past the
	 * window touch slop beyond the decor view's edges. With a slop of 24 px and a width of 600, x
	 * = -30 is outside while x = 610 is not.
	 */
	private boolean isTouchOutside(Context context, MotionEvent event) {
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		int windowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		return eventX < -windowTouchSlop || eventY < -windowTouchSlop || eventX > (decorView.getWidth() + windowTouchSlop)
				|| eventY > (decorView.getHeight() + windowTouchSlop);
	}
}
