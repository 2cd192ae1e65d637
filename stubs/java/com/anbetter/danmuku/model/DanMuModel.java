// Stand-in for the anbetter DanMu (danmaku) view library (com.anbetter.danmuku, not served by any
// registry): only the members this app uses. One bullet-comment item: what it shows and how.
package com.anbetter.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DanMuModel {

	public static final int RIGHT_TO_LEFT = 1;

	public Bitmap avatar;
	public int avatarWidth;
	public int avatarHeight;
	public boolean avatarStrokes;

	public CharSequence text;
	public int textSize;
	public int textColor;
	public int textMarginLeft;

	public Drawable textBackground;
	public int textBackgroundMarginLeft;
	public int textBackgroundPaddingTop;
	public int textBackgroundPaddingBottom;
	public int textBackgroundPaddingRight;

	public Bitmap giftBitmap;
	public int giftBitmapWidth;
	public int giftBitmapHeight;
	public int giftMarginLeft;

	public int marginLeft;

	private int displayType = RIGHT_TO_LEFT;
	private int priority;
	private boolean touchEnabled = true;
	private boolean moving = true;

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void enableTouch(boolean enable) {
		this.touchEnabled = enable;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void enableMoving(boolean enable) {
		this.moving = enable;
	}

	public boolean isMoving() {
		return moving;
	}
}
