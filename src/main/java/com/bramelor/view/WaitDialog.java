/*
 * Modal loading dialog with a frame animation that runs while shown: show starts it before
 * displaying and hide stops it before hiding.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bramelor.R;

public class WaitDialog extends Dialog {

	private ImageView mProgressBar;
	private AnimationDrawable mLoadingAnimation;

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);
        LayoutInflater inflater = LayoutInflater.from(context); 
        View view = inflater.inflate(R.layout.loading_activity, null, false);
		// 设置为false，则点击屏幕不会消失对话框
		this.setCanceledOnTouchOutside(false);

		this.setContentView(view);
		mProgressBar = (ImageView) view.findViewById(R.id.iv_loading_anim);
		// The background is set and then read back, so the drawable resource must be an animation
		// list or the cast below throws.
		mProgressBar.setBackgroundResource(R.drawable.refresh_loading_anim);
		mLoadingAnimation = (AnimationDrawable) mProgressBar.getBackground();

	}

	@Override
	public void show() {
		mLoadingAnimation.start();
		super.show();
	}

	@Override
	public void hide() {
		mLoadingAnimation.stop();
		super.hide();
	}
}
