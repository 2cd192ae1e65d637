/*
 * An activity that only runs the base activity's creation and sets no content view.
 */
package com.ixsatro.gameshow.ui;

import com.ixsatro.common.activity.BaseActivity;
import android.os.Bundle;

public class AmusementLiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
