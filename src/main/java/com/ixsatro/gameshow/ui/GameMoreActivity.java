/*
 * Screen with a back header that closes it and a tab group whose change handler has an empty body,
 * so choosing a tab starts no further work.
 */
package com.ixsatro.gameshow.ui;

import com.ixsatro.common.activity.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class GameMoreActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView backView;

    private RadioGroup tabGroup;

    private LinearLayout contentLayout;

    private TextView introduceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_more);

        initView();
    }

    private void initView() {
        backView = (TextView) findViewById(R.id.tv_header_left);
        // The back view uses this activity as its click listener; onClick calls the base handler
        // first, then finishes when the back view was tapped.
        backView.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.rg_more_tab);
        tabGroup.setOnCheckedChangeListener(this);
        introduceView = (TextView) findViewById(R.id.tv_game_introduce);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

    }
}
