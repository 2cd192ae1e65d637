/*
 * List adapter for games, built on FixedHeaderListViewBaseAdapter, which reports list type 3 to
 * that base class. setGames replaces the list and addGames appends further batches to it. getView
 * reuses or creates a GameItemView and gives it the shared ApiClient. It then hides the row's
 * focus button, shows or hides the download icon according to downloadEnabled, and finally binds
 * the game.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.view.GameItemView;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class GameListAdapter extends FixedHeaderListViewBaseAdapter {

    private ArrayList<Game> games;

    /**
     * Handed to every row view on each getView call.
     */
    private ApiClient request;

    /** Shows each row's download icon (the old hot games list turns it on). */
    private boolean downloadEnabled;

    public GameListAdapter(Context context, ApiClient request) {
        super(context);
        this.request = request;
    }


    @Override
    public int getListType() {
      return 3;
    }

    @Override
    public int getCount() {
        return games==null?0:games.size();
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public Game getGame(int position){
        // Throws when no games are set; getCount returns 0 in that case, so the list does not ask
        // for rows.
        return  games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
        notifyDataSetChanged();
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Null or empty batches are ignored and cause no refresh. The first non-empty batch becomes
     * the held list itself, so later addAll calls grow the caller's list as well.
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

    @Override
    public int getItemViewType(int position) {
        // Passes the call unchanged to the base class.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameItemView itemView;
        // A reused convertView is cast directly, so only GameItemView rows may ever be passed back
        // in.
        if (convertView==null) {
            itemView=new GameItemView(context);
        }else{
            itemView=(GameItemView)convertView;
        }
        itemView.setRequest(request);
        itemView.setShowFocusBtn(false);
        // Visibility is set both ways on every bind, so a recycled row never keeps the previous
        // setting.
        itemView.findViewById(R.id.download_iv).setVisibility(downloadEnabled ? View.VISIBLE : View.GONE);
        itemView.bindGame(games.get(position));
        return itemView;
    }
}
