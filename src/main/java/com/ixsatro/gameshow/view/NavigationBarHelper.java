package com.ixsatro.gameshow.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The old version's tab bar of a page with a list (missing from the tree; written from its caller
 * PlayerInfoActivity): one NavigationBar row of tabs (icon above title on its own background), built twice: the
 * navigation view that stays on top and its placeholder that scrolls in the list's headers. Tapping a tab on either
 * selects it on both and hands the top tab to the tab click listener; tapping the selected tab again hands it to the
 * tab selected listener instead. The four arrays share one order.
 */
public class NavigationBarHelper implements View.OnClickListener {

    public interface OnTabSelectedListener {
        void onTabSelected(View view);
    }

    private final LinearLayout navigationView;
    private final LinearLayout placeholderView;
    private View.OnClickListener onTabClickListener;
    private OnTabSelectedListener onTabSelectedListener;
    private int selectedId = View.NO_ID;

    public NavigationBarHelper(Context context, int[] icons, int[] backgrounds, int[] titles, int[] ids) {
        navigationView = buildBar(new NavigationBar(context, icons, backgrounds, titles, ids));
        placeholderView = buildBar(new NavigationBar(context, icons, backgrounds, titles, ids));
    }

    /** The bar's tabs share its width and report their taps here. */
    private LinearLayout buildBar(NavigationBar navigationBar) {
        LinearLayout bar = navigationBar.buildLayout();
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setOnClickListener(this);
            bar.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public LinearLayout getNavigationView() {
        return navigationView;
    }

    public LinearLayout getPlaceholderView() {
        return placeholderView;
    }

    /** Marks the tab of this id selected on both bars, without telling anyone. */
    public void setSelectedTab(int id) {
        selectedId = id;
        for (int i = 0; i < navigationView.getChildCount(); i++) {
            navigationView.getChildAt(i).setSelected(navigationView.getChildAt(i).getId() == id);
            placeholderView.getChildAt(i).setSelected(placeholderView.getChildAt(i).getId() == id);
        }
    }

    /** Selects the tab of this id as a tap on a new tab does. */
    public void selectTab(int id) {
        setSelectedTab(id);
        if (onTabClickListener != null) {
            onTabClickListener.onClick(navigationView.findViewById(id));
        }
    }

    @Override
    public void onClick(View v) {
        View tab = navigationView.findViewById(v.getId());
        if (v.getId() == selectedId) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(tab);
            }
        } else {
            selectTab(v.getId());
        }
    }
}
