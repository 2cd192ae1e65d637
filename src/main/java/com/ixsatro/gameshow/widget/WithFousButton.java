/*
 * An ImageView whose image level and visibility follow an integer state, and which stands between
 * a click and the caller's listener. setOnClickListener registers this view as the real listener
 * and keeps the caller's. States 1 and 4 open a confirmation dialog whose cancel button runs the
 * caller's listener, while states 2 and 3 call it at once. getNextState toggles 1 and 3, and 2 and
 * 4, and turns any other state into 5.
 */
package com.ixsatro.gameshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * 加关注标签，这个标签可能有四种状态 已关注， 已互相关注，加关注，加互相关注
 * 
 */
public class WithFousButton extends ImageView implements OnClickListener{
	
	/**
	 * Lets setState show a hidden view even when pullImageViewState is not GONE.
	 */
	private boolean showWithFousBtn;
	
	public WithFousButton(Context context) {
		super(context);
	}

	public WithFousButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnClickListener clickListener;
    // 状态 1~4 可见，0 和 5 隐藏；1 和 4 点击时先弹出取消关注的确认框
    private int state = 5;
    private int pullImageViewState;
    private Dialog dialog;

    @Override
    public void setOnClickListener(OnClickListener l) {
    	super.setOnClickListener(this);
        clickListener = l;
    }

	@Override
	public void onClick(View view) {
		 if (state == 1 || state == 4){
			 // The dialog is anchored on this view and closes only itself; the fragment is never
			 // shown.
			 dialog = new YSXDialogFragment.Builder(getContext()).setCancelOnTouchOutside(true).setTitle("提示").
             setContent("确定要取消关注么？").setCancelListener(clickListener).build().createDialog(getContext(),
                     this, false);
             dialog.show();
	     }else if (state <= 4 && state >= 1 ){
	         if (clickListener != null) {
	             clickListener.onClick(view);
			 }
		}
		
	}
	
	public int getCurrentState(){
		return state;
	}
	
	public int getNextState(){
		int nextState;
		if (state != 1) {
    		if (state == 3) {
    			nextState = 1;
			}else{
				if (state == 2) {
					nextState = 4;
				}else{
					if (state == 4) {
						nextState = 2;
					}else{
						nextState = 5;
					}
				}
			}
		}else{
			nextState = 3;
		}
		return nextState;
	}
	
    public void setState(int state) {
        this.state = state;
        setImageLevel(state);
        if (this.state == 5 || this.state == 0) {
        	setVisibility(View.GONE);
		}else{
			// A hidden view reappears only if pullImageViewState is GONE or showWithFousBtn is
			// set; a visible view is left as it is.
			if (getVisibility() == View.GONE && pullImageViewState == View.GONE) {
				setVisibility(View.VISIBLE);
			}else if(getVisibility() == View.GONE && showWithFousBtn){
				setVisibility(View.VISIBLE);
			}
		}
    }

	public void setShowWithFousBtn(boolean showWithFousBtn) {
		this.showWithFousBtn = showWithFousBtn;
	}

	public void setPullImageViewState(int pullImageViewState) {
		this.pullImageViewState = pullImageViewState;
	}
	
}
