/*
 * Lists live-user search results in a ListView, one row per LiveInfo with a round avatar, nick and
 * an enter-room label. A row counts as live only when both is_live and is_push are positive; live
 * rows enable the label and open LiveVideoActivity, others disable it and open the anchor's player
 * page. setLiveInfos keeps the caller's list and addLiveInfos appends into that same list.
 */
package com.ixsatro.dashen.adapter;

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

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;

import java.io.File;
import java.util.List;

public class SearchLiveUserAdapter extends BaseAdapter {

    private Context context;
    private List<LiveInfo> liveInfos;

    public SearchLiveUserAdapter(Context context) {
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

    public void setLiveInfos(List<LiveInfo> liveInfos) {
        this.liveInfos = liveInfos;
        notifyDataSetChanged();
    }

    public void addLiveInfos(List<LiveInfo> moreLiveInfos) {
        // A null or empty batch changes nothing and causes no redraw.
        if (null != moreLiveInfos && moreLiveInfos.size() > 0) {
            liveInfos.addAll(moreLiveInfos);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        // Rows are recycled by caching a UserViewHolder as the view's tag, so views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_liveuser_item, null);

            holder = new UserViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
            holder.anchorName = (TextView) convertView.findViewById(R.id.tv_anchor_name);
            holder.enterRoomText = (TextView) convertView.findViewById(R.id.tv_enter_room);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.search_liveuser_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        final LiveInfo liveInfo = getLiveInfo(position);

        String image = liveInfo.getHead_image_url();
        if (!TextUtils.isEmpty(image) && !image.startsWith("http://") && !image.startsWith("https://")) {
            ImageUtils.loadCircleImage(context, Uri.fromFile(new File(image)).toString(), holder.headImg, R.drawable.default_user_header_icon);
        } else {
            ImageUtils.loadCircleImage(context, image, holder.headImg, R.drawable.default_user_header_icon);
        }

        holder.anchorName.setText(liveInfo.getNick());
        // Both branches set enabled state, text and listener, so a recycled row never keeps the
        // previous entry's state or target.
        if (liveInfo.getIs_live() > 0 && liveInfo.getIs_push() > 0) {
            holder.enterRoomText.setEnabled(true);
            holder.enterRoomText.setText(R.string.enter_living_room);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.start(context, liveInfo);
                }
            });
        } else {
            holder.enterRoomText.setEnabled(false);
            holder.enterRoomText.setText(R.string.no_living);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid string is converted with FormatUtil.stringToInt before being passed
                    // with the anchor id.
                    PlayerPageActivity.startForAnchor(context, liveInfo.getAnchor_id(), FormatUtil.stringToInt(liveInfo.getUid()));
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and then reused on every rebind.
     */
    public static class UserViewHolder {
        LinearLayout itemLayout;
        ImageView headImg;
        TextView anchorName;
        TextView enterRoomText;
    }
}
