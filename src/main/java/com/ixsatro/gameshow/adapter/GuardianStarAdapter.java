/*
 * Shows a ranking of GuardianStar entries: the first three share one header row, and every later
 * entry gets a row of its own. getCount folds the top three into position 0, and getItem and
 * getView map a later position p to list index 3 + p - 1. The header is inflated anew on each call
 * and fills only as many slots as there are entries. Ranking rows reuse an item_ranking view whose
 * holder is kept under a keyed tag. Avatars load with rounded options built once from a 20 dp
 * radius.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.GuardianStar;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;

import java.util.ArrayList;

public class GuardianStarAdapter extends BaseAdapter {

	ArrayList<GuardianStar> stars;
	private Context context;
	private DisplayImageOptions displayOptions;

	public GuardianStarAdapter(Context context) {
		this.context = context;
		int cornersRadius = DensityUtils.dip2px(context, 20);
		displayOptions = ImageLoaderHelper.roundedOptions(cornersRadius);
	}

	@Override
	public int getCount() {
		int count = stars == null ? 0 : stars.size();
		// An empty or null list gives no rows at all, including no header.
		if(count == 0){
			return 0;
		}
		// the first row shows the top three together
		return count > 3 ? (count - 3 + 1) : 1;
	}

	@Override
	public Object getItem(int position) {
		// The header stands for three entries, so position 0 has no single item. Position 1 maps
		// to index 3, the fourth star.
		return position == 0 ? null : stars.get(3 + position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setStars(ArrayList<GuardianStar> stars) {
		this.stars = stars;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);

		ImageLoader imageLoader = ImageLoaderHelper.obtainImageLoader(context);

		ViewHolder holder = null;
		if (type == 0 && position == 0) {
			// convertView is ignored for the header, so it is rebuilt from the current list every
			// time it is shown.
			view = LayoutInflater.from(context).inflate(
					R.layout.rank_top_three, null);
			ImageView head1 = (ImageView) view
					.findViewById(R.id.civ_header_top1);
			ImageView head2 = (ImageView) view
					.findViewById(R.id.civ_header_top2);
			ImageView head3 = (ImageView) view
					.findViewById(R.id.civ_header_top3);

			TextView tv_nick1 = (TextView) view.findViewById(R.id.tv_nick_top1);
			TextView tv_nick2 = (TextView) view.findViewById(R.id.tv_nick_top2);
			TextView tv_nick3 = (TextView) view.findViewById(R.id.tv_nick_top3);

			TextView tv_gift_top1 = (TextView) view
					.findViewById(R.id.tv_gift_top1);
			TextView tv_gift_top2 = (TextView) view
					.findViewById(R.id.tv_gift_top2);
			TextView tv_gift_top3 = (TextView) view
					.findViewById(R.id.tv_gift_top3);

			int color = context.getResources().getColor(R.color.color_ffad01);
			tv_gift_top1.setTextColor(color);
			tv_gift_top2.setTextColor(color);
			tv_gift_top3.setTextColor(color);

			// At least one star exists here: getCount returns 0 for an empty list, so position 0
			// is never requested then.
			GuardianStar star1 = stars.get(0);
			String url = star1.getHead_image_url();
			imageLoader.displayImage(url, head1, displayOptions);

			tv_nick1.setText(shortenNick(star1.getNick()));

			double gift_num = FormatUtil.toDouble(star1.getYb());
			// The yb value (text) is read as a number before it is formatted for display.
			String num_str = FormatUtil.formatCount(context, gift_num);
			tv_gift_top1.setText(context
					.getString(R.string.gifts_of_star, num_str));

			int listSize = stars.size();
			// The second and third slots are filled only when the list has that many entries. With
			// two stars, the third slot keeps the layout's defaults.
			if (listSize > 1) {
				GuardianStar star2 = stars.get(1);
				url = star2.getHead_image_url();
				imageLoader.displayImage(url, head2, displayOptions);
				tv_nick2.setText(shortenNick(star2.getNick()));

				gift_num = FormatUtil.toDouble(star2.getYb());
				num_str = FormatUtil
						.formatCount(context, gift_num);
				tv_gift_top2.setText(context.getString(R.string.gifts_of_star,
						num_str));
			}

			if (listSize > 2) {
				GuardianStar star3 = stars.get(2);
				url = star3.getHead_image_url();
				imageLoader.displayImage(url, head3, displayOptions);
				tv_nick3.setText(shortenNick(star3.getNick()));

				gift_num = FormatUtil.toDouble(star3.getYb());
				num_str = FormatUtil
						.formatCount(context, gift_num);
				tv_gift_top3.setText(context.getString(R.string.gifts_of_star,
						num_str));
			}
		} else {
			if (type == 1) {
				if (convertView != null) {
					// The holder is read under the item_ranking layout id as key, matching the
					// keyed setTag below. A view without that tag yields null, and a new row is
					// inflated.
					holder = (ViewHolder) convertView
							.getTag(R.layout.item_ranking);
				}
				if (convertView == null || holder == null) {
					view = LayoutInflater.from(context).inflate(
							R.layout.item_ranking, null);

					holder = new ViewHolder();
					holder.rankImage = (ImageView) view.findViewById(R.id.iv_no);
					holder.headImage = (ImageView) view
							.findViewById(R.id.iv_user_head);
					holder.nickView = (TextView) view.findViewById(R.id.tv_nick);
					holder.totalView = (TextView) view.findViewById(R.id.tv_total);
					holder.countView = (TextView) view.findViewById(R.id.tv_count);

					holder.totalView.setTextColor(context.getResources()
							.getColor(R.color.color_ffad01));
					holder.countView.setTextColor(context.getResources()
							.getColor(R.color.color_969696));
					// INVISIBLE, unlike GONE, keeps the rank image's space in the layout.
					holder.rankImage.setVisibility(View.INVISIBLE);
					view.setTag(R.layout.item_ranking, holder);

				}

				GuardianStar data = stars.get(3 + position - 1);
				holder.nickView.setText(shortenNick(data.getNick()));
				// The shown rank is 3 + position, so position 1 displays 4, matching star index 3.
				holder.countView.setText("" + (3 + position));

				String avatar = data.getHead_image_url();
				imageLoader.displayImage(avatar, holder.headImage, displayOptions);

				double gift_num = FormatUtil.toDouble(data.getYb());
				String num_str = FormatUtil
						.formatCount(context, gift_num);
				holder.totalView.setText(context.getString(
						R.string.gifts_of_star, num_str));
			}
		}

		return view;
	}
	
	/**
	 * Names longer than eight characters become their first four characters, "...", and their last
	 * four, so "abcdefghij" becomes "abcd...ghij". Null, empty and shorter names are returned
	 * unchanged.
	 */
	private String shortenNick(String nick){
		if(!TextUtils.isEmpty(nick) && nick.length() > 8){
			String sub = nick.substring(0, 4) + "..." + nick.substring(nick.length() -4);
			return sub;
		}
		return nick;
	}

	static class ViewHolder {
		private ImageView rankImage, headImage;
		private TextView nickView, totalView, countView;;
	}
}
