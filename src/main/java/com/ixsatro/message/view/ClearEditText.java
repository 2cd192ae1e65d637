/*
 * An EditText that shows a clear icon in its right compound-drawable slot while focused and
 * non-empty, and empties the text when a tap is released over it. Construction caches and sizes
 * the drawables, then registers the view as its own focus listener and text watcher; those
 * callbacks toggle the right slot through setClearIconVisible, and onTouchEvent hit-tests against
 * it. A static helper builds a shake animation.
 */
package com.ixsatro.message.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	private Drawable clearDrawable;
	private Drawable leftDrawable;

	public ClearEditText(Context paramContext) {
		this(paramContext, null);
	}

	public ClearEditText(Context paramContext,
			AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet,
				android.R.attr.editTextStyle);
	}

	public ClearEditText(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView();
	}

	private void initView() {
		// Slot 2 is right and slot 0 is left; a right drawable from XML replaces the default
		// delete icon.
		clearDrawable = getCompoundDrawables()[2];
		leftDrawable = getCompoundDrawables()[0];
		if (this.clearDrawable == null)
			this.clearDrawable = getResources().getDrawable(
					R.drawable.index_flag_textdelete);
		this.clearDrawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 18.0F),
				DensityUtils.dpToPx(getContext(), 18.0F));
		if(leftDrawable != null) {
			this.leftDrawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 18.0F),
					DensityUtils.dpToPx(getContext(), 18.0F));
		}
		// Hidden at start. The view is its own focus listener, so a listener set later from
		// outside replaces it.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * The hit zone uses the icon's drawn 18dp bounds.
	 * Example: width 400, right padding 20, bounds width 36 gives x strictly between 344 and
	 * 380.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// A tap released over the clear icon empties the text
		if ((getCompoundDrawables()[2] != null)
				&& (paramMotionEvent.getAction() == MotionEvent.ACTION_UP))
			if ((paramMotionEvent.getX() > getWidth() - getPaddingRight()
					- this.clearDrawable.getBounds().width())
					&& (paramMotionEvent.getX() < getWidth() - getPaddingRight()))
				setText("");
		return super.onTouchEvent(paramMotionEvent);
	}

	public void onFocusChange(View paramView, boolean paramBoolean) {
		boolean i = true;
		// Gaining focus shows the icon only for non-empty text; losing focus always hides it.
		if (paramBoolean)
			setClearIconVisible(getText().length() > 0 ? i : false);
		else
			setClearIconVisible(false);
	}

	protected void setClearIconVisible(boolean paramBoolean) {
		// Only slot 2 changes; the other three are passed back, so the left drawable stays.
		Drawable localDrawable = paramBoolean ? this.clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], localDrawable,
				getCompoundDrawables()[3]);
	}

	public void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		// Also runs after setText(""), hiding the icon; focus is not checked here.
		setClearIconVisible(paramCharSequence.length() > 0);
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void afterTextChanged(Editable paramEditable) {
	}

	public void shake() {
		setAnimation(createShakeAnimation(5));
	}

	public static Animation createShakeAnimation(int paramInt) {
		// CycleInterpolator swings the 10 px shift both ways around the start, paramInt full
		// cycles in 1000 ms; shake() passes 5.
		Animation localTranslateAnimation = new TranslateAnimation(0.0F,
				10.0F, 0.0F, 0.0F);
		localTranslateAnimation
				.setInterpolator(new CycleInterpolator(paramInt));
		localTranslateAnimation.setDuration(1000L);
		return localTranslateAnimation;
	}
}
