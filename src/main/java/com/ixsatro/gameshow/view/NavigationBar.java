package com.ixsatro.gameshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, each with its icon above its label on its own background (missing old class, written from its
 * caller, TestActivity): the tab tapped is the selected one. The four arrays share one order.
 */
public class NavigationBar implements View.OnClickListener {
    private final Context context;
    private final int[] icons;
    private final int[] backgrounds;
    private final int[] labels;
    private final int[] ids;
    private LinearLayout layout;

    public NavigationBar(Context context, int[] icons, int[] backgrounds, int[] labels, int[] ids) {
        this.context = context;
        this.icons = icons;
        this.backgrounds = backgrounds;
        this.labels = labels;
        this.ids = ids;
    }

    public LinearLayout buildLayout() {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ids.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(ids[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(backgrounds[i]);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            tab.setText(labels[i]);
            tab.setOnClickListener(this);
            layout.addView(tab);
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View tab = layout.getChildAt(i);
            tab.setSelected(tab == v);
        }
    }
}
