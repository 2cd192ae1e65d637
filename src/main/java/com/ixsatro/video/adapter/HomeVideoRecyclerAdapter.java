/*
 * Builds the home feed. Optional header views come first, then each recommendation group adds a
 * title row followed by rows that hold two videos side by side. addData flattens
 * IndexRecommendVideo groups into ItemData rows, getItemViewType and onCreateViewHolder pick a
 * header, title or two-video layout, and onBindViewHolder fills it. Adapter positions count
 * headers first, so item lookups subtract getHeaderCount. Tapping a title opens the game or label
 * page of its group and, for games, also reports an analytics event.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.LablesActivity;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.ViewHolder> {

    /**
     * Flattened title and video-pair rows; null until addData or setData first runs.
     */
    private ArrayList<ItemData> items;
    /**
     * Created on the first addHeaderView call; each view's index in this list is also its view
     * type.
     */
    private ArrayList<View> headerViews;
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    private LinearLayout.LayoutParams fullParams;

    public HomeVideoRecyclerAdapter(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int leftMargin = DensityUtils.dpToPx(context, 10.0f);
        int itemMargin = DensityUtils.dpToPx(context, 5.0f);
        // Half the screen minus the inner margin plus 10px. For example, a 1080px-wide screen with
        // 5dp equal to 15px gives 540 - 25 = 515.
        itemWidth = (screenWidth / 2) - (itemMargin + 10);
        // Dividing before multiplying rounds down to a multiple of 9, so 515 gives 32 * 9 = 288
        // instead of 289.
        itemHeight = (itemWidth / 16) * 9;

        // Zero width with weight 1 splits a row into equal halves; the outer margins are 10dp and
        // the inner margins 5dp each, so the gap between the halves is 10dp.
        leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        leftParams.setMargins(leftMargin, itemMargin, itemMargin, itemMargin);

        rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        rightParams.setMargins(itemMargin, itemMargin, leftMargin, itemMargin);

        fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    public void addHeaderView(View view) {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }
        headerViews.add(view);
    }

    @Override
    public int getItemCount() {
        // Headers are counted on top of the flattened rows.
        return (items == null ? 0 : items.size()) + getHeaderCount();
    }

    /**
     * Takes a position within items, not an adapter position; callers subtract getHeaderCount
     * first.
     */
    public ItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the existing rows; setData clears them first.
     */
    public void addData(ArrayList<IndexRecommendVideo> indexVideos) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (indexVideos != null && !indexVideos.isEmpty()) {
            int outSize = indexVideos.size();
            for (int i = 0; i < outSize; i++) {
                IndexRecommendVideo indexVideo = indexVideos.get(i);
                ArrayList<Video> list = indexVideo.getVideo_list();
                // A group with no videos is dropped entirely, its title row included.
                if (list == null || list.isEmpty()) {
                    continue;
                }
                ItemData data = new ItemData();
                data.itemType = ItemData.TYPE_TITLE;
                data.id = indexVideo.getId();
                data.recommendType = indexVideo.getRecommend_type();
                data.title = indexVideo.getName();
                items.add(data);

                int size = list.size();
                // Videos are paired in order. Five videos give rows (0,1), (2,3) and (4, none), so
                // the last row has no right video.
                for (int index = 0; index < size; index += 2) {
                    ItemData videoRowData = new ItemData();
                    videoRowData.itemType = ItemData.TYPE_VIDEOS;
                    videoRowData.recommendType = indexVideo.getRecommend_type();
                    videoRowData.leftVideo = list.get(index);
                    if (index + 1 < size) {
                        videoRowData.rightVideo = list.get(index + 1);
                    }
                    items.add(videoRowData);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the rows without calling notifyDataSetChanged, so the list on screen changes only
     * when the adapter is next notified.
     */
    public void clear() {
        items = new ArrayList<>();
    }

    public void setData(ArrayList<IndexRecommendVideo> indexVideos) {
        items = new ArrayList<>();
        addData(indexVideos);
    }


    @Override
    public int getItemViewType(int position) {
        // Headers use their own position as the type (0, 1, ...), while title and video rows use
        // the negative constants -10 and -11, so the kinds never clash. With two headers, position
        // 2 maps to items[0].
        return isHeader(position) ? position : getItem(position - getHeaderCount()).itemType;
    }

    public boolean isHeader(int position) {
        return headerViews != null && headerViews.size() > 0 && position >= 0 && position < headerViews.size();
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (ItemData.TYPE_VIDEOS == viewType) {
            LinearLayout rootView = new LinearLayout(context);

            HomeVideoView leftView = new HomeVideoView(context);
            leftView.onSizeChange(itemWidth, itemHeight);
            HomeVideoView rightView = new HomeVideoView(context);
            rightView.onSizeChange(itemWidth, itemHeight);
            // Both halves are always created; onBindViewHolder hides the right one when a row has
            // a single video.
            rootView.addView(leftView, leftParams);
            rootView.addView(rightView, rightParams);

            holder = new ViewHolder(rootView, leftView, rightView);
        } else if (ItemData.TYPE_TITLE == viewType) {
            // Inflated without a parent, so fullParams is set explicitly to make the title row
            // fill the width.
            View view = LayoutInflater.from(context).inflate(R.layout.live_title, null);
            view.setLayoutParams(fullParams);
            holder = new ViewHolder(view, ItemData.TYPE_TITLE);
        } else {
            // For header types, viewType equals the index into headerViews.
            holder = new ViewHolder(headerViews.get(viewType));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header views are shown as they were added and are not bound here.
        if (!isHeader(position)) {
            final ItemData item = getItem(position - getHeaderCount());
            if (ItemData.TYPE_TITLE == item.itemType) {
                // The listener is set again on every bind, so a recycled title row acts on its
                // current item. Game titles open GamesRecyclerActivity for the group id and report
                // the click; label titles open LablesActivity with the id narrowed to int.
                holder.tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.recommendType == ItemData.RECOMMEND_TYPE_GAME) {
                            GamesRecyclerActivity.start(context, item.id, -1);
                            reportVideoClick(item.id + "");
                        } else if (item.recommendType == ItemData.RECOMMEND_TYPE_LABEL) {
                            LablesActivity.start(context, (int) item.id);
                        }
                    }
                });
                holder.titleText.setText(item.title);
                if (item.recommendType == ItemData.RECOMMEND_TYPE_GAME) {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_label, 0, 0, 0);
                } else if (item.recommendType == ItemData.RECOMMEND_TYPE_LABEL) {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_video_iocn, 0, 0, 0);
                }
            } else {
                if (item.leftVideo != null) {
                    holder.leftView.setVideo(item.leftVideo);
                }
                if (item.rightVideo != null) {
                    holder.rightView.setVisibility(View.VISIBLE);
                    holder.rightView.setVideo(item.rightVideo);
                } else {
                    // INVISIBLE rather than GONE keeps the right half's space, so a lone left
                    // video still takes half the width.
                    holder.rightView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Compares the group id, as a string, with a fixed set of ids, each mapped to its own
     * SdkUtil.trackEvent name; any other id sends nothing.
     */
    private void reportVideoClick(String videoId) {
        switch (videoId) {
            case "5435":
                SdkUtil.trackEvent(context, "click_video_editorRecommendation");
                break;
            case "7223":
                SdkUtil.trackEvent(context, "click_video_gloryOfKing");
                break;
            case "7944":
                SdkUtil.trackEvent(context, "click_video_cf");
                break;
            case "128":
                SdkUtil.trackEvent(context, "click_video_minecraft");
                break;
            case "7240":
                SdkUtil.trackEvent(context, "click_video_battleOfBalls");
                break;
            case "8712":
                SdkUtil.trackEvent(context, "click_video_clashRoyale");
                break;
            case "7115":
                SdkUtil.trackEvent(context, "click_video_celucasn");
                break;
            case "5439":
                SdkUtil.trackEvent(context, "click_video_horrorGame");
                break;
            case "5704":
                SdkUtil.trackEvent(context, "click_video_weFire");
                break;
            case "5804":
                SdkUtil.trackEvent(context, "click_video_vanity");
                break;
            case "7106":
                SdkUtil.trackEvent(context, "click_video_weLegendary");
                break;
            case "7000":
                SdkUtil.trackEvent(context, "click_video_slobberThree");
                break;
            case "162":
                SdkUtil.trackEvent(context, "click_video_weGunBattle");
                break;
            case "8773":
                SdkUtil.trackEvent(context, "click_video_slobberGods");
                break;
            case "5437":
                SdkUtil.trackEvent(context, "click_video_warOfFreedom");
                break;
            default:
                break;
        }

    }


    /**
     * One holder class serves all three row kinds, and each constructor sets only the fields its
     * kind uses, leaving the rest null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int type;

        HomeVideoView leftView;
        HomeVideoView rightView;

        TextView titleText;
        TextView tipText;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title_text);
            tipText = (TextView) itemView.findViewById(R.id.tv_video_tip_text);
        }

        public ViewHolder(View itemView, HomeVideoView leftView, HomeVideoView rightView) {
            super(itemView);
            this.type = ItemData.TYPE_VIDEOS;
            this.leftView = leftView;
            this.rightView = rightView;
        }
    }

    /**
     * One flattened row: either a group title or a pair of videos, as given by itemType.
     */
    private static class ItemData {
        /**
         * Negative so they never equal a header view type, which is always 0 or greater.
         */
        final static int TYPE_TITLE = -10;
        final static int TYPE_VIDEOS = -11;

        /**
         * Values compared with the group's recommend_type to choose the icon and the click target.
         */
        final static int RECOMMEND_TYPE_GAME = 1;
        final static int RECOMMEND_TYPE_LABEL = 2;

        int itemType;
        long id;        // id根据推荐类型，可能是游戏ID或者标签ID
        int recommendType;
        String title;

        Video leftVideo;
        Video rightVideo;

    }

}
