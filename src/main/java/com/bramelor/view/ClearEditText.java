/*
 * Text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. init puts a default icon in the right
 * compound slot if none is given, sizes the icons, and registers the field as its own focus and
 * text listener. Those two callbacks switch the icon on and off through setClearIconVisible.
 * onTouchEvent clears the text only while the icon is present. A static shake animation is also
 * provided.
 */
package com.bramelor.view;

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

import com.bramelor.R;
import com.bramelor.common.utils.AndroidUtils;

/**
 * 带右侧删除按钮的输入框
 *
 */
public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
	private Drawable mLeftDrawable;

	/**
	 * 构造函数
	 */
	public ClearEditText(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 */
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * 构造函数
	 */
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Indexes 0 and 2 are the left and right compound drawables set in XML; a right drawable
		// given there becomes the clear icon.
		mClearDrawable = getCompoundDrawables()[2];

		mLeftDrawable = getCompoundDrawables()[0];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.index_flag_textdelete);
		}
		// setCompoundDrawables draws each drawable with its own bounds, so both icons are fixed
		// here to an 18 dp square, for example 54 px at density 3.
		mClearDrawable.setBounds(0, 0, AndroidUtils.dip2px(getContext(),18),
				AndroidUtils.dip2px(getContext(),18));
		if(mLeftDrawable != null){
			mLeftDrawable.setBounds(0, 0, AndroidUtils.dip2px(getContext(),18),
					AndroidUtils.dip2px(getContext(),18));
		}
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们抬起的位置来模拟点击事件 当抬起的位置 在 删除图标的横向范围内时，
	 * 则将EditText的内容清空；反之，则不操作。
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checks the right drawable that is currently shown, so a tap can only clear while the
		// icon is visible.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit area is the icon's width, measured leftward from the right padding. With
				// width 600, paddingRight 20 and a 54 px icon, a release at x strictly between 526
				// and 580 clears the text.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - mClearDrawable
						.getBounds().width())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}

		// super still receives every event, so cursor placement and focus keep working, including
		// after a clear.
		return super.onTouchEvent(event);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Runs on every edit, so the icon appears with the first character and disappears when the
		// text becomes empty.
		setClearIconVisible(s.length() > 0);
	}

	/**
	 * 设置删除图片是否显示
	 * 
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Replaces only the right slot and passes the other three drawables back unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟内晃动多少下
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves the view from 0 to 10 px along x. CycleInterpolator(counts) turns this into counts
		// back-and-forth swings over the 1000 ms duration, so 5 gives five swings in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
