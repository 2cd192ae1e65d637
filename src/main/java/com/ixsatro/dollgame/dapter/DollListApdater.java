/*
 * Lists doll-game houses as cards, each with a cover image, a name, a price and a free or busy
 * state badge. Raffle houses also get a draw-count footer with a progress bar. Data arrives
 * through addHouses or replaceHouses into an internal list, and binding reads each house, toggles
 * the raffle views and attaches click handlers. Tapping a card opens a game screen chosen by the
 * house's numeric category, and tapping the raffle footer opens a prize-detail web page built from
 * the house id.
 */
package com.ixsatro.dollgame.dapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.dollgame.activity.DollGameActivity;
import com.ixsatro.dollgame.activity.TuibiGameActivity;
import com.ixsatro.dollgame.model.DollHouseInfo;
import com.ixsatro.dollgame.view.ProgressView;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class DollListApdater extends RecyclerView.Adapter<DollListApdater.HouseViewHolder> {
    private Context context;
    private RequestManager glideManager;
    /**
     * Created at declaration and only cleared or appended to afterwards, so getItemCount always
     * has a list to measure.
     */
    private ArrayList<DollHouseInfo> houses = new ArrayList<>();
    private Fragment fragment;

    public DollListApdater(Context context) {
        this.context = context;
        glideManager = Glide.with(context);
    }

    /**
     * Null or empty input adds nothing but still triggers a full refresh. For example,
     * replaceHouses(null) clears the list, then this call notifies, so zero cards show.
     */
    public void addHouses(ArrayList<DollHouseInfo> houses) {
        if (houses != null && !houses.isEmpty()) {
            this.houses.addAll(houses);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place and then delegates, so the single notify comes from addHouses.
     */
    public void replaceHouses(ArrayList<DollHouseInfo> houses) {
        this.houses.clear();
        addHouses(houses);
    }

    @Override
    public int getItemCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doll_houst, parent, false);
        return new HouseViewHolder(inflate);
    }

    /**
     * The position must lie in 0..getItemCount()-1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public DollHouseInfo getHouse(int position) {
        return houses.get(position);
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        View view = holder.itemView;
        DollHouseInfo house = getHouse(position);
        bindHouse(house, holder, view);
    }

    /**
     * Each branch sets both the visible and the gone state because holders are recycled: a card
     * reused from a raffle house for a normal one must hide the raffle image and footer again.
     */
    private void bindHouse(final DollHouseInfo house, final HouseViewHolder holder, View view) {

        // Each bind starts a new Glide load into houseImage, which replaces any earlier request on
        // that view; the placeholder shows until the image arrives.
        Glide.with(context).load(house.getImg_url()).placeholder(R.drawable.default_tag_banner).centerCrop().into(holder.houseImage);
        if (house.isRaffleHouse()) {
            holder.raffleImage.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.allCountText.setText("总需次数：" + house.getNum());
            // Built with Html.fromHtml so the label and the remaining count can carry different
            // font colors inside one TextView.
            holder.surplusCountText.setText(Html.fromHtml("<font color='#000000'>离开奖还剩：</font> <font color='#ff5215'>" + house.getLast_num() + "</font>"));
            // Progress is posted to the progress view's queue, so it runs after the current bind
            // returns rather than immediately. It passes the remaining count and then the total,
            // e.g. 30 then 100.
            holder.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    holder.progressBar.setProgress(house.getLast_num(), house.getNum());
                }
            });
        } else {
            holder.raffleImage.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
        }
        holder.desc.setText(house.getName());
        holder.priceText.setText(house.getPay_num());
        // The icon and the font-tag color of the state label switch together on isHouseFree, and
        // both are reset on every bind.
        if (house.isHouseFree()) {
            holder.stateImage.setImageResource(R.drawable.ico_doll_free);
            holder.stateText.setText(Html.fromHtml("<font color='#3fae21'>空闲中</font>"));
        } else {
            holder.stateImage.setImageResource(R.drawable.ico_doll_catching);
            holder.stateText.setText(Html.fromHtml("<font color='#ff5212'>游戏中</font>"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: catid "9" or "10" opens TuibiGameActivity, and "2" or "3" opens
                // DollGameActivity; any other value makes the tap do nothing.
                int catId = FormatUtil.stringToInt(house.getCatid());
                if (catId == 9 || catId == 10) {
                    TuibiGameActivity.start(context, house);
                } else if (catId == 3 || catId == 2) {
                    DollGameActivity.start(context, house);
                }
            }
        });
        // Only reachable for raffle houses, since the footer is GONE otherwise; the page URL is
        // shareHost plus "/game/prize_detail/" plus the house id.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开抽奖详情
                ForumActivity.startForum(context, AppConfig.shareHost + "/game/prize_detail/" + house.getId(), "抽奖信息");
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Card views, looked up once per inflated card and reused across binds.
     */
    public static class HouseViewHolder extends RecyclerView.ViewHolder {
        ImageView houseImage;
        ImageView raffleImage;
        TextView houseDesc;
        TextView desc;
        TextView priceText;
        TextView stateText;
        ImageView stateImage;
        TextView allCountText;
        TextView surplusCountText;
        ProgressView progressBar;
        RelativeLayout bottomLayout;

        public HouseViewHolder(View itemView) {
            super(itemView);
            houseImage = (ImageView) itemView.findViewById(R.id.image);
            raffleImage = (ImageView) itemView.findViewById(R.id.raffle_image);
            houseDesc = (TextView) itemView.findViewById(R.id.house_des);
            desc = (TextView) itemView.findViewById(R.id.des);
            priceText = (TextView) itemView.findViewById(R.id.price);
            stateText = (TextView) itemView.findViewById(R.id.house_state);
            stateImage = (ImageView) itemView.findViewById(R.id.iamge_house_state);
            allCountText = (TextView) itemView.findViewById(R.id.all_count);
            surplusCountText = (TextView) itemView.findViewById(R.id.surplus_count);
            progressBar = (ProgressView) itemView.findViewById(R.id.seekbar);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.layout_bottom);
        }


    }
}
