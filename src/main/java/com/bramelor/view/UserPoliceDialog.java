/*
 * Shows the sheriff-election dialog with a countdown in its title. show starts a timer of the
 * given number of seconds that ticks each second and rewrites the title. The dialog closes itself
 * when the timer finishes, and dismiss always cancels the timer first.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.bramelor.R;

/**
 * 用户警长竞选的Dialog
 */
public class UserPoliceDialog extends Dialog {
	private TextView mTvNick;// 顶部的显示的昵称
	/**
	 * Countdown length in seconds, converted to milliseconds when the timer is created.
	 */
	private int timer;
	protected GameCountDown mGameCountDown;// 计时器

	public UserPoliceDialog(Context context, int timer) {
		super(context, R.style.poloceDialog);
		setCanceledOnTouchOutside(true);
		this.timer = timer;
		initUI();
	}

	public void initUI() {
		setContentView(R.layout.user_police_view);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
	}

	/**
	 * 启动计时器
	 */
	@Override
	public void show() {
		super.show();
		// The timer is created once and reused; each show restarts it from the full duration.
		if (mGameCountDown == null)
			mGameCountDown = new GameCountDown(timer * 1000, 1000);

		mGameCountDown.start();
	}

	/**
	 * 取消计时器,隐藏对话框
	 */
	@Override
	public void dismiss() {
		if (mGameCountDown != null)
			mGameCountDown.cancel();// 取消计时器
		super.dismiss();
	}

	// 计时器
	public class GameCountDown extends CountDownTimer {

		public GameCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 显示时间
			mTvNick.setText("警长竞选（" + millisUntilFinished / 1000 + "s）");
		}

		@Override
		public void onFinish() {
			this.cancel();
			// Goes through the overridden dismiss, which cancels the timer again before closing.
			UserPoliceDialog.this.dismiss();
		}

	}

}
