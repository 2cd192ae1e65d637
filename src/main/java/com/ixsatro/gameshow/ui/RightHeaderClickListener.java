package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.gameshow.R;

/**
 * The header's "秀豆、经验说明?" text of MyTaskListActivity: shows what 秀豆 and experience are, as the ranking
 * screen shows its own explanation.
 */
class RightHeaderClickListener implements View.OnClickListener {
    private final MyTaskListActivity activity;

    RightHeaderClickListener(MyTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new YSXDialogFragment.Builder(activity).setCancelable(true).setTitle("秀豆、经验说明")
                .setContent(activity.getString(R.string.task_explain))
                .build().createDialog(activity, v, false).show();
    }
}
