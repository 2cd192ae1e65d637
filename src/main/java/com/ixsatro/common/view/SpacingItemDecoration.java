/*
 * Item decoration that gives every item the same gap on one side only: above it by default, or
 * below it when fromBottom is set. The first (or last) item therefore also gets a gap at the list
 * edge.
 */
package com.ixsatro.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;
    private boolean fromBottom;

    public SpacingItemDecoration(int spacing, boolean fromBottom) {
        super();
        this.spacing = spacing;
        this.fromBottom = fromBottom;
    }

    public SpacingItemDecoration(int spacing) {
        this(spacing, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (fromBottom)
            outRect.bottom = spacing;
        else
            outRect.top = spacing;
    }
}
