/*
 * A list item showing a user's round-cornered avatar, a shortened name, an anchor badge and a live
 * or not-live label. Both constructors inflate the item layout and build image options with a 26dp
 * corner. Each setter then updates one child.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

public class FousUserLiveItemViewLayout extends LinearLayout {
    private ImageView imageView;
    private TextView nameView;
    private ImageView anchorIcon;//主播图标
    private TextView liveStateText;//直播状态
    private DisplayImageOptions displayOptions;

    public FousUserLiveItemViewLayout(Context context) {
        this(context, null);

    }

    public FousUserLiveItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // The corner is given in dp and converted to pixels for the image loader.
        int roundCorner = AndroidUtils.dip2px(context, 26);
        displayOptions = ImageLoaderHelper.createDisplayOptions(roundCorner);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fous_live_item, this, true);
        imageView = (ImageView) findViewById(R.id.hot_commentray_image);
        nameView = (TextView) findViewById(R.id.hot_commentray_name);
        anchorIcon = (ImageView) findViewById(R.id.iv_anchor);
        liveStateText= (TextView) findViewById(R.id.tv_live);
    }

    public void setAnchorIcon(int type) {
        // Only type 1 shows the badge; every other value removes it from layout.
        if (type==1){
            anchorIcon.setVisibility(VISIBLE);
        }else{
            anchorIcon.setVisibility(GONE);
        }

    }

    public void setHotNameText(String name) {
        if (null != nameView) {
            // Names over six characters keep their first five plus "...": a 7-character name
            // becomes 5 characters and "...", and a 6-character name is left whole.
            if (null != name && name.length() > 6) {
                name = name.substring(0, 5) + "...";
            }
            nameView.setText(name);
        }
    }
    public void setLiveState(int state){
        // The enabled flag follows the state, so any state-dependent styling of the label differs
        // for live; state 1 shows anchor_living and any other state shows no_living.
        liveStateText.setEnabled(state==1);
        liveStateText.setText(state==1?R.string.anchor_living:R.string.no_living);
    }

    public void setImageUrl(String imageUrl) {
        // Loaded through the shared helper instance with the rounded-corner options built in the
        // constructor.
        ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView, displayOptions);
    }
}
