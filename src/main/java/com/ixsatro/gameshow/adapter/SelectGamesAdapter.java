/*
 * Lists games with their image, name and follow count. setGames replaces the list, appendGames
 * adds to it, and getView binds each Game into the item_my_games layout with the follow button,
 * download icon and download count hidden.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.tools.CollectionUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter {
    /**
     * The context isn't stored; getView inflates rows with the parent's context instead.
     */
    public SelectGamesAdapter(Context paramContext) {
    }

    public int getCount() {
        return this.games == null ? 0 : this.games.size();
    }

    public Game getGame(int paramInt) {
        return this.games.get(paramInt);
    }

    public Object getItem(int paramInt) {
        return getGame(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public void setGames(ArrayList<Game> paramArrayList) {
        this.games = paramArrayList;
        notifyDataSetChanged();
    }

    public void appendGames(ArrayList<Game> paramArrayList) {
        // Appends only once setGames has supplied a list and CollectionUtils.isEmpty reports the
        // new list as non-empty. The games go into the list given to setGames, which must
        // therefore accept addAll.
        if ((this.games != null) && (!CollectionUtils.isEmpty(paramArrayList))) {
            this.games.addAll(paramArrayList);
            notifyDataSetChanged();
        }
    }

    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        SelectGamesViewHolder viewHolder;
        if (paramView == null) {
            viewHolder = new SelectGamesViewHolder();
            paramView = LayoutInflater.from(paramViewGroup.getContext())
                    .inflate(R.layout.item_my_games, null);
            viewHolder.img = ((ImageView) paramView.findViewById(R.id.img));
            viewHolder.titleTv = ((TextView) paramView
                    .findViewById(R.id.titleTv));
            viewHolder.downCountTv = ((TextView) paramView
                    .findViewById(R.id.downCountTv));
            viewHolder.withFousCountTv = ((TextView) paramView
                    .findViewById(R.id.withFousCountTv));
            viewHolder.attentionBt = ((WithFousButton) paramView
                    .findViewById(R.id.attentionBt));
            // Hidden once when the row is created; nothing later shows them again, so recycled
            // rows keep them hidden.
            viewHolder.attentionBt.setVisibility(View.GONE);

            viewHolder.downloadIv = ((ImageView) paramView
                    .findViewById(R.id.download_iv));
            viewHolder.downloadIv.setVisibility(View.GONE);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (SelectGamesViewHolder) paramView.getTag();
        }

        Game game = this.games.get(i);
        viewHolder.titleTv.setText(game.getCat_name());
        // The follow count is concatenated with the text 关注, so a count of 12 shows as "12关注".
        viewHolder.withFousCountTv.setText(game.getF_count() + "关注");
        // Hidden on every bind.
        viewHolder.downCountTv.setVisibility(View.GONE);
        String str = game.getCat_small_image();
        ImageLoaderHelper.getImageLoader().displayImage(str, viewHolder.img,ImageLoaderHelper.getDefaultOptions());


        return paramView;
    }

    private ArrayList<Game> games;


    static class SelectGamesViewHolder {
        ImageView img;
        TextView titleTv;
        TextView downCountTv;
        TextView withFousCountTv;
        WithFousButton attentionBt;
        ImageView downloadIv;
    }
}
