/*
 * Shows an anchor's gift rankings in one pull-to-refresh list with two tabs, swapping the list
 * between a guardian-star adapter and an anchor-gift adapter. The anchor id comes from the intent
 * extra, and both loaders use it. Refreshes go through GiftRefreshListener, which is given this
 * activity; loadRanking and loadGifts start the two requests, each with its own callback. Each
 * adapter is created on the first selection of its tab, and that selection also starts a refresh;
 * later selections only put the adapter back.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.AnchorGiftAdapter;
import com.ixsatro.gameshow.adapter.GuardianStarAdapter;
import com.ixsatro.gameshow.http.Request;

import net.lanvofen.pullrefresh.RefreshableListView;

public class PlayerGiftActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    private static final String ANCHOR_ID_KEY = "anchor_id";

    /**
     * Read from ANCHOR_ID_KEY and 0 if the extra is missing; both requests send it.
     */
    private int anchorId;

    RefreshableListView giftListView;
    RadioGroup tabGroup;

    GuardianStarAdapter starAdapter;
    AnchorGiftAdapter anchorGiftAdapter;
    /**
     * Passed to getAnchorGifts as the gift type; nothing here changes it from 0.
     */
    int giftType = 0;

    public static void start(Context context, int anchor_id) {
        Intent intent = new Intent(context, PlayerGiftActivity.class);
        intent.putExtra(ANCHOR_ID_KEY, anchor_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_gift);
        anchorId = getIntent().getIntExtra(ANCHOR_ID_KEY, 0);
        initViews();
    }

    private void initViews() {
        setTitleText(getString(R.string.player_gift_ranking));
        bindBackButton();
        giftListView = (RefreshableListView) findViewById(R.id.rlv_gift);
        giftListView.init();
        giftListView.setDividerDrawable(new ColorDrawable(0xFFE6E6E6));
        // The divider height is 1dp converted to pixels.
        giftListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(context, 1.0F));
        tabGroup = (RadioGroup) findViewById(R.id.rg_gift_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // startRefresh() fires the refresh listener straight away, so the first load starts when the
        // screen opens.
        giftListView.setOnRefreshListener(new GiftRefreshListener(this));
        giftListView.startRefresh();
    }

    final void loadRanking() {
        httpManager.getTotalGuardianStars(anchorId, new RankingCallback(this));
    }

    final void loadGifts() {
        Request.getInstance(context).getAnchorGifts(anchorId, giftType, new GiftListCallback(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_star_of_player selects the gift tab.
        if (checkedId == R.id.rb_star_of_player) {
            if (starAdapter == null) {
                starAdapter = new GuardianStarAdapter(context);
                giftListView.setAdapter(starAdapter);
                giftListView.startRefresh();
            } else {
                giftListView.setAdapter(starAdapter);
            }
        } else {
            if (anchorGiftAdapter == null) {
                anchorGiftAdapter = new AnchorGiftAdapter(context);
                giftListView.setAdapter(anchorGiftAdapter);
                giftListView.startRefresh();
            } else {
                giftListView.setAdapter(anchorGiftAdapter);
            }
        }
    }
}
