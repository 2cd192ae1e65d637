/*
 * Shows a signature text that is collapsed to one line and can be expanded by tapping a toggle
 * area with two arrow images. setText registers a one-time layout listener. After the next layout
 * it checks whether the last line was ellipsized: if so, it reveals the toggle; if not, it hides
 * the toggle and sets the text gravity. Taps on the toggle switch between one line and no line
 * limit, swap the arrows, and then notify the outer listener with this view.
 */
package com.bramelor.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.zaldato.common.utils.LogUtils;

public class TextViewStretch extends FrameLayout implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * In the expanded state the text has no line limit and the shrink arrow shows.
	 */
	private static final int SPREAD_STATE = 2;
	private static final int SHRINK_UP_STATE = 1;
	private int mState = SHRINK_UP_STATE;// 默认当前状态为收缩
	/**
	 * Line limit applied when collapsing.
	 */
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;// 默认显示一行

	private FrameLayout showLayout;
	private ImageView mImageSpread;
	private ImageView mImageShrinkUp;
	private TextView signTv;
	/**
	 * Receives this view after each toggle, once the state has changed.
	 */
	private android.view.View.OnClickListener mClickListener;

	/**
	 * Set to 1 by onGlobalLayout when the text is found cut; while it is 1, a later layout that
	 * finds no ellipsis still keeps the toggle visible.
	 */
	private int SHOW_CONTENT_NONE_STATE = 0;// 1,文本超过一行被省略
	/**
	 * When the text fits, true sets it left-aligned and false centered.
	 */
	private boolean isFromAnchorPage = false;

	public TextViewStretch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewStretch(Context context) {
		this(context, null);
	}

	public TextViewStretch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The listener is stored rather than passed to the frame, so it fires only through the
	 * toggle's onClick and not on taps elsewhere on this view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// attachToRoot true adds the inflated children directly to this frame.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.textview_expand, this, true);

		signTv = (TextView) view.findViewById(R.id.signTv);
		showLayout = (FrameLayout) view.findViewById(R.id.show_more);
		mImageSpread = (ImageView) view.findViewById(R.id.pull_img);
		mImageShrinkUp = (ImageView) view.findViewById(R.id.pack_img);
		// 设置text的字体颜色
		signTv.setTextColor(this.getResources().getColor(R.color.white));
		// Only the show_more area toggles expansion.
		showLayout.setOnClickListener(this);
	}

	public void setTextColor(int color) {
		signTv.setTextColor(color);
	}

	/**
	 * Only stores the flag; onGlobalLayout applies the gravity after the next text fits.
	 */
	public void setTextGravity(boolean isFromAnchorPage) {
		this.isFromAnchorPage = isFromAnchorPage;
	}

	/**
	 * 对于框架布局的控件进行点击监听
	 */
	@Override
	public void onClick(View arg0) {
		// Collapsing restores the one-line limit and shows the spread arrow again.
		if (mState == SPREAD_STATE) {
			signTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			signTv.requestLayout();
			mImageShrinkUp.setVisibility(View.GONE);
			mImageSpread.setVisibility(View.VISIBLE);
			mState = SHRINK_UP_STATE;

		} else if (mState == SHRINK_UP_STATE) {
			// Integer.MAX_VALUE removes the line limit so the full text lays out.
			signTv.setMaxLines(Integer.MAX_VALUE);
			signTv.requestLayout();
			mImageShrinkUp.setVisibility(View.VISIBLE);
			mImageSpread.setVisibility(View.GONE);
			mState = SPREAD_STATE;

		}
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
	}

	public void setText(String sign) {

		// The raw string goes through StringUtils.getUserSignature before display.
		signTv.setText(StringUtils.getUserSignature(getContext(), sign));
		// An expanded view cannot tell whether the new text is cut, so it keeps its toggle.
		if (mState == SHRINK_UP_STATE) {
			SHOW_CONTENT_NONE_STATE = 0;
		}
		// Waits for the next layout so getLayout describes the new text; onGlobalLayout
		// unregisters itself, so the check runs once for each setText call.
		ViewTreeObserver vto = signTv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// The layout is null before the text has been measured; then nothing changes, but the
		// listener is still removed.
		Layout l = signTv.getLayout();
		if (l != null) {
			int lines = l.getLineCount();
			if (lines > 0) {
				// A nonzero ellipsis count on the last laid-out line means the text was cut at the
				// line limit.
				if (l.getEllipsisCount(lines - 1) > 0) {
					LogUtils.i("tag", "Text is ellipsized");
					showLayout.setVisibility(View.VISIBLE);
					mImageShrinkUp.setVisibility(View.GONE);
					mImageSpread.setVisibility(View.VISIBLE);
					// setText resets this flag while collapsed, so it reflects the current text.
					SHOW_CONTENT_NONE_STATE = 1;
				} else {
					LogUtils.i("tag", "Text is not ellipsized");
					// Gravity is changed and the toggle hidden only if the current text was not cut.
					if (SHOW_CONTENT_NONE_STATE != 1) {
						if (isFromAnchorPage) {
							signTv.setGravity(Gravity.LEFT);
						} else {
							signTv.setGravity(Gravity.CENTER);
						}
						showLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		// Unregistering here keeps the check from running on every later layout pass.
		signTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
