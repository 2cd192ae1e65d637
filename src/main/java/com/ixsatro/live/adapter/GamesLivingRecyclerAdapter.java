/*
 * Feeds a RecyclerView with caller-supplied header views followed by one LiveVideoView cell per
 * live. Adapter positions hold all headers first, then the lives offset by getHeaderCount; headers
 * use their index as view type and every live uses -1. When a GridLayoutManager has been passed in
 * through setLayoutManager, attaching a view installs a span lookup that makes each header fill a
 * whole grid row while each live takes one span. Recycled live cells release their images.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;
import java.util.List;

public class GamesLivingRecyclerAdapter extends RecyclerView.Adapter<GamesLivingRecyclerAdapter.LivingViewHolder> {
    private List<LiveInfo> liveList;

    private ArrayList<View> headerViews;

    private Context context;
    /**
     * Null unless the two-argument constructor is used; passed to each LiveVideoView as it is
     * created.
     */
    private Fragment fragment = null;

    /**
     * Read only in onCreateViewHolder, so a change made with setLiveType reaches only cells
     * created later, not ones already built.
     */
    private int liveType = 0;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Does not notify; each added header becomes one position at the top of the list.
     */
    public void addHeaderView(View headerView) {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }
        headerViews.add(headerView);
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        return headerViews != null && headerViews.size() > 0 && position >= 0 && position < headerViews.size();
    }

    private int padding;

    public GamesLivingRecyclerAdapter(Context context) {
        this.context = context;
        padding = DensityUtils.dip2px(this.context, 5.0F);
    }

    public GamesLivingRecyclerAdapter(Context context, Fragment fragment) {
        this.context = context;
        padding = DensityUtils.dip2px(this.context, 5.0F);
        this.fragment = fragment;
    }

    public LiveInfo getLive(int position) {
        return liveList.get(position);
    }

    /**
     * Creates the list on first use and skips null or empty input, but still notifies so the
     * RecyclerView redraws.
     */
    public void appendLives(List<LiveInfo> lives) {
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        if (lives != null) {
            if (!lives.isEmpty()) {
                liveList.addAll(lives);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Starts from a new empty list, so a null or empty argument leaves the adapter with no lives.
     */
    public void setLives(List<LiveInfo> lives) {
        this.liveList = new ArrayList<>();
        appendLives(lives);
    }

    /**
     * Swaps in an empty list without notifying, so the RecyclerView keeps showing the old cells
     * until the next notify.
     */
    public void clear() {
        this.liveList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return (liveList == null ? 0 : liveList.size()) + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks a live item; headers use their own position as view type
        return isHeaderPosition(position) ? position : -1;
    }

    @Override
    public LivingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LivingViewHolder holder;
        // Any type other than -1 is a header index from getItemViewType.
        if(viewType != -1){
            holder = new LivingViewHolder(headerViews.get(viewType));
        }else {
            LiveVideoView itemView = new LiveVideoView(context);
            itemView.setFragment(fragment);
            itemView.setType(liveType);
            holder = new LivingViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(LivingViewHolder holder, int position) {
        if (!isHeaderPosition(position)) {
            final View itemView = holder.itemView;
            // Example: with one header, adapter position 3 shows liveList[2].
            final LiveInfo live = getLive(position-getHeaderCount());
            holder.video.bindLiveInfo(live);
            // Parity uses the adapter position with headers included. With no headers, positions
            // 0, 2 and so on get double padding on the left, and 1, 3 and so on get it on the
            // right; each header shifts this by one.
            if (position % 2 == 0) {
                itemView.setPadding(padding * 2, padding, padding, padding);
            } else{
                itemView.setPadding(padding, padding, padding * 2, padding);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.start(context, live);
                }
            });
        }
    }

    /**
     * Must receive the RecyclerView's layout manager before any views attach, or headers will not
     * span the row; any manager that is not a GridLayoutManager is ignored.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onViewAttachedToWindow(final LivingViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) this.layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(isHeaderPosition(position)){
                        // A header takes every span, so it sits alone on its row.
                        return gridLayoutManager.getSpanCount();
                    }else {
                        return 1;
                    }
                }
            });
        }
    }

    public static class LivingViewHolder extends RecyclerView.ViewHolder {
        LiveVideoView video;

        public LivingViewHolder(LiveVideoView view) {
            super(view);
            this.video = view;
        }

        public LivingViewHolder(View view) {
            super(view);
        }
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    @Override
    public void onViewRecycled(LivingViewHolder holder) {
        super.onViewRecycled(holder);
        // Header holders have no video, so only live cells release images when recycled.
        if (holder.video != null) {
            holder.video.releaseImages();
        }
    }
}
