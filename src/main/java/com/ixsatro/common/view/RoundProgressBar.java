/*
 * Draws a circular progress ring or sector sized from the view's width. The constructor reads
 * colours, stroke width, max and draw style from XML attributes with fallbacks, and onDraw sweeps
 * an arc clockwise from the top in proportion to progress over max. setProgress clamps, stores and
 * requests a redraw through postInvalidate, which may be called off the UI thread; the other
 * setters only store their value and do not redraw.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixsatro.gameshow.R;

public class RoundProgressBar extends View {
	private Paint paint = new Paint();
	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean filled;
	private int style;

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Missing attributes fall back to red, green, green, 30 and 5 pixels, max 100, filled true
		// and style 0, which is STYLE_STROKE; the TypedArray is recycled afterwards because it is
		// a pooled object.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb0RoundColor, Color.RED);
		circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb1RoundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb3TextColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb4TextSize, 30);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb2RoundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_rpb5Max, 100);
		filled = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpb6Filled, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb7Style, 0);

		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width is used, for both axes. Example: width 200 and roundWidth 10 give centre
		// 100 and radius 95, so the stroke, centred on the radius, spans 90 to 100 and just
		// touches the edge.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		Log.e("log", centre + "");
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

		// Progress arc starts at the top; either an outline or a filled sector
		switch (style) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic truncates the sweep: progress 33 of max 100 gives 11880 / 100 =
			// 118 degrees; the max check prevents division by zero.
			if (max != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
			break;
		}

		case STYLE_FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true joins the arc to the centre, making a pie slice; a style value other
			// than the two constants draws no arc at all.
			if (progress != 0 && max != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
			break;
		}

		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Negative values throw; the current progress is not re-clamped and no redraw is requested.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so with max 100 a call with 150 stores and draws 100.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
