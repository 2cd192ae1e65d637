/*
 * Horizontal bar that lays out a caller's list of views as equal-width slots and tracks which one
 * is selected. setChlid wraps each view in its own FrameLayout and tags both the wrapper and the
 * view with the view's index. setSelectedPosition later matches those tags to set each view's
 * selected state. setChlid must be called before setSelectedPosition, which loops over the stored
 * list.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bramelor.R;

import java.util.List;

public class CustomNavigationBar extends LinearLayout{
	private int curPosition = -1;
	private OnSelectedChangeListener onSelectedChangeListener;
	private List<View> childs;
	/**
	 * Reads the index from the tag of a view whose id is R.id.fl and selects that position.
	 */
	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.fl){
				int index = ((Integer) v.getTag()).intValue();
				setSelectedPosition(index);
			}
		}
	};
	public CustomNavigationBar(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public CustomNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public CustomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setChlid(List<View> childs){
		this.childs = childs;
		if(childs != null && childs.size() > 0){
			for(int i = 0; i < childs.size(); i++){
				FrameLayout fl = new FrameLayout(getContext());
				// Width 0 with weight 1 gives each wrapper an equal share of the bar, so four
				// children each get a quarter.
				fl.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				fl.setOnClickListener(onclick);
				View v = childs.get(i);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				v.setLayoutParams(params);
				fl.setTag(Integer.valueOf(i));
				v.setTag(Integer.valueOf(i));
				fl.addView(v);
				// An invisible child makes its wrapper invisible too, so the slot keeps its space
				// but shows nothing.
				if(View.INVISIBLE == v.getVisibility()){
					fl.setVisibility(View.INVISIBLE);
				}
				addView(fl);
			}
		}
	}
	
	/**
	 * curPosition starts at -1, so the first call with any real index takes effect, and repeating
	 * the current index does nothing. The child whose tag matches triggers onSelected and every
	 * other child triggers onUnSelected, both with the new position.
	 */
	public void setSelectedPosition(int position){
		if(position != curPosition){
			curPosition = position;
			for(View v: childs){
				if(((Integer) v.getTag()).intValue() == position){
					v.setSelected(true);
					if(null != onSelectedChangeListener){
						onSelectedChangeListener.onSelected(curPosition);
					}
				}else{
					v.setSelected(false);
					if(null != onSelectedChangeListener){
						onSelectedChangeListener.onUnSelected(curPosition);
					}
				}
			}
		}
	}
	
	public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
		this.onSelectedChangeListener = onSelectedChangeListener;
	}
	
	public interface OnSelectedChangeListener{
		void onSelected(int position);
		void onUnSelected(int position);
	}
}
