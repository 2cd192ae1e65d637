/*
 * Leaves a gap of spacing pixels above each list item, or below it when fromBottom is set, and
 * paints that gap in the list divider colour. When the gap is thicker than 0.5 dp, only thin lines
 * at its two edges are drawn, leaving the middle unpainted. At the list's ends one of those lines
 * is skipped. Nothing is drawn while a HeaderFooterAdapter reports its empty state.
 */
package com.ixsatro.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private boolean fromBottom = false;
    private int spacing = 0;
    private Paint paint;

    public SpaceItemDecoration() {
        // Default gap is 1 pixel.
        this(1);
    }

    public SpaceItemDecoration(int spacing) {
        this(spacing, false);
    }

    public SpaceItemDecoration(int spacing, boolean fromBottom) {
        this.spacing = spacing;
        this.fromBottom = fromBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (fromBottom) {
            outRect.bottom = spacing;
        } else {
            outRect.top = spacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The empty-state check skips all divider drawing while the list shows no items.
        if (adapter != null && adapter instanceof YRecyclerView.HeaderFooterAdapter && ((YRecyclerView.HeaderFooterAdapter) adapter).isEmptyState()) {
            super.onDraw(c, parent, state);
        } else {
            int margin = DensityUtils.dp2px(parent.getContext(), 0.5f);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // The paint is created on first draw because its colour needs the parent's context.
            if (paint == null) {
                paint = new Paint();
                paint.setColor(parent.getContext().getResources().getColor(R.color.list_divider_line));
            }
            int count = parent.getChildCount();
            for (int i = 0; i < parent.getChildCount(); ++i) {
                final View child = parent.getChildAt(i);
                float top;
                if (fromBottom) {
                    top = child.getBottom();
                } else {
                    // In top mode the band sits just above the child. Example: spacing 20, child
                    // top 100 gives a band from 80 to 100.
                    top = child.getTop() - spacing;
                }
                float bottom = top + spacing;
                // A band thicker than the line width gets two thin edge lines; otherwise the whole
                // band is filled.
                if (spacing > margin) {
                    if (fromBottom) {
                        c.drawRect(left, top, right, top + margin, paint);
                        // In bottom mode the last child skips the lower edge line.
                        if (i != count - 1) {
                            c.drawRect(left, bottom - margin, right, bottom, paint);
                        }
                    } else {
                        // In top mode the first child skips the upper edge line. With spacing 20
                        // and a 2-px line, the band 80 to 100 gets 98 to 100, plus 80 to 82 for
                        // any child but the first.
                        if (i != 0) {
                            c.drawRect(left, top, right, top + margin, paint);
                        }
                        c.drawRect(left, bottom - margin, right, bottom, paint);
                    }

                } else {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }
}
