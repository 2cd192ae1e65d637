/*
 * Image tile for an album grid: an add-item tile shows a fixed add icon, and an album tile shows
 * its thumbnail once setmAlbum supplies the album.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixsatro.common.model.Album;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

public class AlbumImageView extends ImageView {

	private Album album;

	private boolean addItem;

	public boolean isAddItem() {
		return addItem;
	}

	public AlbumImageView(Context context, boolean addItem) {
		super(context);
		this.addItem = addItem;
		setScaleType(ScaleType.CENTER_CROP);
		setBackgroundResource(R.drawable.photo_bg);
		// Only the add-item tile gets an image here; album tiles stay on the background until
		// setmAlbum runs.
		if (this.addItem) {
			setImageResource(R.drawable.add_photo);
		}
	}
	
	public Album getmAlbum() {
		return album;
	}

	public void setmAlbum(Album album) {
		this.album = album;
		// album must be non-null because its thumbnail URL is read directly; the default icon
		// shows while loading.
		ImageUtils.loadImageWithPlaceholder(getContext(),
				album.getThumb_image_url(), this, R.drawable.photo_default_icon);
	}


}
