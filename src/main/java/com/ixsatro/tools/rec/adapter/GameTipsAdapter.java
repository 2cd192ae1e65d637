/*
 * Feeds an AdapterView one text row per Game, showing its cat_name. The owner supplies the list
 * through setGames, and until then the adapter reports zero rows.
 */
package com.ixsatro.tools.rec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class GameTipsAdapter extends BaseAdapter {

	private ArrayList<Game> games;
	public GameTipsAdapter() {
		super();
	}

	public Object getItem(int position) {
		return getGame(position);
	}

	public int getCount() {
		return games==null?0:games.size();
	}

	/**
	 * Positions must be below getCount(). While no list has been set, games is null and this call
	 * throws.
	 */
	public Game getGame(int position) {
		return games.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setGames(ArrayList<Game> games){
		this.games = games;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new search_tips_item row and ignores convertView, so no row is
		// reused. The holder is filled only to set the text.
		TipViewHolder holder = new TipViewHolder();
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_tips_item, null);
		holder.tipText = (TextView) convertView.findViewById(R.id.tips_text);
		holder.tipText.setText(getGame(position).getCat_name());
		return convertView;
	}

	public static class TipViewHolder {
		private TextView tipText;
	}
}
