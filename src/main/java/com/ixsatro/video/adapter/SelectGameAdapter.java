/*
 * Lists selectable games and draws the selected one in a larger, coloured font. setCategories
 * stores a non-empty list and selects its first entry. setSelectedCategory changes the highlight
 * and refreshes the list. Clicks on a name are passed to the listener registered with
 * setOnItemClickListener, together with the row position.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.video.game.SelectedGame;

import java.util.List;

public class SelectGameAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SelectedGame> categories;

	private SelectedGame selectedCategory;
	
	private OnItemClickListener itemClickListener;

	public SelectGameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A null or empty list is ignored, so the previous list and selection stay in place.
	 */
	public void setCategories(List<SelectedGame> categories) {
		if (categories != null && categories.size() > 0) {
			this.categories = categories;
			setSelectedCategory(this.categories.get(0));
		}
	}
	
	public void setSelectedCategory(SelectedGame category) {
		selectedCategory = category;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public SelectedGame getCategory(int location) {
		// Returns null only when no list has been set. An out-of-range location still throws from
		// List.get.
		return categories == null ? null : categories.get(location);
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These sizes go to TextView.setTextSize(float), which reads them as scaled pixels.
	 */
	private final int selectedTextSize = 14;
	private final int normalTextSize = 12;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GameItemHolder holder = null;
		// A recycled row without a holder tag is inflated again rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new GameItemHolder();
			convertView = inflater.inflate(R.layout.sort_item, parent,
					false);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (GameItemHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}

	private void bindItem(GameItemHolder holder, final int position) {
		final SelectedGame category = getCategory(position);
		holder.nameText.setText(category.getGameName());
		
		// Matches by game id, not by object, so an equal id in a new list keeps the highlight.
		if (selectedCategory != null && category.getGameId() == selectedCategory.getGameId()) {
			holder.nameText.setTextSize(selectedTextSize);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.color_dashen));
		} else {
			holder.nameText.setTextSize(normalTextSize);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.sort_indictor_normal0));
		}
		// The listener is set again on each bind so that it reports this row's current position.
		holder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	static class GameItemHolder {
		TextView nameText;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}
}
