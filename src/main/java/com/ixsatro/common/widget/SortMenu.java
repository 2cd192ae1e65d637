/*
 * Builds two identical rows of sort buttons, topRow and bottomRow, and keeps them styled alike. A
 * click on any button reaches onClick, which marks the tapped button with its icon, divider and
 * grey background and restores the label on every other button. It then shows the header panels
 * only if the tapped id equals expandId. The panels exist only once getTopLayout and
 * getBottomLayout have run while expanded, and onClick, setSortText and getSortText all use both.
 * The external listener hears each click after the styling is done.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.DrawableCenterTextView;
import com.ixsatro.gameshow.R;

public class SortMenu implements View.OnClickListener {

    private View.OnClickListener externalClickListener;

    private LinearLayout topRow;
    private LinearLayout bottomRow;
    /**
     * Header panels built by the layout getters; onClick sets their visibility on every click.
     */
    private View topPanel;
    private View bottomPanel;
    private Context context;
    /**
     * Four arrays paired by position: button id, label text, and the icon and divider shown while
     * that button is selected.
     */
    private int[] buttonIds;
    private int[] buttonTextIds;
    private int[] iconIds;
    private int[] dividerIds;

    /**
     * Starts true so the first calls to getTopLayout and getBottomLayout add the panels; each
     * click then overwrites it.
     */
    private boolean expanded = true;

    /**
     * The one button id whose click shows the panels; 0 until setExpandId is called.
     */
    private int expandId;

    private OnSortClickListener sortClickListener;


    /**
     * 四个参数长度都要相同
     *
     * @param iconIds      被选择后的图标
     * @param dividerIds   被选择后的分隔符
     * @param buttonTextIds 未被选择后的文字
     * @param buttonIds    图标块id
     */
    public SortMenu(Context context, int[] iconIds, int[] dividerIds, int[] buttonTextIds, int[] buttonIds) {

        this.context = context;
        this.iconIds = iconIds;
        this.dividerIds = dividerIds;
        this.buttonTextIds = buttonTextIds;
        this.buttonIds = buttonIds;
        // Only the text and id arrays are compared; iconIds and dividerIds are read at the same
        // positions in onClick.
        if (buttonTextIds.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        // Two separate rows from the same arrays, so each id appears once per row and is always
        // looked up within a given row.
        topRow = createButtonRow(iconIds, dividerIds, buttonTextIds, buttonIds);
        bottomRow = createButtonRow(iconIds, dividerIds, buttonTextIds, buttonIds);

    }

    public void setExpanded(boolean status) {
        expanded = status;

    }


    /**
     * Returns topRow alone, or when expanded a vertical container holding it above a new panel
     * that becomes topPanel. Because each click rewrites expanded, a call made after a tap on a
     * non-expand button returns the bare row and leaves the old panel in place.
     */
    public LinearLayout getTopLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(topRow);
            topPanel = createHeaderView();
            container.addView(topPanel);
            return container;
        } else {
            return topRow;
        }
    }

    /**
     * The panel stacks a grey line, sized with DensityUtils.dip2px(context, 1), above a centred
     * row holding the R.id.sort_view_type_item label and an arrow; the click listener covers the
     * whole panel.
     */
    private View createHeaderView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        View view = new View(context);
        view.setBackgroundResource(R.color.color_f5f5f5);

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER);


        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setPadding(20, 20, 0, 20);
        textView.setText("默认");
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#ff5215"));
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.sort_view_type_item);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortClickListener != null) {
                    sortClickListener.onSortViewClick(v);
                }
            }
        });

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.living_show_bottom_open);
        imageView.setPadding(15, 0, 0, 0);

        linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 1)));
        rowLayout.addView(textView);
        rowLayout.addView(imageView);
        linearLayout.addView(rowLayout);

        return linearLayout;
    }

    /**
     * Needs both panels; it writes bottom and top so that getSortText, which reads only the bottom
     * one, agrees with what the top shows.
     */
    public void setSortText(String text) {
        ((TextView) bottomPanel.findViewById(R.id.sort_view_type_item)).setText(text);
        ((TextView) topPanel.findViewById(R.id.sort_view_type_item)).setText(text);
    }

    public String getSortText() {
        return ((TextView) bottomPanel.findViewById(R.id.sort_view_type_item)).getText().toString();
    }


    public LinearLayout getBottomLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(bottomRow);
            bottomPanel = createHeaderView();
            container.addView(bottomPanel);
            return container;
        } else {
            return bottomRow;
        }
    }


    public void setExternalClickListener(View.OnClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
    }

    /**
     * Each item gets zero width and weight 1, so with four ids each takes a quarter of the row,
     * and the row is at least DensityUtils.dip2px(context, 35) tall.
     */
    private LinearLayout createButtonRow(int[] iconIds, int[] dividerIds, int[] buttonTextIds, int[] ids) {

        LinearLayout container = new LinearLayout(context);
        container.setMinimumHeight(DensityUtils.dip2px(context, 35));
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0; i < ids.length; i++) {
            LinearLayout linearLayout = createButtonItem(buttonTextIds[i]);
            linearLayout.setId(ids[i]);
            linearLayout.setOnClickListener(this);
            linearLayout.setGravity(Gravity.CENTER);
            container.addView(linearLayout, i, lp);
        }

        return container;
    }

    /**
     * The label starts in the unselected grey with text only; styleSelected later swaps the text
     * for an icon.
     */
    private LinearLayout createButtonItem(int buttonTextIds) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        DrawableCenterTextView radioButton = new DrawableCenterTextView(context);
        radioButton.setText(buttonTextIds);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(context.getResources().getColor(R.color.color_969696));
        linearLayout.addView(radioButton, lp);


        return linearLayout;
    }

    /**
     * Goes through bottomRow and performClick, which runs this class's onClick, so both rows, the
     * panels and the external listener all update as they would for a tap.
     */
    public void clickButton(int selectedId) {
        View view = bottomRow.findViewById(selectedId);
        view.performClick();
    }

    public void setExpandId(int expandId) {
        this.expandId = expandId;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The chain checks positions 0 to 3 in turn and styles the match in both rows with that
        // position's icon and divider.
        if (id == buttonIds[0]) {
            styleSelected(topRow, id, iconIds[0], dividerIds[0]);
            styleSelected(bottomRow, id, iconIds[0], dividerIds[0]);
        } else if (id == buttonIds[1]) {
            styleSelected(topRow, id, iconIds[1], dividerIds[1]);
            styleSelected(bottomRow, id, iconIds[1], dividerIds[1]);
        } else if (id == buttonIds[2]) {
            styleSelected(topRow, id, iconIds[2], dividerIds[2]);
            styleSelected(bottomRow, id, iconIds[2], dividerIds[2]);

        } else if (id == buttonIds[3]) {
            styleSelected(topRow, id, iconIds[3], dividerIds[3]);
            styleSelected(bottomRow, id, iconIds[3], dividerIds[3]);

        }

        // Example with expandId set to buttonIds[2]: tapping it sets expanded true and shows both
        // panels, while tapping any other button sets it false and hides them with GONE.
        if (id == expandId) {
            expanded = true;
        } else {
            expanded = false;
        }

        // Every child except the tapped one is reset, in each row, so at most one button per row
        // shows as selected.
        for (int i = 0; i < topRow.getChildCount(); i++) {
            LinearLayout button = (LinearLayout) topRow.getChildAt(i);
            if (button.getId() == id) {
                continue;
            }
            styleUnselected(topRow, button.getId());
        }

        for (int i = 0; i < bottomRow.getChildCount(); i++) {
            LinearLayout button = (LinearLayout) bottomRow.getChildAt(i);
            if (button.getId() == id) {
                continue;
            }
            styleUnselected(bottomRow, button.getId());
        }

        int visibility = expanded ? View.VISIBLE : View.GONE;
        // Both panels must exist here, so both layout getters need to have run while expanded
        // before the first click.
        topPanel.setVisibility(visibility);
        bottomPanel.setVisibility(visibility);

        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
    }

    /**
     * The divider is drawn only at the start of the item, and setText(null) clears the label so
     * that only the icon shows.
     */
    private void styleSelected(View view, int id, int iconId, int dividerId) {
        LinearLayout row = (LinearLayout) view.findViewById(id);
        row.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        row.setDividerDrawable(context.getResources().getDrawable(dividerId));
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);

        DrawableCenterTextView button = (DrawableCenterTextView) row.getChildAt(0);
        button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconId), null, null, null);
        button.setText(null);

    }

    /**
     * Undoes styleSelected: white background, no divider or icon, grey text, and the label
     * restored from the text id at the matching position.
     */
    private void styleUnselected(View view, int id) {
        LinearLayout row = (LinearLayout) view.findViewById(id);
        row.setBackgroundColor(context.getResources().getColor(R.color.white));
        row.setDividerDrawable(null);
        DrawableCenterTextView button = (DrawableCenterTextView) row.getChildAt(0);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        button.setTextColor(context.getResources().getColor(R.color.color_969696));


        if (id == buttonIds[0]) {
            button.setText(buttonTextIds[0]);
        } else if (id == buttonIds[1]) {
            button.setText(buttonTextIds[1]);

        } else if (id == buttonIds[2]) {
            button.setText(buttonTextIds[2]);

        } else if (id == buttonIds[3]) {
            button.setText(buttonTextIds[3]);

        }


    }

    /**
     * Receives taps on either panel; the view passed is the panel itself.
     */
    public void setSortClickListener(OnSortClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    public interface OnSortClickListener {
        void onSortViewClick(View v);
    }
}
