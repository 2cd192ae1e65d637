/*
 * Confirmation dialog built on the shared common_dialog layout: it hides the rename section and
 * reuses the delete section to show a caller-supplied message with confirm and cancel buttons.
 * Confirm notifies an AnchorFocusCallBack, while cancel only dismisses.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class AnchorFocusDialog extends Dialog implements View.OnClickListener{
	
	private Button mBtnConfirm;

	private Button mBtnCancel;

	private AnchorFocusCallBack mCallBack;

	private TextView mTvTitle;

	public AnchorFocusDialog(Context context,String title) {
		super(context, R.style.dialog);
		initUI(title);
	}
	

	public void setCallBack(AnchorFocusCallBack callback){
		mCallBack = callback;
	}

	public void initUI(String title) {
		setContentView(R.layout.common_dialog);
		View renameDialogContent = findViewById(R.id.rename_dialog_content);
		
		renameDialogContent.setVisibility(View.GONE);
		View deleteContent = findViewById(R.id.delete_dialog_content);
		
		deleteContent.setVisibility(View.VISIBLE);
		mTvTitle =(TextView) findViewById(R.id.delete_dialog_tips_text);
		mTvTitle.setText(title);
		mBtnConfirm = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		mBtnCancel = (Button) findViewById(R.id.delete_dialog_cancle_btn);

		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}
	/**
	 * Null or empty labels leave the layout's default button text in place.
	 */
	public void setButtonName(String confirm,String cancle){
		if (!TextUtils.isEmpty(confirm)) {
			mBtnConfirm.setText(confirm);
		}
		if(!TextUtils.isEmpty(cancle)){
			mBtnCancel.setText(cancle);
		}
	}
	@Override
	public void onClick(View v) {
		// Confirm does not dismiss the dialog, so the callback must close it if needed; with no
		// callback set, the tap does nothing.
		if(v==mBtnConfirm){
			if(mCallBack!=null){
				mCallBack.onConfirmClick();
			}
		}else if(v == mBtnCancel){
			dismiss();
		}
	}
	public interface AnchorFocusCallBack{		
		void onConfirmClick();
	}

}
