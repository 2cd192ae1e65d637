/*
 * Input widget that inflates a layout holding a plain EditText, a password EditText, a delete
 * button and a show-password checkbox. Only one of the two fields is meant to be visible at a
 * time. The hint, text and input-type setters pick their target by checking whether the plain
 * field is visible, so isShowPwEdit must be called before them. One shared TextWatcher on both
 * fields shows the delete button only while the delete option is on and the field has text.
 */
package com.bramelor.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bramelor.R;

public class MultiEditText extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private EditText mEtInput;
	private EditText mEtPwInput;
	private ImageButton mIBtnDelete;
	private CheckBox mCbDisable;
	
	/**
	 * Read on every text change, so setting it takes effect at the next edit.
	 */
	private boolean isShowDelete;//是否显示删除按钮
	private boolean isShowDisable;//是否显示密码显示Checkbox
	
	private LinearLayout mParentParent;
	
	public MultiEditText(Context context) {
		super(context);
		initView();
	}

	public MultiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MultiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MultiEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}

	private void initView() {
		// The layout is inflated without a root and then added with explicit full-width,
		// wrap-height params, so its root's own layout params are not used.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_edittext, null);
		mEtInput = (EditText) view.findViewById(R.id.et_input);
		mEtPwInput = (EditText) view.findViewById(R.id.et_pw_input);
		
		mIBtnDelete = (ImageButton) view.findViewById(R.id.ibtn_input_delete);
		mCbDisable = (CheckBox) view.findViewById(R.id.cb_input_disable);

		// At this point the inflated layout's visibility decides which field receives the text
		// input type.
		setEditInputType(InputType.TYPE_CLASS_TEXT);

		mIBtnDelete.setOnClickListener(this);
		mCbDisable.setOnCheckedChangeListener(this);
		
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		TextWatcher mWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field to length 0 hides the button; with the option off it stays
				// hidden whatever the text.
				if(isShowDelete){
					if(s.length() == 0){
						mIBtnDelete.setVisibility(GONE);
					}else{
						mIBtnDelete.setVisibility(VISIBLE);
					}
				}else{
					mIBtnDelete.setVisibility(GONE);
				}
			}
		};
		
		// The same watcher serves both fields, so the button follows whichever field was last
		// edited.
		mEtInput.addTextChangedListener(mWatcher);
		mEtPwInput.addTextChangedListener(mWatcher);
	}
	
	public void setLayoutBackground(int resId){
	}
	
	public void setEditBackground(int resId){
	}
	
	/** 是否显示密码input，如果显示，那么显示密码部分的Input，同时隐藏普通的输入框 */
	public void isShowPwEdit(boolean isShow){
		if(isShow){
			mEtPwInput.setVisibility(VISIBLE);
			mEtInput.setVisibility(GONE);
		}else{
			mEtPwInput.setVisibility(GONE);
			mEtInput.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Targets the plain field when it is visible and the password field otherwise; the overloads
	 * below follow the same rule.
	 */
	public void setEditHint(String hint){
		if(mEtInput.getVisibility() == VISIBLE){
			mEtInput.setHint(hint);
		}else{
			mEtPwInput.setHint(hint);
		}
	}
	
	public void setEditText(String text){
		if(mEtInput.getVisibility() == VISIBLE){
			mEtInput.setText(text);
		}else{
			mEtPwInput.setText(text);
		}
	}
	
	public void setEditHint(int resId){
		if(mEtInput.getVisibility() == VISIBLE){
			mEtInput.setHint(resId);
		}else{
			mEtPwInput.setHint(resId);
		}
	}
	
	public void setEditInputType(int type){
		if(mEtInput.getVisibility() == VISIBLE){
			mEtInput.setInputType(type);
		}else{
			mEtPwInput.setInputType(type);
		}
	}
	
	private void setEditDigits(String digits){
		mEtInput.setKeyListener(DigitsKeyListener.getInstance(digits));
	}
	
	public void isShowDeleteBtn(boolean isShow){
		// Only stores the flag; the button's visibility changes at the next text change.
		isShowDelete = isShow;
	}
	
	public void isShowDisableCb(boolean isShow){
		isShowDisable = isShow;
		if(isShow){
			mCbDisable.setVisibility(VISIBLE);
		}else{
			mCbDisable.setVisibility(GONE);
		}
	}
	
	public String getEditText(){
		// Returns trimmed text, so "  ab " comes back as "ab"; getPwEditText does the same for the
		// password field.
		return mEtInput.getText().toString().trim();
	}
	
	public String getPwEditText(){
		return mEtPwInput.getText().toString().trim();
	}
	
	public void isPasswordType(boolean isPassword){
		// PasswordTransformationMethod masks the characters, and HideReturnsTransformationMethod
		// shows them as typed.
		if(isPassword){
			mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing the visible field fires the watcher, which hides the delete button because the
		// length is now 0.
		if(v == mIBtnDelete){
			if(mEtInput.getVisibility() == VISIBLE){
				mEtInput.setText("");
			}else{
				mEtPwInput.setText("");
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked with the state the box already has does not notify listeners again, so this
		// does not loop.
		mCbDisable.setChecked(isChecked);
		// Checked means the password is shown as plain text; unchecked masks it again.
		if(isChecked){
			mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
