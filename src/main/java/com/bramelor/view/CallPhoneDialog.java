/*
 * Offers a single tappable dial entry at the bottom of the screen that opens the phone dialer with
 * a given number. It reuses the sex-choice layout, hides the second option and relabels the first
 * with the number. The window is placed and sized the same way as the other bottom dialogs here.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramelor.R;

public class CallPhoneDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView mTvWoman;
	private TextView mTvMan;
	private String mPhoneNum;

	public CallPhoneDialog(Context context , String phoneNum) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		setCanceledOnTouchOutside(true);
		mPhoneNum = phoneNum;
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
	
	private void initView() {
		setContentView(R.layout.choosesex_dialog);
		mTvMan = (TextView) findViewById(R.id.tv_man);
		mTvWoman = (TextView) findViewById(R.id.tv_woman);
		
		// The label is a fixed dial prompt followed by the raw number passed to the constructor.
		mTvMan.setText("拨打电话："+mPhoneNum);
		mTvWoman.setVisibility(View.GONE);
		
		mTvMan.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		if ( v == mTvMan) {
			//拨打电话
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mPhoneNum));
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			dismiss();
        }
		
	}

	
}
