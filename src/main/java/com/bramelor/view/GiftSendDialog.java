/*
 * Lets the user choose how many of a gift to send to an anchor, and submits it through
 * Request.giveGifts. show(String, int, int) stores the anchor, gift and position and resets the
 * count to 1. A TextWatcher checks each edit against the yb balance and toggles a shortage label.
 * On confirm, a positive count is sent; a successful reply writes the returned yb and xd into the
 * stored user and reports the count and position to OnDialogCallBack.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.Controller;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.utils.LogUtils;
import com.ixsatro.common.model.KillUser;

/**
 * 送礼物弹框
 *
 */
public class GiftSendDialog extends Dialog implements View.OnClickListener {
    private EditText mEtInput;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private String mAnchorId;
    private int mGiftId;
    /**
     * Not used by the request; it is handed back unchanged to onSendGift so the caller knows which
     * item was sent.
     */
    private int mPos;
    private TextView tv_yuebuzu;
    private KillUser user;
    private Context mContext;
    /**
     * Re-evaluates the shortage label on every edit, including the setText("1") done in show.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String text = s.toString();
            // An empty field leaves the label as it was.
            if (!TextUtils.isEmpty(text)) {
                // Only strings of at most 10 characters are parsed, so the long cannot overflow; a
                // value such as 9999999999 is then capped at Integer.MAX_VALUE (2147483647) before
                // the balance check.
                if (text.length() < 11) {
                    long num = Long.parseLong(text);
                    setNum((int) Math.min(num, Integer.MAX_VALUE));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private OnDialogCallBack mOnDialogCallBack;

    public GiftSendDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.gift_buy_view);
        mEtInput = (EditText) findViewById(R.id.et_input);
        tv_yuebuzu = (TextView) findViewById(R.id.tv_yuebuzu);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mEtInput.addTextChangedListener(watcher);
        user = Controller.getInstance().getUser();
        setNum(1);
    }

    /**
     * The label is hidden when the balance parsed from user.getYb() covers num: with balance 50,
     * num 50 hides it and num 51 shows it.
     */
    private void setNum(int num) {
        if (Integer.parseInt(user.getYb()) >= num) {
            tv_yuebuzu.setVisibility(View.GONE);
        } else {
            tv_yuebuzu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is shown before the arguments are stored; resetting the text to "1" also runs the
     * watcher, so the label reflects a count of one.
     */
    public void show(String mAnchorId, int mGiftId, int mPos) {
        this.show();
        this.mAnchorId = mAnchorId;
        this.mGiftId = mGiftId;
        this.mPos = mPos;
        mEtInput.setText("1");
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            this.dismiss();
        } else if (v == mTvConfirm) {
            String num = mEtInput.getText().toString().trim();
            int number = StringUtils.toInt(num);
            // A count of zero or below only shows a toast; in both branches the dialog closes
            // right after.
            if (number > 0) {
                sendGift(number, mPos);
            } else {
                ToastUtil.showToast(mContext, "礼物数量必须大于0", Toast.LENGTH_SHORT);
            }
            this.dismiss();
        }
    }

    /**
     * num and pos are final so the asynchronous callback can pass them to onSendGift once the
     * server answers.
     */
    private void sendGift(final int num, final int pos) {
        KillUser user = Controller.getInstance().getUser();
        Request.getInstance(mContext).giveGifts(user.getUid(), mAnchorId, mGiftId, num,
                new ResultCallback<UserResult>() {
                    @Override
                    public void onCallback(UserResult result) {
                        if (result.isSuccess()) {
                            // 更新xd,yb接口返回
                            KillUser newUser = result.getResult_data();
                            // 更新本地数据
                            KillUser localUser = Controller.getInstance().getUser();
                            // Only yb and xd are copied from the returned user into the object
                            // held by Controller, and save() persists that object.
                            localUser.setYb(newUser.getYb());
                            LogUtils.i("test", "yb == " + newUser.getYb());
                            localUser.setXd(newUser.getXd());
                            localUser.save();
                            ToastUtil.showToast(mContext, "礼物赠送成功!", Toast.LENGTH_SHORT);
                            mOnDialogCallBack.onSendGift(num, pos);
                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    public void setOnDialogCallBack(OnDialogCallBack mOnDialogCallBack) {
        this.mOnDialogCallBack = mOnDialogCallBack;
    }

    public interface OnDialogCallBack {
        public void onSendGift(int num, int pos);
    }
}
