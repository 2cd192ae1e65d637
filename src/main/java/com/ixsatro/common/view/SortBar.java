/*
 * Builds a horizontal bar of equal-width tabs, one per id in viewIds, and tracks which tab is
 * selected. Tapping a tab, or calling selectTab, runs onClick: the chosen tab gets a grey
 * background, a leading divider and its icon in place of its label, and every other tab is reset
 * to white with its label. The click is then forwarded to the optional tab listener. The icons,
 * dividers, labels and viewIds arrays are parallel and matched by position.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class SortBar implements View.OnClickListener {

    private int[] icons;

    private int[] viewIds;

    private int[] labels;

    private int[] dividers;

    private Context context;

    private LinearLayout container;

    private boolean enabled;

    private OnSortSelectListener listener;

    private View.OnClickListener tabClickListener;

    /**
     * initialIndex is a view id, not a position, because selectTab looks it up with findViewById.
     */
    public SortBar(Context context, int[] icons, int[] dividers, int[] labels, int[] viewIds, int initialIndex) {
        this.context = context;
        this.icons = icons;
        this.dividers = dividers;
        this.viewIds = viewIds;
        this.labels = labels;
        container = createTabs(icons, dividers, labels, viewIds);
        // At least 35 dp tall whatever the label size.
        container.setMinimumHeight(DensityUtils.dp2px(context, 35.0f));
        // No tab listener can be set yet, so this first selection is not forwarded.
        selectTab(initialIndex);
    }

    private LinearLayout createTabs(int[] drawableResourceIds, int[] dividers, int[] labelStringResourceIds, int[] viewIds) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives each tab an equal share; one params object is shared by all
        // tabs.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < viewIds.length; i++) {
            // Tabs start with only their label; icons and dividers are applied when a tab is
            // highlighted.
            LinearLayout view = createTab(labelStringResourceIds[i]);
            view.setId(viewIds[i]);
            view.setOnClickListener(this);
            view.setGravity(Gravity.CENTER);
            container.addView(view, i, params);
        }
        return container;
    }

    private LinearLayout createTab(int labelStringResourceId) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        DrawableCenterTextView textView = new DrawableCenterTextView(context);
        textView.setText(labelStringResourceId);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.color_969696));
        container.addView(textView, params);
        return container;
    }

    public void selectTab(int viewId) {
        // The id must belong to one of the tabs, otherwise findViewById returns null and
        // performClick throws.
        View view = container.findViewById(viewId);
        // performClick goes through onClick, so a selection from code looks the same as a tap,
        // including the tab listener call.
        view.performClick();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(OnSortSelectListener listener) {
        this.listener = listener;
    }

    public LinearLayout getView() {
        return container;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Builds a white row with an orange label and an arrow. A tap on the row is reported to the
     * OnSortSelectListener.
     */
    private View createDefaultItem() {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        final TextView textView = new TextView(context);
        textView.setPadding(20, 20, 0, 20);
        // Literal label text, shown as is; padding values are in pixels.
        textView.setText("默认");
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#ff5215"));
        textView.setGravity(Gravity.LEFT);
        textView.setId(R.id.sort_view_type_item);
        // The handler is on the row, so the View passed to onSortSelected is the row, not the
        // labelled TextView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortSelected(v);
                }
            }
        });
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.pull_arrow_icon);
        imageView.setPadding(15, 0, 0, 0);
        view.addView(textView);
        view.addView(imageView);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the first four ids are checked; each array needs at least as many entries as
        // comparisons reached, or indexing throws.
        if (viewId == viewIds[0]) {
            highlightTab(viewId, icons[0], dividers[0]);
        } else if (viewId == viewIds[1]) {
            highlightTab(viewId, icons[1], dividers[1]);
        } else if (viewId == viewIds[2]) {
            highlightTab(viewId, icons[2], dividers[2]);
        } else if (viewId == viewIds[3]) {
            highlightTab(viewId, icons[3], dividers[3]);
        }
        // Every tab except the clicked one is reset, so clicking the selected tab again only
        // re-applies its highlight.
        for (int i = 0; i < container.getChildCount(); ++i) {
            LinearLayout child = (LinearLayout) container.getChildAt(i);
            if (child.getId() != viewId) {
                resetTab(child.getId());
            }
        }
        if (tabClickListener != null) {
            tabClickListener.onClick(v);
        }
    }

    private void highlightTab(int tabId, int drawableResourceId, int divider) {
        LinearLayout tab = (LinearLayout) container.findViewById(tabId);
        tab.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        tab.setDividerDrawable(context.getResources().getDrawable(divider));
        // Shows the divider before the tab's content.
        tab.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        DrawableCenterTextView textView = (DrawableCenterTextView) tab.getChildAt(0);
        Drawable tick = context.getResources().getDrawable(drawableResourceId);
        textView.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
        // The label is cleared so only the icon shows; resetTab restores it.
        textView.setText(null);
    }

    private void resetTab(int tabId) {
        LinearLayout tab = (LinearLayout) container.findViewById(tabId);
        tab.setBackgroundColor(context.getResources().getColor(R.color.white));
        tab.setDividerDrawable(null);
        DrawableCenterTextView textView = (DrawableCenterTextView) tab.getChildAt(0);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setTextColor(context.getResources().getColor(R.color.color_969696));
        // The label is matched by the tab's position among the first four ids.
        if (tabId == viewIds[0]) {
            textView.setText(labels[0]);
        } else if (tabId == viewIds[1]) {
            textView.setText(labels[1]);
        } else if (tabId == viewIds[2]) {
            textView.setText(labels[2]);
        } else if (tabId == viewIds[3]) {
            textView.setText(labels[3]);
        }
    }

    public interface OnSortSelectListener {
        void onSortSelected(View view);
    }
}
