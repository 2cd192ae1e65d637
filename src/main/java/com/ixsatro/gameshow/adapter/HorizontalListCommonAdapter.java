/*
 * Shows HotGame entries as rows with the category name and small image. setGames replaces the list
 * and appendGames extends it, and both refresh the view. getView reuses rows through a ViewHolder
 * kept in the view tag and loads each image with the game image options obtained in the
 * constructor.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.List;

public class HorizontalListCommonAdapter extends BaseAdapter {

	private List<HotGame> games;
	private Context context;
	private boolean enabled;
	private DisplayImageOptions displayOptions;

    public HorizontalListCommonAdapter(Context context) {
        this.context = context;
        this.displayOptions = ImageLoaderHelper.getGameImageOptions();
    }

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int getCount() {
		int count = games == null ? 0 : games.size();
		return count;
	}

	public HotGame getGame(int position) {
		return games.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGames(List<HotGame> games) {
		this.games = games;
		notifyDataSetChanged();
	}

	public void appendGames(List<HotGame> games) {
		// Null or empty input is ignored, with no refresh. When no list is held yet, the incoming
		// list object itself is kept, so later appends add into it. addAll needs the held list to
		// be modifiable.
		if (games != null && games.size() > 0) {
			if (this.games == null) {
				this.games = games;
			} else {
				this.games.addAll(games);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 for every position, so all rows share one recycle pool.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.hot_game_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.hot_game_name);
			holder.image = (ImageView) v.findViewById(R.id.hot_game_image);
			// CENTER_CROP fills the image view while keeping the aspect ratio, and trims whatever
			// overflows.
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		final HotGame game = getGame(position);
		holder.name.setText(game.getCat_name());

        ImageLoaderHelper.getImageLoader().displayImage(game.getCat_small_image(), holder.image, displayOptions);

		return v;
	}

	class ViewHolder {
		TextView name;

		ImageView image;
	}
}
