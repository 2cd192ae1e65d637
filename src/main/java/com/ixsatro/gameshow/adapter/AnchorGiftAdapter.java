/*
 * Shows the gifts from an AnchorGift result as rows with an icon, a name and a quantity formatted
 * by FormatUtil. The constructor builds its own image options rather than sharing helper options.
 * getView reuses rows through a ViewHolder kept in the view tag and fills them from getItem.
 * Positions are split into two view types, although both types inflate the same layout.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.AnchorGift;
import com.ixsatro.common.model.Gift;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;

import java.util.List;

public class AnchorGiftAdapter extends BaseAdapter {

	private List<Gift> gifts;
	private Context context;
	private DisplayImageOptions displayOptions;

	public AnchorGiftAdapter(Context context) {
		super();
		this.context = context;
		// A missing or failed URL shows the gift placeholder drawable. Images are cached in memory
		// and on disk. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and keeps no
		// alpha.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_gift_bg)
				.showImageOnFail(R.drawable.icon_gift_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 创建配置过得DisplayImageOption对象
	}

	/**
	 * Null clears the held list, so getCount returns zero. Neither branch calls
	 * notifyDataSetChanged.
	 */
	public void setGifts(AnchorGift models) {
		if (models != null) {
			this.gifts = models.getResult();
		} else {
			this.gifts = null;
		}
	}

	@Override
	public int getCount() {
		int count = gifts == null ? 0 : gifts.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is type 0 and every other row is type 1. The ListView therefore keeps two
		// separate recycle pools, and a row is only reused by a position of its own type.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// This must exceed every value getItemViewType returns (0 and 1), or the ListView's
		// recycler indexes past its type pools.
		return 2;
	}

	private void bindViews(ViewHolder vh, View v) {
		vh.icon = (ImageView) v.findViewById(R.id.iv_icon);
		vh.name = (TextView) v.findViewById(R.id.tv_user_name);
		vh.price = (TextView) v.findViewById(R.id.tv_price_of_gift);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int itemViewType = getItemViewType(position);

		ViewHolder vh;
		if (convertView == null) {

			vh = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.item_anchor_gift, null);
			bindViews(vh, v);
			v.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		// 加载图片
		Gift gift = (Gift) getItem(position);
		String url = gift.getImage();
		ImageLoaderHelper.getImageLoader().displayImage(url, vh.icon, displayOptions);

		vh.name.setText(gift.getName());

		// The quantity is formatted by FormatUtil and then inserted into the num_of_gift string.
		String s = FormatUtil.formatCount(context, gift.getQuantity());
		vh.price.setText(context.getString(R.string.num_of_gift, s));
		// Every row, new or recycled, ends each bind with a white background.
		v.setBackgroundColor(Color.WHITE);
		
		return v;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, price;
	}

}
