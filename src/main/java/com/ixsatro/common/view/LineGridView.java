/*
 * Draws table-style divider lines over a GridView's children after they render, taking the column
 * count from the first child's width. Each child gets a bottom line, a right line, or both,
 * depending on where it sits in its row, and vertical lines are carried into the empty cells of an
 * unfilled last row.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ixsatro.gameshow.R;

/**
 * GridView that draws divider lines over its children after they have drawn.
 */
public class LineGridView extends GridView {

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first so the lines land on top of them.
		super.dispatchDraw(canvas);
		View child = getChildAt(0);
		// 没有子项或尚未测量时不画线
		if (child == null || child.getWidth() == 0) {
			return;
		}
		// Assumes every item has the first child's width. Example: a 720 px grid with 240 px items
		// gives 3 columns.
		int cloumns = getWidth() / child.getWidth();
		int num = getChildCount();
		Paint paint = new Paint();
		// 设置画笔样式和颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(
				R.color.color_1e1e26));
		// 表格横线竖线自定义根据需要改动
		for (int i = 0; i < num; i++) {
			child = getChildAt(i);
			// 每行末尾的item只画底部横线
			if ((i + 1) % cloumns == 0) {
				// Row-end items get no right line; with 3 columns these are indices 2, 5 and 8.
				canvas.drawLine(child.getLeft(), child.getBottom(),
						child.getRight(), child.getBottom(), paint);
			} else if ((i + 1) > (num - num % cloumns)) {
				// 最后一行不满时只画右侧竖线
				canvas.drawLine(child.getRight(), child.getTop(),
						child.getRight(), child.getBottom(), paint);
			} else {
				// Items in full rows that are not at a row end get both a right and a bottom line.
				canvas.drawLine(child.getRight(), child.getTop(),
						child.getRight(), child.getBottom(), paint);
				canvas.drawLine(child.getLeft(), child.getBottom(),
						child.getRight(), child.getBottom(), paint);

			}
		}
		// 补齐一排item
		if (num % cloumns != 0) {
			// Example: 7 items in 3 columns leave 2 empty cells, so lines are drawn at the last
			// item's right edge and one item width further right.
			for (int i = 0; i < (cloumns - num % cloumns); i++) {
				child = getChildAt(num - 1);
				canvas.drawLine(child.getRight() + child.getWidth() * i,
						child.getTop(), child.getRight() + child.getWidth() * i,
						child.getBottom(), paint);
			}
		}

	}
}
