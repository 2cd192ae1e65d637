/*
 * Shows the VIP recharge screen: it loads the purchasable options from the server, shows the
 * logged-in user's avatar, nickname and VIP status, and lets the user pay for an option with
 * WeChat or Alipay. Tapping a price opens PayDialog, whose choice sets mPayId and calls
 * createOrder. That creates a server order into mOrder, and checkPayment then routes it either to
 * getWXPayInfo, which hands a PayReq to WeChat, or to pay, which runs the Alipay task on a worker
 * thread and posts its result to mHandler. A WeChat result comes back through static flags on
 * WXPayEntryActivity, checked in onResume. Either success path ends in paySucess, which reloads
 * the user, shows a result dialog and refreshes the header.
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

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.activity.ForumActivity;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.http.rs.VipRechargeResultList;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.dialog.PayDialog;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.zaldato.common.utils.AndroidUtils;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayResult;
import com.bramelor.model.VipRechargeType;
import com.ixsatro.common.model.WXPayInfo;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.PaySucessDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only so the header's right-hand "交易记录" text can route taps to
 * onClick.
 */
public class VipRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and registered in onCreate, then used for the install and version checks in
     * createOrder and to send the PayReq in getWXPayInfo.
     */
    public IWXAPI api;
    /**
     * Values for Message.what handled by mHandler; SDK_PAY_FLAG carries the raw Alipay result
     * string in obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final String ALI_WEB_PAY = "alipay";
    private static final String WX_WEB_PAY = "weixinpay";
    /**
     * Selected payment channel, written by the PayDialog callbacks just before createOrder; both
     * createOrder and checkPayment branch on it.
     */
    private String mPayId = ALI_WEB_PAY;
    private TextView mRightTextView;
    /**
     * Snapshot of the logged-in user from checkUserLogin, replaced each time getUserInfo runs.
     */
    private KillUser mUser;

    private PaySucessDialog paySucessDialog;
    /**
     * Built in createOrder from Constants.WAP_HOST, RECHARGE_RESULT and the order number; for
     * order number "A1" it becomes WAP_HOST + "/mobile/recharge_result?order_no=A1".
     */
    protected String mRechargeSucUrl = "";
    private static final String RECHARGE_RESULT = "/mobile/recharge_result?order_no=";

    /**
     * Started for a result so that the caller receives the RESULT_OK this screen sets after a
     * successful payment.
     */
    public static void active(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, VipRechargeActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the URL in ForumActivity titled "订单详情" and closes this screen so that back does not
     * return here.
     */
    protected void loadUrl(String url) {
        ForumActivity.active(this, url, "订单详情");
        finish();
    }

    /**
     * Runs after either payment channel reports success: it fetches fresh user info, stores it
     * with KillUser.update and shows a dialog with the new expiry time.
     */
    private void paySucess() {
        // The id goes through toString and StringUtils.toInt because loadDefaultUserInfo takes an
        // int.
        mRequest.loadDefaultUserInfo(StringUtils.toInt(mUser.getId().toString()), new ResultCallback<DefaultUserResult>() {
            @Override
            public void onCallback(DefaultUserResult result) {
                if (result.isSuccess()) {
                    KillUser user_info = result.getDefaultUser().getUser_info();
                    KillUser.update(user_info);
                    if (user_info.getVip_info() != null){
                        paySucessDialog=  new PaySucessDialog(VipRechargeActivity.this);
                        // mUser still holds the state from before payment, since getUserInfo has
                        // not yet run, so a previously effective VIP ("1") is shown as a renewal
                        // and anything else as a new opening.
                        if (mUser.getVip_info()!=null&&mUser.getVip_info().getVip_effective().equals("1")){
                            paySucessDialog.show("续费成功","会员有效期截止日期为\n"+user_info.getVip_info().getVip_expire_time());
                        }else{
                            paySucessDialog.show("开通成功","会员有效期截止日期为\n"+user_info.getVip_info().getVip_expire_time());
                        }
                    }
                    // Refreshes the header on every successful reload, even when the new user has
                    // no vip_info and no dialog is shown.
                    getUserInfo();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getvip);
        // The WeChat API is created and registered before any view wiring so that createOrder can
        // query it as soon as an option is tapped.
        api = WXAPIFactory.createWXAPI(this, "wx_app_id_placeholder");
        api.registerApp("wx_app_id_placeholder");
        intView();
    }
    private void intView() {
        setBarTitle("开通会员");
        setLeftBackBtn();
        setLeftTitleOnClick();
        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("交易记录");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15.0f), 0);
        mRightTextView.setOnClickListener(this);
        initListView();
    }


    private RecyclerView rcv;
    private RecyclerViewAdapter mAdapter;
    private List<VipRechargeType> dataList = new ArrayList<>();
    private TextView tvName;
    private RoundedImageView iv_user_icon;
    private TextView tv_vipInfo;
    /**
     * Binds the header and list views, then starts the asynchronous option load; getUserInfo fills
     * the header straight from the locally cached login.
     */
    private void initListView() {
        rcv= (RecyclerView) findViewById(R.id.rcvContent);
        tvName = (TextView) findViewById(R.id.tvName);
        iv_user_icon = (RoundedImageView) findViewById(R.id.iv_user_icon);
        tv_vipInfo = (TextView) findViewById(R.id.tv_vipInfo);
        mAdapter=  new RecyclerViewAdapter();
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(mAdapter);
        getDataList();
        getUserInfo();

    }

    /**
     * Reads the dataList field on every bind and count, so reassigning dataList and calling
     * notifyDataSetChanged replaces the whole list.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(VipRechargeActivity.this).inflate(R.layout.item_getvip, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // 绑定数据到view
            final VipRechargeType option = dataList.get(position);
            holder.tvCoins.setText(option.getName());
            holder.tvInfo.setText(option.getProduct_desc());
            holder.tvPrice.setText("￥" + option.getPrice());


            // Opens the payment dialog for this option and marks the row selected; rebinding all
            // rows moves the highlight, so only one price is highlighted at a time.
            holder.tvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayDialog(option);
                    selectOpt=position;
                    mAdapter.notifyDataSetChanged();
                }
            });
            // selectOpt is -1 when nothing is selected, so every row then gets the normal style.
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

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvCoins;
            private TextView tvInfo;
            private TextView tvPrice;

            public MyViewHolder(View view) {
                super(view);
                tvCoins = (TextView) view.findViewById(R.id.tvCoins);
                tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            }
        }
    }

    /**
     * A failed request or null result_data leaves the current list untouched; the cast assumes the
     * server list is an ArrayList.
     */
    private void getDataList() {
        mRequest.loadPayList(new ResultCallback<VipRechargeResultList>() {
            @Override
            public void onCallback(VipRechargeResultList result) {
                if (result.isSuccess()) {
                    ArrayList<VipRechargeType> result_data = (ArrayList<VipRechargeType>) result.getResult_data();
                    if(result_data!=null){
                        dataList = result_data;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * With no logged-in user nothing changes; with no vip_info, tv_vipInfo and the title keep
     * their previous values, such as "开通会员" from intView.
     */
    private void getUserInfo() {
        mUser = checkUserLogin();
        if (mUser != null) {
            if(!TextUtils.isEmpty(mUser.getHead_image_url()))
                ImageLoader.displayImageCircle(this, mUser.getHead_image_url(), iv_user_icon,R.drawable.kill_default_icon);
            tvName.setText(mUser.getNick());
            if (mUser.getVip_info()!=null){
                KillVip vip_info = mUser.getVip_info();
                // Only vip_effective "1" shows the expiry text in orange and switches the title to
                // renewal; any other value shows "您还不是会员".
                if (vip_info.getVip_effective().equals("1")){
                    tv_vipInfo.setText("会员"+vip_info.getVip_expire_time()+"到期");
                    tv_vipInfo.setTextColor(getResources().getColor(R.color.color_ff6c00));
                    setBarTitle("会员续费");
                }else{
                    tv_vipInfo.setText("您还不是会员");
                    setBarTitle("开通会员");
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, and only the "交易记录" header text opens the recharge record
        // screen.
        if (v == mRightTextView) {
            VipRechargeRecordActivity.actives(mContext);
        }
    }

    public PayOrder mOrder;
    /**
     * Index of the highlighted row: set when a price is tapped and reset to -1 when the payment
     * dialog closes.
     */
    private int selectOpt = -1;

    /**
     * Whichever way the dialog closes, the dismiss listener clears the row highlight; each channel
     * button records its channel in mPayId and then creates an order for this option's id.
     */
    private void showPayDialog(final VipRechargeType option) {
        PayDialog dialog = new PayDialog(this);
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
            public void onClick(View view) {
                mPayId = WX_WEB_PAY;
                createOrder(option.getId());
            }
        }).setOnAliPayClickListener(new PayDialog.OnAliPayClickListener() {
            @Override
            public void onClick(View view) {
                mPayId = ALI_WEB_PAY;
                createOrder(option.getId());
            }
        });
    }

    /**
     * Does nothing if the user is not logged in. For WeChat it first checks that the app is
     * installed and that its supported API level reaches the required value, returning with a
     * toast before the wait dialog is shown.
     */
    private void createOrder(String optionId) {
        KillUser user = checkUserLogin();
        if (user != null) {
            if (WX_WEB_PAY.endsWith(mPayId)) {
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                    return;
                }
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                    return;
                }
            }
            showWaitDialog();
            // Channel code sent to the server: 3 for WeChat, 1 for Alipay and 0 if mPayId matches
            // neither.
            int mPayMethod = 0;
            if (WX_WEB_PAY.equals(mPayId)) {
                mPayMethod = 3;
            } else if (ALI_WEB_PAY.equals(mPayId)) {
                mPayMethod = 1;
            }
            // Sends app_flag 1 when MainActivity.IS_DASHEN is set and 2 otherwise.
            int app_flag = MainActivity.IS_DASHEN ? 1:2;
            mRequest.createVipOrder(optionId,user.getUid(), mPayMethod, app_flag,new ResultCallback<OrderResult>() {
                @Override
                public void onCallback(OrderResult result) {
                    if (result.isSuccess()) {
                        mOrder = result.getResult_data();
                        // A successful response with no order data is handled like a failed one,
                        // hiding the wait dialog and showing "生成订单失败".
                        if (mOrder == null) {
                            hideWaitDialog();
                            ToastUtil.showToast(getApplicationContext(),"生成订单失败", Toast.LENGTH_LONG);
                            return;
                        }
                        mRechargeSucUrl = Constants.WAP_HOST + RECHARGE_RESULT + mOrder.getOrder_no();
                        checkPayment();
                    } else {
                        hideWaitDialog();
                        ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }


    /**
     * WeChat returns its result to WXPayEntryActivity and not here, so on returning to this screen
     * the static flag set by getWXPayInfo is cleared to handle it only once, and VIP_PAY_CODE 0
     * counts as success.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (WXPayEntryActivity.IS_VIP_BUY) {
            WXPayEntryActivity.IS_VIP_BUY = false;
            if (WXPayEntryActivity.VIP_PAY_CODE == 0) {
                paySucess();
            }
        }
    }

    /**
     * Requires mOrder to be set by createOrder; Alipay goes to pay, WeChat to getWXPayInfo with
     * the order number and amount.
     */
    private void checkPayment() {
        if (ALI_WEB_PAY.equals(mPayId)) {
            pay();
        } else if (WX_WEB_PAY.endsWith(mPayId)) {
            getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
        }
    }

    /**
     * Hides the wait dialog in every branch. IS_VIP_BUY is set before sendReq so that onResume
     * knows the returning WeChat result belongs to this VIP purchase.
     */
    private void getWXPayInfo(String orderNo, String orderAmount) {
        this.mRequest.returnVIPWxInfo(orderNo, orderAmount, new ResultCallback<WxPayInfoResult>() {
            public void onCallback(WxPayInfoResult wxPayInfoResult) {
                hideWaitDialog();
                if (wxPayInfoResult.isSuccess()) {
                    WXPayEntryActivity.IS_VIP_BUY = true;
                    WXPayInfo result_data = wxPayInfoResult.getResult_data();
                    PayReq payReq = new PayReq();
                    payReq.appId = result_data.getAppid();
                    payReq.partnerId = result_data.getPartnerid();
                    payReq.prepayId = result_data.getPrepayid();
                    payReq.sign = result_data.getSign();
                    payReq.nonceStr = result_data.getNoncestr();
                    payReq.timeStamp = result_data.getTimestamp();
                    // The package field takes the fixed value "Sign=WXPay", while every other
                    // field comes from the server's signed response.
                    payReq.packageValue = "Sign=WXPay";
                    api.sendReq(payReq);
                } else if (wxPayInfoResult.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), wxPayInfoResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread at
     * Thread.MAX_PRIORITY (10) and its result string is sent to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        mRequest.getVipAliPayInfo(mOrder.getOrder_no(), "游币", "游币充值", mOrder.getOrder_amount(), new ResultCallback<SimpleResult>() {
            public void onCallback(SimpleResult simpleResult) {
                hideWaitDialog();
                if (simpleResult.isSuccess()) {
                    hideWaitDialog();
                    final String payInfo = simpleResult.getResult_data();
                    Runnable payRunnable = new Runnable() {
                        public void run() {
                            com.alipay.sdk.app.PayTask payTask = new com.alipay.sdk.app.PayTask(VipRechargeActivity.this);
                            String pay = payTask.pay(payInfo);
                            Message msg = new Message();
                            msg.what = VipRechargeActivity.SDK_PAY_FLAG;
                            msg.obj = pay;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.setPriority(10);
                    payThread.start();
                    return;
                } else if (simpleResult.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity, which
     * is the main thread; the Alipay result is therefore handled where UI calls are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case VipRechargeActivity.SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) message.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" counts as success: it shows a toast, sets result code
                    // -1 (RESULT_OK) for the caller and runs paySucess.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getApplicationContext(),"支付成功", Toast.LENGTH_SHORT);
                        setResult(-1);
                        paySucess();
                        return;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showToast(getApplicationContext(),"支付失败", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        ToastUtil.showToast(getApplicationContext(),"支付失败", Toast.LENGTH_SHORT);
                        return;
                    }
                // Shows whatever object the message carries, appended to the text "检查结果为：".
                case VipRechargeActivity.SDK_CHECK_FLAG:
                    ToastUtil.showToast(getApplicationContext(), "检查结果为：" + message.obj, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any child screen that returns RESULT_OK is passed on to this screen's caller; this screen
     * then closes unless the request code was 245.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            if (requestCode!=245)
            finish();
        }
    }

    /**
     * A fresh login rebuilds the activity so that the header and options reload for the new user;
     * a logout closes the screen.
     */
    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (isLogin) {
            recreate();
        } else {
            finish();
        }
    }

}
