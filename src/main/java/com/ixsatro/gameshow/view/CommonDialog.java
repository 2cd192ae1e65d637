/*
 * Dialog for one list item that works in one of two modes fixed at construction: rename, which
 * shows an edit field prefilled with the item's name, or delete, which shows a confirmation. The
 * confirm buttons report the chosen action to a Callback along with the position passed in, so the
 * caller can map it back to its item. A text watcher and a focus listener together keep the clear
 * button visible only while the field has text.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.ToastUtil;

public class CommonDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	
	private Button mRenameConfirmBtn;
	
	private Button mRenameCancleBtn;
	
	private Button mDeleteConfirmBtn;

	private Button mDeleteCancleBtn;
	
	private ImageButton mRenameClearEditBtn;
	
	private EditText mRenameTipsEdit;
	
	private LinearLayout mRenameDialogLayout, mDeleteDialogLayout;
	
	/**
	 * List position passed back unchanged in toRename and toDelete.
	 */
	private int filePositon;
	
	private boolean showEdit;
	
	private String fileName;
	
	private Callback mCallback;
	
	public CommonDialog(Context context, boolean showEdit,int position,Callback callback,String name) {
		super(context, R.style.dialog);
		mContext = context;
		// Touching outside does not close the dialog, so the buttons or the back key decide the
		// outcome.
		this.setCanceledOnTouchOutside(false);
		this.showEdit = showEdit;
		this.filePositon = position;
		this.mCallback = callback;
		this.fileName = name;
		initUI(showEdit);
	}
	
	public void initUI(boolean isShowEdit){
		setContentView(R.layout.common_dialog);
		mDeleteDialogLayout = (LinearLayout) findViewById(R.id.delete_dialog_content);
		mRenameDialogLayout = (LinearLayout) findViewById(R.id.rename_dialog_content);
		mRenameConfirmBtn = (Button) findViewById(R.id.rename_dialog_confirm_btn);
		mRenameCancleBtn = (Button) findViewById(R.id.rename_dialog_cancle_btn);
		mDeleteConfirmBtn = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		mDeleteCancleBtn = (Button) findViewById(R.id.delete_dialog_cancle_btn);
		mRenameClearEditBtn = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
		mRenameTipsEdit = (EditText) findViewById(R.id.rename_dialog_input_edit);
		// focusChangeListener is a field initializer, which Java runs before the constructor body,
		// so it is already assigned here.
		mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
		if(showEdit){
			mRenameDialogLayout.setVisibility(View.VISIBLE);
			mDeleteDialogLayout.setVisibility(View.GONE);
			String name = fileName;
			// Strips a trailing ".mp4" so the user edits only the base name; for example,
			// "match01.mp4" becomes "match01", while "match01.avi" stays as it is.
			if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4")) {
				name = fileName.substring(0, fileName.length()-4);
			}
			mRenameTipsEdit.setText(name);
		}else{
			mRenameDialogLayout.setVisibility(View.GONE);
			mDeleteDialogLayout.setVisibility(View.VISIBLE);
		}
		// The watcher is added after the prefilled setText, so that initial text does not change
		// the clear button. Later edits show the button for non-empty text and hide it when the
		// field becomes empty.
		mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				} else {
					mRenameClearEditBtn.setVisibility(View.VISIBLE);
				}			
			}
		});
		
		mRenameConfirmBtn.setOnClickListener(this);
		mRenameCancleBtn.setOnClickListener(this);
		mDeleteConfirmBtn.setOnClickListener(this);
		mDeleteCancleBtn.setOnClickListener(this);
		mRenameClearEditBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view == mRenameCancleBtn) {
			dismiss();
			DensityUtils.hideKeyboard(mRenameCancleBtn);
		} else if (view == mRenameConfirmBtn) {
			// Surrounding spaces are trimmed, and an empty result shows a toast and returns early,
			// leaving the dialog open. The empty check runs only when a callback is set; without
			// one, the dialog just closes.
			String videoName = mRenameTipsEdit.getText().toString().trim();
			if(mCallback!=null){
				if (TextUtils.isEmpty(videoName)) {
					ToastUtil.showToastRes(this.getContext(), R.string.input_file_name_tips, Toast.LENGTH_SHORT);
					return;
				}
				mCallback.toRename(filePositon, videoName);
				DensityUtils.hideKeyboard(mRenameConfirmBtn);
				
			}
			dismiss();
		} else if (view == mDeleteCancleBtn) {
			dismiss();
		} else if (view == mDeleteConfirmBtn) {
			if(mCallback!=null){
				System.out.println("mCallback = "+mCallback+",delete");
				mCallback.toDelete(filePositon);
			}
			dismiss();
		} else if (view == mRenameClearEditBtn) {
			// Clears the field only while it is on screen, which is in rename mode.
			if (mRenameTipsEdit.isShown()) {
				mRenameTipsEdit.setText("");
			}
		}
	}	
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Losing focus always hides the clear button; gaining focus shows it only if the field
			// already has text.
			if (!hasFocus) {
				if (view == mRenameTipsEdit) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				}	
			} else {				
				if (view == mRenameTipsEdit) {
					if (mRenameTipsEdit.length() > 0) {
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					} else {
						mRenameClearEditBtn.setVisibility(View.GONE);
					}						
				}
			}
		}
	};
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface Callback{
		void toRename(int postion,String videoName);
		void toDelete(int position);
	}

}
