/*
 * Item decoration that pads every item by the same spacing on all four sides, so two neighbouring
 * items end up 2 × spacing apart while the list edges get one spacing.
 */
package com.ixsatro.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UniformSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public UniformSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
