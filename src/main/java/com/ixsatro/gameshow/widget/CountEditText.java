/*
 * A LinearLayout that pairs an EditText with a count label and is set up from the CountEditText
 * styleable attributes. Setup inflates the layout, applies the hint, both text colours and the
 * maximum count, which is 140 when unset. It then sets the remaining count to that maximum and
 * attaches a CountTextWatcher built with this view. isOverLimit reports whether the remaining
 * count has gone below zero.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * 带字数的EditText View
 */
public class CountEditText extends LinearLayout {
	private EditText editText;
	TextView countText;
	/** 最大字数 */
	int maxTextSize = 0;
	/** 还可输入字数 */
	int remainCount;
	TextWatcher outerWatcher;

	/**
	 * Created as a field initializer, so it already exists when the constructor runs initView and
	 * attaches it.
	 */
	private TextWatcher textWatcher = new CountTextWatcher(this);

	public CountEditText(Context context) {
		super(context);
		initDefaults();
	}

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	private void initDefaults() {
		initView(null);
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.count_edittext, this);
		editText = (EditText) findViewById(R.id.count_edit);
		countText = (TextView) findViewById(R.id.count_text);
		// With null attrs from the one-argument constructor, the array holds only defaults, so
		// maxTextSize becomes 140 and the colours 0.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);
		if (a != null) {
			// Values are read by their index in the CountEditText styleable array.
			editText.setHint(a.getString(3));
			editText.setTextColor(a.getColor(1, 0));
			countText.setTextColor(a.getColor(2, 0));
			maxTextSize = a.getInt(0, 140);
			// 剩余字数初始为最大字数
			remainCount = maxTextSize;
			a.recycle();
		}
		editText.addTextChangedListener(textWatcher);
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public boolean isOverLimit() {
		// Example: a remainCount of -2 is over the limit; 0 is not.
		return remainCount < 0;
	}

	public void setSelection(int position) {
		editText.setSelection(position);
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		// Only stored here; it is not added to the EditText by this method.
		outerWatcher = textWatcher;
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setHint(int hint) {
		editText.setHint(hint);
	}

}
