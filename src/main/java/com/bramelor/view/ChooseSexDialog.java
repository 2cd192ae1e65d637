/*
 * Bottom sheet with two options that reports a sex code of 1 or 0 to an OnChooseCallBack and then
 * closes. The code given to the constructor, and any later call to setmSex, marks the matching
 * option as selected. initView has to bind the views before setmSex runs, because setmSex changes
 * their selected state.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramelor.R;

public class ChooseSexDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView mTvWoman;
	private TextView mTvMan;
	private OnChooseCallBack mCallBack;
	private int mSex;

	public ChooseSexDialog(Context context ,int sex) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		this.mSex = sex;
		setCanceledOnTouchOutside(true);
		initView();
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.alpha = 0.8f;
		wl.y = 15;
		wl.width = (int) (wm.getDefaultDisplay().getWidth()*0.98);
		window.setAttributes(wl);
	}
	
	public void setCallback(OnChooseCallBack callBack){
		this.mCallBack = callBack;
	}
	
	private void initView() {
		setContentView(R.layout.choosesex_dialog);
		mTvMan = (TextView) findViewById(R.id.tv_man);
		mTvWoman = (TextView) findViewById(R.id.tv_woman);
		mTvMan.setOnClickListener(this);
		mTvWoman.setOnClickListener(this);
		setmSex(mSex);
	}
	
	/**
	 * Code 1 selects the man option and 0 selects the woman option. Any other value, such as -1,
	 * leaves both unselected.
	 */
	public void setmSex(int mSex){
		this.mSex = mSex;
		mTvMan.setSelected(this.mSex == 1);
		mTvWoman.setSelected(this.mSex == 0);
	}


	/**
	 * setCallback must be called before the dialog is shown, because both taps call mCallBack
	 * directly. Each tap reports its code and then dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		if ( v == mTvMan) {
            mCallBack.selectSex(1);
            dismiss();
        }else if (v == mTvWoman) {
        	mCallBack.selectSex(0);
            dismiss();
        }
		
	}
	
	public interface OnChooseCallBack{
		void selectSex(int sex);
	}

	
}
