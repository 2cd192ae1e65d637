/*
 * A plain view that can block input: while setInterceptTouchEvent(true) holds, dispatchTouchEvent
 * claims every event without handling it, so its own listeners never run and views beneath it get
 * nothing; false restores normal dispatch.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShadeView extends View{
	
	private boolean intercept;

	public ShadeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadeView(Context context) {
		super(context);
	}
	
	// Swallows every touch event while intercepting
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(intercept){
			return true;
		}else{
			return super.dispatchTouchEvent(event);
		}
	}

	public void setInterceptTouchEvent(boolean flag) {
		intercept = flag;
	}
	
	

}
