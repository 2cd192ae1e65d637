/*
 * Dialog asking the user to bind a phone number, with a portrait and a landscape layout.
 * showInOrientation reloads the layout and rewires the views only when the orientation differs
 * from the one last built, then shows the dialog. The bind button dismisses the dialog and opens
 * BindPhoneNewActivity for a result with request code 4. The close button and touches not handled
 * by its views dismiss it.
 */
package com.ixsatro.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.gameshow.R;

public class BoundPhoneDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = BoundPhoneDialog.class.getSimpleName();

    private Activity activity;

    private ImageButton closeButton;

    private TextView descText;

    private TextView boundPhoneButton;

    private ImageView bannerView;

    /**
     * Starts true to match the portrait layout set in the constructor, so the first portrait show
     * skips rebuilding.
     */
    private boolean portrait = true;

    public BoundPhoneDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        setContentView(R.layout.bound_phone_view);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ib_chest_close);
        boundPhoneButton = (TextView) findViewById(R.id.tv_bound_phone);
        bannerView = (ImageView) findViewById(R.id.iv_bound_banner);
        descText = (TextView) findViewById(R.id.tv_bound_desc);
        TextView titleText = (TextView) findViewById(R.id.tv_bound_title);

        TextPaint paint = titleText.getPaint();
        paint.setFakeBoldText(true);
        fillDescText();

        adjustBannerHeight(bannerView);

        boundPhoneButton.setText(R.string.task_to_bound);

        setCancelable(true);

        closeButton.setOnClickListener(this);
        boundPhoneButton.setOnClickListener(this);
    }

    /**
     * Posted so it runs after layout, when the button has a width. The banner takes that width
     * with a fixed ratio per layout, e.g. a 576 px button gives a 275 px banner in portrait, and a
     * 432 px one gives 206 px in landscape.
     */
    private void adjustBannerHeight(final ImageView banner) {
        boundPhoneButton.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                layoutParams.width = boundPhoneButton.getWidth();
                if (portrait) {
                    layoutParams.height = layoutParams.width * 275 / 576;
                } else {
                    layoutParams.height = layoutParams.width * 206 / 432;
                }
                banner.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Needs at least three space-separated parts in the string; the spaces are dropped and only
     * the middle part is coloured. E.g. parts of lengths 4, 6 and 3 colour characters 4 to 10.
     */
    private void fillDescText() {
        String descString = activity.getString(R.string.task_to_bound_desc);
        String[] splitedStrings = descString.split(" ");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(splitedStrings[0]).append(splitedStrings[1]).append(splitedStrings[2]);
        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_dashen)), splitedStrings[0].length(), builder
                .length() - splitedStrings[2].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descText.setText(builder);
    }

    public void showInOrientation(boolean isPortrait) {
        if (portrait != isPortrait) {
            portrait = isPortrait;
            if (portrait) {
                // The new layout replaces all views, so initViews must run again to refill text
                // and reattach listeners.
                setContentView(R.layout.bound_phone_view);
                initViews();
            } else {
                setContentView(R.layout.bound_phone_hor_view);
                initViews();
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (closeButton == v) {
            dismiss();
        } else if (boundPhoneButton == v) {
            dismiss();
            BindPhoneNewActivity.startForResult(activity, 4);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }
}
