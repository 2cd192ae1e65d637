/*
 * A horizontal row that shows a round avatar, a shortened name and an anchor badge, built from an
 * inflated layout. The constructors inflate the layout and cache the child views, and callers then
 * fill them in through the setters. Most setters do nothing if their child view was not found, but
 * setAnchorIcon and setNameTextColor use the view without checking.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

public class HotCommentaryViewLayout extends LinearLayout {

    private ImageView imageView;

    private TextView nameText;

    private Context context;

    private ImageView anchorIcon;

    private boolean enabled = true;

    public HotCommentaryViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HotCommentaryViewLayout(Context context) {
        // Delegates to the two-argument constructor, so the layout is inflated exactly once.
        this(context, null);
        this.context = context;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.hot_commetray_item, this, true);
        imageView = (ImageView) findViewById(R.id.hot_commentray_image);
        nameText = (TextView) findViewById(R.id.hot_commentray_name);
        anchorIcon = (ImageView) findViewById(R.id.iv_anchor);
    }

    public void setAnchorIcon(int isAnchor){
    	// Only the value 1 shows the badge. Any other value uses GONE, so the badge also gives up
    	// its space.
    	if(isAnchor == 1){
    		anchorIcon.setVisibility(View.VISIBLE);
    	}else{
    		anchorIcon.setVisibility(View.GONE);
    	}
    }
    
    public void setHotNameText(String name) {
        if (nameText != null) {
        	// A name longer than 4 characters keeps its first 3 and gets "...", so "abcdefg"
        	// becomes "abc...". A 4-character name is shown whole, and null is passed to setText
        	// unchanged.
        	if (name != null && name.length() > 4) {
                name = name.substring(0, 3) + "...";
            } 
            nameText.setText(name);
        }
    }

    public void setNameTextColor(int color) {
        // The argument is a color resource id, not a color value, and is resolved through
        // getResources().getColor.
        nameText.setTextColor(getResources().getColor(color));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public void setImageUrl(String url) {
        if (imageView != null) {
        	// Loads the image as a circle, showing the default drawable as a placeholder, using
        	// the context saved by the constructor.
        	ImageUtils.loadCircleImage(context, url, imageView, R.drawable.original_default);
        }
    }

    public void setImageResource(int res) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }

    }
}
