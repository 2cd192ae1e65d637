/*
 * Builds a RecyclerView list that mixes category title rows with rows showing two live streams
 * side by side. Callers fill it through addTitle and addLivePair in display order. Each entry's
 * kind doubles as its view type, so createHolder and bindHolder pick the matching holder shape.
 * Title rows get a click listener holding their entry, and live rows bind both LiveVideoView
 * halves with the pair's live type. Adding, setting or clearing entries never notifies the
 * RecyclerView, so callers must refresh it themselves.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter {
    Context context;
    private int screenWidth;

    private int itemWidth;
    private int itemHeight;

    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams rightParams;

    private ArrayList<ListItem> items;


    public CatGameLiveAdapter(Context context) {
        this.context = context;
        items=new ArrayList<>();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Half the screen width minus 5dp and 10px; e.g. a 1080px screen where dip2px gives 15
        // yields 540 - 25 = 515, and the height is (515 / 16) * 9 = 32 * 9 = 288, because the
        // integer division truncates before multiplying.
        itemWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        itemHeight = (itemWidth / 16) * 9;

        // Zero width with weight 1 makes the two halves split the row evenly; the margins are 10dp
        // on the outer edge and 5dp on the inner edge, so the gap between the halves is 10dp.
        leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        leftParams.setMargins(AndroidUtils.dip2px(this.context, 10), 0, AndroidUtils.dip2px(this.context, 5), 0);

        titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0, AndroidUtils.dip2px(this.context, 10), 0);
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems can store, counts as empty.
        return items == null ? 0 : items.size();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes whenever entries before it are added or
        // removed.
        return position;
    }

    public void setItems(ArrayList<ListItem> items) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // here.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);

        // The kind is TYPE_TITLE (11) or TYPE_LIVE (10); RecyclerView hands it back to
        // onCreateViewHolder as the view type.
        return item.kind;
    }

    public void clearItems() {
        final int size = getItemCount();
        items = new ArrayList<>();
    }

    public void addTitle( String name, String subtitle) {
        final ListItem item = new ListItem();
        item.kind = ListItem.TYPE_TITLE;
        item.name = name;
        item.subtitle = subtitle;

        items.add(item);
    }

    public void addLivePair(LiveInfo liveL, LiveInfo liveR, int liveType) {
        final ListItem item = new ListItem();
        item.kind = ListItem.TYPE_LIVE;
        item.leftLive = liveL;
        item.rightLive = liveR;
        item.liveType = liveType;

        items.add(item);
    }

    //ViewHolder

    public static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Records which constructor built the holder: title holders leave both videos null and
         * live holders leave titleView null, so binding must branch on the same type.
         */
        int viewType;
        TextView titleView;
        LiveVideoView leftVideo;
        LiveVideoView rightVideo;

        public ItemHolder(View view) {
            super(view);
            this.viewType = ListItem.TYPE_TITLE;
            this.titleView = (TextView) view.findViewById(R.id.tv_video_title_text);
        }

        public ItemHolder(View view, LiveVideoView l, LiveVideoView r) {
            super(view);
            this.viewType = ListItem.TYPE_LIVE;
            this.leftVideo = l;
            this.rightVideo = r;
        }
    }

    public ItemHolder createHolder(ViewGroup parent, int kind) {
        ItemHolder holder;

        // Any kind other than TYPE_TITLE builds a two-video row.
        if (kind == ListItem.TYPE_TITLE) {
            // Inflated without a parent, so the layout params are set explicitly afterwards.
            final View view = LayoutInflater.from(context).inflate(R.layout.live_title, null);
            view.setLayoutParams(titleParams);
            holder = new ItemHolder(view);
        } else {
            // A LinearLayout is horizontal by default, which places the two videos next to each
            // other.
            LinearLayout llVideo = new LinearLayout(context);

            llVideo.setBackgroundColor(context.getResources().getColor(R.color.white));
            LiveVideoView leftVideo = new LiveVideoView(context, 1);
            LiveVideoView rightVideo = new LiveVideoView(context, 1);
            llVideo.addView(leftVideo, leftParams);
            llVideo.addView(rightVideo, rightParams);

            holder = new ItemHolder(llVideo, leftVideo, rightVideo);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ItemHolder) viewHolder,i);
    }

    public void bindHolder(ItemHolder holder, int position) {
        final ListItem item = getItem(position);

        if(getItemViewType(position)== ListItem.TYPE_TITLE) {
            holder.titleView.setText(item.name);

            // The listener gets both this adapter and the entry, so it can act on the tapped
            // category.
            holder.titleView.setOnClickListener(new CatTitleClickListener(this, item));
        }
        else {
            holder.leftVideo.setType(item.liveType);
            holder.leftVideo.bindLiveInfo(item.leftLive);
            holder.rightVideo.setType(item.liveType);
            holder.rightVideo.bindLiveInfo(item.rightLive);

            holder.leftVideo.setOnClickListener(new CatLeftLiveClickListener(this, item));
            holder.rightVideo.setOnClickListener(new CatRightLiveClickListener(this, item));
        }
    }

    // Reports a click on a game category's live list to the statistics service
    private void reportClick(String id)
    {
        // Maps a category id to its statistics event name; an id not listed sends nothing, and a
        // null id makes the String switch throw.
        switch(id)
        {
            case "7240":StatisticsUtils.onEvent(context,"click_living_battleOfBalls"); break;
            case "5437":StatisticsUtils.onEvent(context,"click_living_warOfFreedom"); break;
            case "7223":StatisticsUtils.onEvent(context,"click_living_gloryOfKing"); break;
            case "7944":StatisticsUtils.onEvent(context,"click_living_cf"); break;
            case "128":StatisticsUtils.onEvent(context,"click_living_minecraft"); break;
            case "64":StatisticsUtils.onEvent(context,"click_living_runningEveryDay"); break;
        }
    }

    /**
     * Which fields are used depends on kind: name and subtitle for titles, the two lives and
     * liveType for live rows.
     */
    static class ListItem {
        static final int TYPE_TITLE = 11;
        static final int TYPE_LIVE = 10;

        int kind;

        String name;
        String subtitle;

        LiveInfo leftLive;
        LiveInfo rightLive;
        int liveType = 0;

        /**
         * The private constructor limits creation to the enclosing adapter's add methods.
         */
        private ListItem() {}
    }
}
