/*
 * Shows the recharge price options with the coins each one buys, then takes the user through
 * creating an order and paying for it with WeChat or Alipay. Tapping a price opens PayDialog,
 * whose buttons set mPayId and call createOrder. createOrder checks login and, for WeChat, the
 * app's state, then asks the server for an order, stores it in mOrder and builds mRechargeSucUrl.
 * checkPayment then routes to getWXPayInfo, which sends a PayReq through api, or to pay. The
 * Alipay call runs on a background thread and reports back through mHandler, which opens the
 * result page. mOrder, mPayId and mRechargeSucUrl are shared across these steps, so createOrder
 * must finish before checkPayment, pay or the handler use them.
 */
package com.bramelor.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bramelor.R;
import com.bramelor.activity.ForumActivity;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderResult;
import com.bramelor.common.http.rs.RechargeTypeResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.dialog.PayDialog;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.zaldato.common.utils.AndroidUtils;
import com.ixsatro.common.model.PayOrder;
import com.bramelor.model.PayPriceOption;
import com.ixsatro.common.model.PayResult;
import com.bramelor.model.RechargeType;
import com.ixsatro.common.model.WXPayInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what codes read by mHandler: SDK_PAY_FLAG is posted by the Alipay thread in pay, and
     * SDK_CHECK_FLAG only shows msg.obj in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Suffixes appended to mRechargeSucUrl by the handler so the result page receives status=1 or
     * status=0.
     */
    protected static final String RECHARGE_SUC = "&status=1";
    protected static final String RECHARGE_FAIL = "&status=0";
    /**
     * Joined with Constants.WAP_HOST and the order number in createOrder to form mRechargeSucUrl.
     */
    private static final String RECHARGE_RESULT = "/mobile/recharge_result?order_no=";
    private static final String WX_WEB_PAY = "weixinpay";
    private static final String ALI_WEB_PAY = "alipay";
    /**
     * Selected payment channel; it starts as Alipay and is overwritten by whichever PayDialog
     * button is pressed, just before createOrder runs.
     */
    private String mPayId = ALI_WEB_PAY;
    public IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口
    private TextView mRightTextView;
    /**
     * Order returned by the server in createOrder; checkPayment, getWXPayInfo and pay read it, so
     * they must only run after it is set.
     */
    public PayOrder mOrder;
    /**
     * Stays empty until createOrder receives an order; the handler appends a status suffix to it.
     */
    protected String mRechargeSucUrl = "";

    /**
     * Started for a result; the Alipay success branch and onActivityResult set RESULT_OK for the
     * caller.
     */
    public static void active(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), requestCode);
    }

    /**
     * Opens the URL in ForumActivity and closes this screen, so after a payment result the user
     * goes back to the caller rather than here.
     */
    protected void loadUrl(String url) {
        ForumActivity.active(this, url, "订单详情");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        // Created and registered in onCreate so createOrder can query install and API support
        // before any WeChat order is made.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        intView();
    }

    private void intView() {
        setBarTitle(getString(R.string.pay_str));
        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("充值记录");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);
        setLeftBackBtn();
        setLeftTitleOnClick();
        initListView();
    }

    private RecyclerView rcv;
    private TextView tvBalance;
    private RecyclerViewAdapter mAdapter;

    /**
     * The list is attached to its adapter before loading, so notifyDataSetChanged in getDataList
     * redraws it once the options arrive.
     */
    private void initListView() {
        rcv = (RecyclerView) findViewById(R.id.rcvContent);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        mAdapter = new RecyclerViewAdapter();
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(mAdapter);
        getDataList();
        getUserInfo();
    }

    private List<PayPriceOption> dataList = new ArrayList<>();
    /**
     * Coins per currency unit, applied to each price in onBindViewHolder; the first RechargeType
     * from the server may replace this default.
     */
    private double ratio = 0.05;//比例

    /**
     * Only the first RechargeType in the response is used: its ratio string goes through
     * Double.parseDouble, and its price list replaces dataList before the adapter redraws. On
     * failure or an empty list the default ratio and the empty list remain.
     */
    private void getDataList() {
        mRequest.loadPriceOption(new ResultCallback<RechargeTypeResultList>() {
            @Override
            public void onCallback(RechargeTypeResultList rechargeTypeResultList) {
                if (rechargeTypeResultList.isSuccess()) {
                    List<RechargeType> list = rechargeTypeResultList.getResult_data();
                    RechargeType rechargeType = list == null || list.isEmpty() ? null : list.get(0);
                    if (rechargeType != null && rechargeType.getRatio() != null) {
                        ratio = Double.parseDouble(rechargeType.getRatio());
                    }
                    if (rechargeType != null && rechargeType.getPrice() != null) {
                        dataList = rechargeType.getPrice();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The balance comes from the logged-in user; if checkUserLogin returns null the field keeps
     * its layout text.
     */
    private void getUserInfo() {
        KillUser mKillUser = checkUserLogin();
        if (mKillUser != null) {
            tvBalance.setText("游币余额：" + mKillUser.getYb());
        }
    }

    /**
     * Both buttons create an order for the same option id and differ only in mPayId. Dismissing
     * the dialog resets selectOpt to -1 and redraws, clearing the highlighted price.
     */
    private void showPayDialog(final PayPriceOption option) {
        PayDialog dialog = new PayDialog(RechargeActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectOpt = -1;
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        dialog.setOnWechatPlayClickListener(new PayDialog.OnWechatPlayClickListener() {
            @Override
            public void onClick(View v) {
                mPayId = WX_WEB_PAY;
                createOrder(option.getId());
            }
        })
                .setOnAliPayClickListener(new PayDialog.OnAliPayClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPayId = ALI_WEB_PAY;
                        createOrder(option.getId());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTextView) {
            RechargeRecordActivity.actives(mContext);
        }
    }

    /**
     * Returns without action if no user is logged in. For WeChat, a missing app or an API level
     * below PAY_SUPPORTED_SDK_INT stops here with a toast, before the wait dialog opens. The
     * channel is sent as payType 3 for WeChat, 1 for Alipay and 0 otherwise. When an order
     * arrives, the wait dialog stays open until the checkPayment request answers; a null order or
     * failed request hides it and shows a toast.
     */
    private void createOrder(String id) {
        KillUser mKillUser = checkUserLogin();
        if (mKillUser != null) {
            if (WX_WEB_PAY.endsWith(mPayId)) {
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                    return;
                }

                final boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                if (!isPaySupported) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                    return;
                }
            }
            showWaitDialog();
            int payType = 0;
            if (WX_WEB_PAY.equals(mPayId)) {
                payType = 3;
            } else if (ALI_WEB_PAY.equals(mPayId)) {
                payType = 1;
            }
            mRequest.createOrder(id, mKillUser.getUid(), payType, new ResultCallback<OrderResult>() {
                @Override
                public void onCallback(OrderResult orderResult) {
                    if (orderResult.isSuccess()) {
                        mOrder = orderResult.getResult_data();
                        if (mOrder == null) {
                            hideWaitDialog();
                            ToastUtil.showToast(getApplicationContext(), "生成订单失败", 1);
                        } else {
                            // For order number N this becomes WAP_HOST +
                            // "/mobile/recharge_result?order_no=N"; the handler later adds
                            // "&status=1" or "&status=0".
                            mRechargeSucUrl = Constants.WAP_HOST + RECHARGE_RESULT + mOrder.getOrder_no();
                            checkPayment();
                        }
                    } else {
                        hideWaitDialog();
                        ToastUtil.showToast(getApplicationContext(), "生成订单失败", 1);
                    }
                }
            });
        }
    }

    /**
     * Both branches issue a request whose callback hides the wait dialog left open by createOrder.
     */
    private void checkPayment() {
        if (ALI_WEB_PAY.equals(mPayId)) {
            pay();
        } else if (WX_WEB_PAY.endsWith(mPayId)) {
            getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
        }
    }

    /**
     * The server supplies the signed fields, which are copied into a PayReq with the fixed package
     * value "Sign=WXPay". IS_VIP_BUY is cleared before sending. Errors are reported as a network
     * toast or the server's message.
     */
    private void getWXPayInfo(String order_no, String order_amount) {
        mRequest.returnWxInfo(order_no, order_amount, new ResultCallback<WxPayInfoResult>() {
            @Override
            public void onCallback(WxPayInfoResult wxPayInfoResult) {
                hideWaitDialog();
                if (wxPayInfoResult.isSuccess()) {
                    WXPayEntryActivity.IS_VIP_BUY = false;
                    WXPayInfo wpi = wxPayInfoResult.getResult_data();
                    PayReq req = new PayReq();
                    req.appId = wpi.getAppid();
                    req.partnerId = wpi.getPartnerid();
                    req.prepayId = wpi.getPrepayid();
                    req.sign = wpi.getSign();
                    req.nonceStr = wpi.getNoncestr();
                    req.timeStamp = wpi.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    api.sendReq(req);
                } else if (wxPayInfoResult.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), wxPayInfoResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Asks the server for a signed Alipay order string for the current order. PayTask.pay blocks
     * until the payment finishes, so it runs on its own thread, and the raw result string is
     * posted to mHandler as SDK_PAY_FLAG so the follow-up runs on the main thread.
     */
    public void pay() {
        String order_no = mOrder.getOrder_no();
        String product = "游币";
        String content = "游币充值";
        String price = mOrder.getOrder_amount();
        mRequest.getAliPayInfo(order_no, product, content, price, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult simpleResult) {
                hideWaitDialog();
                if (simpleResult.isSuccess()) {
                    hideWaitDialog();
                    final String payInfo = simpleResult.getResult_data();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechargeActivity.this);
                            String result = alipay.pay(payInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.setPriority(Thread.MAX_PRIORITY);
                    payThread.start();
                } else if (simpleResult.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can update the UI and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask; only the status is used to
                    // choose a branch.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        loadUrl(mRechargeSucUrl + RECHARGE_SUC);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        loadUrl(mRechargeSucUrl + RECHARGE_FAIL);
                    } else {
                        // 其他值判断为支付失败
                        ToastUtil.showToast(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtil.showToast(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * RESULT_OK from any child is passed on to this screen's caller; the screen also closes unless
     * the request code is 245.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (requestCode != 245) {
                finish();
            }
        }
    }

    /**
     * After a login change the screen is rebuilt so options and balance reload for the new user;
     * on logout it closes.
     */
    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (isLogin) {
            recreate();
        } else {
            finish();
        }
    }

    /**
     * Position of the tapped price, or -1 when none is selected; onBindViewHolder uses it to pick
     * the highlighted style.
     */
    private int selectOpt = -1;

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvCoins;
            private TextView tvPrice;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvCoins = (TextView) itemView.findViewById(R.id.tvCoins);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new MyViewHolder(LayoutInflater.from(RechargeActivity.this).inflate(R.layout.item_topup, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Coins are ratio × price cut to an int: with ratio 0.05, price "100" gives 5 and
            // price "30" gives 1.5, shown as 1. Each price must parse as a number.
            final PayPriceOption option = dataList.get(position);
            int coins = (int) (ratio * Double.parseDouble(option.getPrice()));
            holder.tvCoins.setText(coins + "");
            holder.tvPrice.setText("￥" + option.getPrice());
            // Marks the tapped position and redraws every row, so only one price is highlighted
            // while the dialog is open.
            holder.tvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPayDialog(option);
                    selectOpt = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Both styles are set on every bind because view holders are reused for other
            // positions.
            if (selectOpt == position) {
                holder.tvPrice.setBackgroundResource(R.drawable.topup_selected_selector);
                holder.tvPrice.setTextColor(Color.WHITE);
            } else {
                holder.tvPrice.setBackgroundResource(R.drawable.topup_selector);
                holder.tvPrice.setTextColor(getResources().getColor(R.color.color_12bd9f));
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }


    }
}
