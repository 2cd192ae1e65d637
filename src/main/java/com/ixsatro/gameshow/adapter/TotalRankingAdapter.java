/*
 * Feeds a list view with a ranking: the first row packs the top three entries into one header
 * layout, and each later row shows one entry from the fourth onward. setData supplies the list and
 * the ranking type, then notifies the view. getCount, getItem and getView all index into that same
 * list, offset so that row 1 maps to entry 3. The ranking type chooses the row layout, which score
 * is formatted and whether the score shows at all. bindScoreAndClicks sets the avatar and nick
 * click listeners for each entry shown.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.ArrayList;

public class TotalRankingAdapter extends BaseAdapter {

    /**
     * Resolved once in the constructor and applied to the score text of both the header slots and
     * the list rows.
     */
    private int textColor;
    ArrayList<Ranking> rankings;
    Context context;
    private DisplayImageOptions imageOptions;

    /**
     * Holds one of the TYPE_ constants below and is set together with the data; getView and
     * bindScoreAndClicks read it on every bind.
     */
    private int rankingType;

    public static final int TYPE_SPEND = 1;
    public static final int TYPE_POPULARITY = 2;
    public static final int TYPE_CHARM = 3;
    public static final int TYPE_WEALTH = 4;

    public TotalRankingAdapter(Context context) {
        this.context = context;
        // Options are built once for 23dp avatars and shared by every displayImage call in
        // getView.
        imageOptions = ImageLoaderHelper
                .createOptions(DensityUtils.dipToPx(this.context, 23.0F));
        textColor = context.getResources().getColor(R.color.color_323232);
    }

    @Override
    public int getCount() {
        int count = (rankings == null ? 0 : rankings.size());
        // Three or fewer entries collapse into the single header row, and each entry beyond that
        // adds one row. For example, 5 entries give 5 - 3 + 1 = 3 rows: the header plus entries 3
        // and 4.
        return count == 0 ? 0 : ((count > 3 ? (count - 3 + 1) : 1));
    }

    // Row 0 is the top-three header; the following rows start at list index 3.
    @Override
    public Object getItem(int arg0) {
        // Position 1 gives index 1 + 2 = 3, and the header position returns null because it stands
        // for three entries at once.
        return arg0 == 0 ? null : rankings.get(arg0 + 2);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Until this is called the list is null, getCount returns 0 and no rows are built.
     */
    public void setData(ArrayList<Ranking> data, int rankingType) {

        this.rankings = data;
        this.rankingType = rankingType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the header layout out of the recycling pool used by the single-entry
        // rows.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ImageLoader loader = ImageLoaderHelper
                .obtainImageLoader(context);
        if (type == 0) {
            // The header is inflated anew on each call rather than reusing convertView. Slot 1
            // reads entry 0 directly, so this path relies on getCount having seen at least one
            // entry.
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.rank_top_three, null);
                ImageView top1IconIv = (ImageView) convertView
                        .findViewById(R.id.civ_header_top1);
                ImageView top2IconIv = (ImageView) convertView
                        .findViewById(R.id.civ_header_top2);
                ImageView top3IconIv = (ImageView) convertView
                        .findViewById(R.id.civ_header_top3);

                TextView top1NickTv = (TextView) convertView
                        .findViewById(R.id.tv_nick_top1);
                TextView top2NickTv = (TextView) convertView
                        .findViewById(R.id.tv_nick_top2);
                TextView top3NickTv = (TextView) convertView
                        .findViewById(R.id.tv_nick_top3);

                TextView top1GiftTv = (TextView) convertView
                        .findViewById(R.id.tv_gift_top1);
                TextView top2GiftTv = (TextView) convertView
                        .findViewById(R.id.tv_gift_top2);
                TextView top3GiftTv = (TextView) convertView
                        .findViewById(R.id.tv_gift_top3);

                top1GiftTv.setTextColor(textColor);
                top2GiftTv.setTextColor(textColor);
                top3GiftTv.setTextColor(textColor);

                Ranking rank = rankings.get(0);
                loader.displayImage(rank.getHead_image_url(), top1IconIv, imageOptions);
                top1NickTv.setText(abbreviateNick(rank.getNick()));
                bindScoreAndClicks(top1GiftTv, rank, top1IconIv, top1NickTv);

                // Slots two and three are filled only when the list holds that many entries;
                // otherwise their views keep whatever the layout defines.
                if (rankings.size() > 1) {
                    rank = rankings.get(1);
                    loader.displayImage(rank.getHead_image_url(), top2IconIv,
                            imageOptions);
                    top2NickTv.setText(abbreviateNick(rank.getNick()));
                    bindScoreAndClicks(top2GiftTv, rank, top2IconIv, top2NickTv);
                }

                if (rankings.size() > 2) {
                    rank = rankings.get(2);
                    loader.displayImage(rank.getHead_image_url(), top3IconIv,
                            imageOptions);
                    top3NickTv.setText(abbreviateNick(rank.getNick()));
                    bindScoreAndClicks(top3GiftTv, rank, top3IconIv, top3NickTv);
                }
            }
        } else {
            // The holder is stored under a tag keyed by the layout id. A recycled row inflated for
            // the other ranking type therefore yields a null holder, and the row is inflated again
            // with the right layout.
            ViewHolder holder = convertView == null ? null : (ViewHolder) (rankingType == TYPE_WEALTH ? convertView.getTag(R.layout.item_ranking_wealth) : convertView.getTag(R.layout.item_ranking));
            if (convertView == null || holder == null) {
                if (rankingType == TYPE_WEALTH) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_ranking_wealth, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_ranking, null);
                }
                holder = new ViewHolder();
                holder.rankIcon = (ImageView) convertView
                        .findViewById(R.id.iv_no);
                holder.userHead = (ImageView) convertView
                        .findViewById(R.id.iv_user_head);
                holder.nickView = (TextView) convertView
                        .findViewById(R.id.tv_nick);
                holder.totalView = (TextView) convertView
                        .findViewById(R.id.tv_total);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.tv_count);
                // The rank icon is hidden because the rank is shown as a number in countView
                // instead.
                holder.rankIcon.setVisibility(View.GONE);
                if (rankingType == TYPE_WEALTH) {
                    convertView.setTag(R.layout.item_ranking_wealth, holder);
                } else {
                    convertView.setTag(R.layout.item_ranking, holder);
                }
                holder.countView.setTextColor(context.getResources().getColor(R.color.color_969696));

                holder.totalView.setTextColor(textColor);
            }

            Ranking rank = (Ranking) getItem(position);
            holder.nickView.setText(abbreviateNick(rank.getNick()));
            if (position != 0) {
                // The displayed rank is position + 3: row 1 holds entry 3, which is fourth place,
                // and shows 4.
                holder.countView.setText(String.valueOf(position + 3));
                holder.countView.setWidth(DensityUtils.dipToPx(context, 38.0F));
            }
            loader.displayImage(rank.getHead_image_url(), holder.userHead,
                    imageOptions);
            bindScoreAndClicks(holder.totalView, rank, holder.userHead,
                    holder.nickView);
        }

        return convertView;
    }

    private String abbreviateNick(String nick) {
        if (!TextUtils.isEmpty(nick)) {
             // Nicks longer than 8 characters keep their first and last four around an ellipsis,
             // so "abcdefghij" becomes "abcd...ghij". Empty or null nicks pass through unchanged.
             return nick.length()>8? nick.substring(0,4)+"..."+nick.substring(nick.length()-4):nick;
        }
        return nick;
    }

    private void bindScoreAndClicks(TextView scoreText, Ranking rank, ImageView iconView, TextView nickText ) {
        // The id goes through its string form so that any numeric id type parses; a value outside
        // int range makes parseInt throw NumberFormatException.
        int userId = Integer.parseInt(String.valueOf(rank.getId()));
        iconView.setOnClickListener(new UserClickListener(this, userId));
        nickText.setOnClickListener(new NickClickListener(this, userId));

        // Wealth rankings show no score, only the avatar and the nick.
        if(rankingType==TotalRankingAdapter.TYPE_WEALTH){
            scoreText.setVisibility(View.GONE);
        }else{
            scoreText.setVisibility(View.VISIBLE);
            String count = "";
            if(rankingType==TYPE_SPEND){
                count = context.getString(R.string.ranking_yb, formatAmount(rank.getTotal_use_yb()));
            }else if(rankingType==TYPE_POPULARITY){
                // Popularity is parsed with Integer.valueOf, so the string must be a whole number
                // within int range.
                count = context.getString(R.string.ranking_popularity_total, FormatUtil.formatCount(context, Integer.valueOf(rank.getTotal_popularity()).intValue()));
            }else if(rankingType==TYPE_CHARM || rankingType==TYPE_WEALTH){
                count = context.getString(R.string.ranking_yb, formatAmount(rank.getYb()));
            }

            // Only the amount is coloured. With a 5-character header and a 3-character count, the
            // span covers characters 5 to 8 and leaves the header in the view's own text colour.
            SpannableStringBuilder style=new SpannableStringBuilder();
            String header = context.getResources().getString(R.string.send_spend);
            style.append(header).append(count);
            int fontColorRes = context.getResources().getColor(R.color.color_ffad01);
            style.setSpan(new ForegroundColorSpan(fontColorRes), header.length(), header.length() + count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            scoreText.setText(style);


        }


    }

    /**
     * A null amount shows as "0"; any other string must parse as a double, or Double.valueOf
     * throws NumberFormatException.
     */
    private String formatAmount(String str) {
        if (str == null) {
            return "0";
        } else {
            return FormatUtil.formatCountDecimal(context,
                    Double.valueOf(str).doubleValue());
        }
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        private ImageView rankIcon;
        private ImageView userHead;
        private TextView nickView;
        private TextView totalView;
        private TextView countView;
    }
}
