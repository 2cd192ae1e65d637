package com.ixsatro.gameshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs (missing old class, written from its caller, ui.AnchorPageActivity): each has its
 * icon above its title and, while selected, its line background. The four arrays share one order;
 * a tap selects the tab and is passed on to the tab click listener.
 */
public class NavigationTabs implements View.OnClickListener {
    private final LinearLayout tabLayout;
    private final int[] lineBgResIds;
    private View.OnClickListener tabClickListener;

    public NavigationTabs(Context context, int[] iconResIds, int[] lineBgResIds, int[] titleResIds, int[] ids,
                          int selectedId) {
        this.lineBgResIds = lineBgResIds;
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ids.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(ids[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResIds[i], 0, 0);
            tab.setText(titleResIds[i]);
            tab.setOnClickListener(this);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        select(selectedId);
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        tabClickListener = listener;
    }

    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    private void select(int id) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(tab.getId() == id);
            tab.setBackgroundResource(tab.getId() == id ? lineBgResIds[i] : 0);
        }
    }

    @Override
    public void onClick(View v) {
        select(v.getId());
        if (tabClickListener != null) {
            tabClickListener.onClick(v);
        }
    }
}
