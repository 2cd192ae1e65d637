/*
 * Lists the gift ranking for one anchor id passed in by active. onCreate reads the id, sets up the
 * title bar and a RecyclerView whose adapter reads the activity's dataList field, and then loads
 * the ranking. The load callback reverses the list, swaps it into dataList and notifies the
 * adapter, or reveals the empty-state view when there is no data. Tapping a row's avatar or name
 * opens PlayerPageActivity for that row's id.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.GuardianStarResult;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.GuardianStar;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.RatioImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key shared by active and onCreate.
     */
    public static String ANCHOR_ID = "ANCHOR_ID";

    private int anchor_id;
    private RecyclerView rcv;
    private LinearLayout ll_no_data;
    /**
     * Starts empty so the adapter shows no rows until the load succeeds; on success the field is
     * replaced by the server's list, not filled.
     */
    private List<GuardianStar> dataList = new ArrayList<>();
    private RecyclerViewAdapter mAdapter;

    public static void active(Activity activity, int anchor_id) {
        Intent intent = new Intent(activity, RankingActivity.class);
        intent.putExtra(ANCHOR_ID, anchor_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // A missing extra gives anchor id 0, which is then sent to the ranking request.
        anchor_id = getIntent().getIntExtra(ANCHOR_ID, 0);
        intView();
    }

    private void intView() {
        setBarTitle("礼物排行榜");
        setLeftBackBtn();
        setLeftTitleOnClick();
        initListView();

    }

    private void initListView() {
        rcv = (RecyclerView) findViewById(R.id.rcvContent);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mAdapter = new RecyclerViewAdapter();
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(mAdapter);

        // The load starts only after the adapter is attached, so its callback's
        // notifyDataSetChanged reaches an adapter that is already bound to the list.
        loadGiftRanking();
    }

    private void loadGiftRanking() {
        showWaitDialog();

        mRequest.getGiftRanking(anchor_id, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    if (result.getResult_data() != null){
                        ResultList<GuardianStar> giftRanking = (ResultList<GuardianStar>) result.getResult_data();
                        List<GuardianStar> list = giftRanking.getResult();
                        // A null result_data and a null or empty list both reveal the no-data
                        // view; a failed request shows only a toast and leaves that view hidden.
                        if (list != null && list.size()>0){
                            // The same in-place reversal as on the player page, so both screens
                            // list the ranking in the same order.
                            Collections.reverse(list);
                            // Assigning before notifying matters because the adapter reads
                            // dataList on every bind and count.
                            dataList = list;
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(RankingActivity.this).inflate(R.layout.item_user_ranking, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final GuardianStar option = dataList.get(position);
            holder.tvName.setText(option.getNick());
            // The level view is hidden on every row.
            holder.tvLevel.setVisibility(View.GONE);
            holder.tvPrice.setText(option.getTotal_use_yb());
            // A sex of "1" gets the boy icon, and any other value gets the girl icon.
            if (option.getSex().equals("1")){
                holder.ivSex.setImageResource(R.drawable.boy_icon);
            }else{
                holder.ivSex.setImageResource(R.drawable.girl_icon);
            }
            // Without a URL the default icon is set directly, so a recycled holder does not keep
            // the previous row's avatar.
            if (!TextUtils.isEmpty(option.getHead_image_url())){
                ImageLoader.displayImageCircle(mContext,option.getHead_image_url(), holder.iv_photo, R.drawable.kill_default_icon);
            }else{
                holder.iv_photo.setImageResource(R.drawable.kill_default_icon);
            }
            // Listeners are set again on every bind and capture this row's item; its string id is
            // parsed to an int for PlayerPageActivity.
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerPageActivity.active(RankingActivity.this, Integer.parseInt(option.getId()));
                }
            });

            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerPageActivity.active(RankingActivity.this, Integer.parseInt(option.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Tracks whichever list dataList points to, so it is 0 before a successful load.
            return dataList.size();
        }

        /**
         * Looks up the row's child views once per inflated row so binding does not have to search
         * for them again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private TextView tvLevel;
            private TextView tvPrice;
            private RatioImageView iv_photo;
            private ImageView ivSex;
            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvLevel = (TextView) itemView.findViewById(R.id.tvLevel);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                iv_photo = (RatioImageView) itemView.findViewById(R.id.iv_photo);
                ivSex = (ImageView) itemView.findViewById(R.id.ivSex);
            }
        }
    }
}
