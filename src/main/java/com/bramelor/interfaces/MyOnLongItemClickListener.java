package com.bramelor.interfaces;

import android.view.View;

/**
 * Long click on a list row; returns whether the event was consumed (BaseRecyclerAdapter).
 */
public interface MyOnLongItemClickListener {
	boolean OnLongItemClick(View view, int position);
}
