/*
 * Lists games in rows showing each game's icon, name and follower count, with the attention
 * button, download icon and download count hidden. The list is set with setGames and can be
 * extended with addGames, and both redraw. Rows are recycled through a ViewHolder kept as the view
 * tag.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter{
    private ArrayList<Game> games;
    public SelectGamesAdapter(Context context) {
    }
    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public Game getGame(int position) {
        return games.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list by reference, so later addGames calls append into this same list
     * object.
     */
    public void setGames(ArrayList<Game> gs) {
        this.games = gs;
        notifyDataSetChanged();
    }
    public void addGames(ArrayList<Game> gs) {
        // Ignored unless setGames has already supplied a list and gs has items, so the first batch
        // must come through setGames.
        if(games != null && !CollectionUtils.isEmpty(gs)){
            this.games.addAll(gs);
            notifyDataSetChanged();
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_games, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.titleTv);
            holder.downCount = (TextView) convertView.findViewById(R.id.downCountTv);
            holder.withFocusCount = (TextView) convertView.findViewById(R.id.withFousCountTv);
            holder.attentionButton = (WithFousButton) convertView.findViewById(R.id.attentionBt);
            // These two views are hidden once at inflation. Nothing in getView shows them again,
            // so recycled rows keep them hidden.
            holder.attentionButton.setVisibility(View.GONE);

            holder.downloadIcon = (ImageView)convertView.findViewById(R.id.download_iv);
            holder.downloadIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Game game = games.get(position);

        holder.title.setText(game.getCat_name());

        // The follower count is followed by a fixed suffix, so a count of 12 shows as "12关注".
        holder.withFocusCount.setText(game.getF_count() + "关注");
        holder.downCount.setVisibility(View.GONE);
        // Loads the icon with the image view's own context and passes default_icon as the
        // placeholder drawable.
        ImageUtils.loadImageWithPlaceholder(holder.image.getContext(),game.getCat_small_image(), holder.image, R.drawable.default_icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView withFocusCount;
        TextView downCount;
        WithFousButton attentionButton;
        ImageView downloadIcon;
    }
}
