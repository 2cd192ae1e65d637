/*
 * Dialog for editing a nickname. It keeps a clear button in step with the text and focus, and
 * passes the trimmed name to RenameCallback only after the name is non-empty, has a display length
 * of 4 to 16, and passes Validator. Confirm does not dismiss the dialog itself. Back only closes
 * it while the cancel button is visible.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.gameshow.R;

public class RenameDialog extends Dialog implements View.OnClickListener {

	private TextView tipsText;
	private TextView confirmButton;
	private TextView cancelButton;
	private ImageButton clearButton;
	private EditText inputEdit;

	private String currentName;
	private RenameCallback callback;

	private Context context;

	public interface RenameCallback {
		void onRenamed(String name);
	}

	/**
	 * The clear button is shown only while the field has focus and contains text; losing focus
	 * always hides it.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == inputEdit) {
					if (inputEdit.length() > 0) {
						clearButton.setVisibility(View.VISIBLE);
					} else {
						clearButton.setVisibility(View.GONE);
					}
				}
			} else {
				if (v == inputEdit) {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	};

	public RenameDialog(Context context, String currentName,
			RenameCallback callback) {
		super(context, R.style.dialog);
		this.context = context;
		this.callback = callback;
		this.currentName = currentName;
		initViews();
	}

	/**
	 * Called from the constructor, so the setters below work right after construction, before
	 * show().
	 */
	public void initViews() {
		setContentView(R.layout.renickname_dialog);
		tipsText = (TextView) findViewById(R.id.rename_dialog_tips_text);
		confirmButton = (TextView) findViewById(R.id.rename_dialog_confirm_btn);
		cancelButton = (TextView) findViewById(R.id.rename_dialog_cancle_btn);
		clearButton = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
		inputEdit = (EditText) findViewById(R.id.rename_dialog_input_edit);
		inputEdit.setOnFocusChangeListener(focusListener);
		inputEdit.setText(currentName);
		// Keeps the clear button in sync while typing, which the focus listener alone would not
		// do.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				if (edit.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	/**
	 * Puts the text in the in-layout tips label instead of the window title.
	 */
	@Override
	public void setTitle(int resId) {
		tipsText.setText(resId);
	}

	public void setCancelVisibility(int visibility) {
		cancelButton.setVisibility(visibility);
	}

	/**
	 * Also updates currentName so the stored value matches the field.
	 */
	public void setInputText(String currentName) {
		this.currentName = currentName;
		inputEdit.setText(currentName);
	}

	public void setConfirmText(int id) {
		confirmButton.setText(id);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			dismiss();
			DensityUtils.hideKeyboard(cancelButton);
		} else if (v == confirmButton) {
			String name = inputEdit.getText().toString().trim();
			// With no callback, confirm ignores the input entirely, including validation.
			if (callback != null) {
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToastRes(context.getApplicationContext(),
							R.string.nick_not_empty, Toast.LENGTH_LONG);
				} else {
					// Length is measured by FormatUtil.getDisplayLength rather than by character
					// count, and must fall between 4 and 16 inclusive.
					int length = FormatUtil.getDisplayLength(name);
					
					if(length < 4 || length > 16 ){
						ToastUtil.showToastRes(context.getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
					}else if (!Validator.isValidUsername(name)) {
						ToastUtil.showToastRes(context.getApplicationContext(),
								R.string.nick_wrongful, Toast.LENGTH_LONG);
					} else {
						callback.onRenamed(name);
						DensityUtils.hideKeyboard(confirmButton);
					}
				}
			}
		} else if (v == clearButton) {
			// Clearing only when the field is on screen; the TextWatcher then hides the clear
			// button.
			if (inputEdit.isShown()) {
				inputEdit.setText("");
			}
		}
	}

	/**
	 * Hiding the cancel button also blocks dismissal with Back.
	 */
	@Override
	public void onBackPressed() {
		if(cancelButton.getVisibility()==View.VISIBLE){
			super.onBackPressed();
		}
	}

}
