/*
 * Runs a remote claw round on BaseGameActivity. The player steers with four direction buttons and
 * presses a go button, and results arrive through onOperateResult. Holding a direction button
 * posts MSG_MOVE to a Handler, which sends one move and re-posts itself every 200 ms. This repeats
 * until the finger lifts, the touch is cancelled, or the activity pauses or finishes. onGameStart
 * asks the server to start a round, then stores the returned info and balance and starts the
 * countdown; onChangeAgain repeats that request for another round.
 */
package com.ixsatro.dollgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dollgame.model.DollHouseInfo;
import com.ixsatro.dollgame.view.CountdownDialog;
import com.ixsatro.dollgame.view.PrizeResultDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.wawa.model.StartGameInfo;
import com.ixsatro.wawa.model.StartGameInfoResult;

public class DollGameActivity extends BaseGameActivity implements View.OnTouchListener {

    // 方向按键：上
    private static final int DIRECTION_UP = 0x44d;
    // 方向按键：下
    private static final int DIRECTION_DOWN = 0x44e;
    // 方向按键：左
    private static final int DIRECTION_LEFT = 0x44f;
    // 方向按键：右
    private static final int DIRECTION_RIGHT = 0x450;
    // 按住方向键时重复发送移动指令的消息
    private static final int MSG_MOVE = 2;

    private RelativeLayout controlLayout;
    private ImageView upButton;
    private ImageView downButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView goButton;

    /**
     * Info from the last successful start request. Its prize code goes to the result dialog and is
     * still null if no start has succeeded.
     */
    private StartGameInfo gameInfo;
    /**
     * Direction of the button touched most recently. setupUserViews reads it on every repeated
     * move.
     */
    private int direction = DIRECTION_UP;
    /**
     * Room category, parsed from houseInfo in onSetupComplete. Category 3 turns the go button into
     * a go/stop toggle.
     */
    private int catType;
    /**
     * Set by the first go press in category 3. It stays true until this user's own result arrives.
     */
    private boolean moving = false;

    /**
     * With no stored user this starts login for a result with request code 245 instead of the
     * game, and context must then be an Activity because it is cast. Otherwise the room info
     * travels in the extras under houseInfoExtraKey.
     */
    public static void start(Context context, DollHouseInfo houseInfo) {
        UserController uc = UserController.getInstance(context);
        User user = uc.loadUser();

        if (user == null) {
            Activity activity = (Activity) context;
            Intent loginIntent = new Intent(context, LoginActivity.class);
            activity.startActivityForResult(loginIntent, 245);
        } else {
            Intent intent = new Intent(context, DollGameActivity.class);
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
        return R.layout.activity_doll_game;
    }

    @Override
    protected void onViewsBound() {
        super.onViewsBound();
        controlLayout = (RelativeLayout) findViewById(R.id.layout_control);
        upButton = (ImageView) findViewById(R.id.img_up);
        downButton = (ImageView) findViewById(R.id.img_dowm);
        leftButton = (ImageView) findViewById(R.id.img_left);
        rightButton = (ImageView) findViewById(R.id.img_right);
        goButton = (ImageView) findViewById(R.id.img_go);
    }

    @Override
    protected void initStatusBar() {
        // Direction buttons use touch listeners so that both press and release can be seen, which
        // is what starts and stops the repeated moves. Go goes through onClick.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        goButton.setOnClickListener(this);
    }

    @Override
    protected void onSetupComplete() {
        super.onSetupComplete();
        catType = FormatUtil.stringToInt(houseInfo.getCatid());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == goButton) {
            // For category 3 the first press of a round sends go. Once moving is set, further presses send
            // stop.
            if (catType == 3) {
                if (!moving) {
                    gameRoom.go();
                    moving = true;
                } else {
                    gameRoom.stop();
                }
            } else {
                // Every other category sends go on each press and never sends stop.
                gameRoom.go();
            }
        }
    }

    @Override
    protected int getRemoteDisplayRange() {
        return 1;
    }

    @Override
    protected String getPayType() {
        // Category 3 pays with type "2"; any other category pays with "1".
        return FormatUtil.stringToInt(houseInfo.getCatid()) == 3 ? "2" : "1";
    }

    @Override
    public void onGameStart() {
        super.onGameStart();
        // The start request is sent after the base class's game-start handling. The uid is sent as
        // a string.
        httpManager.catchDoll(houseInfo.getId(), currentUser.getUid() + "", new Callback() {
            @Override
            public void onCallback(Object obj) {
                handleResult((StartGameInfoResult) obj);
            }

            public void handleResult(StartGameInfoResult result) {
                if (result.isSuccess()) {
                    gameInfo = result.getResult_data();
                    // The server's new balance replaces the local one in the label and in the
                    // saved user.
                    ybBalance = gameInfo.getNew_yb();
                    ybText.setText(ybBalance);
                    currentUser.setYb(ybBalance);
                    currentUser.save();
                    setCountdownSeconds(gameInfo.getTime()); // 游戏倒计时
                    bindViews();
                    showGameOverCountdown();
                } else {
                    // Result code 9009 opens the recharge dialog; any other failure shows the
                    // server message in a toast.
                    if (result.getResult_code() == 9009) {
                        showRechargeDialog();
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Shows the CountdownDialog, creating it on first use and reusing it afterwards. Calling this
     * while it is already showing does nothing.
     */
    public void bindViews() {
        if (gameView == null) {
            gameView = new CountdownDialog(this, this);
        }
        if (!gameView.isShowing()) {
            gameView.show();
        }
    }

    @Override
    public void setTranslucentStatus(boolean trans) {
        // The controls are visible only while trans is true.
        controlLayout.setVisibility(trans ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == upButton) {
            direction = DIRECTION_UP;
        } else if (v == downButton) {
            direction = DIRECTION_DOWN;
        } else if (v == leftButton) {
            direction = DIRECTION_LEFT;
        } else if (v == rightButton) {
            direction = DIRECTION_RIGHT;
        }

        // ACTION_DOWN sends the first move at once. ACTION_UP and ACTION_CANCEL drop the pending
        // repeat, so movement stops on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.sendEmptyMessage(MSG_MOVE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(MSG_MOVE);
                break;
            default:
                break;
        }
        // Returning true consumes the touch, which is needed for the later ACTION_UP to reach this
        // listener.
        return true;
    }

    /**
     * Each MSG_MOVE sends one move and schedules the next one 200 ms later. A button held for one
     * second therefore sends about six moves (at 0, 200, … 1000 ms).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_MOVE:
                    setupUserViews();
                    handler.sendEmptyMessageDelayed(MSG_MOVE, 200);
                    break;
            }
        }
    };

    /**
     * Maps the direction to a move string. When rtcEngine reports display range type 2, the
     * mapping is rotated. For example, up sends "back" normally but "left" under type 2, and left
     * sends "left" normally but "forward" under type 2.
     */
    private void setupUserViews() {
        if (direction == DIRECTION_UP) {
            String dir = "back";
            if (rtcEngine.getRemoteDisplayRangeType() == 2) {
                dir = "left";
            }
            gameRoom.move(dir);
        } else if (direction == DIRECTION_DOWN) {
            String dir = "forward";
            if (rtcEngine.getRemoteDisplayRangeType() == 2) {
                dir = "right";
            }
            gameRoom.move(dir);
        } else if (direction == DIRECTION_LEFT) {
            String dir = "left";
            if (rtcEngine.getRemoteDisplayRangeType() == 2) {
                dir = "forward";
            }
            gameRoom.move(dir);
        } else if (direction == DIRECTION_RIGHT) {
            String dir = "right";
            if (rtcEngine.getRemoteDisplayRangeType() == 2) {
                dir = "back";
            }
            gameRoom.move(dir);
        }
    }

    @Override
    public void onOperateResult(int ret, int uid, String data) {
        boolean isGrap = false;
        // ret 1 counts as a successful grab and also posts the data string as a danmaku.
        if (ret == 1) {
            isGrap = true;
            postDanmaku(" ", data, 1, 4, 0);
        }

        // Only the current player's own result resets the round and shows the dialog. Results for
        // other uids produce only the danmaku above.
        if (uid == currentUser.getUid()) {
            moving = false; // the next round's first press starts the claw again
            resetToReady();
            setCountdownSeconds(0); //清除游戏时间
            String prizeCode = gameInfo != null ? gameInfo.getPrize_code() : null;
            showResultDialog(isGrap, prizeCode, null);
        }

    }

    /**
     * Reuses one PrizeResultDialog kept in payDialog, filling it with the new result before each
     * show.
     */
    public void showResultDialog(boolean isGrap, String prizeCode, String userInfo) {
        if (payDialog == null) {
            payDialog = new PrizeResultDialog(this, this);
        }
        payDialog.showResult(isGrap, prizeCode, userInfo);
        payDialog.show();//显示结果dialog
    }

    @Override
    public void onChangeAgain() {
        super.onChangeAgain();
        // Playing again sends a fresh start request through onGameStart.
        onGameStart();
    }

    @Override
    protected void onPause() {
        // Stops the repeat so no move commands are sent while the screen is not in the foreground.
        handler.removeMessages(MSG_MOVE);
        super.onPause();
    }

    @Override
    public void finish() {
        // Also drops any pending move here, so finishing mid-press sends no further moves.
        handler.removeMessages(MSG_MOVE);
        super.finish();
    }
}
