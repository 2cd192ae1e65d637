/*
 * Feeds a RecyclerView on a player page with one of several data sets chosen by tabIndex: rows of
 * two videos, two ranked lists of guardian stars, or gifts. addVideos groups videos into VideoPair
 * rows and keeps them in one of three row lists picked by videoType, so setVideoType must be
 * called before setVideos or addVideos and kept the same while that list is shown. Every item uses
 * the same inflated layout. bindItem shows the video, star or gift section, hides the other two,
 * and hands the holder to the matching bind method. The set, reset and clear methods replace the
 * backing lists, and the view reflects them on the next notifyDataSetChanged.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Gift;
import com.ixsatro.gameshow.model.GuardianStar;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerVideoRecyclerAdapter extends RecyclerView.Adapter<PlayerVideoRecyclerAdapter.PlayerVideoViewHolder>{

    Context context;
    private ArrayList<VideoPair> defaultRows; // 默认数据，每行两个视频
    /**
     * firstRows holds rows for videoType 1 and secondRows for videoType 2. addVideos, getItemCount
     * and getItem all choose among the three row lists by the same videoType test.
     */
    private ArrayList<VideoPair> firstRows;
    private ArrayList<VideoPair> secondRows;
    /**
     * These lists back tabs 1 and 2. bindGuardianStar ranks entries by their position in these
     * lists.
     */
    private List<GuardianStar> guardianStars;
    private List<GuardianStar> guardianStarsSecond;
    /**
     * Backs every tabIndex other than 0, 1 and 2.
     */
    private List<Gift> gifts;

    private List<Video> videos;

    private int displayMode = 0; // 显示模式，0-显示游戏分类名，其他-显示昵称
    private int tabIndex = 0;  // 显示的Tab序号: 0-视频列表，1、2-守护之星列表，其他-礼物列表
    /**
     * Selects which row list the video tab reads and writes: 1 means firstRows, 2 means
     * secondRows, and any other value means defaultRows. It starts at 0, so the default list is
     * used until setVideoType is called.
     */
    private int videoType;

    private int screenWidth;
    private int itemWidth;
    private int itemHeight;

    private LinearLayout.LayoutParams leftParams, rightParams;

    private ImageLoader imageLoader;
    private DisplayImageOptions videoOptions;
    private DisplayImageOptions starAvatarOptions;
    private DisplayImageOptions giftOptions;

    /**
     * Computes the cover height once from the screen width, so every holder inflated later gets
     * the same height.
     */
    public PlayerVideoRecyclerAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoaderHelper.getImageLoader();

        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        itemWidth = screenWidth / 2 - AndroidUtils.dip2px(context, 10);
        // Integer division runs left to right, so the width is truncated by /16 before *9. With a
        // 1080 px screen and dip2px(10) returning 30, itemWidth is 510, 510/16 is 31, and
        // itemHeight is 279 rather than 286.
        itemHeight = itemWidth/16*9;
        // 左右两列的布局参数
        leftParams = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        leftParams.setMargins(AndroidUtils.dip2px(
                this.context, 10), 0, AndroidUtils.dip2px(
                this.context, 5), 0);

        rightParams = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0, AndroidUtils.dip2px(this.context, 10), 0);

        // 创建显示选项
        videoOptions = new DisplayImageOptions.Builder().c(R.drawable.default_icon).d(R.drawable.default_icon).b(false).d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        starAvatarOptions = ImageLoaderHelper.getDisplayOptions(AndroidUtils.dip2px(this.context, 18));
        giftOptions = new DisplayImageOptions.Builder().c(R.drawable.icon_gift_bg).d(R.drawable.icon_gift_bg).b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Switching tab changes which list getItemCount and getItem read, so the whole list is
     * refreshed.
     */
    public void setTabIndex(int tabIndex){
        this.tabIndex = tabIndex;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the view. Call it before setVideos or addVideos, which do refresh, so the
     * rows land in the list getItemCount reads.
     */
    public void setVideoType(int videoType){
        this.videoType = videoType;
    }

    /**
     * Appends to the row list chosen by videoType, creates that list if needed, and then
     * refreshes. Videos are taken two at a time, and an odd count leaves the last row with a null
     * second: five videos give rows (0,1), (2,3) and (4,null). A null or empty argument only
     * ensures the row list exists.
     */
    public void addVideos(List<Video> videos){
        if(videoType == 1){
            if(this.firstRows == null){
                this.firstRows = new ArrayList<>();
            }
        }else if(videoType == 2){
            if(this.secondRows == null){
                this.secondRows = new ArrayList<>();
            }
        } else{
            if(this.defaultRows == null){
                this.defaultRows = new ArrayList<>();
            }
        }

        if(videos != null && !videos.isEmpty()){
            int size = videos.size();
            for (int videoIndex=0; videoIndex<size; videoIndex=videoIndex+2){
                VideoPair videoPair = new VideoPair();
                videoPair.first= videos.get(videoIndex);
                if (videoIndex+1 < size) {
                    videoPair.second = videos.get(videoIndex + 1);
                } else {
                    videoPair.second = null;
                }
                if(videoType == 1){
                    firstRows.add(videoPair);
                }else if(videoType == 2){
                    secondRows.add(videoPair);
                } else{
                    defaultRows.add(videoPair);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the current videoType's rows with a new list before appending. Earlier pages of
     * that type are dropped, while the other two row lists are kept.
     */
    public void setVideos(List<Video> videos){
        if(videoType == 1){
            this.firstRows = new ArrayList<>();
        }else if(videoType == 2){
            this.secondRows = new ArrayList<>();
        } else{
            this.defaultRows = new ArrayList<>();
        }
        addVideos(videos);
    }

    /**
     * Does not refresh the view, and it ignores videoType.
     */
    public void clearDefaultRows(){
        defaultRows = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list. A null or empty argument leaves the previous list in
     * place and only creates an empty one if none existed. Use resetGuardianStars when empty input
     * should clear the list.
     */
    public void setGuardianStars(List<GuardianStar> guardianStars){
        if(this.guardianStars == null){
            this.guardianStars = new ArrayList<>();
        }
        if(guardianStars != null && !guardianStars.isEmpty()){
            this.guardianStars = guardianStars;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list first, so a null or empty argument ends with no stars instead of the old
     * ones.
     */
    public void resetGuardianStars(ArrayList<GuardianStar> guardianStars){
        this.guardianStars = new ArrayList<>();
        setGuardianStars(guardianStars);
    }

    /**
     * No refresh here; the empty list shows on the next notifyDataSetChanged.
     */
    public void clearGuardianStars(){
        guardianStars = new ArrayList<>();
    }

    /**
     * Follows the same rules as setGuardianStars, for the tab 2 list.
     */
    public void setGuardianStarsSecond(List<GuardianStar> guardianStars){
        if(this.guardianStarsSecond == null){
            this.guardianStarsSecond = new ArrayList<>();
        }
        if(guardianStars != null && !guardianStars.isEmpty()){
            this.guardianStarsSecond = guardianStars;
        }
        notifyDataSetChanged();
    }

    public void resetGuardianStarsSecond(ArrayList<GuardianStar> guardianStars){
        this.guardianStarsSecond = new ArrayList<>();
        setGuardianStarsSecond(guardianStars);
    }

    public void clearGuardianStarsSecond(){
        guardianStarsSecond = new ArrayList<>();
    }

    /**
     * Uses the same replace-only-on-non-empty rule as setGuardianStars, but without
     * notifyDataSetChanged. The gifts appear when the view is next refreshed, for example by
     * setTabIndex.
     */
    public void setGifts(List<Gift> gifts){
        if(this.gifts == null){
            this.gifts = new ArrayList<>();
        }
        if(gifts != null && !gifts.isEmpty()){
            this.gifts = gifts;
        }
    }

    /**
     * Empties first, so null or empty input leaves no gifts.
     */
    public void resetGifts(List<Gift> gifts){
        this.gifts = new ArrayList<>();
        setGifts(gifts);
    }

    public void clearGifts(){
        gifts = new ArrayList<>();
    }

    /**
     *
     * @return 0-显示游戏分类名，其他-显示昵称
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     *
     * @param displayMode 0-显示游戏分类名，其他-显示昵称
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        if(tabIndex == 0){
            if(videoType == 1){
                return firstRows != null ? firstRows.size() : 0;
            }else if(videoType == 2){
                return secondRows != null ? secondRows.size() : 0;
            } else{
                return defaultRows != null ? defaultRows.size() : 0;
            }
        }else if(tabIndex == 1){
            return guardianStars != null ? guardianStars.size() : 0;
        }else if(tabIndex == 2){
            return guardianStarsSecond != null ? guardianStarsSecond.size() : 0;
        }else{
            return gifts != null ? gifts.size() : 0;
        }
    }

    /**
     * Counts for any tab without switching to it. For tab 0 it reads defaultRows only, whatever
     * videoType is, so with videoType 1 or 2 the result can differ from getItemCount.
     */
    public int getCountForTab(int tabIndex){
        if(tabIndex == 0){
            return defaultRows != null ? defaultRows.size() : 0;
        }else if(tabIndex == 1){
            return guardianStars != null ? guardianStars.size() : 0;
        }else if(tabIndex == 2){
            return guardianStarsSecond != null ? guardianStarsSecond.size() : 0;
        }else{
            return gifts != null ? gifts.size() : 0;
        }
    }

    @Override
    public PlayerVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(PlayerVideoViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    /**
     * The layout is inflated without a parent. Only the cover heights are set here, once per
     * holder, and recycled holders keep them.
     */
    public PlayerVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_page_item_layout, null);
        PlayerVideoViewHolder viewHolder = new PlayerVideoViewHolder(view);
        ViewGroup.LayoutParams leftParams = viewHolder.cover1.getLayoutParams();
        leftParams.height = itemHeight;
        viewHolder.cover1.setLayoutParams(leftParams);

        ViewGroup.LayoutParams rightParams = viewHolder.cover2.getLayoutParams();
        rightParams.height = itemHeight;
        viewHolder.cover2.setLayoutParams(rightParams);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    /**
     * Returns a VideoPair, GuardianStar or Gift depending on the tab. It has no null checks, so it
     * must only be called with a position below getItemCount.
     */
    public Object getItem(int position) {
        if(tabIndex == 0){
            if(videoType == 1){
                return firstRows.get(position);
            }else if(videoType == 2){
                return secondRows.get(position);
            } else{
                return defaultRows.get(position);
            }
        }else if(tabIndex == 1){
            return guardianStars.get(position);
        }else if(tabIndex == 2){
            return guardianStarsSecond.get(position);
        }else{
            return gifts.get(position);
        }
    }

    public void bindItem(PlayerVideoViewHolder holder,int position){
        View view=holder.itemView;

        view.getContext();
        LogUtils.i("test", "position = " + position);
        if(tabIndex == 0){
            VideoPair videoPair = (VideoPair)getItem(position);
            // Clears both covers before loading, so a recycled holder does not show the previous
            // row's images while the new ones load.
            holder.cover1.setImageDrawable(null);
            holder.cover2.setImageDrawable(null);

            bindLeftVideo(videoPair, holder, view);
            bindRightVideo(videoPair, holder, view);

            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.giftLayout.setVisibility(View.GONE);
            holder.giftView.setVisibility(View.GONE);
        }else if(tabIndex == 1){
            // Tabs 1 and 2 share the star section and bindGuardianStar; only the source list
            // behind getItem differs.
            GuardianStar guardianStar = (GuardianStar)getItem(position);
            holder.videoLayout.setVisibility(View.GONE);
            holder.giftLayout.setVisibility(View.VISIBLE);
            holder.giftView.setVisibility(View.GONE);

            bindGuardianStar(guardianStar, holder, position);
        } else if(tabIndex == 2){
            GuardianStar guardianStar = (GuardianStar)getItem(position);
            holder.videoLayout.setVisibility(View.GONE);
            holder.giftLayout.setVisibility(View.VISIBLE);
            holder.giftView.setVisibility(View.GONE);

            bindGuardianStar(guardianStar, holder, position);
        } else {
            // Every tab other than 0, 1 and 2 shows the gift section.
            Gift gift = (Gift)getItem(position);
            holder.videoLayout.setVisibility(View.GONE);
            holder.giftLayout.setVisibility(View.GONE);
            holder.giftView.setVisibility(View.VISIBLE);

            bindGift(gift, holder);
        }
    }

    private void bindLeftVideo(VideoPair videoPair, PlayerVideoViewHolder holder, View view){
        if(videoPair.first != null){
            holder.cover1.setImageDrawable(null);
            final Video leftVideo = videoPair.first;
            String imageUri=leftVideo.getImage_url();
            LogUtils.i("test", "image_url = " + imageUri);
            imageLoader.displayImage(imageUri, holder.cover1, videoOptions);
            // Only videos with a positive vid are clickable. Otherwise the listener is removed, so
            // a recycled cover does not keep the previous video's listener.
            if(leftVideo.getVid() > 0){
                holder.cover1.setOnClickListener(new FirstVideoClickListener(this, leftVideo));
            }else{
                holder.cover1.setOnClickListener(null);
            }
            SpannableStringBuilder style=new SpannableStringBuilder();
            String tagName;
            // In mode 0 the tag is the category name, with a fixed label when that name is null or
            // empty. In any other mode the tag is the nick, and null becomes an empty string.
            if(displayMode == 0){
                tagName = leftVideo.getCat_name();
                if(TextUtils.isEmpty(tagName)){
                    tagName = "其他游戏";
                }
            }else{
                tagName = leftVideo.getNick();
                if(TextUtils.isEmpty(tagName)){
                    tagName = "";
                }
            }
            style.append("【").append(tagName).append("】").append(leftVideo.getTitle());
            // The colour span covers the tag plus both bracket characters. For tag "RPG" the title
            // starts with 【RPG】 and indices 0 to 5 are coloured. An empty tag still colours the
            // two brackets.
            style.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen)), 0, tagName.length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.title1.setText(style);
            holder.playNum1.setText("播放:"+ StringUtils.formatCount(context, leftVideo.getClick_num()));
            holder.duration1.setText(StringUtils.formatDuration(leftVideo.getDuration()));
        }
    }

    private void bindRightVideo(VideoPair videoPair, PlayerVideoViewHolder holder, View view){
        // The right slot is filled only when the pair has a second video; every view shown there
        // is made VISIBLE again first.
        if(videoPair.second != null){
            holder.cover2.setVisibility(View.VISIBLE);
            holder.title2.setVisibility(View.VISIBLE);
            holder.videoInfo.setVisibility(View.VISIBLE);
            holder.playNum2.setVisibility(View.VISIBLE);
            holder.duration2.setVisibility(View.VISIBLE);

            final Video rightVideo = videoPair.second;
            imageLoader.displayImage(rightVideo.getImage_url(), holder.cover2, videoOptions);
            // Uses the same positive-vid rule as the left cover.
            if(rightVideo.getVid() > 0){
                holder.cover2.setOnClickListener(new SecondVideoClickListener(this, rightVideo));
            }else{
                holder.cover2.setOnClickListener(null);
            }
            SpannableStringBuilder style=new SpannableStringBuilder();
            String tagName;
            if(displayMode == 0){
                tagName = rightVideo.getCat_name();
                if(TextUtils.isEmpty(tagName)){
                    tagName = "其他游戏";
                }
            }else{
                tagName = rightVideo.getNick();
                if(TextUtils.isEmpty(tagName)){
                    tagName = "";
                }
            }
            style.append("【").append(tagName).append("】").append(rightVideo.getTitle());
            style.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen)), 0, tagName.length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.title2.setText(style);
            holder.playNum2.setText("播放:"+ StringUtils.formatCount(context, rightVideo.getClick_num()));
            holder.duration2.setText(StringUtils.formatDuration(rightVideo.getDuration()));
        }else{
            // INVISIBLE rather than GONE keeps the slot's space in the layout. The next bind with
            // a second video sets these views back to VISIBLE.
            holder.cover2.setVisibility(View.INVISIBLE);
            holder.title2.setVisibility(View.INVISIBLE);
            holder.videoInfo.setVisibility(View.INVISIBLE);
            holder.playNum2.setVisibility(View.INVISIBLE);
            holder.duration2.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGuardianStar(GuardianStar guardianStar, PlayerVideoViewHolder holder, int position){
        if(guardianStar != null){
            holder.nick.setText(abbreviateNick(guardianStar.getNick()));
            // Positions 0, 1 and 2 show the rank images no1, no2 and no3. Later positions show the
            // 1-based rank as grey text, so position 3 shows 4.
            if(position < 3){
                int resId = R.drawable.rank_no3;
                if(position == 0){
                    resId = R.drawable.rank_no1;
                }else if(position == 1){
                    resId = R.drawable.rank_no2;
                }
                holder.countText.setVisibility(View.GONE);
                holder.countIcon.setVisibility(View.VISIBLE);
                holder.countIcon.setImageResource(resId);
            }else{
                holder.countText.setVisibility(View.VISIBLE);
                holder.countIcon.setVisibility(View.GONE);
                holder.countText.setTextColor(context.getResources().getColor(R.color.color_969696));
                holder.countText.setText(String.valueOf(position+1));
            }
            imageLoader.displayImage(guardianStar.getHead_image_url(), holder.userHead, starAvatarOptions);
            // yb is turned into a number by StringUtils.parseNumber and then formatted with
            // formatCount before it fills the gifts_of_star string.
            String beans = StringUtils.formatCount(context, StringUtils.parseNumber(guardianStar.getYb()));
            holder.total.setText(context.getString(R.string.gifts_of_star, beans));

            // getId must hold a decimal int; otherwise Integer.parseInt throws
            // NumberFormatException during the bind.
            int userId = Integer.parseInt(guardianStar.getId());
            // The avatar and the nick each get their own listener carrying the same user id.
            holder.userHead.setOnClickListener(new StarHeadClickListener(this, userId));
            holder.nick.setOnClickListener(new StarNickClickListener(this, userId));
        }
    }

    private void bindGift(Gift gift, PlayerVideoViewHolder holder){
        if(gift != null){
            String iconUrl = gift.getImage();
            imageLoader.displayImage(iconUrl, holder.giftIcon, giftOptions);
            holder.giftName.setText(gift.getName());
            // The quantity is formatted by StringUtils.formatCount and inserted into the
            // num_of_gift string.
            String quantityStr = StringUtils.formatCount(context, gift.getQuantity());
            holder.giftPrice.setText(context.getString(R.string.num_of_gift, quantityStr));
        }
    }

    // 超过8个字符的昵称只保留首尾各4个字符
    private String abbreviateNick(String nick){
        // Null, empty and nicks of 8 or fewer characters come back unchanged. Longer nicks become
        // 11 characters: "abcdefghij" becomes "abcd...ghij".
        int maxLen = 8;
        if(TextUtils.isEmpty(nick) || nick.length() <= maxLen){
            return nick;
        }else{
            int subLen = 4;
            String first = nick.substring(0, subLen);
            String last = nick.substring(nick.length()-subLen);
            return first + "..." + last;
        }
    }

    /**
     * One row of the video tab. second is null when the row holds the last of an odd number of
     * videos.
     */
    private static class VideoPair{
        Video first;
        Video second;
    }

    /**
     * Holds the views of all three sections of one layout, looked up once here so binding avoids
     * repeated findViewById. bindItem makes exactly one section visible.
     */
    public static class PlayerVideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoLayout;
        ImageView cover1;
        TextView title1;
        TextView playNum1;
        TextView duration1;

        /**
         * Right-column views; bindRightVideo hides them as a group when a row has no second video.
         */
        ImageView cover2;
        TextView title2;
        FrameLayout videoInfo;
        TextView playNum2;
        TextView duration2;

        LinearLayout giftLayout;
        /**
         * Star section: countIcon and countText both show the rank, and only one of them is
         * visible at a time.
         */
        ImageView countIcon;
        TextView countText;
        ImageView userHead;
        TextView nick;
        TextView total;

        /**
         * Gift section, filled by bindGift.
         */
        LinearLayout giftView;
        ImageView giftIcon;
        TextView giftName;
        TextView giftPrice;
        public PlayerVideoViewHolder(View itemView) {
            super(itemView);
            videoLayout = (LinearLayout)itemView.findViewById(R.id.ll_video_layout);
            cover1 = (ImageView)itemView.findViewById(R.id.network_video_img1);
            title1 = (TextView)itemView.findViewById(R.id.game_explain1);
            playNum1 = (TextView)itemView.findViewById(R.id.play_num_tv1);
            duration1 = (TextView)itemView.findViewById(R.id.duration_tv1);
            cover2 = (ImageView)itemView.findViewById(R.id.network_video_img2);
            title2 = (TextView)itemView.findViewById(R.id.game_explain2);
            videoInfo = (FrameLayout) itemView.findViewById(R.id.fl_video_info);
            playNum2 = (TextView)itemView.findViewById(R.id.play_num_tv2);
            duration2 = (TextView)itemView.findViewById(R.id.duration_tv2);
            giftLayout = (LinearLayout)itemView.findViewById(R.id.ll_gift_layout);
            countIcon = (ImageView)itemView.findViewById(R.id.iv_count);
            countText = (TextView)itemView.findViewById(R.id.tv_count);
            userHead = (ImageView)itemView.findViewById(R.id.iv_user_head);
            nick = (TextView)itemView.findViewById(R.id.tv_nick);
            total = (TextView)itemView.findViewById(R.id.tv_total);
            giftView = (LinearLayout)itemView.findViewById(R.id.ll_gift_view);
            giftIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
            giftName = (TextView)itemView.findViewById(R.id.tv_user_name);
            giftPrice = (TextView)itemView.findViewById(R.id.tv_price_of_gift);
        }
    }
}
