/*
 * Hides the soft keyboard whenever a touch reaches this layout, then notifies an optional callback
 * and dispatches the event normally.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bramelor.common.utils.AndroidUtils;

/**
 *  点击后隐藏键盘
 */
public  class HideKeyboardLayout extends RelativeLayout {
    private CallBack mCallBack;

    public HideKeyboardLayout(Context context) {
        super(context);
    }

    public HideKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    public interface CallBack{
        public void onCallBack();
    }

    /**
     * Runs for every event of a gesture, not only taps, and before any child sees it; the super
     * call keeps children receiving the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        reset();
        if(mCallBack != null){
            mCallBack.onCallBack();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void reset(){
        AndroidUtils.hideKeyboard(this);
    }

}
