package com.ixsatro.dollgame.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dollgame.adapter.GameHouseAdapter;
import com.ixsatro.dollgame.model.DollHouseInfo;
import com.ixsatro.dollgame.model.GameHouseMessage;
import com.ixsatro.dollgame.view.CountdownDialog;
import com.ixsatro.dollgame.view.PrizeResultDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.wawa.game.GameClient;
import com.ixsatro.wawa.game.GameVideoEngine;

/**
 * Base of the doll-machine screens (claw machine, coin pusher). It shows the house passed in the
 * intent, joins its game room through the XMPP service's GameClient, keeps the coin balance and
 * the round's countdown, and hands the room's events to the subclass. Pressing start calls
 * onGameStart(); the subclass pays for the round and starts the countdown.
 */
public abstract class BaseGameActivity extends BaseActivity implements GameClient.GameListener,
        CountdownDialog.CountdownListener, PrizeResultDialog.PrizeResultListener {

    public static final String houseInfoExtraKey = "house_info";
    private static final int RECHARGE_REQUEST_CODE = 5;

    protected DollHouseInfo houseInfo;
    protected User currentUser;
    protected GameClient gameRoom;
    protected GameVideoEngine rtcEngine = new GameVideoEngine();
    protected String ybBalance;
    protected TextView ybText;
    protected CountdownDialog gameView;
    protected PrizeResultDialog payDialog;
    /** Seconds a player may stay on the machine once started (coin pusher). */
    protected int entryTime = 30;

    private View startButton;
    private View rechargeLayout;
    private TextView countdownText;
    private GameHouseAdapter messageAdapter;
    private int countdownSeconds;
    private boolean gameBound;
    private final Handler countdownHandler = new Handler();
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdownText.setText(countdownSeconds + "s");
            if (countdownSeconds > 0) {
                countdownSeconds--;
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    private final ServiceConnection gameConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gameRoom = ((DsXmppServiceImpl.LocalBinder) service).getService().initTextEncoder();
            if (gameRoom != null) {
                gameRoom.joinGame(houseInfo.getId(), currentUser.getUid(), BaseGameActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gameRoom = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        houseInfo = (DollHouseInfo) getIntent().getSerializableExtra(houseInfoExtraKey);
        currentUser = UserController.getInstance(this).loadUser();
        setContentView(getLayoutResId());
        onViewsBound();
        initStatusBar();
        onSetupComplete();
    }

    protected abstract int getLayoutResId();

    /** Which of the machine's pictures to show, handed to the video engine. */
    protected abstract int getRemoteDisplayRange();

    /** The pay type of a round on this machine. */
    protected abstract String getPayType();

    /** Shows (true) or hides the machine's controls while a round runs. */
    public abstract void setTranslucentStatus(boolean trans);

    protected void onViewsBound() {
        ybText = (TextView) findViewById(R.id.tv_yb);
        startButton = findViewById(R.id.btn_start);
        rechargeLayout = findViewById(R.id.layout_recharge);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        RecyclerView messageList = (RecyclerView) findViewById(R.id.rv_game_message);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new GameHouseAdapter(this);
        messageList.setAdapter(messageAdapter);
        startButton.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    protected void initStatusBar() {
        setTitleText(houseInfo.getName());
        bindBackButton();
    }

    protected void onSetupComplete() {
        ybBalance = currentUser.getYb();
        ybText.setText(ybBalance);
        rtcEngine.setRemoteDisplayRangeType(getRemoteDisplayRange());
        resetToReady();
        messageAdapter.addMessage(new GameHouseMessage(currentUser.getNick(), null, GameHouseAdapter.TYPE_ENTER));
        gameBound = bindService(new Intent(this, DsXmppServiceImpl.class), gameConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == startButton) {
            onGameStart();
        } else if (v == rechargeLayout) {
            onRecharge();
        }
    }

    /** The player pressed start: the start button gives way to the controls. */
    public void onGameStart() {
        startButton.setVisibility(View.GONE);
    }

    /** Back to waiting for start: controls hidden, countdown stopped. */
    protected void resetToReady() {
        countdownHandler.removeCallbacks(countdownTick);
        startButton.setVisibility(View.VISIBLE);
        setTranslucentStatus(false);
    }

    protected void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    /** The round runs: shows the controls and the round's countdown, ticking once a second down to 0. */
    protected void showGameOverCountdown() {
        setTranslucentStatus(true);
        countdownHandler.removeCallbacks(countdownTick);
        countdownHandler.post(countdownTick);
    }

    /** The balance is too low for a round: offer to recharge. */
    protected void showRechargeDialog() {
        resetToReady();
        if (payDialog == null) {
            payDialog = new PrizeResultDialog(this, this);
        }
        payDialog.showInsufficientCoins();
        payDialog.show();
    }

    /** Adds a line to the room's message list. */
    protected void postDanmaku(String name, String content, int type, int textSize, int color) {
        messageAdapter.addMessage(new GameHouseMessage(name, content, type));
    }

    @Override
    public void onCountdownFinished() {
        setTranslucentStatus(true);
    }

    @Override
    public void onChangeAgain() {
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onRecharge() {
        WXPayEntryActivity.launchForResult(this, RECHARGE_REQUEST_CODE);
    }

    @Override
    public void onOperateResult(int ret, int uid, String data) {
    }

    @Override
    public void onPushCoinResult(int result1, int result2) {
    }

    @Override
    public void onPlayEnd() {
    }

    /** The coin pusher grants canDrawCount draws. */
    public void onAward(int canDrawCount) {
        postDanmaku(" ", "+" + canDrawCount, GameHouseAdapter.TYPE_CHAT, 4, 0);
    }

    /** The coin pusher's award is still pending. */
    public void onAwardPing() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECHARGE_REQUEST_CODE && resultCode == RESULT_OK) {
            currentUser = UserController.getInstance(this).loadUser();
            ybBalance = currentUser.getYb();
            ybText.setText(ybBalance);
        }
    }

    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacks(countdownTick);
        if (gameRoom != null) {
            gameRoom.leaveGame();
        }
        if (gameBound) {
            unbindService(gameConnection);
        }
        super.onDestroy();
    }
}
