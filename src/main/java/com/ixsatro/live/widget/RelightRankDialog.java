/*
 * Dialog that shows the current user's name, a description string and a banner, with cancel and
 * confirm buttons. Confirm dismisses the dialog and calls WXPayEntryActivity.launchForResult with
 * the host activity and request code 5. The banner's height is set after layout from its measured
 * width, using a ratio that depends on the portrait flag. showWithOrientation reloads the layout
 * and rebinds all views when that flag changes, then shows the dialog.
 */
package com.ixsatro.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;

public class RelightRankDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = RelightRankDialog.class.getSimpleName();
    private Activity activity;
    private TextView cancelButton;
    private TextView nameText, descText;
    private TextView confirmButton;

    private ImageView banner;
    /**
     * Starts true to match the layout the constructor loads. It is read when the banner's deferred
     * resize runs.
     */
    private boolean portrait=true;

    public RelightRankDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.setCancelable(true);
        setContentView(R.layout.relight_duanwei_view);
        initViews();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_my_name);
        banner = (ImageView) findViewById(R.id.iv_bound_banner);
        descText = (TextView) findViewById(R.id.tv_relight_desc);
        descText.setText(activity.getString(R.string.relight_duanwei_desc));

        // Must follow the banner lookup. The resize is posted, so it runs once the banner has been
        // measured.
        adjustBannerHeight(banner);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_to_light);
        setCancelable(true);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Call only after any showWithOrientation reload, because a reload replaces nameText and drops
     * a name set earlier.
     */
    public void setMyName(String name){
        nameText.setText(name);
    }

    /**
     * Posting defers the work until after layout, when getWidth returns the real width. A 1172 px
     * banner gets 1172*287/586 = 574 px in portrait and 1172*206/432 = 558 px otherwise, using
     * integer division.
     */
    private void adjustBannerHeight(final ImageView banner) {
        this.banner.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                params.width = RelightRankDialog.this.banner.getWidth();
                if (portrait) {

                    params.height = params.width * 287 / 586;
                }else {
                    params.height = params.width * 206 / 432;
                }
                banner.setLayoutParams(params);
            }
        });
    }

    /**
     * Reloading only on a change avoids rebuilding the views on every show. The reload resets the
     * listeners, the description and the banner sizing.
     */
    public void showWithOrientation(boolean portrait) {
        if (this.portrait != portrait) {
            this.portrait = portrait;
            if (this.portrait) {
                setContentView(R.layout.relight_duanwei_view);
                initViews();
            } else {
                setContentView(R.layout.relight_duanwei_view);
                initViews();
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (cancelButton == v) {
            dismiss();
        }
        else if (confirmButton == v) {
            dismiss();
            WXPayEntryActivity.launchForResult(activity,5);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }
}
