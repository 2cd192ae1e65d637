/*
 * Recharge screen: it shows the user's nickname and balance, loads the available recharge types,
 * and takes payment. onCreate registers the WeChat API, builds the views and starts loading
 * recharge types, which shows a tip view meanwhile. onSelect rebuilds the price grid for the
 * chosen type. The confirm button checks that a type, a price and a user are all present, checks
 * WeChat availability when needed, then creates the order with a PayCallback. payByType and pay
 * read the shared order field, so that field must be set before they run.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.PaymentAdapter;
import com.ixsatro.gameshow.model.PayOrder;
import com.ixsatro.gameshow.model.PayPriceOption;
import com.ixsatro.gameshow.model.RechargeType;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.ContactDialog;
import com.ixsatro.gameshow.widget.GridViewInScrollView;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, PaymentAdapter.SelectListener {
    private static final int DEFAULT_PAY_TYPE = 1;
    /**
     * Pay type ids as compared with RechargeType.getId().
     */
    private static final String PAY_TYPE_BALANCE = "1";
    private static final String PAY_TYPE_WECHAT = "3";

    /**
     * While this is null, the confirm button only shows a waiting toast.
     */
    PaymentAdapter paymentMethodAdapter;

    private View headerLayout;
    private TextView rightHeaderText;
    private TextView customServiceText;
    private Button confirmButton;
    GridViewInScrollView paymentMethodGrid;
    private GridView priceGrid;
    private PaymentAdapter priceAdapter;
    private TextView backText;

    /**
     * Starts as the balance type and is overwritten with the selected type's id on every confirm
     * that gets past the type check.
     */
    private String selectedPayType = PAY_TYPE_BALANCE;
    private static final int STATE_PENDING = 1;
    private static final int STATE_CONFIRMED = 2;
    public IWXAPI wxApi;
    private View contentLayout;
    /**
     * Read by pay and payByType for the order number and amount, so it must be non-null before
     * either runs.
     */
    public PayOrder order;

    public static void start(Activity context, int request) {
        context.startActivityForResult(new Intent(context, RechargeActivity.class), request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        initViews();
        showLoading();
    }

    private void initViews() {
        showTitle(getString(R.string.pay_str));
        rightHeaderText = (TextView) findViewById(R.id.tv_header_right);
        rightHeaderText.setVisibility(View.VISIBLE);
        rightHeaderText.setText("充值记录");
        rightHeaderText.setPadding(0, 0, AndroidUtils.dip2px(context, 15.0F), 0);
        rightHeaderText.setOnClickListener(this);
        initBackButton();
        setBackListener();

        customServiceText = (TextView) findViewById(R.id.tv_custom_service);
        customServiceText.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm_order);
        confirmButton.setOnClickListener(this);
        paymentMethodGrid = (GridViewInScrollView) findViewById(R.id.gv_payment_method_option);
        priceGrid = (GridView) findViewById(R.id.gv_price_option);

        User u = requireUser();
        if (u != null && u.getUid() > 0) {
            TextView nickText = (TextView) findViewById(R.id.tv_pay_user_nick);
            nickText.setText(u.getNick());

            TextView valueText = (TextView) findViewById(R.id.tv_pay_yb_balance);
            // The balance is cut at the first dot, so "12.50" shows as "12"; an empty balance
            // shows as "0".
            if (!TextUtils.isEmpty(u.getYb())) {
                int indexOf = u.getYb().indexOf(".");
                if (indexOf > -1) {
                    valueText.setText(u.getYb().substring(0, indexOf));
                } else {
                    valueText.setText(u.getYb());
                }
            } else {
                valueText.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks run in a fixed order: methods loaded, pay type chosen, price chosen, user
        // present. Each failure stops before any request is sent.
        if (v == confirmButton) {
            if (paymentMethodAdapter == null) {
                ToastUtils.show(getApplicationContext(), R.string.pay_waiting, Toast.LENGTH_LONG);
                return;
            }
            RechargeType selectType = (RechargeType) paymentMethodAdapter.getSelectedTag();
            if (selectType == null) {
                ToastUtils.show(getApplicationContext(), R.string.pay_choose_paytype, Toast.LENGTH_LONG);
                return;
            }
            selectedPayType = selectType.getId();

            PayPriceOption ppo = (PayPriceOption) priceAdapter.getSelectedTag();
            if (ppo == null) {
                ToastUtils.show(getApplicationContext(), R.string.pay_choose_recharge_amount, Toast.LENGTH_LONG);
                return;
            }

            User user = requireUser();
            if (user == null) {
                return;
            }

            // The WeChat branch needs the app to be installed and to report API support before the
            // version check below.
            if (PAY_TYPE_WECHAT.endsWith(selectedPayType)) {
                boolean isPaySupported = (wxApi.isWXAppInstalled()) && (wxApi.isWXAppSupportAPI());
                if (!isPaySupported) {
                    ToastUtils.show(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                    return;
                }

                // the installed WeChat must be new enough to support payment
                boolean isPaySupported2 = wxApi.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported2) {
                    ToastUtils.show(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // The wait dialog is shown before the asynchronous createOrder call. The callback
            // receives the chosen price option and the clicked view.
            showWaitDialog();
            httpApi.createOrder(ppo.getId(), user.getUid(), new PayCallback(this,ppo,v));
        } else if (v == rightHeaderText) {
            RechargeRecordActivity.start(context);
        } else if (v == customServiceText) {
            String anchorTel = PreferencesUtils.getString(context, "anchor_tel");
            ContactDialog dialog = new ContactDialog(this, anchorTel);
            dialog.show();
        } else if (v == backText) {
            finish();
        }
    }

    /**
     * "1" pays from balance and the WeChat type requests a WeChat order. Any other type falls back
     * to pay, so WeChat is the only separate path.
     */
    private void payByType(View v) {
        if (PAY_TYPE_BALANCE.equals(selectedPayType)) {
            pay(v);
        } else if (PAY_TYPE_WECHAT.endsWith(selectedPayType)) {
            createWxOrder(order.getOrder_no(), order.getOrder_amount());
        } else {
            pay(v);
        }
    }

    /**
     * Starts the asynchronous load of recharge types and makes the tip view visible while it runs.
     */
    private void showLoading() {
        View tipView = findViewById(R.id.ll_tip_view);
        tipView.findViewById(R.id.progressBar1);
        TextView tipText = (TextView) tipView.findViewById(R.id.tv_tip);
        httpApi.loadRechargeTypes(new TipLoadCallback(this, tipView));
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is created on every type change, so any earlier price selection is dropped;
     * confirm reads its selection from this adapter.
     */
    private void showPriceOptions(RechargeType type) {
        priceAdapter = new PaymentAdapter(context);
        priceGrid.setAdapter(priceAdapter);
        priceAdapter.setPriceOptions(type.getPrice());
        priceAdapter.notifyDataSetChanged();
    }

    private void createWxOrder(String orderId, String amount) {
        httpApi.requestWxPayOrder(orderId, amount, new WxOrderCallback(this));
    }

    Handler handler = new PayHandler(this);

    /**
     * Requests payment for the current order, using fixed subject and body strings for the in-app
     * currency.
     */
    public void pay(View v) {
        httpApi.requestPay(order.getOrder_no(), "游币", "游币充值", order.getOrder_amount(), new PayResultCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful child result is passed on to this screen's caller. The screen then closes,
        // except for request code 245, which keeps it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            if (requestCode != 245) {
                finish();
            }
        }
    }

    @Override
    public void onLoginResult(boolean isLogin) {
        // After a successful login the activity is recreated so it rebuilds with the logged-in
        // user; a failed login closes it.
        if (isLogin) {
            recreate();
        } else {
            finish();
        }
    }

    @Override
    public void onSelect(RechargeType tag) {
        showPriceOptions(tag);
    }
}
