/*
 * Shows a titled screen with a back control and one tip line. The tip is filled from two strings
 * that start() puts into the launching Intent, and onCreate reads them back under the same two
 * keys.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;

/**
 * Tells an anchor banned from going live until when, and for how long (the answer's -2 of the
 * live start check).
 */
public class VibrateForbiddenActivity extends BaseActivity {

    private static final String EXTRA_ENDDATE = "enddate";
    private static final String EXTRA_DURATION = "duration";

    /**
     * Passes the strings as given. A missing extra comes back null from getStringExtra and is
     * formatted into the tip as the text "null".
     */
    public static void start(Context context, String enddate, String duration) {
        Intent intent = new Intent(context, VibrateForbiddenActivity.class);
        intent.putExtra(EXTRA_ENDDATE, enddate);
        intent.putExtra(EXTRA_DURATION, duration);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrate_forbidden);
        setTitleText(getString(R.string.vibrate_forbidden_title));
        initDefaultBack();
        TextView tipView = (TextView) findViewById(R.id.tv_forbidden_tip);
        // The end date goes in as the first format argument and the duration as the second.
        tipView.setText(getString(R.string.vibrate_forbidden_tip,
                getIntent().getStringExtra(EXTRA_ENDDATE), getIntent().getStringExtra(EXTRA_DURATION)));
    }
}
