// Stand-in for the anbetter DanMu (danmaku) view library (com.anbetter.danmuku, not served by any
// registry): only the members this app uses. Lays the comments in channels (rows) of the view and
// moves them from right to left, one step per draw; the view redraws while any is on screen.
package com.anbetter.danmuku.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.anbetter.danmuku.control.speed.SpeedController;
import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.List;

public class DanMuController {
	private final View view;
	private final List<DanMuModel> queue = new ArrayList<DanMuModel>();
	private final List<Moving> moving = new ArrayList<Moving>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SpeedController speedController = new SpeedController();
	private int channels;
	private int channelHeight;
	private boolean sleeping;
	private boolean hideNormal;
	private boolean hideAll;

	private static class Moving {
		final DanMuModel model;
		final int channel;
		float x;

		Moving(DanMuModel model, int channel, float x) {
			this.model = model;
			this.channel = channel;
			this.x = x;
		}
	}

	public DanMuController(View view) {
		this.view = view;
	}

	public void setSpeedController(SpeedController speedController) {
		if (speedController != null)
			this.speedController = speedController;
	}

	public void prepare() {
		sleeping = false;
	}

	public void release() {
		synchronized (queue) {
			queue.clear();
			moving.clear();
		}
	}

	public boolean isChannelCreated() {
		return channels > 0;
	}

	/** Channels of 40 dp-ish rows over the canvas height, made on the first draw. */
	public void initChannels(Canvas canvas) {
		if (channels == 0) {
			channelHeight = Math.max(1, (int) (view.getResources().getDisplayMetrics().density * 40));
			channels = Math.max(1, canvas.getHeight() / channelHeight);
		}
	}

	/** Queues model; channelIndex -1 takes the least busy channel. */
	public void addDanMuView(int channelIndex, DanMuModel model) {
		synchronized (queue) {
			if (channelIndex >= 0) {
				moving.add(new Moving(model, channelIndex, view.getWidth()));
			} else {
				queue.add(model);
			}
		}
		view.postInvalidate();
	}

	/** Shows models before the queued ones. */
	public void jumpQueue(List<DanMuModel> models) {
		synchronized (queue) {
			queue.addAll(0, models);
		}
		view.postInvalidate();
	}

	public void forceSleep() {
		sleeping = true;
	}

	public void forceWake() {
		sleeping = false;
		view.postInvalidate();
	}

	public void hide(boolean hide) {
		hideNormal = hide;
	}

	public void hideAll(boolean hide) {
		hideAll = hide;
	}

	public void draw(Canvas canvas) {
		if (sleeping || channels == 0)
			return;
		float speed = speedController.getSpeed();
		synchronized (queue) {
			while (!queue.isEmpty()) {
				int[] busy = new int[channels];
				for (Moving m : moving)
					busy[Math.min(m.channel, channels - 1)]++;
				int best = 0;
				for (int i = 1; i < channels; i++)
					if (busy[i] < busy[best])
						best = i;
				moving.add(new Moving(queue.remove(0), best, canvas.getWidth()));
			}
			for (int i = moving.size() - 1; i >= 0; i--) {
				Moving m = moving.get(i);
				if (m.model.isMoving())
					m.x -= speed;
				CharSequence text = m.model.text == null ? "" : m.model.text;
				paint.setTextSize(m.model.textSize > 0 ? m.model.textSize : 24);
				float width = paint.measureText(text, 0, text.length()) + m.model.avatarWidth + m.model.marginLeft;
				if (m.x + width < 0) {
					moving.remove(i);
					continue;
				}
				if (hideAll || (hideNormal && m.model.getPriority() < 50))
					continue;
				float top = Math.min(m.channel, channels - 1) * channelHeight;
				if (m.model.textBackground != null) {
					m.model.textBackground.setBounds((int) m.x, (int) top, (int) (m.x + width), (int) top + channelHeight);
					m.model.textBackground.draw(canvas);
				}
				if (m.model.avatar != null)
					canvas.drawBitmap(m.model.avatar, m.x, top, paint);
				paint.setColor(m.model.textColor != 0 ? m.model.textColor : Color.WHITE);
				canvas.drawText(text, 0, text.length(), m.x + m.model.avatarWidth + m.model.textMarginLeft,
						top + channelHeight * 0.7f, paint);
			}
			if (!moving.isEmpty())
				view.postInvalidateOnAnimation();
		}
	}
}
