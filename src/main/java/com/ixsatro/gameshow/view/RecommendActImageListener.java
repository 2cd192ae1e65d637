package com.ixsatro.gameshow.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded banner picture of the recommended activity into its view.
 */
class RecommendActImageListener extends SimpleImageLoadingListener {
	private final RecommendActView view;

	RecommendActImageListener(RecommendActView view) {
		this.view = view;
	}

	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
		view.imageView.setImageBitmap(bitmap);
	}
}
