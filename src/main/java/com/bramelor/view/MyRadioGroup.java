/*
 * When a child is added, the group walks that child's whole subtree and gives every RadioButton it
 * finds a shared listener. Checking a button passes its id to setCheckedId, which unchecks the
 * previous button while a guard flag is set, stores the new id and notifies the listener. All
 * state is the checked id, so each button needs an id, and one is generated when missing.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts (a plain RadioGroup only groups its direct
 * children): checking one button unchecks the others and reports the checked id.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	/**
	 * NO_ID until some button is checked; any other value is the id of the checked button.
	 */
	private int mCheckedId = View.NO_ID;
	/**
	 * True only while setCheckedId unchecks the old button, so that button's own listener call is
	 * ignored.
	 */
	private boolean mProtectFromCheckedChange;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored, so only the newly checked button updates the state.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
		// Only this constructor forces vertical; the XML constructor takes orientation from the
		// attributes, falling back to LinearLayout's horizontal default.
		setOrientation(VERTICAL);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		bindButtons(child);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	private void bindButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// Lookups and state go by id, so a button without one gets a generated unique id.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			// A button already checked becomes the group's choice. If A and then B are both
			// checked, setCheckedId(B) finds A and unchecks it, so the later one wins.
			if (button.isChecked()) {
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		// Re-checking the same id unchecks nothing, but the listener is still called below.
		if (mCheckedId != View.NO_ID && mCheckedId != id) {
			// findViewById searches the whole subtree, so the old button is found even inside
			// nested layouts.
			View old = findViewById(mCheckedId);
			if (old instanceof RadioButton) {
				mProtectFromCheckedChange = true;
				((RadioButton) old).setChecked(false);
				mProtectFromCheckedChange = false;
			}
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}
}
