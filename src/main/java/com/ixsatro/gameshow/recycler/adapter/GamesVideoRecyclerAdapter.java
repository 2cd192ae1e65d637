/*
 * Shows a two-column grid of either recorded videos or live streams, with one RecyclerView row per
 * pair. addVideos and addLives split incoming lists into pairs (left plus an optional right) and
 * append them to separate lists. liveMode picks which list getItemCount, getItem and bindHolder
 * read, so both lists keep their contents while the mode switches. Every row uses the same layout.
 * The bind methods fill the left and right halves, hide the right half when a pair has none, and
 * re-show it through showRight when a recycled row gets a right item again.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter  extends RecyclerView.Adapter {

    Context context;
    private int screenWidth;

    private int itemWidth;
    private int itemHeight;

    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;

    private ArrayList<VideoPair> videoPairs;
    private ArrayList<LivePair> livePairs;

    private List<Video> videos;
    /**
     * False by default, so the video pairs are shown until setLiveMode(true).
     */
    private boolean liveMode = false;

    /**
     * Banner options serve live thumbnails and icon options serve video thumbnails. Both show one
     * placeholder for loading, empty and failed images, cache only on disk, and decode as RGB_565,
     * which uses 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions bannerOptions;
    private DisplayImageOptions iconOptions;

    private int listMode = 0;

    public GamesVideoRecyclerAdapter(Context context) {
        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Same sizing as the category adapter; e.g. a 1080px screen where dip2px(5) gives 15
        // yields 540 - 25 = 515px wide and (515 / 16) * 9 = 288px high after integer truncation.
        itemWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        itemHeight = (itemWidth / 16) * 9;

        leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        leftParams.setMargins(AndroidUtils.dip2px(this.context, 10), 0, AndroidUtils.dip2px(this.context, 5), 0);


        rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0, AndroidUtils.dip2px(this.context, 10), 0);

        bannerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_tag_banner)
                .showImageForEmptyUri(R.drawable.default_tag_banner)
                .showImageOnFail(R.drawable.default_tag_banner)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        iconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        // A full refresh is needed because both the row count and the list being read change.
        this.notifyDataSetChanged();
    }

    /**
     * Appends pairs to the existing ones. E.g. 5 videos give pairs (0,1), (2,3) and (4,none), i.e.
     * 3 rows. A null or empty list adds nothing but still refreshes.
     */
    public void addVideos(List<Video> videos) {

        if(videoPairs==null) {
            videoPairs = new ArrayList<>();
        }

        if(videos!=null && !videos.isEmpty()) {
            final int size = videos.size();
            for (int i = 0; i < size; i+=2) {
                final VideoPair adapterItem = new VideoPair();
                adapterItem.leftVideo = videos.get(i);

                if(i+1<size) {
                    adapterItem.rightVideo = videos.get(i+1);
                }
                    videoPairs.add(adapterItem);
            }
        }

        this.notifyDataSetChanged();
    }

    public void setVideos(List<Video> videos) {
        // Starts a fresh pair list, so setVideos replaces rather than appends.
        videoPairs = new ArrayList<>();
        addVideos(videos);
    }

    public void clearVideos() {
        // Unlike the add and set methods, this does not notify the RecyclerView.
        videoPairs = new ArrayList<>();
    }

    /**
     * Uses the same pairing as addVideos, into the separate live pair list.
     */
    public void addLives(List<LiveInfo> lives) {

        if(livePairs==null) {
            livePairs = new ArrayList<>();
        }

        if(lives!=null && !lives.isEmpty()) {
            final int size = lives.size();
            for (int i = 0; i < size; i+=2) {
                final LivePair adapterItem = new LivePair();
                adapterItem.leftLive = lives.get(i);

                if(i+1<size) {
                    adapterItem.rightLive = lives.get(i+1);
                }
                livePairs.add(adapterItem);
            }
        }

        this.notifyDataSetChanged();
    }

    public void setLives(List<LiveInfo> lives) {
        livePairs = new ArrayList<>();
        addLives(lives);
    }

    public void clearLives() {
        // Does not notify the RecyclerView.
        livePairs = new ArrayList<>();
    }

    public int getListMode() {
        return listMode;
    }

    public void setListMode(int listMode) {
        // Does not refresh; the new mode applies only to rows bound afterwards, and only video
        // rows read it.
        this.listMode = listMode;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The count comes from whichever list liveMode selects; a list never created by an add or
        // set call counts as 0.
        if(liveMode) {
            if(livePairs!=null)
                count = livePairs.size();
        }
        else if(videoPairs!=null) {
            count = videoPairs.size();
        }

        return count;
    }

    //ViewHolder

    public static class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Views whose ids end in 1 form the left half and those ending in 2 form the right half;
         * live binding reuses the play-count and duration views for nick and popularity.
         */
        ImageView leftThumb;
        TextView leftTitle;
        RelativeLayout leftInfo;
        TextView leftPlayNum;
        TextView leftDuration;

        ImageView rightThumb;
        TextView rightTitle;
        RelativeLayout rightInfo;
        TextView rightPlayNum;
        TextView rightDuration;

        public VideoHolder(View itemView) {
            super(itemView);
            leftThumb = (ImageView) itemView.findViewById(R.id.network_video_img1);
            leftTitle = (TextView) itemView.findViewById(R.id.game_explain1);
            leftInfo = (RelativeLayout) itemView.findViewById(R.id.rl_video_info1);
            leftPlayNum = (TextView) itemView.findViewById(R.id.play_num_tv1);
            leftDuration = (TextView) itemView.findViewById(R.id.duration_tv1);

            rightThumb = (ImageView) itemView.findViewById(R.id.network_video_img2);
            rightTitle = (TextView) itemView.findViewById(R.id.game_explain2);
            rightInfo = (RelativeLayout) itemView.findViewById(R.id.rl_video_info2);
            rightPlayNum = (TextView) itemView.findViewById(R.id.play_num_tv2);
            rightDuration = (TextView) itemView.findViewById(R.id.duration_tv2);
        }
    }

    public VideoHolder createHolder(ViewGroup parent,int viewType) {
        // Every view type gets the same two-column layout, inflated without a parent.
        VideoHolder viewHolder = new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_video_recycler_item, null));
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    public Object getItem(int position) {
        // Returns a LivePair or a VideoPair depending on liveMode; bindHolder casts using the same
        // flag, so the mode must not change between counting and binding without a refresh.
        return liveMode?livePairs.get(position):videoPairs.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((VideoHolder) viewHolder,i);
    }

    public void bindHolder(VideoHolder holder, final int position) {
        final View view = holder.itemView;

        if(liveMode) {
            final LivePair item= (LivePair) getItem(position);

            bindLiveLeft(item,holder,view);
            bindLiveRight(item,holder,view);

        }
        else {
            final VideoPair item= (VideoPair) getItem(position);

            bindVideoLeft(item,holder,view);
            bindVideoRight(item,holder,view);
        }

    }

    private void bindLiveLeft(final LivePair item,final VideoHolder holder,final View view) {
        // Pairs from addLives always have a left live, since each pair starts at an index below
        // the size.
        if (item.leftLive != null) {
            final LiveInfo live = item.leftLive;

            ImageLoaderHelper.obtainImageLoader(context).displayImage(live.getImage_url(), holder.leftThumb, bannerOptions);
            holder.leftThumb.setOnClickListener(new LeftLiveClickListener(this, live));

            SpannableStringBuilder builder=new SpannableStringBuilder();

            String title=live.getCat_name();
            if(TextUtils.isEmpty(title))
                title="其他游戏";

            builder.append("【").append(title).append("】").append(live.getName());

            ForegroundColorSpan greenSpan= new ForegroundColorSpan(view.getResources().getColor(R.color.color_home_title));

            builder.setSpan(greenSpan,0,title.length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // The title view shows only the stream name.
            holder.leftTitle.setText(live.getName());

            holder.leftPlayNum.setText(live.getNick());
            // The play-count view shows the streamer's nick, with the girl icon for sex 0 and the
            // boy icon for any other value.
            if (live.getSex() == 0) {
                holder.leftPlayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            } else {
                holder.leftPlayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }
            holder.leftPlayNum.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));

            final int popularity=live.getPopularity();
            // Popularity below 100 reads "<100"; e.g. 99 gives "<100", while 100 goes through
            // formatCount.
            holder.leftDuration.setText(popularity<100?"<100":FormatUtil.formatCount(context,popularity));
            // Video binding clears these compound drawables, so each mode must set or clear its
            // own icons on the shared views.
            holder.leftDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon,0,0,0);

            holder.leftDuration.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));
        }
    }

    private void bindLiveRight(final LivePair item,final VideoHolder holder,final View view) {
        if(item.rightLive!=null) {
            final LiveInfo live=item.rightLive;

            // a recycled holder may still have the right half hidden
            showRight(holder);

            ImageLoaderHelper.obtainImageLoader(context).displayImage(live.getImage_url(),holder.rightThumb, bannerOptions);
            holder.rightThumb.setOnClickListener(new RightLiveClickListener(this, live));

            SpannableStringBuilder builder=new SpannableStringBuilder();

            String title=live.getCat_name();
            if(TextUtils.isEmpty(title))
                title="其他游戏";

            builder.append("【").append(title).append("】").append(live.getName());

            ForegroundColorSpan greenSpan= new ForegroundColorSpan(view.getResources().getColor(R.color.color_home_title));

            builder.setSpan(greenSpan,0,title.length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.rightTitle.setText(live.getName());

            holder.rightPlayNum.setText(live.getNick());
            if (live.getSex() == 0) {
                holder.rightPlayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            } else {
                holder.rightPlayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }

            holder.rightPlayNum.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));

            final int popularity=live.getPopularity();
            holder.rightDuration.setText(popularity<100?"<100":FormatUtil.formatCount(context,popularity));
            holder.rightDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon, 0, 0, 0);

            holder.rightDuration.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));
        }
        else {
            // INVISIBLE rather than GONE keeps the right half's space reserved.
            holder.rightThumb.setVisibility(View.INVISIBLE);
            holder.rightTitle.setVisibility(View.INVISIBLE);
            holder.rightInfo.setVisibility(View.INVISIBLE);
            holder.rightPlayNum.setVisibility(View.INVISIBLE);
            holder.rightDuration.setVisibility(View.INVISIBLE);
        }
    }

    private void bindVideoLeft(final VideoPair pair,VideoHolder holder,View view)
    {
        if (pair.leftVideo != null) {
            final Video video = pair.leftVideo;

            ImageLoaderHelper.obtainImageLoader(context).displayImage(video.getImage_url(), holder.leftThumb, iconOptions);
            // Only a positive vid gets a click listener; otherwise the listener is cleared so a
            // recycled thumbnail doesn't keep the previous video's handler.
            if(video.getVid()>0) {
                holder.leftThumb.setOnClickListener(new LeftVideoClickListener(this, video));
            } else {
                holder.leftThumb.setOnClickListener(null);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(listMode==0) {
                if (TextUtils.isEmpty(video.getCat_name())) {
                }
            }
            else {
                if (TextUtils.isEmpty(video.getNick())) {
                }
            }

            // The title reads "【nick】title".
            builder.append("【").append(video.getNick()).append("】").append(video.getTitle());

            ForegroundColorSpan greenSpan = new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen));

            if (listMode==0) {
                // The colored span covers the nick plus its two brackets; e.g. nick "abc" colors
                // characters 0 to 5, i.e. "【abc】". Both listMode branches color the same range.
                builder.setSpan(greenSpan, 0, video.getNick().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                builder.setSpan(greenSpan, 0, video.getNick().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            holder.leftTitle.setText(builder);


            // The play count gets a fixed prefix; drawables are cleared because live binding puts
            // icons on this same view.
            holder.leftPlayNum.setText("播放:" + FormatUtil.formatCount(context, video.getClick_num()));
            holder.leftPlayNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // The duration view here holds the formatted video length, where live binding puts
            // popularity.
            holder.leftDuration.setText(FormatUtil.formatDuration(video.getDuration()));
            holder.leftDuration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void bindVideoRight(final VideoPair pair,VideoHolder holder,View view)
    {
        if(pair.rightVideo!=null) {
            final Video video = pair.rightVideo;

            // a recycled holder may still have the right half hidden
            showRight(holder);

            ImageLoaderHelper.obtainImageLoader(context).displayImage(video.getImage_url(),holder.rightThumb, iconOptions);
            // Same rule as the left half: without a positive vid the thumbnail has no click
            // listener.
            if(video.getVid()>0) {
                holder.rightThumb.setOnClickListener(new RightVideoClickListener(this, video));
            } else {
                holder.rightThumb.setOnClickListener(null);
            }

            SpannableStringBuilder builder=new SpannableStringBuilder();

            if(listMode==0) {
                if (TextUtils.isEmpty(video.getCat_name())) {
                }
            }
            else {
                if (TextUtils.isEmpty(video.getNick())) {
                }
            }

            // Same title format and span range as the left video.
            builder.append("【").append(video.getNick()).append("】").append(video.getTitle());

            ForegroundColorSpan greenSpan= new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen));

            if(listMode==0) {
                builder.setSpan(greenSpan, 0, video.getNick().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                builder.setSpan(greenSpan, 0, video.getNick().length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            holder.rightTitle.setText(builder);

            // Clears drawables for the same reason as the left half, since the right views are
            // shared with live binding.
            holder.rightPlayNum.setText("播放:" + FormatUtil.formatCount(context ,video.getClick_num()));

            holder.rightPlayNum.setCompoundDrawablesWithIntrinsicBounds(0 ,0,0,0);

            holder.rightDuration.setText(FormatUtil.formatDuration( video.getDuration()));

            holder.rightDuration.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        else {
            holder.rightThumb.setVisibility(View.INVISIBLE);
            holder.rightTitle.setVisibility(View.INVISIBLE);
            holder.rightInfo.setVisibility(View.INVISIBLE);
            holder.rightPlayNum.setVisibility(View.INVISIBLE);
            holder.rightDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores all five right-half views that the bind methods hide when a pair has no right item.
     */
    private void showRight(VideoHolder holder) {
        holder.rightThumb.setVisibility(View.VISIBLE);
        holder.rightTitle.setVisibility(View.VISIBLE);
        holder.rightInfo.setVisibility(View.VISIBLE);
        holder.rightPlayNum.setVisibility(View.VISIBLE);
        holder.rightDuration.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs from addVideos always have a left video; the right one is null only for the last pair
     * of an odd-sized batch.
     */
    private static class VideoPair {
        Video leftVideo;
        Video rightVideo;
    }

    /**
     * Same shape as VideoPair: the right live is null only for the last pair of an odd-sized
     * batch.
     */
    private static class LivePair {
        LiveInfo leftLive;
        LiveInfo rightLive;
    }
}
