/*
 * Builds two identical rows of tab buttons, a fixed header and a navigation bar, from
 * index-aligned arrays of string resource ids and button ids, and keeps their selection in sync.
 * Every button in both groups reports to this class's onClick, which checks the same id in both
 * groups. If sorting is on, onClick then shows or hides a sort row under each group, and only
 * after that does it forward the click to the outer listener. setSortItemEnable must be called
 * before getFixedHeader and getNavigationBar, because only those getters build the sort rows that
 * setSortText, getSortText and onClick rely on.
 */
package com.bramelor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.utils.AndroidUtils;

/**
 * 同步导航栏，如果tab切换时需要顶部的导航栏一起动，就用这个，否则请忽略
 * 
 */
public class SyncNavigationBar implements View.OnClickListener {

	/**
	 * Selects which view id createNavigationBar gives each group: fixed_bar for the header,
	 * navigation_bar otherwise.
	 */
	private static final int TYPE_FIXED_HEADER = 0;
	private static final int TYPE_NAVIGATION_BAR = 1;

	private RadioGroup mFixedHeader;
	private RadioGroup mNavigationBar;
	/**
	 * Outer listener, called with the tapped button only after both groups and the sort rows have
	 * been updated.
	 */
	private View.OnClickListener mClickListener;
	// 排序弹窗
	private PopupWindow mPopupWindow;
	/**
	 * Receives the sort row view when that row is tapped; taps are ignored while it is null.
	 */
	private SortCallBack mCallBack;
	/**
	 * Read only when the getters run, so changing it afterwards does not affect containers already
	 * returned; onClick also requires it before touching sort rows.
	 */
	private boolean mSortItemEnable;
	/**
	 * Tab ids whose selection shows the sort rows; when null, onClick leaves their visibility as
	 * it is.
	 */
	private int[] mSortItemIds;
	/**
	 * Created only by getNavigationBar while sorting is enabled, and null until then.
	 */
	private View mNavigationBarSortlayout;
	/**
	 * Created only by getFixedHeader while sorting is enabled, and null until then.
	 */
	private View mFixedHeaderSortLayout;

	private Context mContext;

	public void setSortItemEnable(boolean ensortItem) {
		mSortItemEnable = ensortItem;
	}

	public void setSortItemIds(int[] sortItemIds) {
		mSortItemIds = sortItemIds;
	}

	/**
	 * @param context
	 * @param bgRid
	 *            背景资源ID
	 * @param colorRid
	 *            文本颜色ID
	 * @param strsId
	 *            文本ID
	 * @param clickModes
	 *            按钮ID数组，与文本数组一一对应
	 */
	public SyncNavigationBar(Context context, int bgRid, int colorRid,
			int[] strsId, int[] clickModes) {
		mContext = context;
		// Texts and ids are paired by index, so a mismatch such as 3 texts and 2 ids throws before
		// any view is built.
		if (strsId.length != clickModes.length)
			throw new RuntimeException("buttonTexts.length != ids.length !");
		// Both groups come from the same arrays, so each button id exists once in each group,
		// which lets onClick sync the groups by id.
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, bgRid, colorRid,
				strsId, clickModes);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, bgRid,
				colorRid, strsId, clickModes);
	}

	/**
	 * 初始化化一个标题栏
	 * 
	 * @param context
	 * @param bgRid
	 *            背景资源ID
	 * @param colorRid
	 *            文本颜色ID
	 * @param strsId
	 *            文本ID
	 * @param clickModes
	 *            按钮ID数组，与文本数组一一对应
	 * @param defaultCheck
	 *            默认选中的按钮ID
	 */
	public SyncNavigationBar(Context context, int bgRid, int colorRid,
			int[] strsId, int[] clickModes, int defaultCheck) {
		mContext = context;
		if (strsId.length != clickModes.length)
			throw new RuntimeException("buttonTexts.length != ids.length !");
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, bgRid, colorRid,
				strsId, clickModes);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, bgRid,
				colorRid, strsId, clickModes);
		// Checks the id in both groups directly, without going through onClick, so no listener
		// fires and sort visibility is not updated.
		setDefaultCheck(defaultCheck);
	}

	/**
	 * 获取悬浮标题栏
	 */
	public LinearLayout getFixedHeader() {
		LinearLayout contener;
		// Wraps the group above a new sort row; each call builds a fresh row and replaces
		// mFixedHeaderSortLayout, so only the last row returned is updated later.
		if (mSortItemEnable) {
			contener = new LinearLayout(mContext);
			contener.setOrientation(LinearLayout.VERTICAL);
			contener.addView(mFixedHeader);
			mFixedHeaderSortLayout = getSortItemView();

			contener.addView(mFixedHeaderSortLayout);
		} else {
			contener = mFixedHeader;
		}
		return contener;
	}

	private View getSortItemView() {
		// The sort row has a white background, a label that can be found by id and an arrow
		// ImageView; this code sets no image on the arrow.
		LinearLayout sort_linearLayout = new LinearLayout(mContext);
		sort_linearLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		sort_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		sort_linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tView = new TextView(mContext);
		tView.setPadding(20, 20, 0, 20);
		tView.setText("默认");
		// The size is passed in pixels after converting 34 dip with dip2px, so the text scales
		// with screen density.
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dip2px(mContext, 34));
		tView.setTextColor(Color.parseColor("#fac202"));
		tView.setGravity(Gravity.LEFT);
		// setSortText and getSortText find the label inside each row through this id.
		tView.setId(R.id.sort_view_type_item);

		// The listener sits on the whole row rather than the label, so a tap anywhere in the row
		// reaches the callback.
		sort_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null)
					mCallBack.onShowSort(v);
			}
		});

		ImageView sort_arrow = new ImageView(mContext);
		sort_arrow.setPadding(15, 0, 0, 0);
		sort_linearLayout.addView(tView);
		sort_linearLayout.addView(sort_arrow);
		return sort_linearLayout;
	}

	/**
	 * Updates both rows so they show the same label; both getters must already have run with
	 * sorting enabled.
	 */
	public void setSortText(String title) {
		// 改变默认的TextView的text
		((TextView) mNavigationBarSortlayout
				.findViewById(R.id.sort_view_type_item)).setText(title);
		((TextView) mFixedHeaderSortLayout
				.findViewById(R.id.sort_view_type_item)).setText(title);
	}

	/**
	 * Reads only the navigation bar's row; it matches the header's row as long as the label is
	 * changed only through setSortText.
	 */
	public String getSortText() {
		TextView textView = (TextView) mNavigationBarSortlayout
				.findViewById(R.id.sort_view_type_item);
		return textView.getText().toString();
	}

	/**
	 * 获取导航栏（从效果角度来说 应在滑动到顶部才显示的中间标题栏）
	 */
	public LinearLayout getNavigationBar() {
		LinearLayout contener;
		if (mSortItemEnable) {
			contener = new LinearLayout(mContext);
			contener.setOrientation(LinearLayout.VERTICAL);
			contener.addView(mNavigationBar);
			mNavigationBarSortlayout = getSortItemView();

			contener.addView(mNavigationBarSortlayout);
		} else {
			contener = mNavigationBar;
		}
		return contener;
	}

	/**
	 * 设置点击监听
	 * 
	 * @param clickListener
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;

	}

	/**
	 * 生成RadioGroup
	 * 
	 * @param type
	 * @param bgRid
	 *            背景
	 * @param colorRid
	 *            文本颜色
	 * @param strsId
	 *            文本内容
	 * @param textIds
	 *            按钮ID
	 */
	private RadioGroup createNavigationBar(int type, int bgRid, int colorRid,
			int[] strsId, int[] textIds) {
		RadioGroup navigationBar = new RadioGroup(mContext);
		navigationBar.setOrientation(RadioGroup.HORIZONTAL);

		// Width 0 with weight 1 splits the row equally, for example four buttons get a quarter
		// each; every button shares this one params object.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;

		// The two groups get distinct view ids so they can sit in the same hierarchy.
		if (type == TYPE_FIXED_HEADER) {
			navigationBar.setId(R.id.fixed_bar);
		} else {
			navigationBar.setId(R.id.navigation_bar);
		}
		for (int i = 0; i < textIds.length; i++) {
			RadioButton radioButton = createRadioButton(bgRid, colorRid);
			radioButton.setId(textIds[i]);
			radioButton.setText(strsId[i]);
			// Every button in both groups routes through this class's onClick, whichever row was
			// tapped.
			radioButton.setOnClickListener(this);
			navigationBar.addView(radioButton, i, params);
		}
		return navigationBar;
	}

	public void setDefaultCheck(int defaultCheck) {
		mFixedHeader.check(defaultCheck);
		mNavigationBar.check(defaultCheck);
	}

	/**
	 * Simulates a tap on the header button with this id, so syncing, the sort rows and the outer
	 * listener all run as for a real tap; the id must belong to one of the buttons.
	 */
	public void check(int defaultCheck) {
		onClick(mFixedHeader.findViewById(defaultCheck));
	}

	/**
	 * 生成RadioButton
	 * 
	 * @param bgRid
	 *            背景
	 * @param colorRid
	 *            文本颜色
	 */
	private RadioButton createRadioButton(int bgRid, int colorRid) {
		RadioButton button = new RadioButton(mContext);
		// A transparent button drawable hides the radio circle, so only the background and the
		// text show the checked state.
		button.setButtonDrawable(android.R.color.transparent);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(bgRid);
		// A color state list lets the text color follow the checked state set by check().
		button.setTextColor(mContext.getResources().getColorStateList(colorRid));
		return button;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Checking the id in both groups mirrors a tap in either row to the other.
		mFixedHeader.check(id);
		mNavigationBar.check(id);
		// Sort visibility changes only when sorting is on, ids are set and both rows exist.
		if (mSortItemEnable && mSortItemIds != null
				&& mFixedHeaderSortLayout != null
				&& mNavigationBarSortlayout != null) {
			// 设置排序是否可用
			boolean sortEnable = false;
			// Linear search of the allowed ids; for example, with ids {3, 5}, tapping 5 shows both
			// sort rows and tapping 4 hides both.
			for (int i = 0; i < mSortItemIds.length; i++) {
				if (id == mSortItemIds[i]) {
					sortEnable = true;
					break;
				}
			}
			int visible = sortEnable ? View.VISIBLE : View.GONE;
			mFixedHeaderSortLayout.setVisibility(visible);
			mNavigationBarSortlayout.setVisibility(visible);
		}

		if (mClickListener != null)
			mClickListener.onClick(view);
	}

	public void setSortCallBack(SortCallBack callback) {
		mCallBack = callback;
	}

	// 对外提供的接口
	public interface SortCallBack {
		/**
		 * Receives the sort row that was tapped, for example to anchor a popup to it.
		 */
		void onShowSort(View view);
	}
}
