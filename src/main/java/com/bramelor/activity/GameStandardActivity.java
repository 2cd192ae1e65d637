/*
 * Implements the standard room, which adds the sheriff election, the guard skill and werewolf
 * self-explosion on top of GameActivity. Server-driven callbacks such as onCopEnable, onCopResult,
 * onCopVoteEnable, onCopVoteResult and onCopMoveResult each call the parent first. They then
 * update the seat views, the system chat, the timer and the invitation, ready and boom buttons.
 * mIbInvitation is reused for campaigning, quitting, passing and destroying the badge: the
 * callbacks swap its image, and onClick chooses the action from mGameManager.mGameState.
 * policeLastSeat remembers the current sheriff's view so a later transfer or explosion can clear
 * it, and isUpCop keeps a candidate from getting vote targets until the game ends.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.game.Gametimer;
import com.bramelor.model.AssignRoom;
import com.bramelor.utils.StringUtils;
import com.bramelor.view.PlayerItemView;
import com.bramelor.view.SelfExplodeDialog;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.model.Player;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameCmd;

/**
 * 标准局界面
 */
public class GameStandardActivity extends GameActivity {
    /**
     * Banner shown briefly when the campaign opens; mTvNick is the text inside it.
     */
    protected View vPoliceView;
    protected TextView mTvNick;
    protected ImageButton mIbBoom;
    protected SelfExplodeDialog mSelfExplodeDialog;
    /**
     * Zero-based index into playerItemViews of the current sheriff, set from onPlayers, a vote
     * result or a badge transfer; it is 0 until one of those sets it.
     */
    private int policeLastSeat;
    //是否上警
    private boolean isUpCop;


    public static void actives(Context context, AssignRoom room) {
        Intent intent = new Intent(context, GameStandardActivity.class);
        intent.putExtra("ngnRoom", room.getSip_dst_num());
        intent.putExtra("roomid", room.getRoom_id());
        intent.putExtra("mediatype", room.getMedia_type());
        intent.putExtra("roomtype", room.getRoom_type());
        intent.putExtra("intoMode", room.getInto_mode());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_room_type.setText("标准场");
        // These ids come from the standard layout returned by getContentView, so they can only be
        // looked up after super.onCreate.
        mIbBoom = (ImageButton) findViewById(R.id.ib_boom);
        mIbBoom.setOnClickListener(this);
        vPoliceView = findViewById(R.id.vPoliceView);
        mTvNick = (TextView) vPoliceView.findViewById(R.id.tv_nick);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_game_room_standard;
    }

    @Override
    public void onClick(View v) {
        // While playing, the invitation button's action depends on the game state. In state 32
        // (the campaign) it sends copUp and clears the timer callback, so the timeout no longer
        // also records a give-up. State 39 sends a pass, and any other state sends copOut. The
        // return keeps this click away from super.onClick; when not playing, the click falls
        // through to the parent.
        if (v == mIbInvitation) {
            if (isPlaying()) {
                if (mGameManager.mGameState == 32) {//竞选警长
                    mGameManager.copUp();
                    mGameTimer.setCallbackNull();
                    mIbInvitation.setVisibility(View.INVISIBLE);
                    mIbReady.setVisibility(View.INVISIBLE);
                } else if (mGameManager.mGameState == 39) {
                    sendPassCmd();
                    mIbInvitation.setVisibility(View.INVISIBLE);
                    onNotice();
                } else {//退水
                    mGameManager.copOut();
                    mIbInvitation.setVisibility(View.INVISIBLE);
                    mIbReady.setVisibility(View.INVISIBLE);
                }
                return;
            }
        } else if (v == mIbReady) {
            // The flag is raised only during the campaign state, before super.onClick handles the
            // same ready click.
            if (mGameManager.mGameState == 32) {
                //当前竞选警长
                isNoSendPass = true;
            }
        } else if (v == mIbBoom) {
            // The dialog is built once and reused; confirming sends boom and hides all three
            // action buttons so no second action can follow.
            if (mSelfExplodeDialog == null) {
                mSelfExplodeDialog = new SelfExplodeDialog(mContext);
                mSelfExplodeDialog.setOnConfirmBtnClickListener(new SelfExplodeDialog.OnConfirmBtnClick() {
                    @Override
                    public void onConfirm() {
                        mGameManager.boom();
                        mIbInvitation.setVisibility(View.INVISIBLE);
                        mIbReady.setVisibility(View.INVISIBLE);
                        mIbBoom.setVisibility(View.INVISIBLE);
                    }
                });
            }
            mSelfExplodeDialog.show();
        }
        // Every click except the in-game invitation case also reaches the parent handler,
        // including the boom and ready buttons.
        super.onClick(v);
    }


    @Override
    public void onDay(String round) {
        // Round 2 is handled completely here, so super.onDay is skipped for it; for example round
        // "2" plays the morning sound and re-enables input, while every other round goes to the
        // parent.
        if (StringUtils.toInt(round) == 2) {
            onNotice();
            mRound = round;
            changeNight(round, 2);
            gameAdapter.addSystemChat("天亮了");
            mGameTimer.setTimer("天亮了", 0, mContext);
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_morning2);
            setButtonEnable(mEvInput, true);
            return;
        }
        super.onDay(round);
    }

    @Override
    public void onNight(String round) {
        //隐藏警长和自爆按钮
        mIbInvitation.setVisibility(View.INVISIBLE);
        mIbReady.setVisibility(View.INVISIBLE);
        mIbBoom.setVisibility(View.INVISIBLE);
        super.onNight(round);
    }


    @Override
    public void onPlayers(List<Player> players) {
        super.onPlayers(players);
        //初始化座位信息对准显示
        for (Player player : players) {
            // Seats are 1-based strings; Integer.parseInt throws NumberFormatException if a seat
            // is not numeric.
            int seat = Integer.parseInt(player.seat);
            // The first player without a seat ends the whole loop, so players listed after it get
            // no sheriff or candidate marker.
            if (seat < 1) {//无座
                break;
            }
            //设置坐标对应座位状态
            PlayerItemView view = playerItemViews.get(seat - 1);
            //存在警长
            if ("cop".equals(player.cop)) {
                // "cop" marks the sitting sheriff and records its view index; "up" and "out" only
                // switch the candidate marker on or off.
                policeLastSeat = seat - 1;
                view.setSherif(true);
            } else if ("up".equals(player.cop)) {
                view.setPolice(true);
            } else if ("out".equals(player.cop)) {
                view.setPolice(false);
            }
        }
    }

    @Override
    protected void leftBtnClickStatus() {
        super.leftBtnClickStatus();
        // Runs after the parent's handling; in the campaign state the left button means giving up
        // the run, and in state 31 it only logs a skipped skill.
        if (mGameManager.mGameState == 32) {//当前竞选警长
            copEnableGiveUp();
        } else if (mGameManager.mGameState == 31) {
            gameAdapter.addSystemChat("你放弃使用技能");
        }
    }

    /**
     * Shared by the left button and the campaign timer's expiry; clearing the callback first stops
     * the expiry from calling this method a second time.
     */
    private void copEnableGiveUp() {
        mGameTimer.setCallbackNull();
        gameAdapter.addSystemChat("你放弃参与警长竞选");
        mIbInvitation.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGuardEnable(int time, int lastObject) {
        super.onGuardEnable(time, lastObject);
        mGameTimer.setTimer("守卫请选择守护对象", time);
        gameAdapter.addSystemChat("守卫请选择守护对象");
        ToastUtil.showToast(mContext, "守卫请选择守护对象", Toast.LENGTH_SHORT);
        // Only a living local player gets guard targets; every living seat except the one equal to
        // lastObject becomes selectable, including the player's own seat.
        if (alives.contains(mSeat)) {
            //刷新守卫的选中状态
            for (int seatIn : alives) {
                if (seatIn == lastObject) {
                    continue;
                }
                playerItemViews.get(seatIn - 1).guard();
            }
            showGiveUpBtn(true);
        }
    }

    @Override
    public void onGuardPass() {
        super.onGuardPass();
        gameAdapter.addSystemChat("你放弃使用技能");
    }


    @Override
    public void onCopEnable(int time) {
        super.onCopEnable(time);
        // When the countdown ends without a choice, copEnableGiveUp runs, unless onClick has
        // already cleared this callback.
        mGameTimer.setTimer("您是否参与警长竞选？", time, new Gametimer.onTimeCallback() {
            @Override
            public void onFinish() {
                copEnableGiveUp();
            }
        });
        gameAdapter.addSystemChat("您是否参与警长竞选？");
        ToastUtil.showToast(mContext, "警长竞选", Toast.LENGTH_SHORT);
        //显示警长竞选说明
        vPoliceView.setVisibility(View.VISIBLE);
        mTvNick.setText("警长竞选(" + time + "s)");
        // The banner is hidden 2000 ms later through mHandler, whatever the player does.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟2秒自动消失
                vPoliceView.setVisibility(View.GONE);
            }
        }, 2000);

        // Only seated players (mSeat above 0) get the campaign button; spectators only see the
        // banner and the chat line.
        if (mSeat > 0) {
            mIbInvitation.setVisibility(View.VISIBLE);
            mIbInvitation.setImageResource(R.drawable.campaign_btn_room);
            //竞选按钮也可以放弃
            showGiveUpBtn(true);
        }
    }

    @Override
    public void onCopResult(List<Integer> mList) {
        super.onCopResult(mList);
        vPoliceView.setVisibility(View.GONE);
        mIbInvitation.setVisibility(View.INVISIBLE);
        mIbReady.setVisibility(View.INVISIBLE);
        // Three outcomes: an empty list means no sheriff; a list of exactly 12 seats is treated as
        // everyone running, which also means no sheriff; otherwise each living candidate is marked
        // and named. For example, with [3, 5] both alive, the seat strings for 3 and 5 are joined
        // before the suffix.
        if (mList.size() == 0) {//无人竞选
            gameAdapter.addSystemChat("无人竞选警长，本局将没有警长！");
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_nocop);
        } else if (mList.size() == 12) {//全体竞选
            gameAdapter.addSystemChat("[1][2][3][4][5][6][7][8][9][10][11][12]竞选警长");
            gameAdapter.addSystemChat("由于所有人竞选，本局将没有警长！");
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_nocop);
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int seat : mList) {
                // Dead seats in the list are skipped, so they are neither named nor marked.
                if (alives.contains(seat)) {
                    buffer.append(getSeatStr(seat));
                    Log.d("XXX", "onCopResult: " + seat + " 上警");
                    playerItemViews.get(seat - 1).setPolice(true);
                    // A local candidate's invitation button switches to the quit image, and
                    // isUpCop later excludes this player from voting targets.
                    if (seat == mSeat) {//自己是否上警
                        mIbInvitation.setVisibility(View.VISIBLE);
                        mIbInvitation.setImageResource(R.drawable.water_break_room);
                        isUpCop = true;
                    }
                }
            }
            gameAdapter.addSystemChat(buffer.toString() + "竞选警长");
        }
    }


    @Override
    public void onCopOut(int seat) {
        super.onCopOut(seat);
        // Seat is 1-based, so seat 1 maps to view 0.
        PlayerItemView playerItemView = playerItemViews.get(seat - 1);
        Log.d("XXX", "onCopOut: " + seat + " 退水");
        //退出警长竞选
        playerItemView.setPolice(false);
        gameAdapter.addSystemChat(getSeatStr(seat) + "退水，退出竞选");
    }

    @Override
    public void onCopSayEnable(int time) {
        super.onCopSayEnable(time);
        // Each speaking phase re-offers self-explosion; showBoomBtn only reveals the button for a
        // living werewolf.
        showBoomBtn(true);
        String notice = getSeatStr(mSeat) + "开始竞选发言";
        gameAdapter.addSystemChat(notice);
        sayEnable(time, notice);
    }

    @Override
    public void onCopSayNotice(int time, int seat) {
        super.onCopSayNotice(time, seat);
        showBoomBtn(true);
        String notice = getSeatStr(seat) + "开始竞选发言";
        gameAdapter.addSystemChat(notice);
        sayNotice(seat, time, notice, notice);
    }

    /**
     * Passing true shows the button only when the local seat is alive and the actor is a werewolf;
     * passing false hides it in every case.
     */
    private void showBoomBtn(boolean isAdd) {
        if (isAdd) {//自爆按钮
            if (alives.contains(mSeat) && mActor.equals(Actor.werewolf)) {//自己是狼人才显示自爆按钮
                mIbBoom.setVisibility(View.VISIBLE);
            }
        } else {//隐藏自爆按钮
            mIbBoom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSayEnable(int time) {
        showBoomBtn(true);
        super.onSayEnable(time);
    }

    @Override
    public void onSayNotice(int seat, int time) {
        showBoomBtn(true);
        super.onSayNotice(seat, time);
    }

    @Override
    public void onVoteEnable(int time) {
        // Voting closes the self-explode window, and the button is hidden before the parent's vote
        // setup runs.
        showBoomBtn(false);
        super.onVoteEnable(time);
    }

    @Override
    public void onCopVoteEnable(int time, List<Integer> candidateSeats) {
        super.onCopVoteEnable(time, candidateSeats);
        onNotice();
        showBoomBtn(false);
        mIbInvitation.setVisibility(View.INVISIBLE);
        if (candidateSeats.size() > 0) {
            mGameTimer.setTimer("开始警长投票", time);
            gameAdapter.addSystemChat("开始警长投票");
            ToastUtil.showToast(mContext, "开始警长投票", Toast.LENGTH_SHORT);
            //播放投票提示音
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_vote);
            lastClick = 0;
            // Targets are offered only to a living player who is not at mIdotSeat and is not a
            // candidate; the mIdotSeat seat is also skipped as a target.
            if (alives.contains(mSeat) && mIdotSeat != mSeat && !isUpCop) {//我自己还活着
                //开启倒计时提示音
                mGameTimer.setSound(true);
                //刷新所有的投票选中状态
                for (int seatIn : candidateSeats) {
                    if (mIdotSeat == seatIn) {
                        continue;
                    }
                    playerItemViews.get(seatIn - 1).copvote();
                }
                showGiveUpBtn(true);
            }
        } else {
            // An empty candidate list ends the election, and every candidate marker is removed.
            gameAdapter.addSystemChat("无人竞选警长，本局将没有警长！");
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_nocop);
            for (PlayerItemView itemView : playerItemViews) {
                itemView.removePolice();
            }
        }
    }

    @Override
    public void onCopVoteResult(SparseArray<List<Integer>> res, List<Integer> candidates, int ward) {
        super.onCopVoteResult(res, candidates, ward);
        SparseArray<XmppUser> seatsUser = getSeatsUserInfo();
        gameAdapter.addVoteResult(seatsUser, res, candidates);
        // Candidate markers are cleared in every outcome; ward above 0 names the winner, an empty
        // res means nobody voted, and anything else is a tie. For example, ward 4 sets
        // policeLastSeat to 3.
        for (PlayerItemView itemView : playerItemViews)
            itemView.removePolice();
        if (ward > 0) {
            gameAdapter.addSystemChat(getSeatStr(ward) + "当选警长");
            policeLastSeat = ward - 1;
            playerItemViews.get(policeLastSeat).setSherif(true);
        } else if (res.size() == 0) {
            gameAdapter.addSystemChat("无人投票，本局将没有警长！");
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_nocop);
        } else {
            gameAdapter.addSystemChat("平票，本局将没有警长！");
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_nocop);
        }
    }

    @Override
    public void onCopMoveEnable(int time, List<Integer> alives) {
        super.onCopMoveEnable(time, alives);
        mGameTimer.setTimer("警长请移交或销毁警徽", time);
        gameAdapter.addSystemChat("警长可以选择移交警徽或者选择销毁警徽");
        // The parameter alives shadows the field; a target must be in both lists and must not be
        // the local seat.
        for (int seat : alives) {
            if (seat == mSeat) {
                continue;
            }
            if (this.alives.contains(seat)) {
                playerItemViews.get(seat - 1).move();
            }
        }
        mIbInvitation.setVisibility(View.VISIBLE);
        // The shared invitation button now shows the destroy-badge image for the sheriff.
        mIbInvitation.setImageResource(R.drawable.destory_sheriff_room);
    }


    @Override
    public void onCopMoveNotice(int time) {
        super.onCopMoveNotice(time);
        mGameTimer.setTimer("警长请移交或销毁警徽", time);
        gameAdapter.addSystemChat("警长可以选择移交警徽或者选择销毁警徽");
    }

    @Override
    public void onCopMoveResult(int seat, boolean isDestory) {
        super.onCopMoveResult(seat, isDestory);
        mIbInvitation.setVisibility(View.INVISIBLE);
        // The old sheriff's badge is cleared through policeLastSeat first, and a new one is set
        // only when the badge is transferred, not destroyed.
        playerItemViews.get(policeLastSeat).setSherif(false);
        if (isDestory) {
            gameAdapter.addSystemChat(getSeatStr(seat) + "销毁了警徽");
        } else {
            gameAdapter.addSystemChat(getSeatStr(seat) + "当选警长");
            policeLastSeat = seat - 1;
            playerItemViews.get(policeLastSeat).setSherif(true);
        }
    }

    @Override
    public void onBoomNotice(int seat, boolean isCop) {
        super.onBoomNotice(seat, isCop);
        // Self-explosion stops speaking and removes all candidate markers; the badge is cleared if
        // the exploder was sheriff, and the seat moves from alives to deadSeats.
        sayStop();
        for (PlayerItemView playerItemView : playerItemViews) {
            playerItemView.removePolice();
        }
        gameAdapter.addSystemChat(getSeatStr(seat) + "狼人自爆了");
        if (isCop) {
            playerItemViews.get(policeLastSeat).setSherif(false);
        }
        playerItemViews.get(seat - 1).boomed();
        deadSeats.add(seat);
        // The Integer cast makes List.remove remove the seat by value rather than by index.
        alives.remove((Integer) seat);
        showDeadDialog();
        onNotice();
    }

    @Override
    public void onGameOver(String winseat) {
        //游戏结束后重置上警状态
        isUpCop = false;
        super.onGameOver(winseat);
    }

    @Override
    public void onSuccess(final GameCmd gameCmd, int seatNum, int type) {
        super.onSuccess(gameCmd, seatNum, type);
    }

    @Override
    public void playerItemClickOn(int typeStatus, int seat, boolean on) {
        //选择守护 特殊处理
        if (typeStatus == 15) {
            gameAdapter.addSystemChat("你选择守护" + getSeatStr(seat));
        }
        super.playerItemClickOn(typeStatus, seat, on);
    }
}
