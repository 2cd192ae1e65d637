/*
 * Shows a room's chat lines in a ListView. add appends one message and creates the list on first
 * use. Each row's header is chosen from its position alone: every sixth row (positions 0, 6, 12
 * and so on) gets fixed labels with both views selected. Other rows show their position number and
 * a label ending in it, e.g. "7" for position 7.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramelor.R;

import java.util.ArrayList;

public class RoomChatAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private Context mContext;

	public RoomChatAdapter(Context context) {
		mContext = context;
	}
	
	public void add(String msg){
		if (mList == null) {
			mList = new ArrayList<String>();
		}
		mList.add(msg);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.room_chat_item, null);

			holder = new Holder();
			holder.title_num = (TextView) convertView.findViewById(R.id.tv_title_num);
			holder.title_nick = (TextView) convertView.findViewById(R.id.tv_title_nick);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String str = getItem(position);

		// The selected state is set both ways because a recycled row may carry the other style.
		if (position % 6 == 0) {
			holder.title_num.setText("系统");
			holder.title_num.setSelected(true);
			holder.title_nick.setText("法官");
			holder.content.setSelected(true);
		}else {
			holder.title_num.setText(""+position);
			holder.title_num.setSelected(false);
			holder.title_nick.setText("测试"+position);
			holder.content.setSelected(false);
		}
		holder.content.setText(str);

		return convertView;
	}

	private final static class Holder {
		TextView title_num;
		TextView title_nick;
		TextView content;
	}

}
