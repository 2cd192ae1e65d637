/*
 * Shows a dialog for buying one chosen prop in a quantity the user picks, paid from the user's yb
 * balance. The constructor inflates the layout and loads the stored user once. The plus and minus
 * buttons change count and redraw the total as count times unit price. Confirm checks login and
 * balance locally, then buyProp sends the purchase through ApiClient. On success the balance
 * returned by the server is saved to the stored user and the dialog closes, while recharge opens
 * WXPayEntryActivity and closes the dialog.
 */
package com.ixsatro.dashen.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.model.BuyPropGoods;
import com.ixsatro.common.model.PropGoods;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;

public class PropBuyDialog extends Dialog implements android.view.View.OnClickListener {

    private static final int WX_PAY_REQUEST_CODE = 1001;
    private TextView nameText;
    private TextView totalPriceText;
    private TextView countText;
    private View addButton;
    private View reduceButton;
    private View confirmButton;
    private TextView youbiCountText;
    private View rechargeButton;
    private View cancelButton;
    private Activity activity;
    /**
     * Quantity being bought. It starts at 1 and the reduce button never lowers it below 1.
     */
    private int count = 1;
    private PropGoods prop;
    /**
     * Snapshot of the stored user taken by refreshYoubi. Null means no user is stored, which the
     * confirm handler checks before any purchase.
     */
    private User user;

    /**
     * The whole view is built here, so prop must be non-null: initViews reads its name and price
     * straight away.
     */
    public PropBuyDialog(Activity activity, PropGoods prop) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.prop = prop;
        initViews();
    }

    private void initViews() {
        setCancelable(true);
        setContentView(R.layout.shop_good_buy_dialog);

        nameText = (TextView) findViewById(R.id.good_name_tv);
        totalPriceText = (TextView) findViewById(R.id.good_total_price_tv);
        countText = (TextView) findViewById(R.id.good_num_tv);
        addButton = findViewById(R.id.good_num_add);
        reduceButton = findViewById(R.id.good_num_reduce);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        rechargeButton = findViewById(R.id.btn_yb_recharge);
        youbiCountText = (TextView) findViewById(R.id.user_youbi_count);
        rechargeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);

        nameText.setText(prop.getName());
        countText.setText(String.valueOf(count));
        // The first total is one unit price; for example a price of 30 shows 30.
        totalPriceText.setText(String.valueOf(count * prop.getPrice()));
        refreshYoubi();
    }

    /**
     * Reloads the user from UserController on each call and redraws the balance. With no stored
     * user the label shows the formatted value of "0".
     */
    private void refreshYoubi() {
        user = UserController.getInstance(activity).loadUser();
        String yb = "0";
        if (user != null) {
            yb = user.getYb();
        }
        youbiCountText.setText(FormatUtil.formatCount(activity, FormatUtil.toDouble(yb)));
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            count++;
            countText.setText(String.valueOf(count));
            // Recomputed from count on every press; for example count 3 and price 30 shows 90.
            totalPriceText.setText(String.valueOf(count * prop.getPrice()));
        } else if (v == reduceButton) {
            // This guard is what keeps count at 1 or more.
            if (count == 1) return;
            count -= 1;
            countText.setText(String.valueOf(count));
            totalPriceText.setText(String.valueOf(count * prop.getPrice()));
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton) {
            // With no stored user the dialog starts login, shows a toast and closes instead of
            // buying.
            if (user == null) {
                LoginActivity.start(this.activity);
                ToastUtil.showToast(activity.getApplicationContext(), activity.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
                dismiss();
                return;
            }
            // This local pre-check compares the total cost with the parsed balance. For example, a
            // balance of 50 with count 2 at price 30 gives 60 > 50, so the toast shows and the
            // dialog stays open so the count can be lowered.
            long price = count * prop.getPrice();
            // The balance string is parsed the same way as for the balance display.
            double yb = FormatUtil.toDouble(user.getYb());
            if (yb < price) {
                ToastUtil.showToast(activity, "游币不足", Toast.LENGTH_LONG);
                return;
            }
            buyProp();
        } else if (v == rechargeButton) {
            // The dialog is dismissed right after the recharge screen is launched, so this dialog
            // never shows the balance after paying.
            WXPayEntryActivity.launchForResult(activity, WX_PAY_REQUEST_CODE);
            dismiss();
        }
    }

    /**
     * Sends user id, goods id and count. The server still decides the outcome, so a purchase can
     * fail even after the local balance check passed.
     */
    private void buyProp() {
        ApiClient.getInstance(activity).buyProp(user.getUid(), prop.getGoods_id(), count, new Callback() {

            public void handleResult(BuyPropGoodsResult result) {
                if (result.isSuccess()) {
                    BuyPropGoods result_data = result.getResult_data();
                    if (result_data != null) {
                        BuyPropGoods.PropGoodsUserInfo user_info = result_data.getUser_info();
                        if (user_info != null) {
                            // The new balance is written into the stored user and saved before
                            // refreshYoubi reloads it, so the reload picks up the new value.
                            user.setYb(user_info.getYb());
                            user.save();
                            refreshYoubi();
                        }
                    }
                    dismiss();
                    // Prop id 5 gets its own success message naming the prop; every other prop
                    // gets the same generic one.
                    if (prop.getProp_id() == 5) {
                        String msg = "购买成功，" + prop.getName() + "已立即自动生效，可在直播间查看效果。";
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(activity, "购买成功，请在我的背包里查看，也可在直播间内使用", Toast.LENGTH_LONG);
                    }
                } else if (result.isNetworkErr()) {
                    // Network errors show the fixed not-active-network text; any other failure
                    // shows the message carried by the result.
                    ToastUtil.showToastRes(activity, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(activity, result.getMsg(activity), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCallback(Object obj) {
                // The callback delivers an untyped object, which is cast here to the buy result.
                handleResult((BuyPropGoodsResult) obj);
            }
        });
    }

}
