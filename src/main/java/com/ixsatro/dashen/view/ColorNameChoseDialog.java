/*
 * Shows a cancellable dialog where a logged-in user picks one of three name colours and spends the
 * colored-name prop (id 2) through ApiClient. On construction it reads the cached User, finds that
 * prop in its timer list and, if time remains, shows how long until it expires. The radio group
 * keeps selectedColor current, and the confirm button sends it. Every server reply dismisses the
 * dialog and reports success or failure to the optional listener.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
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

public class ColorNameChoseDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView timeoutTips;
    private RadioGroup colorRadioGroup;
    private View cancelView;
    private View sureView;
    private Context context;

    private OnColorNameChoseListener listener;
    /**
     * Colour code 1 to 3 sent with the request. It stays 1 if the radio selection never changes,
     * because only onCheckedChanged writes it.
     */
    private int selectedColor = 1;

    public ColorNameChoseDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    private void init() {
        setCancelable(true);

        setContentView(R.layout.color_name_chose_dialog);

        timeoutTips = (TextView) findViewById(R.id.color_name_timeout_tips);
        colorRadioGroup = (RadioGroup) findViewById(R.id.color_name_rg);
        colorRadioGroup.setOnCheckedChangeListener(this);

        cancelView = findViewById(R.id.cancle);
        sureView = findViewById(R.id.sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // Hidden by default, so the tip appears only when a matching prop with time left is found
        // below. Every early return leaves it hidden.
        timeoutTips.setVisibility(View.GONE);

        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        List<UserTimerProp> propList = user.getTimer_prop();
        // A missing or empty prop list leaves the tip hidden.
        if (propList == null || propList.size() <= 0) {
            return;
        }

        for (UserTimerProp prop : propList) {
            // Ids, timeouts and current times arrive as text and are parsed with Integer.valueOf,
            // so each must be numeric or a NumberFormatException ends init.
            int propId = Integer.valueOf(prop.getProp_id());
            // prop id 2 is the colored name prop
            if (propId == 2) {
                int propTimeout = Integer.valueOf(prop.getProp_timeout());
                int propSpendTime = Integer.valueOf(prop.getCurrent_time());
                // Remaining time is the prop's timeout minus its current time. The 3600-per-hour
                // steps below treat it as seconds.
                int colorNameTimout = propTimeout - propSpendTime;
                // The loop does not stop at a match. A later entry with id 2 overwrites the tip,
                // and one with no time left hides it and ends the scan.
                if(colorNameTimout <= 0){
                    timeoutTips.setVisibility(View.GONE);
                    return;
                }
                String timeout;
                // Picks a label by size, with integer division rounding each count down. Under
                // 3600 gives a fixed text. Under a day gives whole hours, so 7200 to 10799 all
                // give 2. Under three years (94,608,000) gives whole days, so 90000 gives 1.
                // Anything larger gives a fixed text with no count.
                if(colorNameTimout < 3600){
                    timeout = "1小时内失效";
                }else if(colorNameTimout < 3600 * 24){
                    timeout = colorNameTimout / 3600 + "小时后失效";
                }else if(colorNameTimout < 3600 * 24 * 365 * 3){
                    timeout = colorNameTimout / (3600 * 24) + "天后失效";
                }else{
                    timeout = "永久有效";
                }
                // The chosen label fills the placeholder in the color_name_chose_tips string
                // resource.
                timeoutTips.setText(context.getString(R.string.color_name_chose_tips, timeout));
                timeoutTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog, and the listener is not told.
        if (v == cancelView) {
            dismiss();
        } else if (v == sureView) {
            submit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button id to colour 1, 2 or 3. Any other id keeps the previous value.
        switch (checkedId) {
            case R.id.color_name_color_rb_1:
                selectedColor = 1;
                break;
            case R.id.color_name_color_rb_2:
                selectedColor = 2;
                break;
            case R.id.color_name_color_rb_3:
                selectedColor = 3;
                break;
        }
    }

    private void submit() {
        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        // Without a logged-in user no request is made. The listener hears failure first, then a
        // long toast is shown.
        if (user == null) {
            if (listener != null) {
                listener.onFailure();
            }
            ToastUtil.showToast(context, "用户未登录", Toast.LENGTH_LONG);
            return;
        }

        ApiClient apiClient = ApiClient.getInstance(context);

        // Spends the prop with id 2, the same id init looks up, and passes the selected colour as
        // a string. The reply arrives through the callback.
        apiClient.spendPropWithColor(user.getUid(), 2, 1, String.valueOf
                (selectedColor), new Callback() {
            @Override
            public void onCallback(Object result) {
                // The result is cast to SpendPropResult, so the client must deliver that type to
                // this callback.
                SpendPropResult spendPropResult = (SpendPropResult) result;
                // There are three outcomes: success, a network error with a short toast, or any
                // other error showing the server's message. Each one dismisses the dialog, and
                // only success calls onSuccess.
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

    /**
     * Optional. Every use checks for null, so leaving it unset just skips the notifications.
     */
    public void setListener(OnColorNameChoseListener listener) {
        this.listener = listener;
    }

    /**
     * EnterHomeCardDialog also uses this interface for its own results.
     */
    public interface OnColorNameChoseListener {
        void onSuccess();

        void onFailure();
    }

}
