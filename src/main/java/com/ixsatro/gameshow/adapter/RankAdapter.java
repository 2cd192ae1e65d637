/*
 * Binds a list of Ranking rows to list item views for a ranking screen. setRankings stores the
 * list and a rank type, then refreshes. For each row, getView reuses or inflates the view and
 * shows a medal for the first three positions and a number after. It also loads the head image,
 * marks the sex, picks a live or user click listener, and fills the value area according to the
 * rank type shared by every row.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private static final String TAG = RankAdapter.class.getSimpleName();

    /**
     * Rank types passed to setRankings choose what the value area of each row shows in getView,
     * and TYPE_TOTAL_SPEND also keeps the live marker hidden.
     */
    public static final int  TYPE_NONE = 1;
    public static final int TYPE_SPEND = 2;
    public static final int TYPE_LIVE_TIME = 3;
    public static final int TYPE_TOTAL_SPEND = 4;
    Context context;
    /**
     * Image options are built once from 55dp converted to device pixels and reused for every head
     * image.
     */
    private final DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    /**
     * Set only through setRankings, which keeps the caller's list itself, so later changes to that
     * list appear at the next rebind.
     */
    private List<Ranking> rankings;
    private int rankType;

    public RankAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        displayOptions = ImageLoaderHelper.createOptions(
                DensityUtils.dip2px(context, 55.0F));
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows until setRankings has run.
        return rankings == null ? 0 : rankings.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings == null ? null : rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies a row while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG,"getView position = " + position);
        Ranking ranking = rankings.get(position);
        RankViewHolder viewHolder;
        // A new row gets a fresh holder; its tag is attached at the end of getView, and the
        // recycled branch reads it back from there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_list_view_item, null);
            viewHolder = new RankViewHolder();
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.rank_list_item_layout);
            viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_item_rank_num_iv);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.rank_item_rank_num_tv);
            viewHolder.headerIv = (ImageView) convertView.findViewById(R.id.rank_list_view_item_headerIv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.rank_list_view_item_name);
            viewHolder.youbiTv = (TextView) convertView.findViewById(R.id.rank_list_item_send_youbi_tv);
            viewHolder.sendTv = (TextView) convertView.findViewById(R.id.rank_list_item_send_tv);
            viewHolder.livingTv = (TextView) convertView.findViewById(R.id.rank_list_item_is_living);
            viewHolder.youbiLayout = (LinearLayout) convertView.findViewById(R.id.rank_list_view_item_send_youbi_layout);
        } else {
            viewHolder = (RankViewHolder)convertView.getTag();
        }
        // Positions 0 to 2 show a medal image; later rows show their 1-based rank as text, so
        // position 5 displays "6".
        if(position > 2){
            viewHolder.rankIcon.setVisibility(View.GONE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            //position 从0开始
            String num =String.valueOf(position + 1);
            LogUtils.d(TAG,"getView num = " + num);
            viewHolder.rankText.setText(num);
        }else{
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
            switch(position){
                case 0:
                    viewHolder.rankIcon.setImageResource(R.drawable.rank_no1);
                    break;
                case 1:
                    viewHolder.rankIcon.setImageResource(R.drawable.rank_no2);
                    break;
                case 2:
                    viewHolder.rankIcon.setImageResource(R.drawable.rank_no3);
                    break;
            }
        }


        ImageLoader.getInstance().displayImage(ranking.getHead_image_url(), viewHolder.headerIv, displayOptions);
        viewHolder.nameTv.setText(shortenNick(ranking.getNick()));
        viewHolder.nameTv.setCompoundDrawablePadding(10);
        // A sex value of 0 puts girl_icon to the right of the name; any other value, not only 1,
        // gets boy_icon.
        if(ranking.getSex() == 0){//女
            viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.girl_icon), null);
        }else{//男
            viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.boy_icon), null);
        }

        // The id goes through its string form into an int, so a value that isn't a valid int makes
        // parseInt throw NumberFormatException.
        final int uid = Integer.parseInt(String.valueOf(ranking.getId()));
        // Only rows with is_live equal to 1, outside the total-spend ranking, get the live marker
        // and a listener built from the whole Ranking. Every other row gets a listener built from
        // the uid alone, and the marker is made INVISIBLE so it still takes up its space.
        if (rankType != TYPE_TOTAL_SPEND && ranking.getIs_live() == 1) {
            viewHolder.livingTv.setVisibility(View.VISIBLE);
            viewHolder.layout.setOnClickListener(new RankLiveClickListener(this, ranking));
        } else {
            viewHolder.livingTv.setVisibility(View.INVISIBLE);
            viewHolder.layout.setOnClickListener(new RankUserClickListener(this, uid));
        }

        // Each case sets the value layout's visibility itself because a recycled row may have been
        // bound under another rank type; a type outside the four constants leaves whatever the
        // last bind set.
        switch (rankType){
            case TYPE_NONE:
                viewHolder.youbiLayout.setVisibility(View.GONE);
                break;
            case TYPE_SPEND:
                viewHolder.youbiLayout.setVisibility(View.VISIBLE);
                // The spend figure is the yb string run through formatYb, then placed into the
                // ranking_yb string resource.
                String sendYouBIString = context.getString(R.string.ranking_yb,formatYb(ranking.getYb()));
                viewHolder.sendTv.setText(R.string.send_spend);
                viewHolder.youbiTv.setText(sendYouBIString);
                break;
            case TYPE_LIVE_TIME:
                viewHolder.youbiLayout.setVisibility(View.VISIBLE);
                // The live time is divided by 3600 and printed with one decimal, so 5400 shows as
                // "1.5"; String.format uses the default locale, which may print a comma instead of
                // a point.
                String time = String.format("%.1f", Double.valueOf(ranking.getLive_time() / 3600.0F));
                String liveTimeString = context.getString(R.string.ranking_live_time, time);
                viewHolder.sendTv.setText("直播");
                viewHolder.youbiTv.setText(liveTimeString);
                break;
            case TYPE_TOTAL_SPEND:
                viewHolder.youbiLayout.setVisibility(View.VISIBLE);
                String totalSendYouBIString = context.getString(R.string.ranking_yb,formatYb(ranking.getTotal_use_yb()));
                viewHolder.sendTv.setText(R.string.send_spend);
                viewHolder.youbiTv.setText(totalSendYouBIString);
                viewHolder.livingTv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Tagging here, after binding, is what lets a later recycled call read the holder back
        // with getTag.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Copies a Ranking into a LiveInfo, using anchor_id for both the house id and the anchor id,
     * and the nick for both nick and name.
     */
    private LiveInfo toLiveInfo(Ranking ranking) {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(ranking.getAnchor_id());
        liveInfo.setAnchor_id(ranking.getAnchor_id());
        if (ranking != null) {
            liveInfo.setHead_image_url(ranking.getHead_image_url());
            liveInfo.setNick(ranking.getNick());
            liveInfo.setName(ranking.getNick());
        }
        return liveInfo;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class RankViewHolder{
        private ImageView rankIcon;
        private TextView rankText;
        private ImageView headerIv;
        private TextView nameTv;
        private TextView youbiTv;
        private TextView sendTv;
        private TextView livingTv;
        private LinearLayout youbiLayout;
        private LinearLayout layout;
    }

    /**
     * Replaces the rows and the rank type together, then calls notifyDataSetChanged so every
     * visible row is rebound with the new type.
     */
    public void setRankings(ArrayList<Ranking> rankings, int rankType) {
        this.rankings = rankings;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    /**
     * Nicknames longer than 8 characters keep their first and last 4 characters around "...", so
     * "abcdefghij" becomes "abcd...ghij". Null, empty or names of up to 8 characters pass through
     * unchanged.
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
     * A null amount shows as "0". Otherwise the string is parsed with Double.valueOf, which throws
     * NumberFormatException on non-numeric text, and the number is formatted by
     * StringUtils.formatCount.
     */
    private String formatYb(String yb) {
        if (yb == null) return "0";
        Double d = Double.valueOf(yb);
        return StringUtils.formatCount(context, d.doubleValue());
    }
}
