/*
 * Bottom-anchored, semi-transparent action sheet that shows either a photo group (add from album,
 * add from camera, delete) or a player group (send gifts, report), chosen once by the constructor
 * flag. Option taps are forwarded to an OnPhotoCallBack set through setCallback, and only the
 * cancel option closes the sheet. The views looked up in initView must exist before the window
 * attributes are changed and before setHideBtnDelete is called.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener {
	private OnPhotoCallBack mCallBack;

	private TextView mTvSendGifts;
	
	private LinearLayout mLlPlayerController;

	private TextView mTvReport;

	private LinearLayout mLlPhotoController;

	private TextView mTvAddPhotoFromAlbum;

	private TextView mTvAddPhotoFromCarema;

	private View mLine;

	private TextView mTvDeletePhoto;

	private TextView mTvCancel;

	private boolean isPhoto;
	
	private Context mContext;

	public AnchorBottomDialog(Context context, boolean isPhoto) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		this.isPhoto = isPhoto;
		// Tapping outside the sheet dismisses it; besides cancel, this is the only way to close
		// it, because option taps leave it open.
		setCanceledOnTouchOutside(true);
		initView(isPhoto);
		Window dialogWindow = getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM; // 设置对话框位置
		p.alpha = 0.8f;
		// Because gravity is BOTTOM, this offset is in pixels measured up from the bottom edge.
		p.y = 15; // 设置Y轴偏移量
		// Width is 98% of the display width, truncated; on a 1080 px wide display this gives 1058.
		p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98); // 设置对话框宽度
		dialogWindow.setAttributes(p);
	}
	
	public void setCallback(OnPhotoCallBack callback){
		mCallBack = callback;
	}
	
	/**
	 * Hides the delete option together with its divider view. It matters only in photo mode, since
	 * player mode already hides the whole photo group.
	 */
	public void setHideBtnDelete(){
		mLine.setVisibility(View.GONE);
		mTvDeletePhoto.setVisibility(View.GONE);
	}

	private void initView(boolean isPhoto) {
		setContentView(R.layout.dialog_anchor_photo);
		mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
		mTvSendGifts = (TextView) findViewById(R.id.tv_send_gifts);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
		mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
		mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
		mLine = findViewById(R.id.view_dialog_line);
		mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);

		// Exactly one group stays visible: photo mode hides the player group, and player mode
		// hides the photo group.
		if (isPhoto) {
			mLlPlayerController.setVisibility(View.GONE);
		}else{
			mLlPhotoController.setVisibility(View.GONE);
		}
		
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvSendGifts.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
		mTvAddPhotoFromAlbum.setOnClickListener(this);
		mTvAddPhotoFromCarema.setOnClickListener(this);
		mTvDeletePhoto.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Matches the tapped view by identity against the cached views. Each action does nothing
		// while no callback is set, and none of them dismisses the dialog.
		if(v==mTvSendGifts){
			if(mCallBack!=null){
				mCallBack.sendGiftsToAnchor();
			}
		}else if(v==mTvReport){
			if(mCallBack!=null){
				mCallBack.reportAnchor();
			}
		}else if(v==mTvAddPhotoFromAlbum){
			if(mCallBack!=null){
				mCallBack.getPhotoFromAlbum();
			}
		}else if(v==mTvAddPhotoFromCarema){
			if(mCallBack!=null){
				mCallBack.getPhotoFromCarema();
			}
		}else if(v==mTvDeletePhoto){
			if(mCallBack!=null){
				mCallBack.deletePhoto();
			}
		}else if(v==mTvCancel){
			dismiss();
		}
	}
	public interface OnPhotoCallBack{
		void sendGiftsToAnchor();
		void reportAnchor();
		void getPhotoFromAlbum();
		void getPhotoFromCarema();
		void deletePhoto();
	}

	
}
