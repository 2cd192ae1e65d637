/*
 * A single commentator item: a circular avatar, a name and an anchor badge. initView inflates the
 * item layout and builds circular image options for 26 dp. setImageUrl loads avatars through the
 * shared image loader with those options. setIsPlayer(false) swaps in the original-shape options
 * and sets the name to R.string.original.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.DisplayUtils;
import com.ixsatro.gameshow.tools.ImageUtils;

public class HotCommentaryViewLayout extends LinearLayout{
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageView imageView;
	private TextView nameView;
	private boolean isLoadingEnabled = true;
	private ImageView anchorIcon;
	
	public HotCommentaryViewLayout(Context context) {
		// The two-argument constructor has already set context and run initView, so this
		// assignment only repeats it.
		this(context, null);
		this.context = context;
	}

	public HotCommentaryViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		// Built once at 26 dp in pixels and used by every setImageUrl call until
		// setIsPlayer(false) replaces the options.
		displayOptions = ImageUtils.getCircleOptions(DisplayUtils.dip2px(context, 26.0F));
		LayoutInflater.from(getContext()).inflate(R.layout.hot_commetray_item, this, true);
		imageView = (ImageView) findViewById(R.id.hot_commentray_image);
		nameView = (TextView) findViewById(R.id.hot_commentray_name);
		anchorIcon = (ImageView) findViewById(R.id.iv_anchor);
	}
	
	public void setIsPlayer(boolean isPlayer){
		if(!isPlayer){
			displayOptions = ImageUtils.getOriginalOptions(DisplayUtils.dip2px(context, 26.0F));
			ImageUtils.getImageLoader().displayImage("", imageView, displayOptions);
			nameView.setText(R.string.original);
		}
	}
	
	/**
	 * Only 1 shows the badge; any other value hides it and frees its space.
	 */
	public void setAnchorIcon(int is_anchor) {
		if (is_anchor == 1) {
			anchorIcon.setVisibility(VISIBLE);
		} else {
			anchorIcon.setVisibility(GONE);
		}
	}

	public void setHotNameText(String name) {
		if (nameView != null) {
			// Names longer than four characters become the first three plus "...", so "abcdef"
			// shows "abc...". A four-character name stays whole, and null goes straight to
			// setText.
			if(name!=null&&name.length()>4){
				name = name.substring(0, 3)+"...";				
			}
			nameView.setText(name);
		}
	}

	/**
	 * Expects a colour resource id, not a colour value.
	 */
	public void setNameTextColor(int resId) {
		nameView.setTextColor(getResources().getColor(resId));
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (imageView != null) {
			imageView.setScaleType(scaleType);
		}
	}

	/**
	 * Uses whichever options are current, circular by default or the original-shape options after
	 * setIsPlayer(false).
	 */
	public void setImageUrl(String url) {
		if (imageView != null) {
			ImageUtils.getImageLoader().displayImage(url, imageView , displayOptions);
		}
	}

	public void setImageResource(int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}
}
