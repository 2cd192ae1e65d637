/*
 * Makes a ListView report the full height of all its rows instead of scrolling: onMeasure replaces
 * the height spec with an AT_MOST spec of a very large size.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	public NoScrollListView(Context context) {	
		super(context);	
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so the size must fit in the lower 30.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(  
				Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);  
		super.onMeasure (widthMeasureSpec, expandSpec); 
	}

}
