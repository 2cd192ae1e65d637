/*
 * Feeds a list widget with rows built from MyHistoryLive records, which it holds by reference.
 * setLiveList swaps in the list and asks attached views to refresh. getCount, getItem and
 * getItemId then read from that list, and getView inflates or reuses a row and fills it from the
 * record at that position. Recycled rows carry their ViewHolder as the view tag, so child lookups
 * happen only once per inflated row.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.MyHistoryLive;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.List;

public class MyHistoryLiveAdapter extends BaseAdapter {

	private Context context;
	private List<MyHistoryLive> liveList;

	public MyHistoryLiveAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list appear after the next
	 * refresh; a null list makes getCount return 0.
	 */
	public void setLiveList(List<MyHistoryLive> liveList) {
		this.liveList = liveList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return liveList == null ? 0 : liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return getLive(position);
	}

	public MyHistoryLive getLive(int position) {
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return liveList == null ? -1 : liveList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// children are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.history_live_view, null);
			holder = new ViewHolder();

			holder.liveImage = (ImageView) convertView.findViewById(R.id.live_history_image);
			holder.gameName = (TextView) convertView.findViewById(R.id.live_game_name);
			holder.userNick = (TextView) convertView.findViewById(R.id.live_history_user_nick_tv);
			holder.sexIcon = (ImageView)convertView.findViewById(R.id.sexuality);
			holder.describeText = (TextView) convertView.findViewById(R.id.live_history_describe);
			holder.dateTime = (TextView) convertView.findViewById(R.id.datetimeTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyHistoryLive liveItem = getLive(position);
		ImageUtils.loadImageWithPlaceholder(context, liveItem.getImage_url(), holder.liveImage, R.drawable.default_icon);
		holder.gameName.setText(liveItem.getGamename());
		holder.userNick.setText(liveItem.getNick());
		// Only a sex value of 1 selects the boy icon; 0, 2 or any other value shows the girl icon,
		// and both branches set an image so a recycled row never keeps the previous one.
		if (liveItem.getSex() == 1) {
			holder.sexIcon.setImageResource(R.drawable.boy_icon);
		} else {
			holder.sexIcon.setImageResource(R.drawable.girl_icon);
		}
		holder.describeText.setText(liveItem.getDescribe());
		holder.dateTime.setText(FormatUtil.formatRelativeTime(liveItem.getExit_time()) + "观看");
		return convertView;
	}

	class ViewHolder {
		private ImageView liveImage;
		private TextView gameName;
		private TextView userNick;
		private ImageView sexIcon;
		private TextView describeText;
		private TextView dateTime;
	}
}
