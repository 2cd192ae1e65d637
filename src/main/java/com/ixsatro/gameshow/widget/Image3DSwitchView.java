package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the old Image3DView cards (missing from the tree; written from its one caller):
 * it keeps its own width in viewWidth, which each card reads to size its 3D turn.
 */
public class Image3DSwitchView extends FrameLayout {

	public static int viewWidth;

	public Image3DSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
	}
}
