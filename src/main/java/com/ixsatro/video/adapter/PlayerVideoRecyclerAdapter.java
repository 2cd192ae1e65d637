/*
 * Shows one of four lists in a RecyclerView, chosen by tabIndex: video rows, two guardian-star
 * rankings, or gifts. Incoming video lists are grouped into VideoPair rows, so each item shows two
 * videos side by side. Each row list is picked by listType. Every holder inflates one layout that
 * holds a video section, a ranking section and a gift section, and bindHolder shows only the
 * section that tabIndex selects. getItemCount and getItemAt read the same tabIndex and listType,
 * so both must be set before the data is read.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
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

import com.ixsatro.common.model.Gift;
import com.ixsatro.common.model.GuardianStar;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayerVideoRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private int screenWidth;
    /**
     * Width of one column in the two-column video grid: half the screen width less 10dp.
     * columnHeight is derived from it in the constructor.
     */
    private int columnWidth;
    private int columnHeight;
    private int listType;
    /**
     * 0 puts the video's category name in the bracketed prefix of each title; any other value puts
     * the nick there.
     */
    private int nameMode = 0;
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    /**
     * Rows used when listType is neither 1 nor 2. firstRows serves listType 1 and secondRows
     * serves listType 2. Each row holds up to two videos.
     */
    private ArrayList<VideoPair> defaultRows;
    private ArrayList<VideoPair> firstRows;
    private ArrayList<VideoPair> secondRows;
    private List<Video> videos;
    /**
     * Data for tab 1; secondGuardianStars is used for tab 2 and gifts for every other tab.
     */
    private List<GuardianStar> guardianStars;
    private List<GuardianStar> secondGuardianStars;
    private List<Gift> gifts;
    private int tabIndex = 0; // 0:视频，1、2:守护之星，其他:礼物

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        // Every holder comes from createPlayerHolder, so this cast always holds.
        bindHolder((PlayerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return createPlayerHolder(parent, viewType);
    }

    public PlayerVideoRecyclerAdapter(Context context) {
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 2 - DensityUtils.dpToPx(context, 10.0F);
        // Integer division truncates before the multiply, giving a height close to 16:9. For
        // example, if dpToPx returns 30 on a 1080 px wide screen: 1080/2 - 30 = 510, then 510/16 =
        // 31, and 31*9 = 279.
        columnHeight = columnWidth / 16 * 9;
        leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        leftParams.setMargins(DensityUtils.dpToPx(this.context, 10.0F), 0, DensityUtils.dpToPx(this.context, 5.0F), 0);
        rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        rightParams.setMargins(DensityUtils.dpToPx(this.context, 5.0F), 0, DensityUtils.dpToPx(this.context, 10.0F), 0);
    }

    /**
     * Changes which list getItemCount, getItemAt and bindHolder read, so the whole list is
     * refreshed.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the view. addVideos and setVideos route data by listType, so call this
     * before them.
     */
    public void setListType(int listType) {
        this.listType =  listType;
    }

    /**
     * Appends videos in pairs to the row list for the current listType. For example, five videos
     * become rows (0,1), (2,3) and (4,none), which is three rows. A null or empty list only makes
     * sure the row list exists, then refreshes the view.
     */
    public void addVideos(List<Video> videoList) {
        if (listType==1) {
            if (firstRows == null) {
                firstRows = new ArrayList<>();
            }
        } else if (listType==2) {
            if (secondRows == null) {
                secondRows = new ArrayList<>();
            }
        } else {
            if (defaultRows == null) {
                defaultRows = new ArrayList<>();
            }
        }
        if (videoList != null && !videoList.isEmpty()) {
            VideoPair video= null;
            // Steps by two; the right slot stays null when the count is odd and the last video is
            // left alone.
            for (int i = 0, size = videoList.size(); i < size; i+=2) {
                video = new VideoPair();
                video.leftVideo = videoList.get(i);
                if (i+1 < size) {
                    video.rightVideo = videoList.get(i+1);
                }
                if (listType==1) {
                    firstRows.add(video);
                } else if (listType==2) {
                    secondRows.add(video);
                } else {
                    defaultRows.add(video);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the row list for the current listType; the other two row lists are kept.
     */
    public void setVideos(List<Video> videos) {
        if (listType==1) {
            firstRows = new ArrayList<>();
        } else if (listType==2) {
            secondRows = new ArrayList<>();
        } else {
            defaultRows = new ArrayList<>();
        }
        addVideos(videos);
    }

    /**
     * Resets only defaultRows, whatever listType is, and does not refresh the view.
     */
    public void clearVideos() {
        defaultRows = new ArrayList<>();
    }

    /**
     * Does not append. A non-empty argument replaces guardianStars with the caller's own list
     * object. A null or empty argument keeps the current list, creating an empty one if there is
     * none.
     */
    public void addGuardianStars(List<GuardianStar> guardianStarList) {
        if (guardianStars == null) {
            guardianStars = new ArrayList<>();
        }
        if (guardianStarList != null && !guardianStarList.isEmpty()) {
            guardianStars = guardianStarList;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list first, so a null or empty argument leaves tab 1 with no items.
     */
    public void setGuardianStars(ArrayList<GuardianStar> guardianStarList) {
        guardianStars = new ArrayList<>();
        addGuardianStars(guardianStarList);
    }

    public void clearGuardianStars() {
        guardianStars = new ArrayList<>();
    }

    /**
     * Same replace rule as addGuardianStars, applied to the tab 2 list.
     */
    public void addSecondGuardianStars(List<GuardianStar> guardianStarList) {
        if (secondGuardianStars == null) {
            secondGuardianStars = new ArrayList<>();
        }
        if (guardianStarList != null && !guardianStarList.isEmpty()) {
            secondGuardianStars = guardianStarList;
        }
        notifyDataSetChanged();
    }

    public void setSecondGuardianStars(ArrayList<GuardianStar> guardianStarList) {
        secondGuardianStars = new ArrayList<>();
        addSecondGuardianStars(guardianStarList);
    }

    public void clearSecondGuardianStars() {
        secondGuardianStars = new ArrayList<>();
    }

    /**
     * Same replace rule as addGuardianStars, but without a refresh. The new gifts appear after the
     * next notifyDataSetChanged, for example from setTabIndex.
     */
    public void addGifts(List<Gift> giftList) {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        if (giftList != null && !giftList.isEmpty()) {
            gifts = giftList;
        }
    }

    public void setGifts(List<Gift> giftList) {
        gifts = new ArrayList<>();
        addGifts(giftList);
    }

    public void clearGifts() {
        gifts = new ArrayList<>();
    }

    public int getNameMode() {
        return nameMode;
    }

    public void setNameMode(int nameMode) {
        this.nameMode = nameMode;
    }

    /**
     * For tab 0 this counts rows, not videos. Seven videos give four items.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (tabIndex == 0) {
            if (listType == 1) {
                size = (firstRows == null) ? 0 : firstRows.size();
            } else if (listType == 2) {
                size = (secondRows == null) ? 0 : secondRows.size();
            } else {
                size = (defaultRows == null) ? 0 : defaultRows.size();
            }
        } else if (tabIndex == 1) {
            size = (guardianStars == null) ? 0 : guardianStars.size();
        }else if (tabIndex == 2) {
            size = (secondGuardianStars == null) ? 0 : secondGuardianStars.size();
        } else {
            size = (gifts == null) ? 0 : gifts.size();
        }
        return size;
    }

    /**
     * Type 0 reads only defaultRows, whatever listType is. Types 1 and 2 read the star lists, and
     * any other type reads gifts.
     */
    public int getCountForType(int type) {
        int size = 0;
        if (type == 0) {
            size = (defaultRows == null) ? 0 : defaultRows.size();
        } else if (type == 1) {
            size = (guardianStars == null) ? 0 : guardianStars.size();
        } else if (type == 2) {
            size = (secondGuardianStars == null) ? 0 : secondGuardianStars.size();
        } else {
            size = (gifts == null) ? 0 : gifts.size();
        }
        return size;
    }

    /**
     * Both video images are set to columnHeight so that each thumbnail keeps the height computed
     * in the constructor.
     */
    public PlayerViewHolder createPlayerHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_page_item_layout, null);
        PlayerViewHolder holder = new PlayerViewHolder(itemView);
        ViewGroup.LayoutParams leftPrams = holder.leftImage.getLayoutParams();
        leftPrams.height = columnHeight;
        holder.leftImage.setLayoutParams(leftPrams);
        ViewGroup.LayoutParams rightParams = holder.rightImage.getLayoutParams();
        rightParams.height = columnHeight;
        holder.rightImage.setLayoutParams(rightParams);
        return holder;
    }

    /**
     * Uses the same branch order as getItemCount, so a position valid for that count indexes the
     * same list. The caller casts the result to the type that the tab implies.
     */
    public Object getItemAt(int position) {
        return (tabIndex == 0) ? ((listType == 1) ? firstRows.get(position) : ((listType == 2) ? secondRows.get(position) : defaultRows.get(position))) : ((tabIndex == 1) ? guardianStars.get(position) : ((tabIndex == 2) ? secondGuardianStars.get(position) : gifts.get(position)));
    }

    /**
     * Returns the default type, so every item shares the one holder layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

  /**
   * A recycled holder may have shown another tab before. Each branch therefore sets the visibility
   * of all three sections, not just the one it fills.
   */
  public void bindHolder(PlayerViewHolder holder, int position) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
      LogUtils.d("test", "position = " + position);
      if (tabIndex == 0) {
          VideoPair videoPair = (VideoPair) getItemAt(position);
          // Clears the old thumbnails so a recycled row does not show the previous row's images
          // while the new ones load.
          holder.leftImage.setImageDrawable(null);
          holder.rightImage.setImageDrawable(null);
          bindLeftVideo(videoPair, holder, itemView);
          bindRightVideo(videoPair, holder, itemView);
          holder.videoLayout.setVisibility(View.VISIBLE);
          holder.giftLayout.setVisibility(View.GONE);
          holder.giftView.setVisibility(View.GONE);
      } else if (tabIndex == 1) {
          final GuardianStar star = (GuardianStar) getItemAt(position);
          holder.videoLayout.setVisibility(View.GONE);
          holder.giftLayout.setVisibility(View.VISIBLE);
          holder.giftView.setVisibility(View.GONE);
          // Tabs 1 and 2 bind identically; only the list read by getItemAt differs.
          bindStarRank(star, holder, position);
      } else if (tabIndex == 2) {
          final GuardianStar star = (GuardianStar) getItemAt(position);
          holder.videoLayout.setVisibility(View.GONE);
          holder.giftLayout.setVisibility(View.VISIBLE);
          holder.giftView.setVisibility(View.GONE);
          bindStarRank(star, holder, position);
      } else {
          final Gift gift = (Gift) getItemAt(position);
          holder.videoLayout.setVisibility(View.GONE);
          holder.giftLayout.setVisibility(View.GONE);
          holder.giftView.setVisibility(View.VISIBLE);
          bindGift(gift, holder);
      }
    }

    /**
     * addVideos sets leftVideo on every row, so this branch runs for every row it builds.
     */
    private void bindLeftVideo(VideoPair videoPair, PlayerViewHolder holder, View itemView) {
        if (videoPair.leftVideo != null) {
            holder.leftImage.setImageDrawable(null);
            final Video video = videoPair.leftVideo;
            String imgUrl = video.getImage_url();
            LogUtils.d("test", "image_url = " + imgUrl);
            ImageUtils.loadImageWithPlaceholder(context, imgUrl, holder.leftImage, R.drawable.default_icon);
            // A video with no positive id gets no click handler. The listener is cleared so a
            // recycled view does not open the previous video.
            if (video.getVid() > 0) {
                holder.leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.startById(context, video.getVid());
                    }
                });
            } else {
                holder.leftImage.setOnClickListener(null);
            }
            String subText = "";
            if (nameMode == 0) {
                subText = video.getCat_name();
                if (TextUtils.isEmpty(subText))
                    subText = "其他游戏";
            } else {
                // TextUtils.isEmpty also treats null as empty, so a null nick becomes an empty
                // string. This keeps subText.length() below from failing.
                subText = video.getNick();
                if (TextUtils.isEmpty(subText))
                    subText = "";
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("【").append(subText).append("】").append(video.getTitle());
            // The colour span covers the two brackets and subText. For example, subText "abc" has
            // length 3, giving the span 0 to 5, which colours the bracketed name but not the title
            // after it.
            ssb.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.color_dashen)), 0, subText.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.leftTitle.setText(ssb);
            holder.leftPlayNum.setText("播放:" + FormatUtil.formatCount(context, video.getClick_num()));
            holder.leftDuration.setText(FormatUtil.formatTime(video.getDuration()));
        }
    }

    /**
     * Fills the right half of the row, or hides it when the row has only one video.
     */
    private void bindRightVideo(VideoPair videoPair, PlayerViewHolder holder, View itemView) {
        if (videoPair.rightVideo != null) {
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.rightTitle.setVisibility(View.VISIBLE);
            holder.rightInfoLayout.setVisibility(View.VISIBLE);
            holder.rightPlayNum.setVisibility(View.VISIBLE);
            holder.rightDuration.setVisibility(View.VISIBLE);
            final Video video = videoPair.rightVideo;
            ImageUtils.loadImageWithPlaceholder(context,video.getImage_url(), holder.rightImage,R.drawable.default_icon);
            if (video.getVid() > 0) {
                holder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.startById(context,video.getVid());
                    }
                });
            } else {
                holder.rightImage.setOnClickListener(null);
            }
            String subText = "";
            if (nameMode == 0) {
                subText = video.getCat_name();
                if (TextUtils.isEmpty(subText))
                    subText = "其他游戏";
            } else {
                subText = video.getNick();
                if (TextUtils.isEmpty(subText))
                    subText = "";
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("【").append(subText).append("】").append(video.getTitle());
            ssb.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.color_dashen)), 0, subText.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.rightTitle.setText(ssb);
            holder.rightPlayNum.setText("播放:" + FormatUtil.formatCount(context,video.getClick_num()));
            holder.rightDuration.setText(FormatUtil.formatTime(video.getDuration()));
        } else {
            // INVISIBLE rather than GONE keeps the right half's space, so the left video keeps its
            // column width on the last odd row.
            holder.rightImage.setVisibility(View.INVISIBLE);
            holder.rightTitle.setVisibility(View.INVISIBLE);
            holder.rightInfoLayout.setVisibility(View.INVISIBLE);
            holder.rightPlayNum.setVisibility(View.INVISIBLE);
            holder.rightDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds one ranking entry. position is the index in the current star list, so rank badges
     * follow list order.
     */
    private void bindStarRank(final GuardianStar star, PlayerViewHolder holder, int position) {
        if (star != null) {

            holder.nickText.setText(abbreviateNick(star.getNick()));
            // Positions 0, 1 and 2 get the first, second and third badge images. Later positions
            // show a grey number instead, so position 3 shows "4".
            if (position < 3) {
                int imgRc = R.drawable.rank_no3;
                if (position == 0) {
                    imgRc = R.drawable.rank_no1;
                } else if (position == 1) {
                    imgRc = R.drawable.rank_no2;
                }
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(imgRc);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setTextColor(context.getResources().getColor(R.color.color_969696));
                holder.rankText.setText(String.valueOf(position + 1));
            }
            ImageUtils.loadCircleImage(context,star.getHead_image_url(), holder.userHead, R.drawable.default_user_header_icon);

            // The yb value is turned into a double before being passed to formatCount.
            String yb = FormatUtil.formatCount(context, FormatUtil.toDouble(star.getYb()));
            holder.totalText.setText(context.getString(R.string.gifts_of_star, yb));
            // The id string must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException while the row is being bound.
            final int starId = Integer.parseInt(star.getId());
            // Both the avatar and the nick open the same user page for this star.
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerPageActivity.startForUser(context, starId);
                }
            });
            holder.nickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerPageActivity.startForUser(context, starId);
                }
            });
        }
    }

    /**
     * A null gift leaves the holder's gift views as they were.
     */
    private void bindGift(Gift gift, PlayerViewHolder holder) {
        if (gift != null) {
            String giftImgUrl = gift.getImage();
            ImageUtils.loadImageWithPlaceholder(context, giftImgUrl, holder.giftIcon, R.drawable.icon_gift_bg);
            holder.giftName.setText(gift.getName());
            String priceStr = FormatUtil.formatCount(context,gift.getQuantity());
            holder.giftPrice.setText(context.getString(R.string.num_of_gift,priceStr));
        }
    }

    /**
     * Nicks longer than 8 characters keep their first four and last four characters around "...".
     * For example, "abcdefghij" becomes "abcd...ghij". Nicks of 8 or fewer characters, and null or
     * empty nicks, are returned unchanged.
     */
    private String abbreviateNick(String nick) {
        if (!TextUtils.isEmpty(nick)&&nick.length()>8) {
            String temp = nick.substring(0,4) + "..." + nick.substring(nick.length()-4);
            return temp;
        }
        return nick;
    }

    /**
     * Holds the views of all three sections found in one inflated layout. bindHolder toggles
     * videoLayout, giftLayout and giftView between tabs.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder{
         LinearLayout videoLayout;
         ImageView leftImage;
         TextView leftTitle;
         TextView leftPlayNum;
         TextView leftDuration;

        ImageView rightImage;
        TextView rightTitle;
        FrameLayout rightInfoLayout;
        TextView rightPlayNum;
        TextView rightDuration;

        LinearLayout giftLayout;
        ImageView rankIcon;
        TextView rankText;
        ImageView userHead;
        TextView nickText;
        TextView totalText;

        LinearLayout giftView;
        ImageView giftIcon;
        TextView giftName;
        TextView giftPrice;

        public PlayerViewHolder (View itemView) {
            super(itemView);
            videoLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_layout);
            leftImage = (ImageView) itemView.findViewById(R.id.network_video_img1);
            leftTitle = (TextView) itemView.findViewById(R.id.game_explain1);
            leftPlayNum = (TextView) itemView.findViewById(R.id.play_num_tv1);
            leftDuration = (TextView) itemView.findViewById(R.id.duration_tv1);

            rightImage = (ImageView) itemView.findViewById(R.id.network_video_img2);
            rightTitle = (TextView) itemView.findViewById(R.id.game_explain2);
            rightInfoLayout= (FrameLayout) itemView.findViewById(R.id.fl_video_info);
            rightPlayNum = (TextView) itemView.findViewById(R.id.play_num_tv2);
            rightDuration = (TextView) itemView.findViewById(R.id.duration_tv2);


            giftLayout  = (LinearLayout) itemView.findViewById(R.id.ll_gift_layout);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_count);
            rankText = (TextView) itemView.findViewById(R.id.tv_count);
            userHead = (ImageView) itemView.findViewById(R.id.iv_user_head);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            totalText = (TextView) itemView.findViewById(R.id.tv_total);

            giftView = (LinearLayout) itemView.findViewById(R.id.ll_gift_view);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            giftName = (TextView) itemView.findViewById(R.id.tv_user_name);
            giftPrice = (TextView) itemView.findViewById(R.id.tv_price_of_gift);
        }
    }

    /**
     * One grid row. rightVideo is null only on the last row of an odd-sized batch.
     */
    private static class VideoPair {
        Video leftVideo;
        Video rightVideo;
    }
}
