/*
 * RecyclerView adapter for hot game cards. setGames replaces the list and addGames appends batches
 * to it. onCreateViewHolder inflates the long hot-game layout and gives it full-width,
 * wrap-content layout params. onBindViewHolder fills in the name, the video and follow counts, a
 * hot or new badge and a rounded cover image, and makes the card open GamesRecyclerActivity for
 * that game.
 */
package com.ixsatro.dashen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class HotGameAdapter extends RecyclerView.Adapter {
    private ArrayList<Game> games;

    /**
     * One params instance is shared by every card: full parent width and content height. It is
     * needed because the layout is inflated without a parent, which leaves the root with no layout
     * params.
     */
    private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams
            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    public Game getGame(int position){
        return  games.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((HotGameHolder) viewHolder, position);
    }

    /**
     * The position serves as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public HotGameHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored; the first non-empty batch becomes the held list itself, and
     * later batches are added to it.
     */
    public void addGames(ArrayList<Game> games){
        if(games!=null&&games.size()>0){
            if(this.games==null){
                this.games = games;
            }else {
                this.games.addAll(games);
            }
            notifyDataSetChanged();
        }
    }

    public void bindHolder(HotGameHolder holder, int position){
        final Game game = getGame(position);
        holder.nameView.setText(game.getCat_name());
        // Concatenating with "" turns the count into a string before it is passed to setText.
        holder.videoCountView.setText("" + game.getV_count());
        holder.focusCountView.setText("" + game.getFocus_game_count());
        // is_hot_ico 0 hides the badge, 1 shows the hot image and 2 the new image. Any other
        // non-zero value shows the badge with whatever image it already had.
        if (game.getIs_hot_ico() == 0) {
            holder.tipsView.setVisibility(View.GONE);
        } else {
            holder.tipsView.setVisibility(View.VISIBLE);
            if (game.getIs_hot_ico() == 1) {
                holder.tipsView.setImageResource(R.drawable
                        .hot);
            } else if (game.getIs_hot_ico() == 2) {
                holder.tipsView.setImageResource
                        (R.drawable.new2);
            }
        }
        // The default game icon is used until the cover image loads.
        ImageUtils.loadRoundImage(holder.itemView.getContext(), game.getCat_small_image(),
                holder.coverView, R.drawable.default_game_icon, 10);

        // The listener is replaced on every bind and captures the game bound at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamesRecyclerActivity.start(holder.itemView.getContext(), game);
            }
        });
    }

    public HotGameHolder inflateHolder(ViewGroup parent, int position){
        // Inflated without a parent, so the root gets its size from itemParams on the next line.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_game_item_long, null);
        convertView.setLayoutParams(itemParams);
        HotGameHolder holder = new HotGameHolder(convertView);
        return holder;
    }

    /**
     * Holds the card's three text views, its badge and its cover, looked up once when the card is
     * created.
     */
    public static class HotGameHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView videoCountView;
        TextView focusCountView;
        ImageView tipsView;
        ImageView coverView;

        public HotGameHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.hot_game_name);
            coverView = (ImageView) itemView.findViewById(R.id.hot_game_image);
            tipsView = (ImageView) itemView.findViewById(R.id.tips);
            videoCountView = (TextView) itemView.findViewById(R.id.tv_game_video);
            focusCountView = (TextView) itemView.findViewById(R.id.tv_game_fouce);
        }
    }
}
