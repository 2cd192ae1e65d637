/*
 * Backs a RecyclerView whose first rows are caller-supplied header views and whose remaining rows
 * each show one followed user's LiveInfo in a FousUserLiveItemViewLayout. Adapter positions below
 * getHeaderCount() map to headers, and later positions are shifted down by that count to index
 * liveInfos. Headers are wrapped as they are in a holder without an item layout, while live rows
 * get a fresh layout that bindItem fills; tapping a live row opens that user's player page.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.FousUserLiveItemViewLayout;

import java.util.ArrayList;

public class LiveFousUserAdapter extends RecyclerView.Adapter{
    private ArrayList<LiveInfo> liveInfos;
    private ArrayList<View> headerViews;

    public LiveFousUserAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Headers keep the order they are added in, which is also their position and view type. Adding
     * one does not notify the adapter, so it appears on screen only after the next data change.
     */
    public void addHeaderView(View view){
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }
        headerViews.add(view);
    }

    public void setLiveInfos(ArrayList<LiveInfo> liveInfoList) {
        this.liveInfos = liveInfoList;
        notifyDataSetChanged();
    }

    public void addLiveInfos(ArrayList<LiveInfo> moreLiveInfos) {
        if (null != moreLiveInfos && moreLiveInfos.size() != 0) {
            liveInfos.addAll(moreLiveInfos);
            notifyDataSetChanged();
        }
    }

    // Header positions use their own index as view type, live items use -1
    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position)?position:-1;
    }

    /**
     * For a header, viewType is its index, so the stored View itself becomes the row; each header
     * View can therefore sit in only one holder. The -1 type builds a new item layout each time.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        ItemViewHolder itemViewHolder;
        if (viewType != -1) {
            itemViewHolder = new ItemViewHolder(headerViews.get(viewType));
        }else{
            FousUserLiveItemViewLayout item = new FousUserLiveItemViewLayout(parent.getContext());
            itemViewHolder = new ItemViewHolder(item);
        }
        return itemViewHolder;
    }

    public boolean isHeaderPosition(int position){
        // True only for positions 0 to header count minus one; with no headers every position is a
        // live row.
        return headerViews != null && headerViews.size() > 0 && position >= 0 && position < headerViews.size();
    }

    public int getHeaderCount(){
        return headerViews == null?0:headerViews.size();
    }

    public void bindItem(ItemViewHolder holder, int position){
        if (!isHeaderPosition(position)) {
            // Header rows are skipped because their holder has no itemLayout. Example: with 2
            // headers, position 2 reads liveInfos index 0 and position 5 reads index 3.
            final LiveInfo liveInfo = getLiveInfo(position - getHeaderCount());
            holder.itemLayout.setLiveInfo(liveInfo);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid string is turned into an int by FormatUtil.stringToInt before it is
                    // passed along with the anchor id.
                    PlayerPageActivity.startForAnchor(context, liveInfo.getAnchor_id(), FormatUtil.stringToInt(liveInfo.getUid()));
                }
            });
        }
    }

    public LiveInfo getLiveInfo(int position) {
        return liveInfos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Total rows are headers plus entries, e.g. 2 headers and 10 entries give 12.
        return getHeaderCount()+(liveInfos == null ? 0 : liveInfos.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder s, int position) {
        bindItem((ItemViewHolder)s, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        FousUserLiveItemViewLayout itemLayout;
        public ItemViewHolder(TextView itemView) {
            super(itemView);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public ItemViewHolder(FousUserLiveItemViewLayout itemView) {
            super(itemView);
            this.itemLayout = itemView;
        }
    }
}
