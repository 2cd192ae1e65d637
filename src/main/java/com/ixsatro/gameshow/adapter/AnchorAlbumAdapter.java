/*
 * Shows the gifts from an AnchorGift result as list rows, each with the gift image, its name and a
 * formatted quantity. setGifts stores the gift list, and getCount reports its size, or zero while
 * no list is held. getView reuses rows through a ViewHolder kept in the view's tag and fills them
 * from getGift. Images load through the shared image loader, using the gift options fetched once
 * in the constructor.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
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
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.List;

public class AnchorAlbumAdapter extends BaseAdapter {

	private List<Gift> gifts;
	private Context context;
	private DisplayImageOptions displayOptions;

	public AnchorAlbumAdapter(Context context) {
		super();
		this.context = context;
		this.displayOptions = ImageLoaderHelper.getGiftImageOptions();
	}

	/**
	 * A null argument is ignored, so the previous list stays. Nothing here calls
	 * notifyDataSetChanged, so the caller must refresh after setting.
	 */
	public void setGifts(AnchorGift models) {
		if (models != null) {
			this.gifts = models.getResult();
		}
	}

	@Override
	public int getCount() {
		int count = gifts == null ? 0 : gifts.size();
		return count;
	}

	public Gift getGift(int position) {
		return gifts.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGift(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindViews(ViewHolder vh, View v) {
		vh.icon = (ImageView) v.findViewById(R.id.iv_user_icon);
		vh.name = (TextView) v.findViewById(R.id.tv_user_name);
		vh.price = (TextView) v.findViewById(R.id.tv_price_of_gift);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// The row is inflated with a null parent, so layout params on the XML root are not
			// applied.
			v = inflater.inflate(R.layout.item_for_multi_graph, null);
			bindViews(vh, v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		Gift gift = getGift(position);
		ImageLoaderHelper.getImageLoader().displayImage(gift.getImage(), vh.icon, displayOptions);

		vh.name.setText(gift.getName());

		vh.price.setText(context.getString(R.string.num_of_gift, FormatUtil.formatCount(context, gift.getQuantity())));
		// The price is made visible on every bind, whatever visibility the inflated or recycled
		// row had.
		vh.price.setVisibility(View.VISIBLE);
		return v;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, price;
	}

}
