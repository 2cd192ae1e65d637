/*
 * Dialog that shows a waiting animation and then a summary of income, new followers, top user,
 * tips and duration. On construction it starts the spinner and posts an EndLiveRunnable carrying
 * the current user's anchor id. showIncome swaps the spinner for the results, sets dataShown and
 * makes the dialog cancelable. Until then outside touches are not passed to the LiveEndListener.
 * After that, each ACTION_DOWN beyond the window bounds plus touch slop calls onOutsideTouch.
 */
package com.ixsatro.gameshow.widget;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.LiveEndIncome;
import com.ixsatro.gameshow.model.LiveEndTopUser;
import com.ixsatro.gameshow.tools.StringUtils;

public class LiveEndDialog extends Dialog {

	static final String TAG = LiveEndDialog.class.getSimpleName();

	Context context;

	private ImageView closeButton;
	private LinearLayout waitLayout, dataLayout;
	private TextView yubiTextView, topUserView, fansTextView;
	LiveEndListener listener;

	private AnimationDrawable progressAnimation;
	ApiClient httpClient;
	private boolean dataShown = false; // 数据是否已展示

	/**
	 * The views and the animation are set up before initHttpClient posts the end request.
	 */
	public LiveEndDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initView();
		initHttpClient();
	}

	private void setWindowLayout() {
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initView() {
		LogUtils.d(TAG, "initView");
		setContentView(R.layout.live_end_dialog);
		setWindowLayout();
		closeButton = (ImageView) findViewById(R.id.live_end_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		waitLayout = (LinearLayout) findViewById(R.id.live_end_wait_layout);
		dataLayout = (LinearLayout) findViewById(R.id.live_end_data_layout);
		yubiTextView = (TextView) findViewById(R.id.live_end_tv_getyoubi);
		topUserView = (TextView) findViewById(R.id.live_end_tv_tuhao);
		fansTextView = (TextView) findViewById(R.id.live_end_tv_newfans);
		waitLayout.setVisibility(View.VISIBLE);
		dataLayout.setVisibility(View.INVISIBLE);
		// Back presses can't close the dialog while the summary is pending; showIncome lifts this.
		setCancelable(false);
		startProgressAnimation();
	}

	private void initHttpClient() {
		httpClient = ApiClient.getInstance(context.getApplicationContext());
		endLive();
	}

	private void endLive() {
		LogUtils.i(TAG, "endLive");
		int anchorId = GameShowApp.getInstance().getUser().getAnchor_id();
        // new Handler() binds to the constructing thread's Looper, so the dialog has to be built
        // on a thread that has one. The posted runnable runs after the constructor returns.
        new Handler().post(new EndLiveRunnable(this, anchorId));
	}

	/**
	 * Order matters here. The animation stops and the layouts swap before dataShown turns true and
	 * the dialog becomes cancelable, so outside touches are reported only once the results are on
	 * screen.
	 */
	private void showIncome(LiveEndIncome live) {
		progressAnimation.stop();
		waitLayout.setVisibility(View.GONE);
		dataLayout.setVisibility(View.VISIBLE);
		setDataShown(true);
		setCancelable(true);
		LiveEndTopUser topUser = live.getTop_user();
		if (topUser == null) {
			showHowToBecomeHost();
		} else {
			topUserView.setText(formatNick(topUser.getNick()));
		}
		// Counts above zero get a plus sign, so 12 shows as "+12". Zero or negative counts show as
		// plain "0".
		int getYubi = StringUtils.toInt(live.getAdd_yb());
		int getFans = StringUtils.toInt(live.getAdd_follower());
		if (getYubi > 0) {
			yubiTextView.setText("+" + getYubi);
		} else {
			yubiTextView.setText("0");
		}
		if (getFans > 0) {
			fansTextView.setText("+" + getFans);
		} else {
			fansTextView.setText("0");
		}
		TextView tvTips = (TextView) findViewById(R.id.live_end_live_tips);
		// When there are no tips, the tips line is removed and the main layout gets 20 dp of
		// bottom padding instead.
		if (TextUtils.isEmpty(live.getLive_tips())) {
			FrameLayout mainLayout = (FrameLayout) findViewById(R.id.live_end_main_layout);
			mainLayout.setPadding(0, 0, 0,
					AndroidUtils.dip2px(context, 20));
			tvTips.setVisibility(View.GONE);
		} else {
			tvTips.setText(live.getLive_tips());
			tvTips.setVisibility(View.VISIBLE);
		}
		// live_time is treated as seconds. 3725 gives 1 hour and 2 minutes, and the leftover 5
		// seconds are dropped.
		int liveTime = StringUtils.toInt(live.getLive_time());
		int hour = liveTime / 3600;
		int min = (liveTime % 3600) / 60;
		TextView tvLiveDuration = (TextView) findViewById(R.id.live_end_live_duration);
		tvLiveDuration.setText(context.getString(R.string.live_end_live_duration, hour, min));
	}

	private String formatNick(String nick) {
		// Nicks longer than 8 characters keep their first four and last four, so "abcdefghij"
		// becomes "abcd...ghij". Null, empty or short nicks come back unchanged.
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			nick = nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4);
		}
		return nick;
	}

	/**
	 * Used when there is no top user. The slot becomes a small blue prompt that is clickable
	 * through HowToBecomeHostClickListener.
	 */
	private void showHowToBecomeHost() {
		topUserView.setText("如何成为优秀的主播？");
		topUserView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		topUserView.setTextColor(context.getResources().getColor(R.color.color_2197ea));
		topUserView.setOnClickListener(new HowToBecomeHostClickListener(this));
	}

	private void startProgressAnimation() {
		ImageView animationView = (ImageView) findViewById(R.id.live_end_progressbar);
		progressAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.live_end_progressbar);
		animationView.setImageDrawable(progressAnimation);
		progressAnimation.start();
	}

	/**
	 * Synchronized together with setDataShown, so a read on another thread sees the latest flag.
	 */
	public synchronized boolean isDataShown() {
		return dataShown;
	}

	private synchronized void setDataShown(boolean dataShown) {
		this.dataShown = dataShown;
	}

	public void setListener(LiveEndListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked, and the event always goes on to the base Dialog handling as
		// well.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(context, event)) {
			dismissIfOutside();
		}
		return super.onTouchEvent(event);
	}

	private void dismissIfOutside() {
		if (isDataShown() && listener != null) {
			listener.onOutsideTouch();
		}
	}

	private boolean isTouchOutside(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		ViewConfiguration config = ViewConfiguration.get(context);
		int slop = config.getScaledWindowTouchSlop();
		View decor = getWindow().getDecorView();
		// Coordinates are relative to the window. Negative values, or values past the decor view's
		// size, each widened by the scaled window touch slop, count as outside.
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
	}

	public interface LiveEndListener {
		void onClose();
		void onOutsideTouch();
	}
}
