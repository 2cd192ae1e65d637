/*
 * Shows a bottom-anchored action sheet with two button groups, one for photo actions (album,
 * camera, delete) and one for report and share, and passes each tap on to an OnPhotoCallBack. The
 * constructor inflates and binds the layout through initView before it sizes the window, so the
 * setHide methods can be called any time after construction to remove single buttons. Cancel only
 * dismisses the sheet. The other buttons have no effect until setCallback has supplied a listener.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener {
	
	
	private Context mContext;
	private LinearLayout mLlPlayerController;
	private TextView mTvReport;
	private TextView mTvShare;
	private View mShareLine;
	private LinearLayout mLlPhotoController;
	private TextView mTvAddPhotoFromAlbum;
	private TextView mTvAddPhotoFromCarema;
	private View mLine;
	private TextView mTvDeletePhoto;
	private TextView mTvCancel;
	private boolean isPhoto;
	private OnPhotoCallBack mCallBack;
	

	/**
	 * isPhoto picks the visible group: true hides the report/share group and false hides the photo
	 * group. The hidden group's views are still bound and still have click listeners.
	 */
	public AnchorBottomDialog(Context context , boolean isPhoto) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		this.isPhoto = isPhoto;
		setCanceledOnTouchOutside(true);
		initView(isPhoto);
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		// With Gravity.BOTTOM, wl.y is an offset up from the bottom edge, so the sheet sits 15 px
		// above it. Alpha 0.8 makes the whole window, content included, partly transparent.
		wl.gravity = Gravity.BOTTOM;
		wl.alpha = 0.8f;
		wl.y = 15;
		// Width is 98% of the display width, truncated: a 1080 px display gives (int) 1058.4 =
		// 1058 px.
		wl.width = (int) (wm.getDefaultDisplay().getWidth()*0.98);
		window.setAttributes(wl);
		
		
	}
	
	public void setCallback(OnPhotoCallBack callBack){
		this.mCallBack = callBack;
	}
	
	public void setHideBtnGift(){
	}
	
	/**
	 * Hides the divider together with the button so no stray line is left in the group.
	 */
	public void setHideBtnDelete(){
		mLine.setVisibility(View.GONE);
		mTvDeletePhoto.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the share divider with the share button for the same reason.
	 */
	public void setHideBtnShare(){
		mShareLine.setVisibility(View.GONE);
		mTvShare.setVisibility(View.GONE);
	}
	public void setHideReportBtn(){
		mTvReport.setVisibility(View.GONE);
	}
	
	private void initView( boolean isPhoto) {
		setContentView(R.layout.dialog_anchor_photo);
		mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mShareLine = findViewById(R.id.line_share);
		mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
		mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
		mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
		mLine = findViewById(R.id.view_dialog_line);
		mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);
		// Only one of the two controller groups stays visible, which decides which buttons the
		// user can reach.
		if (isPhoto) {
			mLlPlayerController.setVisibility(View.GONE);
		} else {
			mLlPhotoController.setVisibility(View.GONE);
		}
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvReport.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvAddPhotoFromAlbum.setOnClickListener(this);
		mTvAddPhotoFromCarema.setOnClickListener(this);
		mTvDeletePhoto.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}


	/**
	 * Finds the button by comparing the clicked view against the stored fields. The five action
	 * buttons call their callback method only when a callback is set, and they leave the dialog
	 * open; only cancel dismisses it.
	 */
	@Override
	public void onClick(View v) {
		if ( v == mTvReport) {
            if (mCallBack != null) {
            	mCallBack.reportAnchor();
            }
        }else if (v == mTvShare) {
            if (mCallBack != null) {
            	mCallBack.share();
            }
        }else if (v == mTvAddPhotoFromAlbum) {
            if (mCallBack != null) {
            	mCallBack.getPhotoFromAlbum();
            }
        }else if (v == mTvAddPhotoFromCarema) {
            if (mCallBack != null) {
            	mCallBack.getPhotoFromCarema();
            }
        }else if (v == mTvDeletePhoto) {
            if (mCallBack != null) {
            	mCallBack.deletePhoto();
            }
        }else if (v == mTvCancel) {
            dismiss();
        }
		
	}
	
	public interface OnPhotoCallBack{
		void reportAnchor();
		void share();
		void getPhotoFromAlbum();
		void getPhotoFromCarema();
		void deletePhoto();
		
	}

	
}
