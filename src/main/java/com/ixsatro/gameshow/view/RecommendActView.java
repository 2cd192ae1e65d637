/*
 * Shows one recommended activity as a full-width banner image inside a frame layout. Given null,
 * setRecommendAct hides the whole view. Otherwise it records the activity's cid in preferences and
 * starts an asynchronous image load, whose result goes to a listener that holds this view. Taps on
 * the image go to a click listener that also holds this view.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.utils.PrefUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

public class RecommendActView extends FrameLayout {

	ImageView imageView;
	RecommendAct recommendAct;
	private DisplayImageOptions displayOptions = null;

	public RecommendActView(Context context) {
		super(context);
		// One shared placeholder covers loading, an empty URL and a failed load. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses two bytes per pixel and has no
		// alpha channel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_activity)
				.showImageForEmptyUri(R.drawable.default_activity)
				.showImageOnFail(R.drawable.default_activity).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
	}

	private void initView() {
		imageView = new ImageView(getContext());
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// FIT_XY stretches the image to fill the view's bounds without keeping its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(imageView, layoutParams);

		imageView.setOnClickListener(new RecommendActClickListener(this));
	}

	public void setRecommendAct(RecommendAct recommendAct) {
		this.recommendAct = recommendAct;
		// A null activity hides the view with GONE, so it takes no space in the layout and no
		// image load starts.
		if (this.recommendAct == null) {
			setVisibility(View.GONE);
		} else {
			// The cid is stored under "ar_gameId" before the image load starts. It is cast to int,
			// so values outside the int range wrap.
			PrefUtils.putInt(getContext(), "ar_gameId",
					(int) recommendAct.getCid());
			ImageLoaderHelper.obtainImageLoader(getContext()).loadImage(
					recommendAct.getImage_url(), displayOptions,
					new RecommendActImageListener(this));
		}
	}

}
