/*
 * Shows either the outcome of a grab attempt or a low-coin notice, and routes its buttons to a
 * PrizeResultListener. The caller picks the mode with showResult or showInsufficientCoins and then
 * calls show(). These methods set which layouts are visible and whether countdownEnabled is set.
 * In result mode, show() starts a five-second tick that writes "(n)" next to the retry button and
 * dismisses at zero. In coin mode there is no tick and a touch outside closes the dialog.
 * dismiss() cancels the tick and resets the seconds, and it skips the window dismissal while the
 * Activity is finishing.
 */
package com.ixsatro.dollgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class PrizeResultDialog extends Dialog implements View.OnClickListener {
    private LinearLayout changeAgainLayout;
    private TextView changeText;
    private TextView changeSecondText;
    private TextView cancelButton;
    private TextView resultText;
    private TextView raffleCodeText;
    private TextView integralCodeText;
    private TextView integralTipText;
    private RelativeLayout bottomView;
    private RelativeLayout rechargeLayout;
    private TextView rechargeText;

    private TextView rechargeGoButton;
    private TextView rechargeCancelButton;

    private CountdownTick countdownTick;
    private Handler handler;
    /**
     * Seconds left before auto-dismiss; both show() and dismiss() reset it to 5.
     */
    private int countdownSeconds = 5;
    /**
     * Written by showResult (true) and showInsufficientCoins (false) and read only in show(), so
     * the mode must be chosen before show() for the countdown to match.
     */
    private boolean countdownEnabled = true;
    private PrizeResultListener resultListener;
    private Context activity;

    public interface PrizeResultListener{
        void onChangeAgain();
        void onRecharge();
    }

    public PrizeResultDialog(Context context, PrizeResultListener listener) {
        super(context, R.style.dialog);
        activity = context;
        resultListener = listener;
        initView();
    }

    @Override
    public void dismiss() {
        // The reset here means a dialog closed mid-countdown starts again from 5 next time.
        countdownSeconds = 5;
        if(handler != null &&  countdownTick != null) {
            handler.removeCallbacks(countdownTick);
        }
        if((Activity)activity == null || ((Activity)activity).isFinishing()) {
            return;
        }
        super.dismiss();
    }

    private void initView() {
        setContentView(R.layout.dialog_prize_result);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    private void bindViews() {
        changeAgainLayout = (LinearLayout) findViewById(R.id.btn_change_again);
        changeText = (TextView) findViewById(R.id.btn_change_text);
        changeSecondText = (TextView) findViewById(R.id.btn_change_second);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        resultText = (TextView) findViewById(R.id.catct_result);
        raffleCodeText = (TextView) findViewById(R.id.tv_raffle_code);
        integralCodeText = (TextView) findViewById(R.id.integral_code);
        integralTipText = (TextView) findViewById(R.id.integral_tip);
        bottomView = (RelativeLayout) findViewById(R.id.bottom_view);
        rechargeLayout = (RelativeLayout) findViewById(R.id.layout_recharge_btn);
        rechargeText = (TextView) findViewById(R.id.recharge_tv);

        rechargeGoButton = (TextView) findViewById(R.id.btn_rechage_go);
        rechargeCancelButton = (TextView) findViewById(R.id.btn_rechage_cancel);

        // Both rechargeText and rechargeGoButton lead to onRecharge; the two recharge entry points
        // sit in different layouts.
        rechargeText.setOnClickListener(this);

        changeAgainLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        rechargeGoButton.setOnClickListener(this);
        rechargeCancelButton.setOnClickListener(this);
    }

    /**
     * Restores the views that showInsufficientCoins hides: bottomView comes back and the recharge
     * views go. result picks the texts, with true giving the "continue" label and false the
     * "again" label.
     */
    public void showResult(boolean result, String raffleCode, String integralCode) {
        setCanceledOnTouchOutside(false);
        countdownEnabled = true;
        rechargeText.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        rechargeLayout.setVisibility(View.GONE);

        if(result) {
            changeText.setText("继续挑战");
            resultText.setText("恭喜抓中了，您真厉害");
        } else {
            changeText.setText("再次挑战");
            resultText.setText("失败了，好可惜呀");
        }

        // TextUtils.isEmpty already covers null, so null and "" both hide the raffle line.
        // Otherwise the code is shown in the accent colour after a white label.
        if(raffleCode != null && !TextUtils.isEmpty(raffleCode)) {
            raffleCodeText.setVisibility(View.VISIBLE);
            raffleCodeText.setText(Html.fromHtml("<font color='#ffffff'> 送您一张抽奖券：</font><font color='#eb6100'>" + raffleCode + "</font>"));
        } else {
            raffleCodeText.setVisibility(View.GONE);
        }
        // The tip text is shown and hidden together with the integral code, so the two never
        // appear apart.
        if(integralCode != null && !TextUtils.isEmpty(integralCode)) {
            integralCodeText.setVisibility(View.VISIBLE);
            integralTipText.setVisibility(View.VISIBLE);
            integralCodeText.setText(Html.fromHtml("<font color='#ffffff'>再送您</font><font color='#eb6100'>" + integralCode + "</font><font color='#ffffff'>积分奖励</font>"));
        } else {
            integralCodeText.setVisibility(View.GONE);
            integralTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the coin notice: the reward lines and bottom buttons are hidden, the recharge
     * layout is shown, the countdown is disabled and a touch outside may close the dialog.
     */
    public void showInsufficientCoins() {
        setCanceledOnTouchOutside(true);

        rechargeText.setVisibility(View.VISIBLE);

        raffleCodeText.setVisibility(View.GONE);
        integralCodeText.setVisibility(View.GONE);
        integralTipText.setVisibility(View.GONE);

        countdownEnabled = false;
        bottomView.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);

        resultText.setText("您的游戏币不足了");
    }


    @Override
    public void show() {
        if(!isShowing()) {
            // The window is shown first, then the Handler and tick are created lazily and reused
            // on later shows.
            super.show();
            countdownSeconds = 5;
            if(countdownTick == null){
                countdownTick = new CountdownTick();
            }
            if(handler ==  null) {
                handler = new Handler();
            }
            // Trace with a delay of 0: "(5)" at 0 s, "(4)" at 1 s, down to "(0)" at 5 s, when that
            // run calls dismiss.
            if(countdownEnabled) {
                handler.postDelayed(countdownTick, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // For the buttons that trigger an action, the listener fires before dismiss; the two
        // cancel buttons only dismiss.
        if(view == changeAgainLayout){
            if(resultListener != null) {
                resultListener.onChangeAgain();
            }
            dismiss();
        } else if(view == cancelButton) {
            dismiss();
        } else if(view == rechargeText) {
            if(resultListener != null) {
                resultListener.onRecharge();
            }
            dismiss();
        } else if(view == rechargeCancelButton) {
            dismiss();
        } else if(view == rechargeGoButton) {
            if(resultListener != null) {
                resultListener.onRecharge();
            }
            dismiss();
        }
    }

    class CountdownTick implements Runnable{

        @Override
        public void run() {
            // The text is written before the zero check, so "(0)" is set on the same run that
            // dismisses.
            changeSecondText.setText("(" + countdownSeconds + ")");
            if(countdownSeconds >0) {
                countdownSeconds--;
                handler.postDelayed(countdownTick, 1000);
            }else{
                dismiss();
            }
        }
    }



}
