package com.bramelor.interfaces;

import android.view.View;

/**
 * Click on a list row: the clicked view and the row position (BaseRecyclerAdapter).
 */
public interface MyOnItemClickListener {
	void OnItemClick(View view, int position);
}
