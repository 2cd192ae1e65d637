/*
 * Builds two copies of one tab strip, a fixed one and a navigation one, from parallel arrays of
 * text resource ids and view ids. It uses RadioGroups of RadioButtons when linearMode is false,
 * and horizontal LinearLayouts of text items when it is true. Every tab uses this object as its
 * click listener, so onClick mirrors the selection onto both copies and then forwards the click to
 * the optional clickListener. When setHasSortBar(true) is called before the bar getters, each
 * getter puts a sort bar under its copy. Sort bar clicks go to the SortItemListener, and
 * setSortText writes both bars, so a fixed and a navigation getter must both have run before it.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class SortTabBar implements OnClickListener {

    /**
     * TYPE_FIXED and TYPE_NAVIGATION only choose the container id, R.id.fixed_bar or
     * R.id.navigation_bar, that createRadioGroup and createLinearBar give each copy.
     */
    private static final int TYPE_FIXED = 0;

    private static final int TYPE_NAVIGATION = 1;

    private Context context;

    private RadioGroup fixedRadioGroup;

    private RadioGroup navRadioGroup;

    private LinearLayout fixedLinearBar;

    private LinearLayout navLinearBar;

    /**
     * View ids of the tabs. Index i matches buttonTexts[i] and, in linear mode, textIds[i]. Both
     * copies use the same ids, which is how onClick and setSelectedIndex find the twin tab in the
     * other copy.
     */
    private int[] buttonIds;

    /**
     * Ids of the inner TextViews in linear mode. When null, tabs get no text id and selection
     * changes no alpha.
     */
    private int[] textIds;

    /**
     * Chooses which pair of containers exists: the LinearLayout fields when true, the RadioGroup
     * fields when false. The other pair stays null.
     */
    private boolean linearMode;

    private boolean hasSortBar;

    /**
     * Sort bar under the fixed copy, created by getFixedRadioBar or getFixedLinearBar;
     * secondSortBar is its twin under the navigation copy, created by the nav getters. Each getter
     * call with hasSortBar set replaces the field with a new bar.
     */
    private View firstSortBar;

    private View secondSortBar;

    private OnClickListener clickListener;

    /**
     * Tab ids for which the sort bars are shown; only onClick in radio mode reads them.
     */
    private int[] toggleIds;

    private PopupWindow popupWindow;


    /**
     * Receives clicks on either sort bar. It is read at click time, so it may be set after the
     * bars are built.
     */
    private SortItemListener itemClickListener;

    public interface  SortItemListener {
        void onItemClick(View v);
    }

    /**
     * Throws a RuntimeException before building anything when the two arrays differ in length.
     * This form leaves textIds null, so in linear mode the tab texts stay at the 0.6 alpha that
     * createTextItem gives them.
     */
    public SortTabBar(Context context, int[] buttonTexts, int[] buttonIds,
                      boolean linearMode) {
        this.context = context;
        this.buttonIds = buttonIds;
        this.linearMode = linearMode;

        if (buttonTexts.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        if (this.linearMode) {
            fixedLinearBar = createLinearBar(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navLinearBar = createLinearBar(TYPE_NAVIGATION, buttonTexts,
                    buttonIds);
        } else {
            fixedRadioGroup = createRadioGroup(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navRadioGroup = createRadioGroup(TYPE_NAVIGATION,
                    buttonTexts, buttonIds);
        }

    }

    public SortTabBar(Context context, int[] buttonTexts, int[] buttonIds,
                      boolean linearMode, int[] textIds) {
        this.context = context;
        this.buttonIds = buttonIds;
        // Assigned before the bars are built, because createTextItem reads textIds to give each
        // TextView its id.
        this.textIds = textIds;
        this.linearMode = linearMode;

        if (buttonTexts.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        if (this.linearMode) {
            fixedLinearBar = createLinearBar(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navLinearBar = createLinearBar(TYPE_NAVIGATION, buttonTexts,
                    buttonIds);
        } else {
            fixedRadioGroup = createRadioGroup(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navRadioGroup = createRadioGroup(TYPE_NAVIGATION,
                    buttonTexts, buttonIds);
        }

    }

    /**
     * Also selects the tab at position index in both copies; index must lie within buttonIds.
     */
    public SortTabBar(Context context, int[] buttonTexts, int[] buttonIds, int index,
                      boolean linearMode, int[] textIds) {
        this.context = context;
        this.buttonIds = buttonIds;
        this.textIds = textIds;
        this.linearMode = linearMode;

        if (buttonTexts.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        if (this.linearMode) {
            fixedLinearBar = createLinearBar(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navLinearBar = createLinearBar(TYPE_NAVIGATION, buttonTexts,
                    buttonIds);
        } else {
            fixedRadioGroup = createRadioGroup(TYPE_FIXED, buttonTexts,
                    buttonIds);
            navRadioGroup = createRadioGroup(TYPE_NAVIGATION,
                    buttonTexts, buttonIds);
        }
        // Runs last because setSelectedIndex looks the tab up inside the copies just created. It
        // calls no listener, and clickListener is still null at this point.
        setSelectedIndex(index);
    }


    /**
     * Must be called before the bar getters, which read hasSortBar when building; onClick also
     * toggles sort bars only when it is true.
     */
    public void setHasSortBar(boolean hasSortBar) {
        this.hasSortBar = hasSortBar;
    }

    public void setToggleIds(int[] toggleIds) {
        this.toggleIds = toggleIds;
    }

    /**
     * RadioGroup extends LinearLayout, so without a sort bar the group itself is returned. With
     * one, a new vertical LinearLayout holds the group with a fresh sort bar below it, stored in
     * firstSortBar. fixedRadioGroup is only built when linearMode is false.
     */
    public LinearLayout getFixedRadioBar() {
        if (hasSortBar) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(fixedRadioGroup);

            firstSortBar = createSortBar();
            linearLayout.addView(firstSortBar);
            return linearLayout;
        }else {
            return fixedRadioGroup;
        }
    }

    /**
     * Linear-mode counterpart of getFixedRadioBar; fixedLinearBar is only built when linearMode is
     * true.
     */
    public LinearLayout getFixedLinearBar() {
        if (hasSortBar) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(fixedLinearBar);

            firstSortBar = createSortBar();
            linearLayout.addView(firstSortBar);
            return linearLayout;
        }else {
            return fixedLinearBar;
        }
    }

    /**
     * Builds a horizontal strip holding a label and a pull-arrow icon. The label gets id
     * R.id.sort_view_type_item, which setSortText and getSortText use to find it inside each bar.
     * A click anywhere on the strip is passed to itemClickListener, if one is set, with the strip
     * as the view.
     */
    private View createSortBar() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.sync_navigation_bar));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setPadding(20, 20, 0, 20);
        textView.setText("");
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor(""));
        textView.setGravity(Gravity.LEFT);
        textView.setId(R.id.sort_view_type_item);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view);
                }
            }
        });
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.pull_arrow_icon);
        imageView.setPadding(15, 0, 0, 0);
        linearLayout.addView(textView);
        linearLayout.addView(imageView);
        return linearLayout;
    }

    /**
     * Writes the same text to both bars so the fixed and navigation copies read alike; getSortText
     * relies on this and reads only the navigation bar.
     */
    public void setSortText(String text) {
        ((TextView) secondSortBar.findViewById(R.id.sort_view_type_item)).setText(text);
        ((TextView) firstSortBar.findViewById(R.id.sort_view_type_item)).setText(text);
    }

    public String getSortText() {
        return ((TextView) secondSortBar.findViewById(R.id.sort_view_type_item)).getText().toString();
    }

    /**
     * Like getFixedRadioBar, but the new sort bar goes under the navigation group and into
     * secondSortBar.
     */
    public LinearLayout getNavRadioBar() {
        if (hasSortBar) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(navRadioGroup);
            secondSortBar = createSortBar();
            linearLayout.addView(secondSortBar);
            return linearLayout;
        }else {
            return navRadioGroup;
        }
    }

    /**
     * Linear-mode twin of getNavRadioBar.
     */
    public LinearLayout getNavLinearBar() {
        if (hasSortBar) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(navLinearBar);
            secondSortBar = createSortBar();
            linearLayout.addView(secondSortBar);
            return linearLayout;
        }else {
            return navLinearBar;
        }
    }

    /**
     * onClick calls this listener with the clicked view after the tab state of both copies has
     * been updated.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each button gets width 0 and weight 1, so the tabs share the row equally (three tabs take a
     * third each) at the height_45 dimension. The loop runs over navigationIds, whose length the
     * constructors check against tabNames.
     */
    private RadioGroup createRadioGroup(int type, int[] tabNames, int[] navigationIds) {
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        int radioBtnHeight = (int) context.getResources().getDimension(
                R.dimen.height_45);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,
                radioBtnHeight, 1.0f);

        if (type == TYPE_FIXED) {
            radioGroup.setId(R.id.fixed_bar);
        } else {
            radioGroup.setId(R.id.navigation_bar);
        }

        for (int i = 0; i < navigationIds.length; i++) {
            RadioButton newTab = createRadioButton();
            newTab.setId(navigationIds[i]);
            newTab.setText(tabNames[i]);
            // This object handles every tab click, which keeps both copies in step.
            newTab.setOnClickListener(this);
            radioGroup.addView(newTab, i, layoutParams);
        }

        return radioGroup;
    }

    /**
     * Follows the same layout rule as createRadioGroup, but with height_40 and a white background.
     * Each tab is the wrapper LinearLayout from createTextItem, and the tab id goes on that
     * wrapper, not on its TextView.
     */
    private LinearLayout createLinearBar(int type, int[] tabNames,
                                         int[] navigationIds) {
        LinearLayout linearGroup = new LinearLayout(context);
        linearGroup.setOrientation(LinearLayout.HORIZONTAL);
        linearGroup.setBackgroundColor(context.getResources().getColor(
                R.color.white_text_color));
        int radioBtnHeight = (int) context.getResources().getDimension(
                R.dimen.height_40);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, radioBtnHeight, 1.0f);

        if (type == TYPE_FIXED) {
            linearGroup.setId(R.id.fixed_bar);
        } else {
            linearGroup.setId(R.id.navigation_bar);
        }

        for (int i = 0; i < navigationIds.length; i++) {
            LinearLayout tab = createTextItem(tabNames[i], i);
            tab.setId(navigationIds[i]);
            tab.setOnClickListener(this);
            linearGroup.addView(tab, i, layoutParams);
        }

        return linearGroup;
    }

    /**
     * Example: buttonIds {a, b, c} and index 1 mark b in both copies. In radio mode check() also
     * unchecks the rest of each group. In linear mode only the given tab is marked and, when
     * textIds is set, its text is raised to alpha 1. No listener is called and sort bars are not
     * touched.
     */
    public void setSelectedIndex(int index) {
        if (linearMode) {
            fixedLinearBar.findViewById(buttonIds[index]).setSelected(true);
            navLinearBar.findViewById(buttonIds[index]).setSelected(true);
        } else {
            fixedRadioGroup.check(buttonIds[index]);
            navRadioGroup.check(buttonIds[index]);
        }
        if(linearMode && textIds != null) {
            fixedLinearBar.findViewById(textIds[index]).setAlpha(1.0f);
            navLinearBar.findViewById(textIds[index]).setAlpha(1.0f);
        }
    }

    /**
     * Finds the view with this id in the fixed copy and runs onClick on it. A programmatic choice
     * therefore mirrors onto both copies, updates the sort bars and reaches clickListener just
     * like a tap. The id must be one of buttonIds.
     */
    public void selectButton(int id) {
        View v;
        if (linearMode) {
            v = fixedLinearBar.findViewById(id);
        } else {
            v = fixedRadioGroup.findViewById(id);
        }
        this.onClick(v);
    }

    /**
     * The transparent button drawable hides the radio circle so only the centred text shows. The
     * navi_bar_color state list recolours that text as the button's state changes.
     */
    private RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(context.getResources().getColorStateList(
                R.color.navi_bar_color));
        radioButton.setTextSize(14);
        return radioButton;
    }

    /**
     * Wraps a TextView in a centred LinearLayout. The wrapper is the tab whose selected state gets
     * toggled, and ViewGroup passes setSelected on to the TextView so its background and colour
     * state lists follow. Alpha 0.6 marks an unselected text; onClick and setSelectedIndex raise
     * it to 1.0. indext is the tab position used to pick the text id.
     */
    private LinearLayout createTextItem(int tabName, int indext) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        if(textIds != null) {
            textView.setId(textIds[indext]);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.navigation_layout_black_btn);
        textView.setTextColor(context.getResources().getColorStateList(
                R.color.navi_bar_color));
        textView.setTextSize(14);
        textView.setText(tabName);
        textView.setAlpha(0.6f);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * v is the clicked tab from either copy; its twin is found in the other copy by the same id.
     * Example in linear mode with buttonIds {a, b, c} and a click on b: b is selected and set to
     * alpha 1 in both copies, while a and c are cleared and set to 0.6.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (linearMode) {
            for (int i = 0; i < buttonIds.length; i++) {
                if (id == buttonIds[i]) {
                    fixedLinearBar.findViewById(id).setSelected(true);
                    navLinearBar.findViewById(id).setSelected(true);
                    if(textIds != null) {
                        fixedLinearBar.findViewById(textIds[i]).setAlpha(1.0f);
                        navLinearBar.findViewById(textIds[i]).setAlpha(1.0f);
                    }

                } else {
                    fixedLinearBar.findViewById(buttonIds[i]).setSelected(
                            false);
                    navLinearBar.findViewById(buttonIds[i]).setSelected(false);
                    if(textIds != null) {
                        fixedLinearBar.findViewById(textIds[i]).setAlpha(0.6f);
                        navLinearBar.findViewById(textIds[i]).setAlpha(0.6f);
                    }

                }
            }
        } else {
            // The tapped group has already checked itself, so these calls bring the other copy
            // into line; repeating the check on the tapped group changes nothing.
            fixedRadioGroup.check(id);
            navRadioGroup.check(id);
            // The sort bars are only shown for tabs listed in toggleIds
            if (hasSortBar && toggleIds != null && firstSortBar != null && secondSortBar != null) {
                // Linear scan of toggleIds. A match shows both bars; any other tab hides them with
                // GONE so they take no space.
                boolean hasChecked = false;
                for (int i = 0; i < toggleIds.length; i++) {
                    if (id == toggleIds[i]) {
                        hasChecked = true;
                        break;
                    }
                }
                if (hasChecked) {
                    firstSortBar.setVisibility(View.VISIBLE);
                    secondSortBar.setVisibility(View.VISIBLE);
                }else {
                    firstSortBar.setVisibility(View.GONE);
                    secondSortBar.setVisibility(View.GONE);
                }
            }
        }

        // Runs in both modes after the tab state is updated, so the listener sees the new
        // selection.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setItemClickListener(SortItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
