package com.bramelor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.activity.MyWalletActivity;
import com.bramelor.activity.RankingActivity;
import com.bramelor.activity.SettingActivity;
import com.bramelor.common.GameShowApp;
import com.ixsatro.common.model.KillUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the "me" tab: the wallet shows the coin balance; a VIP package bought with Alipay stays unpaid (the pay
 * stand-in answers "not paid") and the user is no VIP; the gift ranking and the settings open.
 */
@RunWith(WolfTestRunner.class)
public class VipRechargeActivityTest {

    @Test
    public void walletVipRankingSettings() throws Exception {
        KillUser me = Wolf.signUp();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(GameShowApp.getInstance(), MyWalletActivity.class)).setup().get();
        TextView coins = (TextView) wallet.findViewById(R.id.tv_youbi_num);
        Wolf.waitUntil(() -> me.getYb().equals(coins.getText().toString()));

        VipRechargeActivity vip = Robolectric.buildActivity(VipRechargeActivity.class).setup().get();
        RecyclerView packages = (RecyclerView) vip.findViewById(R.id.rcvContent);
        Wolf.waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        Wolf.item(packages, 0).findViewById(R.id.tvPrice).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.llAliPay).performClick();
        Wolf.waitUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(vip.isFinishing());

        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class,
                new Intent(vip, RankingActivity.class).putExtra(RankingActivity.ANCHOR_ID, me.getAnchor_id())).setup().get();
        Wolf.waitUntil(() -> ranking.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_header_mid_title)).getText().toString());
    }
}
