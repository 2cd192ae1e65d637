/*
 * Serves a pull on two screens, and onRefresh branches on which field the constructor set.
 * PlayerGiftActivity reloads through its own methods, chosen by the checked tab. The anchor page's
 * request is sent from here, for the guardian stars or the received gifts. Each answer ends the
 * pull before it fills the pane's adapter or shows the server's message.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorGiftResult;
import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull on a gift list (PlayerGiftActivity, or the anchor page's gift pane): asks again for the
 * list of the checked tab, the guardian stars or the received gifts.
 */
class GiftRefreshListener implements PullRefreshListener {
    /**
     * Only one of these is non-null, and a null activity is taken to mean the anchor page.
     */
    private PlayerGiftActivity activity;
    private AnchorPageActivity anchorPage;

    GiftRefreshListener(PlayerGiftActivity activity) {
        this.activity = activity;
    }

    GiftRefreshListener(AnchorPageActivity anchorPage) {
        this.anchorPage = anchorPage;
    }

    @Override
    public void onRefresh() {
        if (activity != null) {
            // Any tab other than the star tab counts as the gifts tab.
            if (activity.tabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_player) {
                activity.loadRanking();
            } else {
                activity.loadGifts();
            }
        } else if (anchorPage.giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            anchorPage.httpManager.getTotalGuardianStars(anchorPage.anchorId, new Callback<GuardianStarResult>() {
                @Override
                public void onCallback(GuardianStarResult result) {
                    // The pull ends before the result is checked, so it also stops on failure.
                    anchorPage.giftListView.finishRefresh();
                    if (result.isSuccess() && anchorPage.guardianAdapter != null) {
                        anchorPage.guardianAdapter.setStars(result.getResult_data());
                    } else if (!result.isSuccess()) {
                        ToastUtil.showToast(anchorPage.getApplicationContext(), result.getMsg(anchorPage), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            Request.getInstance(anchorPage).getAnchorGifts(anchorPage.anchorId, 0, new Callback<AnchorGiftResult>() {
                @Override
                public void onCallback(AnchorGiftResult result) {
                    anchorPage.giftListView.finishRefresh();
                    if (result.isSuccess() && anchorPage.giftAdapter != null) {
                        anchorPage.giftAdapter.setGifts(result.getResult_data());
                    } else if (!result.isSuccess()) {
                        ToastUtil.showToast(anchorPage.getApplicationContext(), result.getMsg(anchorPage), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
