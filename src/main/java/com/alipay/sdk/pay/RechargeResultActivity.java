package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatro.common.model.PayOrder;
import com.ixsatro.gameshow.R;

/**
 * The app's recharge result screen (missing from the tree; written from its one caller,
 * pay.activity.RechargeActivity, which opens it when Alipay answers 8000, "being processed"):
 * it shows the order number and amount and that the payment is still being confirmed.
 */
public class RechargeResultActivity extends Activity {

    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_ORDER = "order";

    /** state 0: the payment is being processed. */
    public static void start(Context context, int state, PayOrder order) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_ORDER, order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        PayOrder order = (PayOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        if (order != null) {
            ((TextView) findViewById(R.id.recharge_result_order)).setText(
                    getString(R.string.recharge_result_order, order.getOrder_no(), order.getOrder_amount()));
        }
    }
}
