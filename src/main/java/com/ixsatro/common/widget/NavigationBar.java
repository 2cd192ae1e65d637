/*
 * Builds two matching horizontal bars of buttons from one set of text resources and ids, a top bar
 * tagged R.id.fixed_bar and a bottom one tagged R.id.navigation_bar, and keeps their selection in
 * step. The dualMode flag picks the form once, in the constructor: RadioGroups of RadioButtons, or
 * LinearLayouts whose child layouts are marked selected. Every button click goes through onClick,
 * which mirrors the choice to both bars and then forwards the view to the external listener. When
 * expanded is set before the layout getters run, each bar is wrapped with a header row whose
 * clicks go to the sort listener and whose label setSortText writes.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class NavigationBar implements View.OnClickListener {

    /**
     * Called for each button click only after both bars have been updated, so it sees the new
     * selection.
     */
    private View.OnClickListener externalClickListener;

    private RadioGroup topGroup;
    private RadioGroup bottomGroup;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private Context context;
    /**
     * Kept in the same order as the texts; onClick walks it in dual mode to select one id and
     * clear the rest.
     */
    private int[] buttonIds;
    private boolean dualMode;

    /**
     * Read by the layout getters when they are called, so it must be set before them for the
     * header rows to be added.
     */
    private boolean expanded;
    private View topHeader;
    private View bottomHeader;
    private OnNavigationClickListener sortClickListener;

    private static final int TYPE_FIXED = 0;
    private static final int TYPE_NAVIGATION = 1;
    /**
     * Optional per-position ids for the label TextViews in dual mode; null leaves the labels
     * without ids.
     */
    private int[] viewIds;

    /**
     * Ids whose click keeps the header rows visible in radio mode; a click on any other id hides
     * them.
     */
    private int[] keepVisibleIds;

    private PopupWindow popupWindow;

    /**
     * 两个参数长度都要相同
     *
     * @param buttonTexts 按钮名字
     * @param ids         按钮id
     */
    public NavigationBar(Context context, int[] buttonTexts, int[] ids, boolean dualMode, int[] viewIds) {
        // Fields are assigned before the bars are built because createNavigationButton reads
        // viewIds while building them.
        this.context = context;
        this.buttonIds = ids;
        this.dualMode = dualMode;
        this.viewIds = viewIds;

        // Texts and ids are paired by index when the buttons are built, so a length mismatch is
        // rejected before any view exists.
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        // Both bars reuse the same ids, which works because each bar is searched separately with
        // its own findViewById.
        if (this.dualMode) {
            topBar = createLinearBar(TYPE_FIXED, buttonTexts, ids);
            bottomBar = createLinearBar(TYPE_NAVIGATION, buttonTexts, ids);
        } else {
            topGroup = createRadioGroup(TYPE_FIXED, buttonTexts, ids);
            bottomGroup = createRadioGroup(TYPE_NAVIGATION, buttonTexts, ids);
        }

    }


    /**
     * 两个参数长度都要相同
     *
     * @param buttonTexts 按钮名字
     * @param ids         按钮id
     */
    public NavigationBar(Context context, int[] buttonTexts, int[] ids, boolean dualMode) {
        this.context = context;
        this.buttonIds = ids;
        this.dualMode = dualMode;

        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        if (this.dualMode) {
            topBar = createLinearBar(TYPE_FIXED, buttonTexts, ids);
            bottomBar = createLinearBar(TYPE_NAVIGATION, buttonTexts, ids);
        } else {
            topGroup = createRadioGroup(TYPE_FIXED, buttonTexts, ids);
            bottomGroup = createRadioGroup(TYPE_NAVIGATION, buttonTexts, ids);
        }

    }

    /**
     * Same as the other constructors but leaves viewIds null, then marks checkedId in both bars.
     */
    public NavigationBar(Context context, int[] buttonTexts, int[] ids, int checkedId, boolean dualMode) {
        this.context = context;
        this.buttonIds = ids;
        this.dualMode = dualMode;

        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }

        if (this.dualMode) {
            topBar = createLinearBar(TYPE_FIXED, buttonTexts, ids);
            bottomBar = createLinearBar(TYPE_NAVIGATION, buttonTexts, ids);
        } else {
            topGroup = createRadioGroup(TYPE_FIXED, buttonTexts, ids);
            bottomGroup = createRadioGroup(TYPE_NAVIGATION, buttonTexts, ids);
        }

        // checkedId must be one of ids; in dual mode findViewById would otherwise return null
        // here.
        selectButton(checkedId);
    }

    public void setExpanded(boolean status) {
        this.expanded = status;
    }

    public void setKeepVisibleIds(int[] keepVisibleIds) {
        this.keepVisibleIds = keepVisibleIds;
    }

    /**
     * Radio mode: returns topGroup bare, or when expanded a vertical container holding it above a
     * new header that becomes topHeader. Each expanded call makes a fresh container and re-adds
     * topGroup, and Android refuses to add a view that already has a parent, so an earlier
     * container must have released it.
     */
    public LinearLayout getRadioGroupLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(topGroup);
            topHeader = createHeaderView();
            container.addView(topHeader);
            return container;
        } else {
            return topGroup;
        }

    }


    /**
     * Dual-mode counterpart of getRadioGroupLayout, wrapping topBar the same way and replacing
     * topHeader.
     */
    public LinearLayout getLinearBarLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(topBar);
            topHeader = createHeaderView();
            container.addView(topHeader);
            return container;
        } else {
            return topBar;
        }

    }

    /**
     * The label carries R.id.sort_view_type_item so setSortText and getSortText can find it inside
     * either header; the listener sits on the whole row, so a tap on the text or the arrow both
     * reach sortClickListener.
     */
    private View createHeaderView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setPadding(20, 20, 0, 20);
        textView.setText("默认");
        textView.setTextSize(14.0f);
        textView.setTextColor(Color.parseColor("#ffff5222"));
        textView.setGravity(Gravity.LEFT);
        textView.setId(R.id.sort_view_type_item);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortClickListener != null) {
                    sortClickListener.onNavigationClick(v);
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
     * Needs both headers, which exist only after a top and a second layout getter have each run
     * with expanded set.
     */
    public void setSortText(String text) {
        ((TextView) bottomHeader.findViewById(R.id.sort_view_type_item)).setText(text);
        ((TextView) topHeader.findViewById(R.id.sort_view_type_item)).setText(text);
    }

    /**
     * Reads only the bottom header, which setSortText keeps equal to the top one.
     */
    public String getSortText() {
        return ((TextView) bottomHeader.findViewById(R.id.sort_view_type_item)).getText().toString();
    }


    /**
     * Radio-mode bottom counterpart; when expanded, the new header becomes bottomHeader.
     */
    public LinearLayout getSecondRadioLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(bottomGroup);
            bottomHeader = createHeaderView();
            container.addView(bottomHeader);
            return container;
        } else {
            return bottomGroup;
        }

    }

    /**
     * Dual-mode bottom counterpart, wrapping bottomBar and replacing bottomHeader.
     */
    public LinearLayout getSecondLinearLayout() {
        if (expanded) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(bottomBar);
            bottomHeader = createHeaderView();
            container.addView(bottomHeader);
            return container;
        } else {
            return bottomBar;
        }
    }

    public void setExternalClickListener(View.OnClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
    }

    /**
     * With three ids this yields three RadioButtons of zero width and weight 1, so each takes a
     * third of the row at the R.dimen.height_45 height; this class listens to every button so the
     * other group can be made to follow.
     */
    private RadioGroup createRadioGroup(int style, int[] buttonTexts, int[] ids) {
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);

        int height = (int) context.getResources().getDimension(R.dimen.height_45);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, height, 1.0f);
        if (style == TYPE_FIXED) {
            radioGroup.setId(R.id.fixed_bar);
        } else {
            radioGroup.setId(R.id.navigation_bar);
        }
        for (int i = 0; i < ids.length; i++) {
            RadioButton radioButton = createRadioButton();
            radioButton.setId(ids[i]);
            radioButton.setText(buttonTexts[i]);
            radioButton.setOnClickListener(this);
            radioGroup.addView(radioButton, i, lp);
        }

        return radioGroup;
    }

    /**
     * Dual-mode builder: each child is a LinearLayout carrying the button id and a TextView label,
     * sized by weight like the radio buttons.
     */
    private LinearLayout createLinearBar(int style, int[] buttonTexts, int[] ids) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(RadioGroup.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        int height = (int) context.getResources().getDimension(R.dimen.height_45);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1.0f);
        if (style == TYPE_FIXED) {
            linearLayout.setId(R.id.fixed_bar);
        } else {
            linearLayout.setId(R.id.navigation_bar);
        }
        for (int i = 0; i < ids.length; i++) {
            LinearLayout button = createNavigationButton(buttonTexts[i], i);
            button.setId(ids[i]);
            button.setOnClickListener(this);
            linearLayout.addView(button, i, lp);
        }
        return linearLayout;

    }

    /**
     * Marks selectedId in both bars without going through onClick, so the external listener is not
     * called; in dual mode other buttons keep whatever selected state they had.
     */
    public void selectButton(int selectedId) {
        if (dualMode) {
            topBar.findViewById(selectedId).setSelected(true);
            bottomBar.findViewById(selectedId).setSelected(true);
        } else {
            topGroup.check(selectedId);
            bottomGroup.check(selectedId);
        }
    }

    /**
     * Acts like a user tap: looks the id up in the top bar and runs onClick, so both bars update
     * and the external listener fires. selectedId must exist in the bar, since a null view would
     * reach onClick.
     */
    public void clickButton(int selectedId) {
        View view = null;
        if (dualMode) {
            view = topBar.findViewById(selectedId);
            this.onClick(view);
        } else {
            view = topGroup.findViewById(selectedId);
            this.onClick(view);
        }
    }


    /**
     * The check drawable is made transparent so only the background drawable and the text colour
     * state list show which button is checked.
     */
    private RadioButton createRadioButton() {

        RadioButton candidateButton = new RadioButton(context);
        candidateButton.setButtonDrawable(android.R.color.transparent);
        candidateButton.setGravity(Gravity.CENTER);
        candidateButton.setBackgroundResource(R.drawable.navigation_bar_btn);
        candidateButton.setTextColor(context.getResources().getColorStateList(R.color.navi_bar_font));
        candidateButton.setTextSize(14.0f);
        return candidateButton;
    }

    /**
     * position indexes viewIds, so a non-null viewIds needs at least as many entries as ids.
     */
    private LinearLayout createNavigationButton(int buttonText, int position) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        if (viewIds != null) {
            textView.setId(viewIds[position]);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setBackgroundResource(android.R.color.transparent);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.navigation_layout_bar_btn);
        textView.setTextColor(context.getResources().getColorStateList(R.color.navi_layout_bar_font));
        textView.setTextSize(14.0f);
        textView.setText(buttonText);
        layout.addView(textView);

        return layout;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (dualMode) {
            // Example with buttonIds {a, b, c} and a click on b: b is set selected in both bars
            // and a and c are cleared. Selecting the parent layout also passes the state down to
            // its TextView, whose colour and background lists respond.
            for (int i = 0; i < buttonIds.length; i++) {
                if (id == buttonIds[i]) {
                    topBar.findViewById(id).setSelected(true);
                    bottomBar.findViewById(id).setSelected(true);
                } else {
                    topBar.findViewById(buttonIds[i]).setSelected(false);
                    bottomBar.findViewById(buttonIds[i]).setSelected(false);
                }
            }

        } else {
            // In radio mode the tapped group has already checked itself; calling check on both
            // makes the other group match, and it also covers clickButton, which is not a real
            // tap.
            topGroup.check(id);
            bottomGroup.check(id);
            // Header visibility is managed only here, in radio mode, and only once both headers
            // exist. Example with keepVisibleIds {x}: a click on x shows both headers, while a
            // click on any other id hides them with GONE so they take no space.
            if (expanded && keepVisibleIds != null && topHeader != null && bottomHeader != null) {
                boolean visibility = false;
                for (int i = 0; i < keepVisibleIds.length; i++) {
                    if (id == keepVisibleIds[i]) {
                        visibility = true;
                        break;
                    }
                }
                int headerVisibility = visibility ? View.VISIBLE : View.GONE;
                topHeader.setVisibility(headerVisibility);
                bottomHeader.setVisibility(headerVisibility);
            }
        }


        // Called last so the listener can read the selection already applied to both bars.
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
    }

    public void setSortClickListener(OnNavigationClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    /**
     * Callback for taps on a header row; the view passed is the header row itself.
     */
    public interface OnNavigationClickListener {
        void onNavigationClick(View v);
    }
}
