/*
 * Binds ranking rows to one of two layouts: item_ranking_wealth for TYPE_WEALTH and item_ranking
 * otherwise, chosen by the rank type given to setRankings. getView caches the holder under a tag
 * keyed by the layout id, so a recycled row of the other layout is detected and replaced. The
 * first three rows show medal images and record the medal width in rankWidth, which later numbered
 * rows take as their width. bindSubtitle then writes a value line, partly coloured, that depends
 * on the rank type.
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
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {
    public static final int  TYPE_NONE = 1;
    public static final int TYPE_SPEND = 2;
    public static final int TYPE_LIVE_TIME = 3;
    public static final int TYPE_WEALTH = 4;
    private Context context;
    private int rankType;
    private DisplayImageOptions displayOptions;
    /**
     * Read once in the constructor and applied to the total line of every newly created row.
     */
    private int nickColor;
    /**
     * Shared across rows: it is written when a medal row is bound and read by numbered rows, so it
     * stays 0 until one of the first three rows has been bound.
     */
    private int rankWidth;
    public RankingAdapter(Context context) {
        this.context = context;
        // Head image options are built once from 18dp converted to device pixels.
        displayOptions = ImageLoaderHelper.createOptions(
                DensityUtils.dip2px(this.context, 18.0F));
        nickColor = this.context.getResources().getColor(R.color.color_323232);
    }

    @Override
    public int getCount() {
        int count = rankings == null ? 0 : rankings.size();
        return count == 0 ? 0 : count;
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ArrayList<Ranking> rankings;

    public void setRankings(ArrayList<Ranking> rankings, int rankType) {
        this.rankings = rankings;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    /**
     * Every row reports the same view type, so the list may hand back a recycled row built from
     * either layout; getView checks the layout-keyed tag to tell the two apart.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLoader imageLoader = ImageLoaderHelper.obtainImageLoader(context);
        RankingViewHolder holder = null;
        // The holder is looked up under the key of the layout the current type needs; a row
        // inflated from the other layout has no tag under that key and yields null.
        if (convertView!=null){
            if (rankType == TYPE_WEALTH){
                holder = (RankingViewHolder) convertView.getTag(R.layout.item_ranking_wealth);
            }else{
                holder = (RankingViewHolder) convertView.getTag(R.layout.item_ranking);
            }
        }

        // A missing view and a mismatched layout both lead to a fresh inflation and a new holder.
        if (convertView == null || holder == null) {
            if (rankType == TYPE_WEALTH){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_wealth, null);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);
            }
            holder = new RankingViewHolder();
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_no);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            if (rankType == TYPE_WEALTH){
                convertView.setTag(R.layout.item_ranking_wealth, holder);
            }else {
                convertView.setTag(R.layout.item_ranking, holder);
            }
            // These colours don't vary per row, so they are set once when the row is created
            // rather than on every bind.
            holder.countTv.setTextColor(context.getResources().getColor(R.color.color_969696));
            holder.totalTv.setTextColor(nickColor);
        }

        Ranking rank = (Ranking) getItem(position);
        holder.nickTv.setText(shortenNick(rank.getNick()));

        // Position 0 gets rankno1, position 1 gets rankno2, and position 2 keeps the rankno3
        // default.
        if (position < 3) {
            int tmpRes = R.drawable.rankno3;
            if (position == 0) {
                tmpRes = R.drawable.rankno1;
            } else if (position == 1) {
                tmpRes = R.drawable.rankno2;
            }
            holder.countTv.setVisibility(View.GONE);
            holder.rankIcon.setImageResource(tmpRes);
            holder.rankIcon.setVisibility(View.VISIBLE);
            // The medal width is kept and given to the number text so numbers line up with the
            // medals. getWidth returns 0 until the icon has been laid out, so the icon is measured
            // in that case.
            int iconWidth = holder.rankIcon.getWidth();
            if (iconWidth == 0) {
                holder.rankIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                iconWidth = holder.rankIcon.getMeasuredWidth();
            }
            rankWidth = iconWidth;
        } else {
            // From position 3 on, the row shows its 1-based rank as text, so position 3 displays
            // "4", set to the stored medal width.
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(String.valueOf(position + 1));
            holder.rankIcon.setVisibility(View.GONE);
            holder.countTv.setWidth(rankWidth);
        }
        imageLoader.displayImage(rank.getHead_image_url(), holder.headIcon, displayOptions);
        bindSubtitle(holder.totalTv, rank);
        return convertView;
    }

    /**
     * Nicknames longer than 8 characters keep their first and last 4 characters around "...", so
     * "0123456789" becomes "0123...6789"; null, empty or short names are returned as they are.
     */
    private String shortenNick(String nick) {
        if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
            String prefix = nick.substring(0, 4);
            String surffix = nick.substring(nick.length() - 4);
            return prefix + "..." + surffix;
        }
        return nick;
    }

    /**
     * Hides the subtitle for the wealth ranking. Otherwise it writes the send_spend text followed
     * by a value picked by the rank type, and colours only the value.
     */
    private void bindSubtitle(TextView subtitleTv, Ranking ranking) {
        if (rankType == TYPE_WEALTH){
            subtitleTv.setVisibility(View.GONE);
        }else{
            subtitleTv.setVisibility(View.VISIBLE);
            String valStr = "";
            // TYPE_NONE shows total_use_yb, TYPE_SPEND the total popularity and TYPE_LIVE_TIME the
            // yb amount; any other type leaves the value empty, so only the prefix appears.
            if (rankType == TYPE_NONE) {
                valStr = context.getString(R.string.ranking_yb, formatYb(ranking.getTotal_use_yb()));
            } else if (rankType == TYPE_SPEND) {
                valStr = context.getString(R.string.ranking_popularity_total, FormatUtil.formatCount(context, ranking.getTotal_popularity()));
            } else if(rankType == TYPE_LIVE_TIME || rankType == TYPE_WEALTH ){
                valStr = context.getString(R.string.ranking_yb, formatYb(ranking.getYb()));
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String otherStr = context.getResources().getString(R.string.send_spend);
            builder.append(otherStr).append(valStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffad01));
            // The span starts right after the prefix and runs for the value's length, so a
            // 2-character prefix with a 5-character value colours characters 2 to 7.
            int start = otherStr.length();
            builder.setSpan(foregroundColorSpan, start, valStr.length() + start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            subtitleTv.setText(builder);
        }

    }

    /**
     * A null amount shows as "0"; otherwise Double.valueOf parses it, throwing
     * NumberFormatException on non-numeric text, and FormatUtil.formatCount formats the number.
     */
    private String formatYb(String yb) {
        if (yb == null) return "0";
        Double d = Double.valueOf(yb);
        return FormatUtil.formatCount(context, d.doubleValue());
    }

    /**
     * Static, so a holder keeps no reference to the adapter instance.
     */
    static class RankingViewHolder {
        private ImageView rankIcon;
        private ImageView headIcon;
        private TextView nickTv;
        private TextView totalTv;
        private TextView countTv;
    }
}
