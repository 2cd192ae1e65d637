/*
 * Lets the user place an order with the player behind a HallPlayOrder. start() serializes the
 * order into the intent, filling the user's uid from its id when it is 0, and expects a result.
 * startForSetting passes only an id, and onCreate then fetches the order. Either way, bindOrder
 * fills the views and attaches an amount listener that recomputes the total. The commit button
 * calls initStatusBar, which checks the amount, parses the chosen start time and sends
 * makePlayOrder. Its reply leads to a success dialog, a recharge prompt or a toast.
 */
package com.ixsatro.playtogether.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.DateTimePickerDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.message.activity.ChatActivity;
import com.ixsatro.playtogether.dialog.OrderOperateDialog;
import com.ixsatro.playtogether.http.rs.HallPlayOrderDetailResult;
import com.ixsatro.playtogether.model.HallPlayOrder;
import com.ixsatro.playtogether.widget.AmountView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayOrderMakeActivity extends BaseActivity {

    private static final String EXTRA_HALL_PLAY_ORDER = "order";

    private static final String EXTRA_ORDER_SETTING_ID = "orderSettingId";

    /**
     * One pattern both formats the start time shown in the text view and parses that text back
     * when the order is submitted.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Null until the fetch finishes when launched through startForSetting; bindOrder and
     * initStatusBar both do nothing while it is null.
     */
    private HallPlayOrder order;

    private String orderSettingId;

    private ImageView headerImage;

    private TextView nickText;

    private ImageView sexImage;

    private TextView gameText;

    private TextView priceText;

    private TextView totalPriceText;

    private AmountView amountView;

    private EditText descEdit;

    private TextView startTimeText;

    private TextView unitText;

    private DateTimePickerDialog dateDialog;

    public static void start(Activity context, HallPlayOrder order, int requestCode) {
        Intent intent = new Intent(context, PlayOrderMakeActivity.class);
        User user = order.getUser();
        // A uid of 0 counts as unset, and the id is converted once before the order is serialized
        // into the intent.
        if (user.getUid() == 0) {
            user.setUid(FormatUtil.objectToInt(user.getId()));
        }
        intent.putExtra(EXTRA_HALL_PLAY_ORDER, order);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForSetting(Context context, String orderSettingId) {
        Intent intent = new Intent(context, PlayOrderMakeActivity.class);
        intent.putExtra(EXTRA_ORDER_SETTING_ID, orderSettingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_make_order);

        // Null when launched through startForSetting, which selects the fetch branch below.
        order = (HallPlayOrder) getIntent().getSerializableExtra(EXTRA_HALL_PLAY_ORDER);

        // Views and the date picker must exist before either branch calls bindOrder.
        initViews();

        if (order == null) {
            orderSettingId = getIntent().getStringExtra(EXTRA_ORDER_SETTING_ID);
            httpManager.getHallPlayOrderDetail(orderSettingId, new Callback<HallPlayOrderDetailResult>() {
                @Override
                public void onCallback(HallPlayOrderDetailResult result) {
                    if (result.isSuccess()) {
                        order = result.getResult_data();
                        bindOrder();
                    } else {
                        ToastUtil.showToast(context, "获取信息失败", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            bindOrder();
        }
    }

    private void initViews() {
        setTitleText("我要下单");
        bindBackButton();

        headerImage = (ImageView) findViewById(R.id.iv_play_order_user_header);
        nickText = (TextView) findViewById(R.id.tv_play_order_user_nick);
        sexImage = (ImageView) findViewById(R.id.tv_play_order_user_sex);
        gameText = (TextView) findViewById(R.id.tv_play_order_game);
        priceText = (TextView) findViewById(R.id.tv_play_order_price);

        startTimeText = (TextView) findViewById(R.id.tv_play_order_start_time);
        unitText = (TextView) findViewById(R.id.tv_play_unit);

        totalPriceText = (TextView) findViewById(R.id.tv_play_order_total_price);
        amountView = (AmountView) findViewById(R.id.av_play_order_amount);

        descEdit = (EditText) findViewById(R.id.edt_play_desc);

        // The commit button calls initStatusBar, which is what submits the order.
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStatusBar();
            }
        });

        // Must run before the click listener is used, since the listener calls dateDialog; it also
        // puts the current time into startTimeText.
        initDatePicker();

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed so the picker opens at the time already shown.
                dateDialog.showAtTime(startTimeText.getText().toString());
            }
        });
    }

    private void bindOrder() {
        if (order != null) {
            // The total is price times amount; with price "15" and amount 3 it shows "45游币". price
            // is final so the listener can read it.
            final int price = FormatUtil.stringToInt(order.getPrice());

            String unit;
            if ("0".equals(order.getUnit())) {
                unit = "局";
            } else {
                unit = "小时";
            }
            // The label differs from the price suffix: unit "0" shows "局数" here but "局" after the
            // price.
            unitText.setText("0".equals(order.getUnit()) ? "局数" : "小时");

            final String unitLabel = unit;
            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(View view, int amount) {
                    // Above 10 only a toast appears and the old total stays; initStatusBar repeats
                    // the check before submitting.
                    if (amount > 10) {
                        ToastUtil.showToast(context, "不能超过10" + unitLabel, Toast.LENGTH_LONG);
                    } else {
                        totalPriceText.setText((price * amount) + "游币");
                    }
                }
            });

            User user = order.getUser();

            ImageUtils.loadCircleImage(this, user.getHead_image_url(), headerImage, R.drawable.default_user_header_icon);
            nickText.setText(user.getNick());
            sexImage.setImageLevel(user.getSex());
            gameText.setText(order.getGame().getName());

            priceText.setText(order.getPrice() + "游币/" + unit);
            // The first total assumes an amount of 1, before any change event arrives.
            totalPriceText.setText((price * 1) + "游币");
        }
    }

    private void initDatePicker() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.CHINA);

        Date currentDate = new Date();
        String start = format.format(currentDate);
        startTimeText.setText(start);

        Date endDate = new Date();
        // 31 days ahead
        endDate.setTime(System.currentTimeMillis() + 2678400000L);
        String end = format.format(endDate);
        dateDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.DatePickListener() {
            @Override
            public void onTimePicked(String date) {
                startTimeText.setText(date);
            }
        }, start, end);
        dateDialog.setShowTime(true);
        dateDialog.setLoop(true);
    }

    public void initStatusBar() {
        if (order != null) {
            // The amount is read back from the AmountView's string value rather than taken from
            // the listener.
            int amount = FormatUtil.stringToInt(amountView.getValue());
            if (amount > 10) {
                String unit;
                if ("0".equals(order.getUnit())) {
                    unit = "局";
                } else {
                    unit = "小时";
                }
                // An amount over 10 stops here with a toast and no request.
                ToastUtil.showToast(context, "不能超过10" + unit, Toast.LENGTH_LONG);
                return;
            }

            // The start time comes from the text view, which holds either the initial current time
            // or the time last picked.
            long startTime = DateUtils.parseTime(startTimeText.getText().toString(), DATE_FORMAT_PATTERN);

            httpManager.makePlayOrder(order.getId(), amount, startTime, descEdit.getText().toString(), new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        // The result is set before the dialog, so a caller that used start() gets
                        // RESULT_OK whichever dialog button finishes the activity.
                        setResult(RESULT_OK);
                        showOrderSuccess();
                    } else if (result.getResult_code() == 2043) {
                        showInsufficientBalance();
                    } else {
                        ToastUtil.showShortToast(context, result.getMsg(context, "下单失败"));
                    }

                }
            });
        }
    }

    public void showOrderSuccess() {
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String inputText) {
                // The chat opens with the order's user, the same user shown at the top of the
                // form.
                User user = order.getUser();
                ChatActivity.startChat(context, user);
                finish();
            }

            @Override
            public void onRightClick(String inputText) {
                finish();
            }
        });
        dialog.setInputText("恭喜你，下单成功");
        dialog.setMultiLineReadOnly();
        dialog.setLeftButtonText("联系大神");
        dialog.setRightButtonText("确定");
        dialog.setTitleText("支付成功");
        dialog.show();
    }

    public void showInsufficientBalance() {
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String inputText) {

            }

            @Override
            public void onRightClick(String inputText) {
                // Request code 5 is passed to the recharge screen; this dialog does not finish the
                // activity, so the form stays open.
                WXPayEntryActivity.launchForResult(PlayOrderMakeActivity.this, 5);
            }
        });
        dialog.setInputText("游币不足，请充值后再试");
        dialog.setMultiLineReadOnly();
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("充值");
        dialog.setTitleText("支付失败!");
        dialog.show();
    }

}
