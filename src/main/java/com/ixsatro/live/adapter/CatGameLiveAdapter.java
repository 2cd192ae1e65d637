/*
 * Feeds a RecyclerView with three kinds of rows: header views added by the caller, section title
 * rows, and rows holding two live videos side by side. Callers fill the model with addTitle and
 * addLiveRow, or with setItems. Adapter positions put all headers first and the model entries
 * after them, offset by getHeaderCount. getItemViewType returns a header's own index or a negative
 * row type, and onCreateViewHolder uses that value either to take the header view back out of
 * headerViews or to build a title row or a two-video row. A tap on a title's tip text goes to the
 * listener, another activity and analytics; a tap on a video starts LiveVideoActivity for that
 * live.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.activity.NewAnchorLiveActivity;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter<CatGameLiveAdapter.LiveViewHolder> {


    /**
     * Marker cid values for the two special sections; onBindViewHolder compares a title's cid
     * against them to choose its icon and its click action.
     */
    public static String OTHER_TAG = "-1024";
    public static String ANCHOR_TAG = "-2048";
    private ArrayList<LiveItem> items;

    /**
     * Created by addHeaderView on first use; while it is null, getHeaderCount and isHeaderPosition
     * treat the adapter as having zero headers.
     */
    private ArrayList<View> headerViews;

    private Context context;

    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    private LinearLayout.LayoutParams fullParams;
    private LiveClickListener clickListener;

    private RecyclerView.LayoutManager layoutManager;

    private int itemHeight;
    private int itemWidth;
    private int screenWidth;

    private Fragment fragment;

    /**
     * Does not notify the adapter, so add headers before the list is shown or call
     * notifyDataSetChanged afterwards. Each header takes one adapter position, and its index is
     * also its view type.
     */
    public void addHeaderView(View headerView) {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }
        headerViews.add(headerView);
    }

    /**
     * Builds the layout params shared by every two-video row. With padding p, the left cell gets
     * margins 2p,p,p,p and the right cell p,p,2p,p, so the outer edges and the gap between the
     * cells are each 2p wide; both cells have width 0 and weight 1, so they split the row evenly.
     * Example: a screen 1080 wide with p = 15 gives itemWidth 540 - 25 = 515 and itemHeight 515 /
     * 16 * 9 = 288, because the division truncates before the multiply. The fragment field stays
     * null with this constructor.
     */
    public CatGameLiveAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<LiveItem>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DensityUtils.dip2px(this.context, 5.0F);
        itemWidth = screenWidth / 2 - (padding + 10);
        itemHeight = itemWidth / 16 * 9;
        leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        leftParams.setMargins(padding * 2, padding, padding, padding);
        fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        rightParams.setMargins(padding, padding, padding * 2, padding);
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        // True only for positions 0 through headerCount - 1; with no headers, no position is a
        // header.
        return headerViews != null && headerViews.size() > 0 && position >= 0 && position < headerViews.size();
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveViewHolder holder;
        // The title and live types are negative (-11 and -10), so they never collide with header
        // view types, which are the non-negative header indexes.
        if (viewType == LiveItem.TYPE_TITLE) {
            // Inflated without a parent, so the row's size comes from fullParams, which makes the
            // title span the full width.
            View convertView = LayoutInflater.from(context).inflate(R.layout.live_title, null);
            convertView.setLayoutParams(fullParams);
            holder = new LiveViewHolder(convertView, viewType);
        } else if (viewType == LiveItem.TYPE_LIVE) {
            // A LinearLayout is horizontal by default, so the two cells sit side by side using the
            // left and right params built in the constructor.
            LinearLayout convertView = new LinearLayout(context);
            LiveVideoView live1Item = new LiveVideoView(context);
            LiveVideoView live2Item = new LiveVideoView(context);
            live1Item.setFragment(fragment);
            live2Item.setFragment(fragment);
            convertView.addView(live1Item, leftParams);
            convertView.addView(live2Item, rightParams);

            holder = new LiveViewHolder(convertView, live1Item, live2Item);
        } else {
            // Any other view type is a header index as returned by getItemViewType; the caller's
            // view is wrapped unchanged.
            holder = new LiveViewHolder(headerViews.get(viewType));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(LiveViewHolder holder, int position) {
        // Header views are shown as supplied and are not bound here.
        if (!isHeaderPosition(position)) {
            // Subtracting the header count maps the adapter position onto the model list: with 2
            // headers, position 5 reads items[3].
            final LiveItem item = getItem(position - getHeaderCount());
            if (item.type == LiveItem.TYPE_TITLE) {
                // Picks the title icon: one drawable for each special section tag and a shared
                // drawable for every other cid.
                if (item.cid == OTHER_TAG) {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other_live, 0, 0, 0);
                } else if (item.cid == ANCHOR_TAG) {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_jin_anchor, 0, 0, 0);
                } else {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_label, 0, 0, 0);
                }
                holder.titleText.setText(item.title);
                // Only the tip text reacts to taps, not the whole title row.
                holder.tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.cid == OTHER_TAG) {
                            SdkUtil.trackEvent(context,"click_living_other");
                            if(CatGameLiveAdapter.this.clickListener!= null){
                                // Reports the other-section tag to the listener as the fixed id
                                // -2048.
                                CatGameLiveAdapter.this.clickListener.onItemClick(-2048L);
                            }
                        }else if (item.cid == ANCHOR_TAG) {
                            NewAnchorLiveActivity.start(context);
                        } else {
                            if(CatGameLiveAdapter.this.clickListener!= null){
                                // Any other cid is parsed as a decimal long; a non-numeric cid
                                // makes Long.valueOf throw NumberFormatException inside this click
                                // handler, before reportGameClick runs.
                                CatGameLiveAdapter.this.clickListener.onItemClick(Long.valueOf(item.cid));
                            }
                            reportGameClick(item.cid);
                        }
                    }
                });
            } else {
                // Both cells get their category before binding. Each cell then gets its own
                // listener that plays its own live, replacing any listener left from an earlier
                // binding of this recycled holder.
                holder.video1.setType(item.category);
                holder.video1.bindLiveInfo(item.live1);
                holder.video2.setType(item.category);
                holder.video2.bindLiveInfo(item.live2);
                holder.video1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoActivity.start(context, item.live1);
                    }
                });
                holder.video2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoActivity.start(context, item.live2);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Headers are counted even when the model list is null.
        return (items == null ? 0 : items.size()) + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the model without notifying the RecyclerView. The same holds for clear, addTitle
     * and addLiveRow, so the caller must call notifyDataSetChanged after changing the rows.
     */
    public void setItems(ArrayList<LiveItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions return their index; every other position returns the stored row type of
        // the model item at the offset position.
        return isHeaderPosition(position) ? position : getItem(position - getHeaderCount()).type;
    }

    public void clear() {
        getItemCount();
        items = new ArrayList<>();
    }

    public void addTitle(String tip, String cid) {
        LiveItem liveItem = new LiveItem();
        liveItem.type = LiveItem.TYPE_TITLE;
        liveItem.title = tip;
        liveItem.cid = cid;
        this.items.add(liveItem);
    }

    /**
     * The type argument is stored as category and passed to both video cells through setType when
     * the row is bound.
     */
    public void addLiveRow(LiveInfo live1, LiveInfo live2, int type) {
        LiveItem liveItem = new LiveItem();
        liveItem.type = LiveItem.TYPE_LIVE;
        liveItem.live1 = live1;
        liveItem.live2 = live2;
        liveItem.category = type;
        this.items.add(liveItem);
    }

    public LiveItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onViewRecycled(LiveViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Receives a numeric section id when a title's tip is tapped: the parsed cid for ordinary
     * sections, or -2048 for the other section.
     */
    public interface LiveClickListener {
        abstract void onItemClick(long categoryId);
    }
    public void setItemClickListener(LiveClickListener listener) {
        clickListener = listener;
    }

    /**
     * One holder class serves all three row kinds, and the fields a kind does not use stay null:
     * header holders fill none, title holders fill the two text views, and live holders fill the
     * two video cells.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {

        int itemType;

        TextView titleText;
        TextView tipText;

        LiveVideoView video1;
        LiveVideoView video2;

        public LiveViewHolder(View convertView) {
            super(convertView);

        }

        public LiveViewHolder(View convertView, int itemType) {
            super(convertView);
            this.itemType = itemType;
            this.titleText = (TextView) convertView.findViewById(R.id.tv_video_title_text);
            this.tipText = (TextView) convertView.findViewById(R.id.tv_video_tip_text);
        }

        public LiveViewHolder(View convertView, LiveVideoView video1, LiveVideoView video2) {
            super(convertView);
            this.itemType = LiveItem.TYPE_LIVE;
            this.video1 = video1;
            this.video2 = video2;
        }

        @Override
        public String toString() {
            return "ViewHolder{" +
                    "itemType=" + itemType +
                    ", mTitle=" + titleText +
                    ", mTips=" + tipText +
                    ", video1=" + video1 +
                    ", video2=" + video2 +
                    '}';
        }
    }

    /**
     * Model entry for one list row. Title rows use title and cid; live rows use live1, live2 and
     * category, and category defaults to 0.
     */
    private static class LiveItem {
        static final int TYPE_TITLE = -11;
        static final int TYPE_LIVE = -10;
        int type;
        String title;
        String cid;
        LiveInfo live1;
        LiveInfo live2;
        int category = 0;

        @Override
        public String toString() {
            return "Data{" +
                    "type=" + type +
                    ", title='" + title + '\'' +
                    ", cid='" + cid + '\'' +
                    ", live1=" + live1 +
                    ", live2=" + live2 +
                    ", cat=" + category +
                    '}';
        }
    }

    /**
     * Same setup as the single-argument constructor, except that the given fragment is stored and
     * handed to every LiveVideoView created in onCreateViewHolder.
     */
    public CatGameLiveAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.items = new ArrayList<LiveItem>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DensityUtils.dip2px(this.context, 5.0F);
        itemWidth = screenWidth / 2 - (padding + 10);
        itemHeight = itemWidth / 16 * 9;
        leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        leftParams.setMargins(padding * 2, padding, padding, padding);
        fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        rightParams.setMargins(padding, padding, padding * 2, padding);
    }

    /**
     * Sends an analytics event of its own for each of six fixed cid strings; any other cid sends
     * nothing. It is reached only from the title click path for ordinary sections, after the
     * listener has been called.
     */
    private void reportGameClick(String gameId){

        switch (gameId){
            case "7944":
                SdkUtil.trackEvent(context,"click_living_cf");
                break;
            case "7240":
                SdkUtil.trackEvent(context,"click_living_battleOfBalls");
                break;
            case "64":
                SdkUtil.trackEvent(context,"click_living_runningEveryDay");
                break;
            case "128":
                SdkUtil.trackEvent(context,"click_living_minecraft");
                break;
            case "5437":
                SdkUtil.trackEvent(context,"click_living_warOfFreedom");
                break;
            case "7223":
                SdkUtil.trackEvent(context,"click_living_gloryOfKing");
                break;

        }
    }
}
