/*
 * Shows a test list screen with two list headers: a large line of text, then a horizontal row
 * holding a text label and a navigation bar. The four resource arrays are index-aligned, so entry
 * i of each gives the icon, background, label string and view id for one navigation item. The bar
 * builds its own LinearLayout from them, and that layout is placed in the row after the label.
 * Headers appear in the order they are added, so the large text sits above the navigation row.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.view.NavigationBar;

public class TestActivity extends BaseActivity {

    private ListView listView;

    /**
     * Each array has three entries, and they must stay the same length and order as the other
     * three arrays.
     */
    private final int[] iconDrawables = new int[]{R.drawable.icon_home_page, R.drawable.icon_album, R.drawable.icon_gift};
    private final int[] backgroundDrawables = new int[]{R.drawable.line_bg_home_shape, R.drawable.line_bg_album_shape, R.drawable.line_bg_gift_shape};
    private final int[] labelStrings = new int[]{R.string.anchor_home_page, R.string.anchor_album, R.string.anchor_gift};
    private final int[] navigationIds = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        listView = (ListView) findViewById(R.id.lv);

        LinearLayout navigationRow = new LinearLayout(context);
        navigationRow.setOrientation(LinearLayout.HORIZONTAL);

        NavigationBar navigationBar = new NavigationBar(context, iconDrawables, backgroundDrawables, labelStrings, navigationIds);
        LinearLayout navigationBarLayout = navigationBar.buildLayout();
        TextView textView = new TextView(context);
        textView.setText("!1");
        // Width 0 with weight 1 lets the label take whatever width the navigation bar layout
        // leaves in the row.
        navigationRow.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        navigationRow.addView(navigationBarLayout);

        TextView largeTextView = new TextView(context);
        largeTextView.setText("111111111111111");
        largeTextView.setTextSize(30.0f);
        listView.addHeaderView(largeTextView);
        listView.addHeaderView(navigationRow);
    }

}
