/*
 * Shows search results as rows of head image, nickname and a live status label. setLiveInfos
 * replaces the list and appendLiveInfos adds to it. getView binds each LiveInfo and loads the head
 * image either from a URL or, for a non-URL path, from a local file. It then picks a live-room or
 * user click listener from the is_live and is_push flags.
 */
package com.ixsatro.gameshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.io.File;
import java.util.List;

public class SearchLiveUserAdapter extends BaseAdapter {

    Context context;

    public SearchLiveUserAdapter(Context paramContext) {
        this.context = paramContext;
    }

    public LiveInfo getLiveInfo(int i) {
        return this.liveInfos.get(i);
    }

    public int getCount() {
        return this.liveInfos == null ? 0 : this.liveInfos.size();
    }

    public Object getItem(int i) {
        return getLiveInfo(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps the given list itself, and appendLiveInfos later adds into that same list, so the list
     * passed here has to be modifiable.
     */
    public void setLiveInfos(List<LiveInfo> paramList) {
        this.liveInfos = paramList;
        notifyDataSetChanged();
    }

    public void appendLiveInfos(List<LiveInfo> paramList) {
        // Null or empty input is ignored and triggers no refresh; otherwise the rows are added to
        // the list from setLiveInfos.
        if ((paramList != null) && (paramList.size() > 0)) {
            this.liveInfos.addAll(paramList);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ViewHolder")
    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        final SearchLiveUserViewHolder viewHolder;
        if (paramView == null) {
            paramView = LayoutInflater.from(context).inflate(R.layout.search_liveuser_item,null);
            viewHolder = new SearchLiveUserViewHolder();
            viewHolder.headImg = ((ImageView) paramView.findViewById(R.id.headImg));
            viewHolder.anchorNameTv = ((TextView) paramView
                    .findViewById(R.id.tv_anchor_name));
            viewHolder.enterRoomTv = ((TextView) paramView
                    .findViewById(R.id.tv_enter_room));
            viewHolder.itemLayout = ((LinearLayout) paramView.findViewById(R.id.search_liveuser_item_layout));
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (SearchLiveUserViewHolder) paramView.getTag();
        }
        final LiveInfo localLiveInfo = getLiveInfo(i);
        // Options are created on the first bind, from 25dp in device pixels, and reused for every
        // later row.
        if (displayOptions == null){
            displayOptions = ImageLoaderHelper.createOptions(
                    DensityUtils.dip2px(context, 25.0F));
        }
        String head_img = localLiveInfo.getHead_image_url();
        // a non-http head image is a local file path
        if (!TextUtils.isEmpty(head_img) && !head_img.startsWith("http://") && !head_img.startsWith("https://")) {
            Uri uri = Uri.fromFile(new File(head_img));
            ImageLoaderHelper.getImageLoader().displayImage(uri.toString(), viewHolder.headImg,displayOptions);
        } else {
            // Http and https URLs, and also null or empty values, go to ImageLoader unchanged.
            ImageLoaderHelper.getImageLoader().displayImage(head_img, viewHolder.headImg,displayOptions);
        }
        viewHolder.anchorNameTv.setText(localLiveInfo.getNick());
        // A row counts as live only when is_live and is_push are both above 0. Otherwise the label
        // is disabled and shows no_living, and the user listener is used instead of the live one.
        if ((localLiveInfo.getIs_live() > 0) && (localLiveInfo.getIs_push() > 0)) {
            viewHolder.enterRoomTv.setEnabled(true);
            viewHolder.enterRoomTv.setText(R.string.enter_living_room);
            viewHolder.itemLayout.setOnClickListener(new SearchLiveClickListener(this, localLiveInfo));
        } else {
            viewHolder.enterRoomTv.setEnabled(false);
            viewHolder.enterRoomTv.setText(R.string.no_living);
            viewHolder.itemLayout.setOnClickListener(new SearchUserClickListener(this, localLiveInfo));
        }
        return paramView;
    }

    private List<LiveInfo> liveInfos;
    private DisplayImageOptions displayOptions;

    public static class SearchLiveUserViewHolder {
        LinearLayout itemLayout;
        ImageView headImg;
        TextView anchorNameTv;
        TextView enterRoomTv;
    }
}
