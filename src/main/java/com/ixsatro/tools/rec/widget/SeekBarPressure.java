/*
 * Holds two values, progressLow and progressHigh, within min and max. It maps them to x positions
 * on a track inset at each end by the thumb radius plus padding. A touch-down picks the nearer
 * thumb, and each move drags that thumb, redraws the bar and reports the new range to the
 * listener. While playing only the low thumb is drawn. With slipping off or the view disabled,
 * touches are ignored.
 */
package com.ixsatro.tools.rec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar with a low and a high thumb, used to pick the part of a video to upload. While
 * slipping is on the thumbs can be dragged; a positive duration caps the span between them (the
 * other thumb follows). While playing, the low thumb shows the play position.
 */
public class SeekBarPressure extends View {

	public interface OnSeekBarChangeListener {
		void onRangeChanged(SeekBarPressure seekBar, double minValue, double maxValue, int width, int padding,
				double valuePadding, double valuePlus);
	}

	private static final int NONE = 0;
	private static final int LOW = 1;
	private static final int HIGH = 2;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	private double min = 0;
	private double max = 100;
	private double progressLow = 0;
	private double progressHigh = 100;
	private double duration = 0;
	private boolean slipping = true;
	private boolean playing = false;
	/**
	 * The thumb the current gesture drags. It is NONE outside a gesture, so move changes nothing
	 * without a preceding down.
	 */
	private int dragging = NONE;
	private OnSeekBarChangeListener listener;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		trackPaint.setColor(Color.LTGRAY);
		trackPaint.setStrokeWidth(4 * density);
		rangePaint.setColor(Color.rgb(0xff, 0x8a, 0x00));
		rangePaint.setStrokeWidth(4 * density);
		thumbPaint.setColor(Color.WHITE);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMin(double min) {
		this.min = min;
		invalidate();
	}

	public void setMax(double max) {
		this.max = max;
		invalidate();
	}

	public void setProgressLow(double low) {
		// Clamped to the min and max at the time of the call. Changing min or max later does not
		// re-clamp the progress values.
		progressLow = clamp(low);
		invalidate();
	}

	public void setProgressHigh(double high) {
		progressHigh = clamp(high);
		invalidate();
	}

	/** Largest span between the thumbs; 0 or less for none. */
	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setIsSlipping(boolean slipping) {
		this.slipping = slipping;
	}

	public void startPlaying() {
		playing = true;
		invalidate();
	}

	public void stopPlaying() {
		playing = false;
		invalidate();
	}

	private double clamp(double value) {
		return Math.max(min, Math.min(max, value));
	}

	private int padding() {
		return (int) thumbRadius + getPaddingLeft();
	}

	private int trackWidth() {
		// At least 1, so xToValue never divides by zero, even before the view has a width.
		return Math.max(1, getWidth() - padding() - (int) thumbRadius - getPaddingRight());
	}

	private float valueToX(double value) {
		double range = max - min;
		// Example: with min 0, max 100, padding 20 and a track of 200, value 25 lands at 20 + 0.25
		// * 200 = 70. An empty or inverted range puts every value at the start of the track.
		return (float) (padding() + (range <= 0 ? 0 : (value - min) / range * trackWidth()));
	}

	private double xToValue(float x) {
		double ratio = (x - padding()) / (double) trackWidth();
		// The inverse of valueToX. A touch left of the track gives min, and a touch right of it
		// gives max.
		return clamp(min + Math.max(0, Math.min(1, ratio)) * (max - min));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float lowX = valueToX(progressLow);
		float highX = valueToX(progressHigh);
		canvas.drawLine(padding(), cy, padding() + trackWidth(), cy, trackPaint);
		canvas.drawLine(lowX, cy, highX, cy, rangePaint);
		canvas.drawCircle(lowX, cy, thumbRadius, thumbPaint);
		if (!playing) {
			canvas.drawCircle(highX, cy, thumbRadius, thumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slipping || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float toLow = Math.abs(x - valueToX(progressLow));
				float toHigh = Math.abs(x - valueToX(progressHigh));
				// A tie goes to the low thumb. Example: with thumbs at x 70 and 170, a touch at
				// 120 is 50 from each, so LOW is picked.
				dragging = toLow <= toHigh ? LOW : HIGH;
				// Keeps the parent from taking over the gesture while a thumb is dragged. The
				// request is released on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				move(xToValue(x));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = NONE;
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void move(double value) {
		if (dragging == LOW) {
			// The low thumb stops at the high one. Example with duration 30: if high is 80 and low
			// is dragged to 40, the span of 40 exceeds 30, so high is pulled down to 70.
			progressLow = Math.min(value, progressHigh);
			if (duration > 0 && progressHigh - progressLow > duration) {
				progressHigh = clamp(progressLow + duration);
			}
		} else if (dragging == HIGH) {
			progressHigh = Math.max(value, progressLow);
			if (duration > 0 && progressHigh - progressLow > duration) {
				progressLow = clamp(progressHigh - duration);
			}
		} else {
			return;
		}
		invalidate();
		if (listener != null) {
			double range = max - min;
			// valuePadding is the track inset padding() expressed in value units. Example: a range
			// of 100, padding 20 and a track of 200 give 10. The last argument is the span between
			// the thumbs.
			double valuePadding = range <= 0 ? 0 : range * padding() / trackWidth();
			listener.onRangeChanged(this, progressLow, progressHigh, getWidth(), padding(), valuePadding,
					progressHigh - progressLow);
		}
	}
}
