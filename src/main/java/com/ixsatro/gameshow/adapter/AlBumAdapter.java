/*
 * Feeds a grid of album photos with at most 15 entries. For the owner's own album, one placeholder
 * entry (id 0, no image URL) sits last as long as there is room. setData, addAlbum and removeAlbum
 * all keep that placeholder at the end. getView draws square cells and gives the placeholder a
 * fixed drawable.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsatro.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.Album;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AlBumAdapter extends BaseAdapter {
	private Context mContext;
	private List<Album> mAlbums;
	private DisplayImageOptions mImageOptions;
	private boolean isSelf;

	public AlBumAdapter(Context context, boolean is_self) {
		mContext = context;
		isSelf = is_self;
		mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default_icon)
				.showImageOnFail(R.drawable.photo_default_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mAlbums = new ArrayList<Album>();
	}

	/**
	 * The placeholder is added only for the owner and only below the cap. For example, 3 albums
	 * give 4 entries; 15 albums give 15 entries with no placeholder.
	 */
	public void setData(List<Album> data) {
		mAlbums.clear();
		if (data != null && !data.isEmpty())
			mAlbums.addAll(data);
		if (isSelf && mAlbums.size() < 15) {
			Album album = new Album();
			album.setAlbum_id(0);
			album.setImage_url(null);
			mAlbums.add(album);
		}
		notifyDataSetChanged();
	}

	/**
	 * The new album goes just before the last entry, which is where the placeholder sits. When the
	 * list is full (15), the last entry is removed first, so the album is appended as entry 15. On
	 * an empty list nothing is added.
	 */
	public void addAlbum(Album album) {
		int size = getCount();
		if (size >= 15)
			mAlbums.remove(size - 1);
		if (size > 0) {
			mAlbums.add(size - 1, album);
			notifyDataSetChanged();
		}
	}

	public void changeAlbumUrl(Album album) {
		for (Album al : mAlbums) {
			if (album.getAlbum_id() == al.getAlbum_id()) {
				al.setImage_url(album.getImage_url());
				al.setThumb_image_url(album.getThumb_image_url());
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Matching uses Album equality. If the list falls to 14 and its last entry is a real album, a
	 * placeholder is appended. For example, 15 real albums minus one gives 14 plus the
	 * placeholder.
	 */
	public void removeAlbum(Album album) {
		mAlbums.remove(album);
		if (mAlbums.size() == 14) {
			if (mAlbums.get(13).getAlbum_id() != 0) {
				Album newAlbum = new Album();
				newAlbum.setAlbum_id(0);
				newAlbum.setImage_url(null);
				mAlbums.add(newAlbum);
			} else {
				LogUtils.d("there is the pic of plus here");
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlbums == null ? 0 : mAlbums.size();
	}

	@Override
	public Album getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView;
		if (convertView == null) {
			imgView = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The height is replaced by the width, so every cell is a square as wide as
					// its column.
					int width = MeasureSpec.getSize(widthMeasureSpec);
					int height = MeasureSpec.getSize(heightMeasureSpec);
					width = height = width;
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				}
			};
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.setBackgroundResource(R.drawable.photo_bg);
			convertView = imgView;
		} else
			imgView = (ImageView) convertView;
		Album album = mAlbums.get(position);
		String thumb_image_url = album.getThumb_image_url();
		// Entries with id 0 load a fixed drawable URI in place of a thumbnail.
		if(album.getAlbum_id()==0){
			thumb_image_url = "drawable://2130837508";
		}
		ImageLoaderHelper.getImageLoader().displayImage(thumb_image_url, imgView, mImageOptions);
		return convertView;
	}

}
