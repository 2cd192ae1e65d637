package com.bramelor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.activity.MyWalletActivity;
import com.bramelor.activity.RankingActivity;
import com.bramelor.activity.SettingActivity;
import com.bramelor.common.GameShowApp;
import com.bramelor.pullrefresh.RefreshableListView;
import com.bramelor.pullrefresh.VipRefreshableListView;
import com.ixsatro.common.model.KillUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the "me" tab: the wallet shows the coin balance; two VIP packages, each tapped by its price and bought with
 * Alipay, stay unpaid (the pay stand-in answers "not paid") and the user is no VIP; the VIP order records list them
 * one row each; the gift ranking and the settings open. The wallet's 充值 offers 支付宝 and 微信 for a price (each
 * row shows its coins above its tappable price), each leading to its payment; 充值记录 then lists the unpaid order
 * under its title bar, whose 返回 closes it.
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
        Wolf.waitUntil(() -> packages.getChildCount() > 1);
        for (int row = 0; row < 2; row++) {   // two packages bought with Alipay, both left unpaid
            ShadowToast.reset();
            Wolf.tap(openPay(packages, row).findViewById(R.id.llAliPay));
            Wolf.waitUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
        assertFalse(vip.isFinishing());
        Wolf.tap(vip.findViewById(R.id.tv_header_right));   // its order records: one row each, newest first
        VipRechargeRecordActivity records = Robolectric.buildActivity(VipRechargeRecordActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        ListView orders = ((VipRefreshableListView) records.findViewById(R.id.listview)).getRefreshableView();
        int first = orders.getHeaderViewsCount();
        Wolf.waitUntil(() -> orders.getAdapter().getCount() - first - orders.getFooterViewsCount() == 2
                && orders.getChildCount() >= first + 2);
        View newest = orders.getChildAt(first), older = orders.getChildAt(first + 1);
        assertEquals(((TextView) packages.getChildAt(1).findViewById(R.id.tvCoins)).getText().toString(),
                Wolf.shown(newest.findViewById(R.id.tv_name)));
        assertEquals(((TextView) packages.getChildAt(0).findViewById(R.id.tvCoins)).getText().toString(),
                Wolf.shown(older.findViewById(R.id.tv_name)));
        assertTrue(older.getTop() >= newest.getBottom() && Wolf.shown(older.findViewById(R.id.tv_order_no)).length() > 0);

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
        Wolf.waitUntil(() -> prices.getChildCount() > 1);
        Dialog pay = openPay(prices, 0);
        assertEquals("支付宝", Wolf.shown(pay.findViewById(R.id.llAliPay)));
        assertEquals("微信", Wolf.shown(pay.findViewById(R.id.llWechatPay)));
        View cancel = pay.findViewById(R.id.tvCancel);
        assertEquals("取消", Wolf.shown(cancel));
        Wolf.tap(cancel);
        assertFalse(pay.isShowing());
        Wolf.tap(openPay(prices, 1).findViewById(R.id.llWechatPay));
        Wolf.waitUntil(() -> "未安装微信，请先安装微信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Wolf.tap(openPay(prices, 0).findViewById(R.id.llAliPay));
        Wolf.waitUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Wolf.tap(topUp.findViewById(R.id.tv_header_right));   // 充值记录: the unpaid order's row, with its number
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                shadowOf(topUp).getNextStartedActivity()).setup().get();
        ListView orders = ((RefreshableListView) records.findViewById(R.id.listview)).getRefreshableView();
        Wolf.waitUntil(() -> orders.getChildCount() > orders.getHeaderViewsCount());
        View row = orders.getChildAt(orders.getHeaderViewsCount());
        assertTrue(Wolf.shown(row.findViewById(R.id.tvOrder)).startsWith("订单号：R"));
        assertEquals("未支付", Wolf.shown(row.findViewById(R.id.tv_statu)));
        assertEquals("充值记录", Wolf.shown(records.findViewById(R.id.tv_header_mid_title)));
        Wolf.tap(records.findViewById(R.id.tv_header_left));   // its title bar's 返回 closes it
        assertTrue(records.isFinishing());
    }

    /** The last page loaded at the list's end: the footer stays, telling 没有更多数据. */
    @Test
    public void lastPageKeepsTheNoMoreDataFooter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipRefreshableListView list = new VipRefreshableListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        TextView footer = (TextView) list.findViewById(android.R.id.custom);
        list.showLoadMore();   // scrolled to its end: the next page loads
        assertEquals("正在加载", Wolf.shown(footer));
        list.setHasMoreData(false);   // it was the last
        assertEquals("没有更多数据", Wolf.shown(footer));
    }

    /** Taps the price of the list's row as it shows (below its coins): answers the pay dialog, laid out. */
    private static Dialog openPay(RecyclerView prices, int row) throws Exception {
        View coins = prices.getChildAt(row).findViewById(R.id.tvCoins);
        View price = prices.getChildAt(row).findViewById(R.id.tvPrice);
        assertTrue(Wolf.shown(coins).length() > 0 && Wolf.shown(price).startsWith("￥") && price.getTop() >= coins.getBottom());
        Wolf.tap(price);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay != null && pay.isShowing());
        Wolf.waitUntil(() -> pay.findViewById(R.id.tvCancel).getWidth() > 0);
        return pay;
    }
}
