/*
 * Runs a per-phase countdown shown in a timer TextView next to a tip line. Each setTimer overload
 * cancels any running countdown, turns sound off, sets the tip, and starts a new one-second-tick
 * timer unless the seconds are zero. With sound enabled afterwards, the 10-second tick plays a
 * countdown sound; on finish the callback runs once and is cleared.
 */
package com.bramelor.game;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.utils.ToastUtil;
import com.norrofen.NorroFenEngine;

public class Gametimer {// 游戏阶段倒计时

	public onTimeCallback mCallback;

	private GameCountDown gameCountDown;
	private TextView mTimerTv;
	private TextView mTipTv;

	private boolean isSound;

	public Gametimer(View view) {
		mTimerTv = (TextView) view.findViewById(R.id.tv_game_duration);
		mTipTv = (TextView) view.findViewById(R.id.tv_game_tip);
		mTipTv.setSelected(true);
		mTimerTv.setVisibility(View.GONE);
	}

	public void setSound(boolean b) {
		isSound = b;
	}

	public void setTimer(String tip, int secend) {
		setBastInfo(tip, secend);
	}

	public void setTimer(String tip, int secend, Context context) {
		setBastInfo(tip, secend);
		if (context != null) {
			ToastUtil.showToast(context, tip, Toast.LENGTH_SHORT);
		}

	}

	public void setTimer(String tip, int secend, onTimeCallback callback) {
		setBastInfo(tip, secend);
		this.mCallback = callback;

	}

	private void setBastInfo(final String tip, final int secend) {
		if (gameCountDown != null) {

			gameCountDown.cancel();
		}
		if (secend == 0) {
			mTimerTv.setVisibility(View.GONE);
		} else {
			mTimerTv.setVisibility(View.VISIBLE);
			// Seconds become milliseconds with one-second ticks; for example 30 gives 30000 ms.
			gameCountDown = new GameCountDown(secend * 1000, 1000);
			gameCountDown.start();
		}
		// Reset on every new timer, so setSound(true) must be called after setTimer to take
		// effect.
		isSound = false;
		mTipTv.setText(tip);
	}

	public void cancel() {
		if (gameCountDown != null) {
			gameCountDown.cancel();

		}
	}

	public class GameCountDown extends CountDownTimer {

		public GameCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			mTimerTv.setText(millisUntilFinished / 1000 + "s");
			// Integer division makes this true on the tick whose remaining time rounds down to 10
			// seconds.
			if (isSound && millisUntilFinished / 1000 == 10) {
				NorroFenEngine.getInstance().startPlayMusicWithRes(
						R.raw.bg_countdown);
			}

		}

		@Override
		public void onFinish() {
			mTimerTv.setText("0s");
			if (mCallback != null) {
				mCallback.onFinish();
				// Cleared so a callback fires at most once per setTimer.
				mCallback = null;
			}
			this.cancel();
		}

	}

	public void setCallbackNull() {

		mCallback = null;
	}

	public interface onTimeCallback {
		public void onFinish();
	}
}
