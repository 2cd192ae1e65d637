/*
 * Builds a sectioned list of live streams made of title rows and rows that show two LiveInfo
 * entries side by side. Callers fill it with addTitle and addLivePair, or replace it with
 * setItems. getView switches on each Item's type: it inflates a title layout, or builds a
 * horizontal LinearLayout with two LiveVideoView cells. Cell size is computed once from the screen
 * width, and two LayoutParams objects, shared by every live row, give the left and right cells
 * mirrored margins.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends BaseAdapter {
	private static class ViewHolder {
		int type;

		TextView titleView;

		LiveVideoView leftView;
		LiveVideoView rightView;

	}

	Context context;

	private ArrayList<Item> items;
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;

	public CatGameLiveAdapter(Context context) {
		this.context = context;
		items = new ArrayList<Item>();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Each cell is half the screen less a margin share. For example, a 1080-pixel screen where
		// dip2px(context, 5) returns 15 gives 540 - (15 + 10) = 515.
		itemWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
		// Integer division runs before the multiply, which keeps a 16:9 shape rounded down. For
		// 515 pixels: 515 / 16 = 32, and 32 * 9 = 288.
		itemHeight = itemWidth / 16 * 9;

		// A width of 0 with weight 1.0 makes the two cells split the row equally. The margins of
		// 10/5 dp on the left cell and 5/10 dp on the right cell give 10 dp at each outer edge and
		// 10 dp between the cells.
		leftParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		leftParams.setMargins(AndroidUtils.dip2px(context, 10), 0,
				AndroidUtils.dip2px(context, 5), 0);
		rightParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		rightParams.setMargins(AndroidUtils.dip2px(context, 5), 0,
				AndroidUtils.dip2px(context, 10), 0);

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public Item getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Six types are declared, while Item only defines 0 (live) and 1 (title). The count just
		// has to exceed every type returned.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type;
	}

	public void clear() {
		// The list is replaced without a refresh. addTitle and addLivePair do not notify either,
		// so the caller must call notifyDataSetChanged after rebuilding.
		items = new ArrayList<CatGameLiveAdapter.Item>();
	}

	public void addTitle(String title, String extra) {
		Item item = new Item();
		item.type = Item.TYPE_TITLE;
		item.title = title;
		item.extra = extra;
		items.add(item);
	}

	public void addLivePair(LiveInfo left, LiveInfo right) {
		Item item = new Item();
		item.type = Item.TYPE_LIVE;
		item.left = left;
		item.right = right;
		items.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.d("test", "count == " + getCount() + ", p = " + position);
		ViewHolder holder = null;
		View view = null;
		int type = getItemViewType(position);

		// Because getItemViewType keeps the types apart, a recycled convertView comes back with
		// the holder built for the same type as this position.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == Item.TYPE_TITLE) {
				view = LayoutInflater.from(context).inflate(R.layout.live_title,
						null);
				holder.titleView = (TextView) view
						.findViewById(R.id.tv_video_title_text);

				holder.type = Item.TYPE_TITLE;
				view.setTag(holder);

			} else if (type == Item.TYPE_LIVE) {
				view = new LinearLayout(context);
				((LinearLayout) view).setBackgroundColor(context.getResources()
						.getColor(R.color.color_f5f5f5));

				LiveVideoView leftView = new LiveVideoView(context);
				leftView.setContainerSize(itemWidth, itemHeight);

				LiveVideoView rightView = new LiveVideoView(context);

				rightView.setContainerSize(itemWidth, itemHeight);

				((LinearLayout) view).addView(leftView, leftParams);
				((LinearLayout) view).addView(rightView, rightParams);

				holder.type = Item.TYPE_LIVE;
				holder.leftView = leftView;
				holder.rightView = rightView;
				view.setTag(holder);
			}
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}
		final Item item = getItemAt(position);
		if (type == Item.TYPE_TITLE) {
			holder.titleView.setText(item.title);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if (type == Item.TYPE_LIVE) {
			holder.leftView.bindLiveInfo(item.left);
			holder.rightView.bindLiveInfo(item.right);
			holder.leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		return view;
	}

	/**
	 * One row record: a title row uses title and extra, and a live row uses left and right. The
	 * private constructor limits creation to the enclosing adapter.
	 */
	static class Item {
		static final int TYPE_TITLE = 1;
		static final int TYPE_LIVE = 0;

		int type;

		String title;
		String extra;

		LiveInfo left;
		LiveInfo right;

		private Item() {
		}
	}
}
