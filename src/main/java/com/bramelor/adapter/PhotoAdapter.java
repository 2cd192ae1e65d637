/*
 * Shows an album grid of up to MAX entries. For the owner's album it appends a placeholder Album
 * with id -1 that shows the add-photo image. addAlbum and removeAlbum keep that placeholder last
 * whenever fewer than MAX real photos exist, and getPhotos returns the list without it. changeData
 * must run first, since the other methods use mPhotos directly.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramelor.R;
import com.bramelor.model.Album;
import com.bramelor.utils.ImageLoader;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	/**
	 * Row limit, counting the placeholder.
	 */
	public static final int MAX = 15;
	private List<Album> mPhotos;
	private Album mEmpty;
	private boolean mIsMine;
	private Context mContext;

	public PhotoAdapter(Context context) {
		mContext = context;

		mEmpty = new Album();
		mEmpty.setAlbum_id(-1);
		mEmpty.setThumb_image_url("" + R.drawable.add_photos);
	}

	public List<Album> getPhotos() {
		// For the owner, the trailing placeholder is left out. At size 15 with id -1 last, 14
		// photos are returned, and at size 15 with all real photos, all 15. Below 15 the last
		// entry, the placeholder, is dropped.
		if (mIsMine) {
			if (mPhotos.size() == MAX) {
				long albumId = mPhotos.get(MAX - 1).getAlbum_id();
				if (albumId == -1) {
					return mPhotos.subList(0, mPhotos.size() - 1);
				}
			} else {
				return mPhotos.subList(0, mPhotos.size() - 1);
			}
		}
		return mPhotos;
	}

	public void changeData(List<Album> photos, boolean mine) {
		mPhotos = photos;
		mIsMine = mine;
		// The placeholder is added to the caller's own list object.
		if (mIsMine && photos.size() < MAX) {
			mPhotos.add(mEmpty);
		}
		notifyDataSetChanged();
	}

	public void changeAlbum(Album photo, int position) {
		Album album = mPhotos.get(position);
		notifyDataSetChanged();
	}

	public void removeAlbum(int position) {
		// Removing from a full list of 15 real photos leaves 14 and re-adds the placeholder as the
		// 15th. If the 15th was already the placeholder, removal alone keeps it last.
		if (mPhotos.size() == MAX) {
			int albumId = mPhotos.get(MAX - 1).getAlbum_id();
			if (albumId == -1) {
				mPhotos.remove(position);
			} else {
				mPhotos.remove(position);
				mPhotos.add(mEmpty);
			}
		} else {
			mPhotos.remove(position);
		}
		notifyDataSetChanged();
	}

	public void addAlbum(Album photo) {
		// At MAX with the placeholder last, the photo replaces it, leaving 15 real photos and no
		// add tile. At MAX without a placeholder nothing is added. Below MAX the photo goes just
		// before the trailing placeholder.
		if (mPhotos.size() == MAX) {
			int albumId = mPhotos.get(MAX - 1).getAlbum_id();
			if (albumId == -1) {
				mPhotos.remove(mEmpty);
				mPhotos.add(photo);
			}
		} else {
			mPhotos.add(mPhotos.size() - 1, photo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPhotos == null ? 0 : mPhotos.size();
	}

	@Override
	public Album getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_item, null);

			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_photo);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Album album = getItem(position);

		// Id -1 marks the placeholder, which loads the add-photo drawable instead of a URL.
		if (album.getAlbum_id() == -1) {
			ImageLoader.displayImage(mContext, R.drawable.add_photos, holder.img, R.drawable.photo_default_icon);
		} else {
			String url = album.getThumb_image_url();
			ImageLoader.displayImage(mContext, url, holder.img, R.drawable.photo_default_icon);
		}
		return convertView;
	}

	private final static class Holder {
		ImageView img;
	}

}
