/*
 * Shows a grid of game rooms below an optional set of header views in one RecyclerView. Adapter
 * positions from 0 up to the header count are headers, and the rest map to room indexes by
 * subtracting that count. Each header gets its own view type equal to its position, so
 * onCreateViewHolder can wrap that exact View, while all rooms share type -1 and get a new
 * GameRoomView. When a GridLayoutManager is supplied, headers span the full row and rooms take one
 * span, and a click on a room passes its room id to the registered listener.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.model.RoomInfo;
import com.bramelor.view.GameRoomView;

import java.util.ArrayList;
import java.util.List;

public class GamesRoomRecyclerAdapter extends RecyclerView.Adapter<GamesRoomRecyclerAdapter.ViewHolder> {


    private Context mContext;

    private List<RoomInfo> mRoomDataList;
    private RecyclerView.LayoutManager mRecycleLayoutManager;
    private int padding;

    /**
     * Header views in display order; each is wrapped in a holder as is, not inflated.
     */
    private ArrayList<View> mHeaderViews;

    public void addHeadView(View headview)
    {
        if(mHeaderViews==null)
        {
            mHeaderViews = new ArrayList<>();
        }
        mHeaderViews.add(headview);
    }

    public boolean isHeader(int position) {
        return (mHeaderViews!=null && mHeaderViews.size()>0 && position >= 0 && position < mHeaderViews.size());
    }

    public int getHeadersCount() {
        return (mHeaderViews==null)?0:mHeaderViews.size();
    }

    public GamesRoomRecyclerAdapter(Context ctx) {
        mContext = ctx;
        // 5dp converted to pixels, the base unit for item padding.
        padding = AndroidUtils.dip2px(mContext, 5.0F);
    }


    private OnItemClickListener onItemClickListener;
    public RoomInfo getItem(int position) {
        return mRoomDataList.get(position);
    }

    /**
     * Appends to the list, creating it on first use; null or empty input still triggers a full
     * rebind.
     */
    public void addData(List<RoomInfo> data) {
        if (mRoomDataList == null) {
            mRoomDataList = new ArrayList<>();
        }

        if (data != null && !data.isEmpty()) {
            mRoomDataList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void changeData(List<RoomInfo> data) {
        mRoomDataList = new ArrayList<>();
        addData(data);
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the view.
     */
    public void removeLiveData() {
        mRoomDataList = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        int countHeaderSize = 0;
        if(mHeaderViews!=null)
        {
            countHeaderSize = mHeaderViews.size();
        }
        return (mRoomDataList == null ? 0 : mRoomDataList.size()) + countHeaderSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A header's type equals its position (0, 1, ...), so -1 marks a room.
        return isHeader(position) ? position : -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        ViewHolder viewHolder=null;
        // The int parameter here is the view type from getItemViewType, not an adapter position.
        if(position!=-1)
        {
            viewHolder =new ViewHolder(mHeaderViews.get(position));
        }
        else
        {
            GameRoomView roomView = new GameRoomView(mContext);
            viewHolder = new ViewHolder(roomView);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(isHeader(position))
            return;
        final View itemView = holder.itemView;
        // Room index is the adapter position minus the header count; with 2 headers, position 5
        // shows room index 3.
        final RoomInfo data = getItem(position-getHeadersCount());
        holder.gameRoomView.bindValue(data);

        // Padding alternates by adapter position, headers included: even positions get double
        // padding on the left and odd positions double padding on the right.
        if (position %2 == 0) {
            itemView.setPadding(padding * 2, padding, padding, padding);
        } else {
            itemView.setPadding(padding, padding, padding * 2, padding);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemClickListener must be set before a room is clicked.
                onItemClickListener.onGameRoomClick(data.getRoom_id());
            }
        });
    }

    public void setRecyclerLayoutManger(RecyclerView.LayoutManager recycleLayoutManager) {
        mRecycleLayoutManager = recycleLayoutManager;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Headers take gridManager.getSpanCount() spans and rooms take one.
        if (mRecycleLayoutManager != null && mRecycleLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) mRecycleLayoutManager);
            // Set again on every attach, replacing any earlier lookup.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Passes the recycle event on to the room view; header holders are skipped.
        if (holder.gameRoomView != null) {
            holder.gameRoomView.onViewRecycled();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onGameRoomClick(String id);
    }


    /**
     * The GameRoomView constructor fills gameRoomView; the plain View constructor, used for
     * headers, leaves it null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        GameRoomView gameRoomView;
        public ViewHolder(GameRoomView itemView) {
            super(itemView);
            this.gameRoomView = itemView;
        }

        public ViewHolder(View view) {
            super(view);
        }
    }



}
