/*
 * RecyclerView adapter that lists the props the user has spent. setProps replaces the list and
 * redraws it. Each row, inflated from item_my_prop_use_record into a UseRecordHolder, shows the
 * name and quantity, where the prop was used based on its id, and when it was spent, with that
 * time converted from seconds.
 */
package com.ixsatro.dashen.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.UserSpendProp;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class PropUseRecordAdapter extends RecyclerView.Adapter {

	private ArrayList<UserSpendProp> props;

	private Activity activity;

	public PropUseRecordAdapter(Activity context) {
		this.activity = context;
	}

	public void setProps(ArrayList<UserSpendProp> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because inflateHolder only ever creates UseRecordHolder instances.
		bindHolder((UseRecordHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateHolder(viewGroup, i);
	}

	public UseRecordHolder inflateHolder(ViewGroup viewGroup, int i) {
		View convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_prop_use_record, viewGroup, false);
		UseRecordHolder holder = new UseRecordHolder(convertView);
		return holder;
	}

	public void bindHolder(UseRecordHolder holder, final int position) {
		bindPropItem(position, holder);
	}

	private void bindPropItem(final int position, UseRecordHolder holder) {
		final UserSpendProp prop = getProp(position);
		holder.nameView.setTextColor(activity.getResources().getColor(R.color.color_dashen));

		// For example, name "X" with quantity 3 shows "X*3".
		holder.nameView.setText(prop.getName() + "*" + prop.getQuantity());
		int propId = FormatUtil.stringToInt(prop.getProp_id());
		// Prop id 3 shows "自行使用"; every other id, including whatever stringToInt returns for bad
		// input, shows "直播间内使用".
		if (propId == 3) {
			holder.fromView.setText("自行使用");
		} else {
			holder.fromView.setText("直播间内使用");
		}
		// add_time is in seconds and is multiplied by 1000 for formatting; a non-numeric value
		// makes Long.valueOf throw.
		holder.timeView.setText(FormatUtil.formatDateLine(Long.valueOf(prop.getAdd_time()) * 1000l));

	}

	public UserSpendProp getProp(int position) {
		return props.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return props == null ? 0 : props.size();
	}

	public static class UseRecordHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private TextView fromView;
		private TextView timeView;

		public UseRecordHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.usedrecord_prop_name);
			fromView = (TextView) itemView.findViewById(R.id.usedrecord_prop_from);
			timeView = (TextView) itemView.findViewById(R.id.usedrecord_prop_get_time);
		}
	}
}
