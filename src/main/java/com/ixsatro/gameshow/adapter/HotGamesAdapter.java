/*
 * Shows Game entries as rows with the category name and small image, built on
 * FixedHeaderListViewBaseAdapter, which supplies the context used here. getSectionCount reports a
 * fixed number of sections to that base class. setGames replaces the list and appendGames extends
 * it, and each refreshes the view. getView reuses rows through a ViewHolder kept in the view tag
 * and loads images with the game options fetched in the constructor.
 */
package com.ixsatro.gameshow.adapter;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.Game;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.ArrayList;

public class HotGamesAdapter extends FixedHeaderListViewBaseAdapter {

    private ArrayList<Game> games;
    private DisplayImageOptions displayOptions;
    private boolean enabled;

    public HotGamesAdapter(Context context) {
        super(context);
        this.displayOptions = ImageLoaderHelper.getGameImageOptions();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getSectionCount() {
        // This is always three, however many games are held.
        return 3;
    }

    @Override
    public int getCount() {
        int count = games == null ? 0 : games.size();
        return count;
    }

    public Game getGame(int position) {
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

    public void setGames(ArrayList<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    public void appendGames(ArrayList<Game> games) {
        // Null or empty input changes nothing and triggers no refresh. With no list held yet, the
        // caller's list object is adopted, and later addAll calls write into it.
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
        // The view type comes from the base adapter for each position.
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
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // positions are bounded by getCount, so they fall inside the held list.
        final Game game = getGame(position);
        holder.name.setText(game.getCat_name());

        ImageLoaderHelper.getImageLoader().displayImage(game.getCat_small_image(), holder.image, displayOptions);

        return v;
    }

    class ViewHolder {
        TextView name;

        ImageView image;
    }
}
