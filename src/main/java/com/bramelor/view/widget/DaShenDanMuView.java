/*
 * A danmaku view that hands each model it receives to a DanMuController, and lets that controller
 * build its channels and paint into the canvas on every onDraw. lockDraw asks for a redraw and
 * blocks the calling thread until onDraw signals through unLockDraw, using lock and drawFinished
 * as the shared handshake. prepare must run before models move, and release drops the controller.
 */
package com.bramelor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.control.DanMuController;
import com.anbetter.danmuku.control.speed.SpeedController;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.IDanMuParent;

import java.util.List;

public class DaShenDanMuView extends View
		implements IDanMuParent {

	/**
	 * onDraw sets this once a frame is painted, and lockDraw clears it after waiting, so a frame
	 * that finishes before lockDraw reaches its wait is not waited for again.
	 */
	private boolean drawFinished = false;

	private DanMuController danMuController;

	private Object lock = new Object();

	public DaShenDanMuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DaShenDanMuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void addAllTouchListener(List<DanMuModel> danMuModels) {

	}

	@Override
	public void jumpQueue(List<DanMuModel> danMuModels) {
		danMuController.jumpQueue(danMuModels);
	}

	@Override
	public void clear() {

	}

	private void init(Context context) {
		if (danMuController == null) {
			danMuController = new DanMuController(this);
		}
	}

	public void prepare() {
		prepare(null);
	}

	/**
	 * A null speed controller is passed to DanMuController unchanged, and after release has
	 * cleared the controller, prepare does nothing.
	 */
	public void prepare(SpeedController speedController) {
		if (danMuController != null) {
			danMuController.setSpeedController(speedController);
			danMuController.prepare();
		}
	}

	@Override
	public void release() {
		clear();

		if (danMuController != null) {
			danMuController.release();
		}

		danMuController = null;
	}

	@Override
	public void remove(DanMuModel danMuModel) {

	}

	private void addDanMuView(DanMuModel model) {
		if (model == null) {
			return;
		}

		if (danMuController != null) {
			danMuController.addDanMuView(-1, model);
		}
	}

	@Override
	public boolean hasCanTouchDanMus() {
		return false;
	}

	@Override
	public void add(DanMuModel danMuModel) {
		// These models are switched to moving and then passed with channel index -1, while
		// add(int, ...) keeps the model's own moving state and the caller's channel.
		danMuModel.enableMoving(true);
		addDanMuView(danMuModel);
	}

	@Override
	public void lockDraw() {
		// No redraw is requested until the controller has built its channels, which happens in
		// onDraw through initChannels.
		if (!danMuController.isChannelCreated()) {
			return;
		}

		synchronized (lock) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }

			// If onDraw has already signalled, the wait is skipped; if the wait is interrupted,
			// the interrupt flag is restored.
			if (!drawFinished) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}

			drawFinished = false;
		}
	}

	@Override
	public void forceSleep() {
		danMuController.forceSleep();
	}

	@Override
	public void forceWake() {
		danMuController.forceWake();
	}

	private void unLockDraw() {
		synchronized (lock) {
			drawFinished = true;
			lock.notifyAll();
		}
	}

	@Override
	public void hideNormalDanMuView(boolean hide) {
		danMuController.hide(hide);
	}

	@Override
	public void hideAllDanMuView(boolean hide) {
		danMuController.hideAll(hide);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (danMuController != null) {
			danMuController.initChannels(canvas);
			danMuController.draw(canvas);
		}

		// This runs even when the controller is gone, so a thread blocked in lockDraw is still
		// woken.
		unLockDraw();
	}

	@Override
	public void add(int channelIndex, DanMuModel danMuModel) {
		danMuController.addDanMuView(channelIndex, danMuModel);
	}
}
