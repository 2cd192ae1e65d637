/*
 * Fills a ranking ListView from a list of Ranking entries and one rank type, both set together by
 * setRankings. getView reuses rows through a ViewHolder tag, draws medal icons for the first three
 * places and numbers for the rest, then shows avatar, shortened nick and a sex icon. The rank type
 * decides which amount, if any, appears in the right-hand block and whether a live entry opens its
 * live room or the user's player page.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表数据适配
 * 
 */
public class RankAdapter extends BaseAdapter {
    /**
     * Rank types passed to setRankings; each selects a branch of the switch in getView.
     */
    public static final int TYPE_BASIC = 1;
	public static final int TYPE_SEND_YB = 2;
	public static final int TYPE_LIVE_TIME = 3;
	public static final int TYPE_TOTAL_YB = 4;
	private static final String TAG = RankAdapter.class.getSimpleName();
	private List<Ranking> rankings;
	private LayoutInflater inflater;
	private Context context;
	private int rankType;

	public RankAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return rankings == null ? 0 : rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings == null ? null : rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.log(TAG, "getView position = " + position);
		ViewHolder holder = null;
		final com.ixsatro.common.model.Ranking ranking = rankings
				.get(position);
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
		// recycled row just reads that tag back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rank_list_view_item, null);
			holder = new ViewHolder();
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rank_list_item_layout);
			holder.rankIcon = (ImageView) convertView
					.findViewById(R.id.rank_item_rank_num_iv);
            holder.levelIcon = (ImageView) convertView
                    .findViewById(R.id.rank_user_dw_lv_view);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.rank_item_rank_num_tv);
			holder.avatarIcon = (ImageView) convertView
					.findViewById(R.id.rank_list_view_item_headerIv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.rank_list_view_item_name);
			holder.youbiText = (TextView) convertView
					.findViewById(R.id.rank_list_item_send_youbi_tv);
			holder.sendText = (TextView) convertView
					.findViewById(R.id.rank_list_item_send_tv);
			holder.livingText = (TextView) convertView
					.findViewById(R.id.rank_list_item_is_living);
			holder.youbiLayout = (LinearLayout) convertView
					.findViewById(R.id.rank_list_view_item_send_youbi_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 2 show medal images for places 1 to 3; later positions show their place
		// as text, e.g. position 3 shows "4". Both visibilities are set in each branch so a
		// recycled row from the other group shows the right widget.
		if (position > 2) {
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankText.setVisibility(View.VISIBLE);

			String num = position + 1 + "";
			LogUtils.log(TAG, "getView num = " + num);
			holder.rankText.setText(num);
		} else {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
			switch (position + 1) {
			case 1:
				holder.rankIcon.setImageResource(R.drawable.rank_no1);
				break;
			case 2:
				holder.rankIcon.setImageResource(R.drawable.rank_no2);
				break;
			case 3:
				holder.rankIcon.setImageResource(R.drawable.rank_no3);
				break;
			default:
				break;
			}
		}
		ImageUtils.loadCircleImage(context, ranking.getHead_image_url(),
                holder.avatarIcon, R.drawable.default_user_header_icon);
		holder.nameText.setText(abbreviateNick(ranking.getNick()));
		holder.nameText.setCompoundDrawablePadding(10);
		// Sex 0 gets the girl icon; any other value gets the boy icon.
		if (ranking.getSex() == 0) {
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.girl_icon),
					null);
		} else {
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    context.getResources().getDrawable(R.drawable.boy_icon),
                    null);
		}

		// The ranking id goes through String.valueOf and Integer.parseInt to become the user id
		// for the player page.
		final int userId = Integer.parseInt(String.valueOf(ranking.getId()));
            // Total-amount rankings never link to a live room; for other types an entry with
            // is_live 1 opens LiveVideoActivity, anything else opens the player page. A listener
            // is set in both branches so a recycled row does not keep the previous one.
            if (rankType != TYPE_TOTAL_YB && ranking.getIs_live() == 1) {
                holder.livingText.setVisibility(View.VISIBLE);
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveInfo liveInfo = toLiveInfo(ranking);
                        LiveVideoActivity.start(context, liveInfo);
                    }
                });
            } else {
                holder.livingText.setVisibility(View.INVISIBLE);
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerPageActivity.startForUser(context, userId);
                    }
                });
            }

        // Each case sets levelIcon and youbiLayout visibility itself, since a recycled row may
        // carry them over from another type.
        switch (rankType){
            case TYPE_SEND_YB:{
                holder.youbiLayout.setVisibility(View.VISIBLE);
                // The level badge shows only when dan_show is 1 and SdkUtil finds a drawable id
                // above zero for the dan level.
                if (FormatUtil.stringToInt(ranking.getDan_show()) == 1) {
                    int levelIconId = SdkUtil.getSpecialLevelIcon(context, FormatUtil.stringToInt(ranking.getDan_level()));
                    if (levelIconId > 0) {
                        holder.levelIcon.setVisibility(View.VISIBLE);
                        holder.levelIcon.setBackgroundResource(levelIconId);
                    } else {
                        holder.levelIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.levelIcon.setVisibility(View.GONE);
                }
			    /** 房间巨款用户数据 */
                String youbi = formatYoubi(ranking.getYb());
                youbi = context.getString(R.string.ranking_yb, youbi);
                holder.sendText.setText(R.string.send_spend);
                holder.youbiText.setText(youbi);
            }break;
            case TYPE_TOTAL_YB:{
                holder.youbiLayout.setVisibility(View.VISIBLE);
                String youbi = formatYoubi(ranking.getTotal_use_yb());
                youbi = context.getString(R.string.ranking_yb, youbi);
                holder.levelIcon.setVisibility(View.GONE);
                holder.sendText.setText(R.string.send_spend);
                holder.youbiText.setText(youbi);
                // Set again here because for this type the live label must stay hidden whatever
                // is_live says.
                holder.livingText.setVisibility(View.INVISIBLE);
            }break;
            case TYPE_LIVE_TIME:{
                holder.youbiLayout.setVisibility(View.VISIBLE);
                holder.levelIcon.setVisibility(View.GONE);
                // Worked example: live_time 5400 gives 5400/360 = 15.0, floor 15, divided by 10
                // gives 1.5, shown as "1.5"; 5500 gives 15.27, floor 15, so also "1.5".
                double cur_live_hour = ranking.getLive_time()/360d;
                //向下取整到小数点后一位
                cur_live_hour = Math.floor(cur_live_hour)/10;
                // String.format uses the default locale, so the decimal separator may be a comma.
                String live_time = String.format("%.1f", cur_live_hour);
                live_time = context.getString(R.string.ranking_live_time,live_time);
                holder.sendText.setText("直播");
                holder.youbiText.setText(live_time);
            }break;
            case TYPE_BASIC:{
                holder.youbiLayout.setVisibility(View.GONE);
                holder.levelIcon.setVisibility(View.GONE);
            }break;

        }

		return convertView;
	}

    /**
     * Builds a minimal LiveInfo for the live room: the ranking's anchor id fills both the house id
     * and the anchor id, and the nick fills both nick and name.
     */
    private LiveInfo toLiveInfo(Ranking model){
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(model.getAnchor_id());
        liveInfo.setAnchor_id(model.getAnchor_id());
        if (model != null) {
            liveInfo.setHead_image_url(model.getHead_image_url());
            liveInfo.setNick(model.getNick());
            liveInfo.setName(model.getNick());
        }
        return liveInfo;
    }

	/**
	 * Replaces list and type at once and redraws; the list is kept by reference, not copied.
	 */
	public void setRankings(ArrayList<Ranking> rankList,int type) {

		rankings = rankList;
        rankType = type;
		notifyDataSetChanged();
	}

	class ViewHolder {
        private LinearLayout rowLayout;
		private ImageView rankIcon;
        private ImageView levelIcon;
		private TextView rankText;
		private ImageView avatarIcon;
		private TextView nameText;
		private TextView youbiText;
		private TextView sendText;
		private TextView livingText;
		private LinearLayout youbiLayout;
	}

	/**
	 * Nicks longer than 8 characters keep their first and last 4 characters around an ellipsis, so
	 * "abcdefghij" becomes "abcd...ghij"; nicks of 8 or fewer, empty or null come back unchanged.
	 */
	private String abbreviateNick(String nick) {
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			nick = nick.substring(0, 4) + "..."
					+ nick.substring(nick.length() - 4);
		}
		return nick;
	}

	/**
	 * A null amount shows as "0"; otherwise the string is parsed with Double.valueOf, which throws
	 * on non-numeric text, and then formatted by FormatUtil.formatCount.
	 */
	private String formatYoubi(String youbiString) {
		return youbiString == null ? "0" : FormatUtil.formatCount(context,
				Double.valueOf(youbiString));
	}
}
