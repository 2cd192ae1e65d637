/*
 * Shows one centered text row per AnchorTag name, optionally in white. setAnchorTags swaps in the
 * list and redraws; until it is called there are no rows.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.AnchorTag;

import java.util.List;

public class AnchorTagAdapter extends BaseAdapter {
	
	private Context context;
	private List<AnchorTag> anchorTags;
	private boolean whiteText;

	public AnchorTagAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setWhiteText(boolean whiteText) {
		this.whiteText = whiteText;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return anchorTags == null ? 0 : anchorTags.size();
	}

	@Override
	public Object getItem(int position) {
		return getAnchorTag(position);
	}
	
	public AnchorTag getAnchorTag(int position) {
		// Does no bounds check, so position must lie in 0 to getCount() minus one.
		return anchorTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change when the list changes.
		return position;
	}

	public void setAnchorTags(List<AnchorTag> anchorTags) {
		this.anchorTags = anchorTags;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call rather than reusing convertView.
		View view = LayoutInflater.from(context).inflate(
				R.layout.hot_words_item, null);
		TextView tvHotWords = (TextView) view.findViewById(R.id.tv_hot_word);
		tvHotWords.setGravity(Gravity.CENTER);
		// When whiteText is false, the text keeps the color set in the layout.
		if (whiteText) {
			tvHotWords.setTextColor(Color.WHITE);
		}
		String name = getAnchorTag(position).getName();
		tvHotWords.setText(name);
		return view;
	}

}
