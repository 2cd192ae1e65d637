/*
 * Builds a horizontal tab bar in code from parallel arrays of icons, divider shapes, label strings
 * and view ids, and gives every tab an equal share of the width. Selecting a tab swaps its label
 * for an icon with a tinted background and a leading divider, returns every other tab to its plain
 * label, and then forwards the click to an optional outside listener. The arrays are matched by
 * index, so entry i of each array belongs to the same tab.
 */
package com.ixsatro.gameshow.view;

import com.ixsatro.common.view.DrawableCenterTextView;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;

/**
 * 导航栏
 */
public class NavigationLayout implements View.OnClickListener {
	private Context mContext;

	private LinearLayout mNavigationBar;

	private int[] drawables;

	private int[] ids;

	private int[] shapes;

	private int[] buttonTexts;

	private View.OnClickListener mClickListener;

	public NavigationLayout(Context context, int[] drawables, int[] shapes,
                            int[] button_text, int[] ids, int defalutCheckId) {
		this.mContext = context;
		this.drawables = drawables;
		this.shapes = shapes;
		this.ids = ids;
		this.buttonTexts = button_text;

		mNavigationBar = createNavigationBar(drawables, shapes, button_text, ids);

		// Runs from the constructor, before setOnClickListener can be called, so the default
		// selection is styled but not reported to the outside listener.
		setDefaultCheck(defalutCheckId);
	}

	private LinearLayout createNavigationBar(int[] drawables, int[] shapes,
                                             int[] buttonTexts, int[] ids) {

		LinearLayout root_ll = new LinearLayout(mContext);
		root_ll.setOrientation(LinearLayout.HORIZONTAL);

		int height = (int) mContext.getResources()
				.getDimension(R.dimen.height_35);

		// All tabs share one params object with zero width and weight 1, so they split the bar
		// width evenly; with three tabs, each gets a third.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				height, 1);

		// The number of tabs follows ids.length, so buttonTexts must have at least as many
		// entries.
		for (int i = 0; i < ids.length; i++) {
			LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
			chlid_ll.setId(ids[i]);
			chlid_ll.setOnClickListener(this);
			chlid_ll.setGravity(Gravity.CENTER);
			
			root_ll.addView(chlid_ll, i, params);
		}
		return root_ll;
	}

	private LinearLayout createLinearLayout(int buttonTexts) {

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
		textView.setText(buttonTexts);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));

		linearLayout.addView(textView, lp);

		return linearLayout;
	}

	/**
	 * The id must belong to one of the tabs, because the lookup result is clicked directly. The
	 * simulated click goes through onClick, which applies the selected style.
	 */
	public void setDefaultCheck(int id) {
		mNavigationBar.findViewById(id).performClick();
	}

	public LinearLayout getNavigationBar() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(mNavigationBar);
		return ll;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.mClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the first three ids are styled here, and the matching index picks the icon and
		// divider shape.
		if (viewId == ids[0]) {
			clickNavigation(viewId, drawables[0], shapes[0]);
		} else if (viewId == ids[1]) {
			clickNavigation(viewId, drawables[1], shapes[1]);
			
		} else if (viewId == ids[2]) {
			clickNavigation(viewId, drawables[2], shapes[2]);
			
		}
		// Every tab other than the clicked one is reset, so only one tab shows the selected look
		// at a time.
		for (int i = 0; i < mNavigationBar.getChildCount(); i++) {
        	LinearLayout chlidLayout = (LinearLayout) mNavigationBar.getChildAt(i);
        	if (chlidLayout.getId() != viewId) {
        		resetNavigation(chlidLayout.getId());
        	}
		}
		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
	}

	
	/**
	 * 点击时,按下状态时设置
	 * 
	 * @param layoutId
	 *            id值
	 * @param resoursId
	 *            图标资源id
	 * @param shapeId
	 *            分隔线资源id
	 */
	private void clickNavigation(int layoutId, int resoursId, int shapeId) {
		LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(layoutId);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		ll.setDividerDrawable(mContext.getResources()
				.getDrawable(shapeId));
		ll.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
		DrawableCenterTextView tv = (DrawableCenterTextView) ll.getChildAt(0);

		Drawable drawable = mContext.getResources().getDrawable(resoursId);
		// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
		// here to its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		tv.setCompoundDrawables(drawable, null, null, null);
		// Clearing the text leaves only the icon on the selected tab, and resetNavigation puts the
		// label back.
		tv.setText(null);
	}

	private void resetNavigation(int id) {
		LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setDividerDrawable(null);
		DrawableCenterTextView drawableCenterTextView = (DrawableCenterTextView)ll.getChildAt(0);
		drawableCenterTextView.setCompoundDrawables(null, null, null, null);
		drawableCenterTextView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		
		// The label is restored by matching the id against the first three ids, in the same way
		// onClick chooses the selected style.
		if (id == ids[0]) {
			drawableCenterTextView.setText(buttonTexts[0]);
		} else if (id == ids[1]) {
			drawableCenterTextView.setText(buttonTexts[1]);
		} else if (id == ids[2]) {
			drawableCenterTextView.setText(buttonTexts[2]);
		}
	}

}
