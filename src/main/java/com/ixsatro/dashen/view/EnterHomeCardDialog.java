/*
 * Offers a cancellable confirm dialog that spends the enter-home card prop (id 4) for the
 * logged-in user. Construction looks up that prop in the cached user's timer list and, if time
 * remains, shows when it expires, using the same hour and day bands as ColorNameChoseDialog.
 * Confirming sends one spend request through ApiClient. Every reply dismisses the dialog and is
 * reported to an optional listener of ColorNameChoseDialog's listener type.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SpendPropResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserTimerProp;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import java.util.List;

public class EnterHomeCardDialog extends Dialog implements View.OnClickListener {

    private TextView timeoutTips;
    private View cancelView;
    private View sureView;
    private Context context;

    /**
     * Reuses the colour dialog's listener interface, so callers can handle both dialogs with one
     * callback type.
     */
    private ColorNameChoseDialog.OnColorNameChoseListener listener;

    public EnterHomeCardDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    private void init() {
        setCancelable(true);

        setContentView(R.layout.enter_home_card_dialog);

        timeoutTips = (TextView) findViewById(R.id.enter_card_timeout_tips);

        cancelView = findViewById(R.id.cancle);
        sureView = findViewById(R.id.sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // Stays hidden unless a prop with id 4 and time left is found.
        timeoutTips.setVisibility(View.GONE);

        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        List<UserTimerProp> propList = user.getTimer_prop();
        if (propList == null || propList.size() <= 0) {
            return;
        }

        for (UserTimerProp prop : propList) {
            // Every id is parsed from text, so a non-numeric value throws NumberFormatException
            // during construction.
            int propId = Integer.valueOf(prop.getProp_id());
            // prop id 4 is the enter home card
            if (propId == 4) {
                int propTimeout = Integer.valueOf(prop.getProp_timeout());
                int propSpendTime = Integer.valueOf(prop.getCurrent_time());
                // Remaining seconds. Zero or less hides the tip and ends the scan, and a later
                // id-4 entry overwrites an earlier tip.
                int timeout = propTimeout - propSpendTime;
                if(timeout <= 0){
                    timeoutTips.setVisibility(View.GONE);
                    return;
                }
                String timeoutStr;
                // Example: 100000 remaining is at least a day (86400) and under three years. It
                // gives 100000 / 86400 = 1 followed by the days suffix.
                if(timeout < 3600){
                    timeoutStr = "1小时内失效";
                }else if(timeout < 3600 * 24){
                    timeoutStr = timeout / 3600 + "小时后失效";
                }else if(timeout < 3600 * 24 * 365 * 3){
                    timeoutStr = timeout / (3600 * 24) + "天后失效";
                }else{
                    timeoutStr = "永久有效";
                }
                timeoutTips.setText(context.getString(R.string.enter_home_card_tips, timeoutStr));
                timeoutTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == sureView) {
            submit();
        }
    }

    private void submit() {
        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        // With no user, a toast comes before onFailure and no request is sent.
        if (user == null) {
            ToastUtil.showToast(context, "用户未登录", Toast.LENGTH_LONG);
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        ApiClient apiClient = ApiClient.getInstance(context);
        // Unlike the colour dialog, no colour is sent. The request carries only the uid, prop id 4
        // and 1.
        apiClient.spendProp(user.getUid(), 4, 1, new
                Callback() {
                    @Override
                    public void onCallback(Object result) {
                        SpendPropResult spendPropResult = (SpendPropResult) result;
                        // Success shows a toast and calls onSuccess. A network error or any other
                        // failure toasts its message and calls onFailure. All three dismiss the
                        // dialog before notifying.
                        if (spendPropResult.isSuccess()) {
                            ToastUtil.showToast(context, "使用道具成功", Toast.LENGTH_LONG);
                            dismiss();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (spendPropResult.isNetworkErr()) {
                            ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                            dismiss();
                            if (listener != null) {
                                listener.onFailure();
                            }
                        } else {
                            ToastUtil.showToast(context, spendPropResult.getMsg(context), Toast.LENGTH_LONG);
                            dismiss();
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }
                });
    }

    public void setListener(ColorNameChoseDialog.OnColorNameChoseListener listener) {
        this.listener = listener;
    }

}
