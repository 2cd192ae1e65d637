/*
 * Row view for a followed user. It inflates fous_live_item into itself and lets callers fill in
 * the head image, name, sex icon, anchor badge and live label separately.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

public class FousUserLiveItemViewLayout extends LinearLayout {

    private ImageView headImage;

    private ImageView anchorIcon;

    private TextView nameText;

    private ImageView sexIcon;

    private TextView liveStateText;

    public FousUserLiveItemViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public FousUserLiveItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fous_live_item, this, true);
        headImage = (ImageView) findViewById(R.id.hot_commentray_image);
        nameText = (TextView) findViewById(R.id.hot_commentray_name);
        anchorIcon = (ImageView) findViewById(R.id.iv_anchor);
        sexIcon = (ImageView) findViewById(R.id.img_sex);
        liveStateText = (TextView) findViewById(R.id.tv_live);
    }

    /**
     * Only the value 1 shows the badge. Every other value removes it from layout.
     */
    public void setAnchorIcon(int anchor) {
        if (anchor == 1) {
            anchorIcon.setVisibility(View.VISIBLE);
        } else {
            anchorIcon.setVisibility(View.GONE);
        }
    }

    /** Shows the live state (1 is live). The label stays hidden until this is called. */
    public void setLiveState(int state) {
        liveStateText.setVisibility(View.VISIBLE);
        // The label is enabled only while live (state 1), so any enabled-state styling in the
        // layout follows it. Every other value, 0 included, gets the not-live text.
        liveStateText.setEnabled(state == 1);
        liveStateText.setText(state == 1 ? R.string.anchor_living : R.string.no_living);
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        nameText.setText(liveInfo.getNick());
        // Loads the head image as a circle, with the default header icon as the placeholder.
        ImageUtils.loadCircleImage(getContext(), liveInfo.getHead_image_url(),
                headImage, R.drawable.default_user_header_icon);
        // The sex value is passed as the image level, so the drawable set in the layout decides
        // what each number shows.
        sexIcon.setImageLevel(liveInfo.getSex());
    }

}
