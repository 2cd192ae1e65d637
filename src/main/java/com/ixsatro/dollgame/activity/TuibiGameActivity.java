/*
 * Runs a remote tuibi game round on BaseGameActivity. It adds yaogan and tuibi buttons plus a
 * second recharge button and balance label. Each tuibi press sends pushCoin to the server, which
 * returns the new balance and the play time. Results arrive through onPushCoinResult, which adds
 * the win to the local balance and flashes a plus sign and the won amount as digit images.
 * MSG_HIDE_RESULT on the Handler hides that display two seconds after the latest result.
 */
package com.ixsatro.dollgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dollgame.model.DollHouseInfo;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.wawa.model.TuibiGameInfo;
import com.ixsatro.wawa.model.TuibiGameInfoResult;

public class TuibiGameActivity extends BaseGameActivity {

    /**
     * Hides the result digits. At most one is pending, because every new result removes the old
     * one before posting again.
     */
    private static final int MSG_HIDE_RESULT = 3;

    private LinearLayout resultContainer;
    private RelativeLayout tbLayout;
    private TextView yaoganButton;
    private TextView tuibiButton;
    private LinearLayout rechargeLayout2;
    private TextView ybText2;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_RESULT:
                    resultContainer.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Same entry rules as the claw screen. With no stored user it starts login for a result, and
     * context must then be an Activity; otherwise it starts with the room info in the extras.
     */
    public static void start(Context context, DollHouseInfo houseInfo) {
        UserController uc = UserController.getInstance(context);
        User user = uc.loadUser();
        if (user == null) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(new Intent(context, LoginActivity.class), 245);
        } else {
            Intent intent = new Intent(context, TuibiGameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(houseInfoExtraKey, houseInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tuibi_game;
    }

    @Override
    protected void onViewsBound() {
        super.onViewsBound();
        resultContainer = (LinearLayout) findViewById(R.id.tuibi_result_contain);
        tbLayout = (RelativeLayout) findViewById(R.id.tb_layout);
        yaoganButton = (TextView) findViewById(R.id.tb_yaogan);
        tuibiButton = (TextView) findViewById(R.id.tb_tuibi);
        rechargeLayout2 = (LinearLayout) findViewById(R.id.layout_recharge2);
        ybText2 = (TextView) findViewById(R.id.tv_yb2);
    }

    @Override
    protected void onSetupComplete() {
        super.onSetupComplete();
    }


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        rechargeLayout2.setOnClickListener(this);
        yaoganButton.setOnClickListener(this);
        tuibiButton.setOnClickListener(this);
    }

    @Override
    protected int getRemoteDisplayRange() {
        return 0;
    }

    @Override
    protected String getPayType() {
        // Category 9 pays with type "3"; any other category pays with "4".
        return FormatUtil.stringToInt(houseInfo.getCatid()) == 9 ? "3" : "4";
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == rechargeLayout2) {
            // Opens the recharge screen with this activity as host and request code 5.
            WXPayEntryActivity.launchForResult(this, 5);
        } else if (v == yaoganButton) {
            gameRoom.shake();
        } else if (v == tuibiButton) {
            // The tuibi button does not start play locally; bindViews sends the pushCoin request.
            bindViews(); // 投币
        }
    }

    @Override
    public void setTranslucentStatus(boolean trans) {
        // The tuibi controls are visible only while trans is true.
        tbLayout.setVisibility(trans ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGameStart() {
        super.onGameStart();
        ybText.setText(ybBalance);
        // The countdown starts from the inherited entryTime. Each successful pushCoin replaces it.
        setCountdownSeconds(entryTime);
        showGameOverCountdown();
    }

    @Override
    public void onPushCoinResult(int result1, int result2) {
        super.onPushCoinResult(result1, result2);
        try {
            // New balance = old + pay_num × result1. For example, balance "100", pay_num "10" and
            // result1 3 give "130". If either string fails to parse, the stack trace is printed
            // and the balance stays as it was, but the digits are still shown.
            int oldValue = Integer.parseInt(ybBalance);
            int newValue = Integer.parseInt(houseInfo.getPay_num());
            ybBalance = oldValue + newValue * result1 + "";
            ybText.setText(ybBalance + "");
            ybText2.setText(ybBalance + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showCountdownDigits(result1);
    }

    public void showCountdownDigits(int value) {
        // Removing the pending hide first restarts the two-second timer, so a quick second result
        // is not hidden early.
        handler.removeMessages(MSG_HIDE_RESULT);
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.removeAllViews();

        ImageView ivAdd = new ImageView(this);
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 36.0F),
                DensityUtils.dpToPx(this, 36.0F));
        addParams.gravity = Gravity.CENTER;
        ivAdd.setLayoutParams(addParams);
        ivAdd.setImageResource(R.drawable.ico_tuibi_result_add);
        resultContainer.addView(ivAdd);


        // Each decimal character becomes an image looked up by name. For example, 25 shows
        // ico_tuibi_result_2 then ico_tuibi_result_5, after the plus icon.
        char[] chars = (value + "").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 48.0F),
                    DensityUtils.dpToPx(this, 48.0F));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            // getIdentifier returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier("ico_tuibi_result_" + chars[i], "drawable", getPackageName());
            imageView.setImageResource(resId);
            resultContainer.addView(imageView);
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_RESULT, 2000);//2秒后隐藏
    }


    public void bindViews() {
        httpManager.pushCoin(houseInfo.getId(), currentUser.getUid() + "", new Callback() {
            @Override
            public void onCallback(Object obj) {
                handleResult((TuibiGameInfoResult) obj);
            }

            public void handleResult(TuibiGameInfoResult result) {
                if (result.isSuccess()) {
                    TuibiGameInfo result_data = result.getResult_data();
                    // The server balance overwrites the local one in both labels and in the saved
                    // user.
                    ybBalance = result_data.getNew_yb();
                    ybText.setText(ybBalance + "");
                    ybText2.setText(ybBalance + "");
                    currentUser.setYb(ybBalance);
                    currentUser.save();
                    // A time of 0 from the server falls back to a 15-second countdown.
                    setCountdownSeconds(result_data.getTime() == 0 ? 15 : result_data.getTime());
                } else {
                    if (result.getResult_code() == 9009) {
                        showRechargeDialog();
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onPlayEnd() {
        // Resets to ready without calling the base onPlayEnd.
        resetToReady();
    }

    @Override
    public void onAward(int canDrawCount) {
        super.onAward(canDrawCount);
    }

    @Override
    public void onAwardPing() {
        super.onAwardPing();
    }

    @Override
    public void finish() {
        // Drops a pending hide message so it does not run after the screen has finished.
        handler.removeMessages(MSG_HIDE_RESULT);
        super.finish();
    }
}
