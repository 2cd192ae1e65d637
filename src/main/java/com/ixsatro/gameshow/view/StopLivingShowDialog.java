/*
 * A plain dialog with the default theme whose content is the stop-living layout; it has no
 * behavior of its own.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;

import com.ixsatro.gameshow.R;

public class StopLivingShowDialog extends Dialog {

    public StopLivingShowDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_stop_living);
    }
}
