/*
 * RecyclerView adapter that lists the user's backpack props. setProps swaps in a list and
 * refreshes. onCreateViewHolder inflates each row into a BackpackHolder, and onBindViewHolder
 * passes through bindHolder to bindPropItem, which fills in the name and count, the source, the
 * date the prop was gained and its expiry. Expiry is worked out again on every bind by comparing
 * the device clock with prop_timeout. Expired rows get a coloured "(已失效)" suffix, a different
 * background and a click that does nothing. Usable rows open a rename-card dialog for prop id 3
 * and a use-tip dialog for any other id. The Activity given to the constructor is used for
 * inflating rows, reading resources and showing dialogs.
 */
package com.ixsatro.dashen.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.UserBagProp;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.view.ChangeNameCardDialog;
import com.ixsatro.dashen.view.UsePropTipDialog;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class BackpackAdapter extends RecyclerView.Adapter {

	/**
	 * Null until setProps is called; getItemCount reports 0 in that case, but getProp would throw.
	 */
	private ArrayList<UserBagProp> props;

	private Activity activity;

	public BackpackAdapter(Activity context) {
		this.activity = context;
	}

	/**
	 * Keeps the given list reference itself and redraws every row; passing null empties the view.
	 */
	public void setProps(ArrayList<UserBagProp> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because inflateHolder only ever creates BackpackHolder instances.
		bindHolder((BackpackHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateHolder(viewGroup, i);
	}

	public BackpackHolder inflateHolder(ViewGroup viewGroup, int i) {
		View convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_prop_backpack, viewGroup, false);
		BackpackHolder holder = new BackpackHolder(convertView);
		return holder;
	}

	public void bindHolder(BackpackHolder holder, int i) {
		bindPropItem(i, holder);
	}

	public UserBagProp getProp(int position) {
		return props.get(position);
	}

	private void bindPropItem(int position, BackpackHolder holder) {
		UserBagProp prop = getProp(position);
		// The colour is set again on every bind, so a recycled row never keeps another colour.
		holder.nameView.setTextColor(activity.getResources().getColor(R.color.color_dashen));

		// For example, a prop named "X" with count 2 shows "X*2".
		holder.nameView.setText(prop.getName() + "*" + prop.getCount());
		// The source is a string parsed as an int, so a non-numeric value throws
		// NumberFormatException; values other than 1, 2 and 3 leave fromView with whatever text it
		// already had.
		switch (Integer.valueOf(prop.getSource())) {
		case 1:
			holder.fromView.setText("购买");
			break;
		case 2:
			holder.fromView.setText("系统赠送");
			break;
		case 3:
			holder.fromView.setText("活动获得");
			break;
		}
		// add_time is in seconds; multiplying by 1000 gives milliseconds, so 1500000000 becomes
		// 1500000000000.
		long startTimeMilis = Long.valueOf(prop.getAdd_time()) * 1000l;
		holder.getTimeView.setText(FormatUtil.formatDateLine(startTimeMilis));
		long currentTimeMilis = System.currentTimeMillis();
		boolean isExpired = false;
		long endTimeMilis = Long.valueOf(prop.getProp_timeout()) * 1000l;
		// Restores the layout's own background first, because the expired branch replaces it and
		// the same row view may later show a usable prop.
		holder.itemView.setBackgroundDrawable(holder.defaultBackground);
		// A prop counts as expired from the exact millisecond its end time is reached.
		if (currentTimeMilis >= endTimeMilis) {
			isExpired = true;
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(FormatUtil.formatDateLine(endTimeMilis));
			// Marks where the suffix begins, so only "(已失效)" gets the colour span and the date
			// keeps its normal colour.
			int length = sb.length();
			sb.append("(已失效)");
			sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_3297ea)), length, sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.invalidTimeView.setText(sb);
			holder.itemView.setBackgroundResource(R.drawable.listview_driver);
		} else if (endTimeMilis - startTimeMilis > 94608000000l) {
			// a validity of more than three years is shown without an end date
			holder.invalidTimeView.setText("----");

		} else {
			// Remaining case: the prop is still valid and lasts three years or less, so its end
			// date is shown.
			holder.invalidTimeView.setText(FormatUtil.formatDateLine(endTimeMilis));
		}

		// A final copy is captured so the anonymous listener sees the expiry as judged at this
		// bind; every bind sets a new listener.
		final boolean useable = !isExpired;
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (useable) {
					// prop_id is a string parsed on each click, so a non-numeric id throws at that
					// moment instead of during binding.
					if (Integer.valueOf(prop.getProp_id())==3) {
						ChangeNameCardDialog dialog = new ChangeNameCardDialog(activity);
						dialog.show();
					}else{
						UsePropTipDialog dialog = new UsePropTipDialog(activity,Integer.valueOf(prop.getProp_id()));
						dialog.show();
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return props == null ? 0 : props.size();
	}

	/**
	 * Caches the row's four text views and its original background, so binding does no view
	 * lookups.
	 */
	public static class BackpackHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private TextView fromView;
		private TextView getTimeView;
		private TextView invalidTimeView;
		private Drawable defaultBackground;

		public BackpackHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.backpack_prop_name);
			fromView = (TextView) itemView.findViewById(R.id.backpack_prop_from);
			getTimeView = (TextView) itemView.findViewById(R.id.backpack_prop_get_time);
			invalidTimeView = (TextView) itemView.findViewById(R.id.backpack_prop_unvaild_time);
			// Read before any bind changes the background, so bindPropItem can put it back on
			// reused rows.
			defaultBackground = itemView.getBackground();
		}
	}
}
