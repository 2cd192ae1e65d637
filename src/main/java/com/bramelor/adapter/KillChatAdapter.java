/*
 * Shows each string in mDatas as one chat line, inflated from item_kill_chat and bound by
 * position.
 */
package com.bramelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.holder.KillChatHolder;

public class KillChatAdapter extends BaseRecyclerAdapter<String, KillChatHolder> {


	@Override
	public void onBindViewHolder(KillChatHolder holder, int i) {
		holder.textView.setText(mDatas.get(i));
	}

	@Override
	public KillChatHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because the RecyclerView adds the row itself.
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_kill_chat, viewGroup, false);
		return new KillChatHolder(view);
	}
}
