package com.bramelor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
 * stand-in answers "not paid") and the user is no VIP; the gift ranking and the settings open. The wallet's 充值
 * offers 支付宝 and 微信 for a price, each leading to its payment.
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

    /**
     * 我的钱包 → 充值 → a price: the pay dialog shows 支付宝, 微信 and 取消, which closes it; 微信 asks for WeChat, which
     * this phone has not (未安装微信); 支付宝 pays through the Alipay stand-in, which leaves it unpaid (支付失败).
     */
    @Test
    public void payDialogLeadsToEachPayment() throws Exception {
        Wolf.signUp();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(GameShowApp.getInstance(), MyWalletActivity.class)).setup().get();
        wallet.findViewById(R.id.rechargeBt).performClick();
        WXPayEntryActivity topUp = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView prices = (RecyclerView) topUp.findViewById(R.id.rcvContent);
        Wolf.waitUntil(() -> prices.getAdapter().getItemCount() > 0);
        Dialog pay = openPay(prices);
        assertEquals("支付宝", Wolf.shown(pay.findViewById(R.id.llAliPay)));
        assertEquals("微信", Wolf.shown(pay.findViewById(R.id.llWechatPay)));
        View cancel = pay.findViewById(R.id.tvCancel);
        assertEquals("取消", Wolf.shown(cancel));
        cancel.performClick();
        assertFalse(pay.isShowing());
        openPay(prices).findViewById(R.id.llWechatPay).performClick();
        Wolf.waitUntil(() -> "未安装微信，请先安装微信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        openPay(prices).findViewById(R.id.llAliPay).performClick();
        Wolf.waitUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the first price of the list: answers the pay dialog, laid out. */
    private static Dialog openPay(RecyclerView prices) throws Exception {
        Wolf.item(prices, 0).findViewById(R.id.tvPrice).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        Wolf.waitUntil(() -> pay.findViewById(R.id.tvCancel).getWidth() > 0);
        return pay;
    }
}
