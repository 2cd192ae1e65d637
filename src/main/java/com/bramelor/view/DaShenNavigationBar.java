/*
 * Bottom tab bar inflated from a fixed layout. Its icon buttons are collected in order in mBtns,
 * so a button's list index is its tab position. When MainActivity.IS_DASHEN is set, the message
 * tab is hidden and left out of the list, giving home 0 and my 1 instead of home 0, message 1, my
 * 2. A tap selects the tab and notifies the listener, while setDot separately shows the stored
 * unread chat count on a badge.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.utils.SpUtils;

import java.util.ArrayList;

public class DaShenNavigationBar extends LinearLayout implements View.OnClickListener {
	private int curPosition = -1;
	private OnSelectedChangeListener onSelectedChangeListener;
	private Context mContext;
	private ArrayList<ImageView> mBtns;
	private TextView numTv;
	public DaShenNavigationBar(Context context) {
		super(context);
		createView();
	}

	public DaShenNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public DaShenNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	private void createView() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.main_navigation_bar,
				this, true);
		mBtns = new ArrayList<ImageView>();
		//获取聊天消息 未读数TextView
		numTv = (TextView) findViewById(R.id.tv_text_num);
		mBtns.add((ImageView) findViewById(R.id.iv_home));
		// Leaving the message button out shifts the my button from index 2 to 1, so callers must
		// use positions that match the current mode.
		if (!MainActivity.IS_DASHEN) {
			mBtns.add((ImageView) findViewById(R.id.iv_message));
		}
		mBtns.add((ImageView) findViewById(R.id.iv_my));
		int count = mBtns.size();
		for (int i = 0; i < count; i++) {
			mBtns.get(i).setOnClickListener(this);
		}
		FrameLayout fl = (FrameLayout) findViewById(R.id.fl_message);
		// Hides the whole message frame, badge included, when the message button is not in the
		// list.
		if (MainActivity.IS_DASHEN) {
			fl.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears the old selection before marking the new one. It does not notify the listener, so
	 * selecting a tab from code stays silent. position must be a valid index into mBtns.
	 */
	public void setSelectedPosition(int position) {
		if (position != curPosition) {
			if (curPosition > -1) {
				mBtns.get(curPosition).setSelected(false);
			}
			curPosition = position;
			mBtns.get(curPosition).setSelected(true);
		}
	}

	public void setOnSelectedChangeListener(
			OnSelectedChangeListener onSelectedChangeListener) {
		this.onSelectedChangeListener = onSelectedChangeListener;
	}

	public interface OnSelectedChangeListener {
		void onSelected(int position);
	}

	/**
	 * 底部按钮点击，选中并通知监听
	 */
	@Override
	public void onClick(View v) {
		// indexOf returns -1 for views not in mBtns, and those are ignored. For a known button the
		// listener fires on every tap, even when that tab is already selected.
		int p = mBtns.indexOf(v);
		if (p > -1) {
			setSelectedPosition(p);
			if (null != onSelectedChangeListener) {
				onSelectedChangeListener.onSelected(p);
			}
		}
	}
	/**
	 * 设置 底部TextView 显示
	 */
	public void setDot(){
		// A count of zero or below is written back as 0 and hides the badge. Counts from 1 to 99
		// are shown as they are, and 100 or more show "99+", so 150 becomes "99+".
		int num = SpUtils.getChatUnread();
		if(num <= 0){
			SpUtils.setChatUnread(0);
			// INVISIBLE keeps the badge's space in the layout.
			numTv.setVisibility(INVISIBLE);
		}else{
			if(num < 100){
				numTv.setText("" + num);
			}else{
				numTv.setText("99+");
			}
			numTv.setVisibility(VISIBLE);
		}
	}
}
