/*
 * Supplies a ListView with one LiveVideoView per followed live entry and opens LiveVideoActivity
 * for the entry whose row is tapped. The list given to setLiveInfos is kept as is and addLiveInfos
 * appends into that same list, so both calls work on one shared list and each change triggers a
 * redraw.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

/**
 * 关注的主播列表
 */
public class LiveFousLiveAdapter extends BaseAdapter {
    private ArrayList<LiveInfo> liveInfos;
    private Context context;

    public void setLiveInfos(ArrayList<LiveInfo> liveInfos) {
        this.liveInfos = liveInfos;
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch is ignored and causes no redraw.
     */
    public void addLiveInfos(ArrayList<LiveInfo> moreLiveInfos) {
        if (null != moreLiveInfos && moreLiveInfos.size() != 0) {
            liveInfos.addAll(moreLiveInfos);
            notifyDataSetChanged();
        }
    }

    public LiveFousLiveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return liveInfos == null ? 0 : liveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getLiveInfo(position);
    }

    public LiveInfo getLiveInfo(int position) {
        return liveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveVideoView view;
        // Rows are recycled: a passed-in view is cast back to LiveVideoView and only rebound, not
        // rebuilt.
        if (convertView == null) {
            view = new LiveVideoView(context);
        }else{
            view = (LiveVideoView) convertView;
        }
        final LiveInfo liveInfo = getLiveInfo(position);
        view.bindLiveInfo(liveInfo);
        // The listener is replaced on every bind so a recycled view opens the entry at its current
        // position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoActivity.start(context, liveInfo);
            }
        });
        return view;
    }
}
