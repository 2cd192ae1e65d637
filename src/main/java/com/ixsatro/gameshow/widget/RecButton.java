/*
 * A Button subclass whose three constructors pass their arguments straight to Button, adding no
 * behaviour of its own.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecButton extends Button{
	public RecButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecButton(Context context) {
		super(context);
	}

}
