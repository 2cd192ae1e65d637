/*
 * Drives one seat tile in a game room, showing the seated user's avatar, nickname, seat number,
 * role image, death marker, kill markers, timer bar and a single action button. Phase methods such
 * as vote(), kill(), see() or save() store a numeric code in PlayerInfo and show the button with a
 * matching image. onClick reads that code back to pick the GameManager call and then reports it to
 * the PlayerItemClickOnce listener. The death flags survive tranState() and are cleared only by
 * removeActor() or standUp(). The GameManager must be set before the action button is tapped, and
 * OnSpeech before any online or speech call, because neither is null-checked.
 */
package com.bramelor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.model.PlayerInfo;
import com.bramelor.utils.ImageLoader;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.model.ActorE;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public class PlayerItemView extends LinearLayout implements View.OnClickListener {

    private RatioRoundImage mIvUserIcon;
    private TextView mTvUserNick;
    private View mView;
    private ImageView mIvCommonNum;
    private ImageView mIvUserRole;
    private ImageView mIbDoThing;
    private ImageView mIbReadyInfo;
    private Context mContext;
    /**
     * Shown as the seat label and passed to every GameManager and listener call; setPolice and
     * removePolice also use it to pick an icon slot.
     */
    public int seat;
    private PlayerInfo mPlayerInfo;
    private Actor mActor;
    private GameManager gameManager;
    private OnSpeech onSpeech;
    /**
     * Chooses the red avatar border and the own-seat serial image; standUp resets it to false.
     */
    public boolean isMy;
    public boolean isShooted;// 是否被打死
    /**
     * Together with isShooted and isdeaded it decides isDead() and which marker tranState()
     * redraws.
     */
    public boolean isboomed;
    public boolean isdeaded;// 是否被杀死
    private ImageView mIvSheriff;
    private ImageView mIvUserState;
    private TextView mTvUserNumber;
    /**
     * Once setHouseOwenr() sets it, initState() shows the owner badge for "none" and "ready" until
     * standUp() clears it.
     */
    private boolean isOwner;//是否房主
    private GameKillNum gameKillNum;
    public boolean isSheriff; // 是否是警长
    public boolean isObserver;
    private RectProgressBar rectProgressBar;

    /**
     * Holds seat numbers for the kill-count marker. Duplicates are allowed, and tranState()
     * empties it each round.
     */
    private List<Integer> killList = new ArrayList<>();
    private ImageView mIvPolice;

    public PlayerItemView(Context context) {
        super(context);
        createView();
    }

    public PlayerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    public PlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Each constructor calls this once; the layout is attached to this view, and passing 0 to
     * setImageResource starts the role and action images empty.
     */
    private void createView() {
        mContext = getContext();
        mView = LayoutInflater.from(mContext).inflate(R.layout.player_item_view, this, true);
        rectProgressBar = (RectProgressBar) findViewById(R.id.rect_progressbar);
        mIvUserIcon = (RatioRoundImage) findViewById(R.id.iv_user_icon);
        mIvCommonNum = (ImageView) findViewById(R.id.iv_common_num);
        mIvUserRole = (ImageView) findViewById(R.id.iv_user_role);
        mIbDoThing = (ImageView) findViewById(R.id.ib_do_thing);
        mIbReadyInfo = (ImageView) findViewById(R.id.ib_readyInfo);
        mTvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);
        mIvUserState = (ImageView) findViewById(R.id.iv_user_state);
        mIvSheriff = (ImageView) findViewById(R.id.iv_sheriff);
        mIvPolice = (ImageView) findViewById(R.id.iv_police);
        gameKillNum = (GameKillNum) findViewById(R.id.game_kill_num);
        // These three children route taps into onClick(), which tells them apart by identity.
        mIbDoThing.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mIvUserRole.setOnClickListener(this);
        mIvUserRole.setImageResource(0);
        mIbDoThing.setImageResource(0);
        mPlayerInfo = new PlayerInfo();
    }

    /**
     * The border colour depends on isSheriff at call time, so a later setSherif() change repaints
     * it. The own-seat serial image is shown only while no Actor is stored.
     */
    public void setMy(boolean isMy) {
        this.isMy = isMy;
        if (isSheriff) {
            mIvUserIcon.setBorderColor(mContext.getResources().getColor(R.color.color_f5d500));
        } else {
            mIvUserIcon.setBorderColor(mContext.getResources().getColor(R.color.red));
        }
        if (mActor == null) {
            mIvCommonNum.setImageResource(R.drawable.serial_room_my);
        }
    }

    public void setSeat(int seat) {
        this.seat = seat;
        mTvUserNumber.setText(seat + "");
    }

    public void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * The action button dispatches on the stored code: 6 vote, 18 copVote, 9 kill, 13 see, 10 and
     * 100 witch, 12 shoot, 15 guard, 17 copMove. For 6, 18, 9, 13, 10 and 100 the button is
     * hidden, so it cannot be tapped twice. For 12, 15 and 17 it stays visible. Any other code
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mIbDoThing) {
            if (mPlayerInfo.getState() == 6) {
                ChangeState(2);
                gameManager.vote(seat);
                if (clickOnce != null) {
                    // The third argument is true only for codes 6, 18 and 9.
                    clickOnce.playerItemClickOn(6, seat, true);
                }
            } else if (mPlayerInfo.getState() == 18) {
                ChangeState(2);
                gameManager.copVote(seat);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(18, seat, true);
                }
            } else if (mPlayerInfo.getState() == 9) {
                gameManager.kill(seat);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(9, seat, true);
                }
                ChangeState(2);
            } else if (mPlayerInfo.getState() == 13) {
                gameManager.see(seat);
                ChangeState(2);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(13, seat, false);
                }
            } else if (mPlayerInfo.getState() == 10) {
                // Code 10 comes from poison() and passes 20 to witch; code 100 comes from save()
                // and passes 10.
                gameManager.witch(20, seat);
                ChangeState(2);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(10, seat, false);
                }
            } else if (mPlayerInfo.getState() == 100) {
                gameManager.witch(10, seat);
                ChangeState(2);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(100, seat, false);
                }
            } else if (mPlayerInfo.getState() == 12) {
                gameManager.shoot(seat);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(12, seat, false);
                }
            } else if (mPlayerInfo.getState() == 15) {
                gameManager.guard(seat);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(15, seat, false);
                }
            } else if (mPlayerInfo.getState() == 17) {
                gameManager.copMove(seat);
                if (clickOnce != null) {
                    clickOnce.playerItemClickOn(17, seat, false);
                }
            }
        } else if (v == mIvUserRole) {
            // A marker in 1..4 advances on each tap and wraps around: 2 becomes 3, and 4 becomes 5
            // and then 1. A value of 0 or -1 opens the user's profile instead.
            if (signRole > 0) {
                signRole++;
                if (signRole > 4) {
                    signRole = 1;
                }
                setSignRole(signRole);
            } else if (clickOnce != null) {
                clickOnce.playerInfoClickOn(mPlayerInfo.getUser(), seat);
            }

        } else if (v == mIvUserIcon || v == mTvUserNick) {
            if (clickOnce != null) {
                clickOnce.playerInfoClickOn(mPlayerInfo.getUser(), seat);
            }
        }
    }

    /**
     * -1 is set by both assignRoles overloads while a real role image is shown. That stops the tap
     * cycling and keeps standUp() from restoring the serial image.
     */
    private int signRole; // 是否标记了身份 0为没标记，1为 未知身份，2为平民，3为狼人，4为神.

    /**
     * Values outside 0..4, such as -1, leave the current role image unchanged.
     */
    public void setSignRole(int signRole) {
        this.signRole = signRole;
        if (this.signRole == 0) {
            mIvUserRole.setImageResource(0);
        } else if (this.signRole == 1) {
            mIvUserRole.setImageResource(R.drawable.hide_role);
        } else if (this.signRole == 2) {
            mIvUserRole.setImageResource(R.drawable.card_villager_room);
        } else if (this.signRole == 3) {
            mIvUserRole.setImageResource(R.drawable.card_werewolf_room);
        } else if (this.signRole == 4) {
            mIvUserRole.setImageResource(R.drawable.card_god_room);
        }
    }

    public int getSignRole() {
        return signRole;
    }

    /**
     * A null status throws NullPointerException in the String switch. "playing" and unknown
     * strings change nothing. "killed", "poisoned" and "voted" all map to deaded().
     */
    public void initState(String userStatus) {
        switch (userStatus) {
            case "none": // 初始化状态
                // For "none" the code ends as 4 for the owner via setHouseOwenr() and as 3
                // otherwise, so the 2 set here never survives.
                mPlayerInfo.setState(2);
                if (isOwner) {
                    setHouseOwenr();
                } else {
                    mPlayerInfo.setState(3);
                    mIbReadyInfo.setVisibility(View.INVISIBLE);
                    mIbDoThing.setImageResource(0);
                }
                break;
            case "ready":// 准备状态
                // For a non-owner this shows the action button with no image and then the ready
                // badge.
                ChangeState(1);
                if (isOwner) {
                    setHouseOwenr();
                } else {
                    mPlayerInfo.setState(3);
                    mIbDoThing.setImageResource(0);
                    mIbReadyInfo.setVisibility(View.VISIBLE);
                    mIbReadyInfo.setImageResource(R.drawable.already_prepared_room);
                }
                break;
            case "killed":// 被杀
                deaded();
                break;
            case "shooted": // 被开枪打死
                shooted();
                break;
            case "playing": // 游戏中
                break;
            case "boom": //	带走或自己爆炸
                boomed();
                break;
            case "poisoned":// 被毒死
                deaded();
                break;
            case "voted": // 被投出
                deaded();
                break;
        }
    }

    /**
     * 状态重置
     */
    public void tranState() {
        ChangeState(2);
        killList.clear();
        gameKillNum.setVisibility(INVISIBLE);
        if (mActor != null) {
            assignRoles(mActor);
        }
        // This must follow assignRoles, because assignRoles only hides the button, while the death
        // methods also set the code and show the marker.
        if (isdeaded) {
            deaded();
        } else if (isShooted) {
            shooted();
        } else if (isboomed) {
            boomed();
        } else {
            mIvUserState.setVisibility(INVISIBLE);
        }
        // The timer bar keeps running only when the code is 14.
        if (mPlayerInfo.getState() != 14) {
            end();
        }
    }

    /**
     * 设置在线状态
     *
     * @param online
     */
    public void setOnLine(String online) {
        // A null or "0" status counts as online; any other string counts as offline.
        if (online == null) {
            onSpeech.onOnLine(true, seat);
        } else {
            onSpeech.onOnLine(("0").equals(online), seat);
        }
    }

    public int getState() {
        return mPlayerInfo.getState();
    }

    public void setHouseOwenr() {
        isOwner = true;
        ChangeState(1);
        // Code 4 is set after ChangeState(1), so the button area is visible but holds only the
        // owner badge.
        mPlayerInfo.setState(4);
        mIbDoThing.setImageResource(0);
        mIbReadyInfo.setVisibility(View.VISIBLE);
        mIbReadyInfo.setImageResource(R.drawable.ower_room);
    }

    public void ready(String userStatus) {
        initState(userStatus);
    }

    /**
     * 移除角色
     */
    public void removeActor() {
        mActor = null;
        isShooted = false;
        isdeaded = false;
        isboomed = false;
        mIvUserState.setVisibility(INVISIBLE);
        mIvUserState.setImageResource(0);
    }

    /**
     * Shows the serial image, clears any marker, hides the action button and ready badge, drops
     * the sheriff badge and hides the police icon.
     */
    public void start() {
        roleNum();
        ChangeState(2);
        setSherif(false);
        removePolice();
    }

    public void vote() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(6);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.vote_room);
            // Dead players keep their marker during voting; only living ones have the state icon
            // hidden.
            if (!isdeaded && !isShooted && !isboomed) {
                mIvUserState.setVisibility(INVISIBLE);
            }
        }
    }

    public void copvote() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(18);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.vote_room);
            if (!isdeaded && !isShooted && !isboomed) {
                mIvUserState.setVisibility(INVISIBLE);
            }
        }
    }

    public void move() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(17);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.transfer_room);
            if (!isdeaded && !isShooted && !isboomed) {
                mIvUserState.setVisibility(INVISIBLE);
            }
        }
    }

    public void see() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(13);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.see_room);
        }
    }

    public void guard() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(15);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.guard_room);
        }
    }

    public void poison() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(10);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.poison_room);
        }
    }

    /**
     * Unlike the other action setters there is no user check, so an empty seat can also get code
     * 100.
     */
    public void save() {
        mPlayerInfo.setState(100);
        ChangeState(1);
        mIbDoThing.setImageResource(R.drawable.save_room);
    }

    public void kill() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(9);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.sword_room);
        }
    }

    public void shoot() {
        if (mPlayerInfo.getUser() != null) {
            mPlayerInfo.setState(12);
            ChangeState(1);
            mIbDoThing.setImageResource(R.drawable.game_action_shoot);
        }
    }

    /**
     * Adding the same seat twice counts it twice.
     */
    public void addKill(int seat) {
        killList.add(seat);
        gameKillNum.setVisibility(VISIBLE);
        gameKillNum.setNum(killList);
    }

    public void removeKill(int seat) {
        // The Integer cast selects remove(Object): removeKill(3) removes the value 3, not the
        // element at index 3. The marker stays visible even when the list becomes empty.
        killList.remove((Integer) seat);
        gameKillNum.setVisibility(VISIBLE);
        gameKillNum.setNum(killList);
    }

    /**
     * Code 5 marks killed, poisoned or voted-out players.
     */
    public void deaded() {
        isdeaded = true;
        mPlayerInfo.setState(5);
        mIvUserState.setVisibility(VISIBLE);
        ChangeState(2);
        mIvUserState.setImageResource(R.drawable.dead_end_room);
    }

    public void boomed() {
        isboomed = true;
        mPlayerInfo.setState(16);
        mIvUserState.setVisibility(VISIBLE);
        ChangeState(2);
        mIvUserState.setImageResource(R.drawable.boom_end_room);
    }

    public void shooted() {
        isShooted = true;
        mPlayerInfo.setState(11);
        mIvUserState.setVisibility(VISIBLE);
        ChangeState(2);
        mIvUserState.setImageResource(R.drawable.game_status_shoot);
    }

    public void assignRoles(Actor actor) {
        assignRoles(actor, 2);
    }

    /**
     * Stores the role so tranState() can redraw it, and sets the marker to -1 so the image below
     * sticks. A stateType of 1 shows the action button. A null actor throws in the enum switch,
     * and roles not listed keep the previous image.
     */
    public void assignRoles(Actor actor, int stateType) {
        mActor = actor;
        setSignRole(-1);
        ChangeState(stateType);
        switch (actor) {
            case hunter:
                mIvUserRole.setImageResource(R.drawable.hunter_room);
                break;
            case idiot:
                mIvUserRole.setImageResource(R.drawable.idiot_room);
                break;
            case seer:
                mIvUserRole.setImageResource(R.drawable.seer_room);
                break;
            case villager:
                mIvUserRole.setImageResource(R.drawable.villager_room);
                break;
            case werewolf:
                mIvUserRole.setImageResource(R.drawable.werewolf_room);
                break;
            case witch:
                mIvUserRole.setImageResource(R.drawable.witch_room);
                break;
            case guard:
                mIvUserRole.setImageResource(R.drawable.img_actor_guard);
                break;
        }
        mIvCommonNum.setImageResource(0);
    }

    /**
     * Clears the stored role either way, so tranState() no longer redraws it. Hiding an occupied
     * seat shows the "unknown" mark (1), which makes the role image tap-cyclable.
     */
    public void hideRole(boolean isHide) {
        mActor = null;
        if (mPlayerInfo.getUser() != null && isHide) {
            mIvCommonNum.setImageResource(0);
            setSignRole(1);
        } else {
            roleNum();
        }
    }

    private void roleNum() {
        if (isMy) {
            mIvCommonNum.setImageResource(R.drawable.serial_room_my);
        } else {
            mIvCommonNum.setImageResource(R.drawable.serial_room);
        }
        setSignRole(0);
    }

    /**
     * Shows only the camp: a good value of "狼" gives the werewolf image, "好人" gives the good
     * image, and anything else leaves the image unchanged. The role is not stored in mActor, so
     * tranState() will not redraw it.
     */
    public void assignRoles(ActorE actor) {
        ChangeState(2);
        setSignRole(-1);
        int type = -1;
        switch (actor.good) {
            case "狼":
                type = 0;
                break;
            case "好人":
                type = 1;
                break;
        }
        switch (type) {
            case 0:
                mIvUserRole.setImageResource(R.drawable.werewolf_room);
                break;
            case 1:
                mIvUserRole.setImageResource(R.drawable.img_actor_good);
                break;
        }
        mIvCommonNum.setImageResource(0);
    }

    public void speech() {
        onSpeech.onSpeak(true, seat);
    }

    public void unSpeech() {
        onSpeech.onSpeak(false, seat);
    }

    /**
     * Does nothing if the seat is already taken or user is null. A VIP level that is present and
     * not "0" turns the nickname yellow.
     */
    public void sitDown(XmppUser user) {
        if (mPlayerInfo.getUser() == null && user != null) {
            mPlayerInfo.setUser(user);
            mPlayerInfo.setState(1);
            String headimg = user.getHeadimg();
            ImageLoader.displayImage(getContext(), headimg, mIvUserIcon, R.drawable.kill_default_icon);
            mIvUserState.setVisibility(INVISIBLE);
            mTvUserNick.setText(user.getNick());
            if (user.getViplv() != null && !user.getViplv().equals("0")) {
                mTvUserNick.setTextColor(mContext.getResources().getColor(R.color.color_f0ff00));
            } else {
                mTvUserNick.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Empties the seat and resets every flag. The placeholder depends on isObserver. The seat is
     * reported online so any offline display is cleared.
     */
    public void standUp() {
        mPlayerInfo.setState(0);
        mPlayerInfo.setUser(null);
        if (isObserver) {
            ImageLoader.displayImageNoPlaceHolder(getContext(), R.drawable.obs_icon_down, mIvUserIcon, R.drawable.obs_icon_down);
        } else {
            ImageLoader.displayImageNoPlaceHolder(getContext(), R.drawable.empty_room, mIvUserIcon, R.drawable.empty_room);
        }
        mIvUserIcon.setBorderColor(getContext().getResources().getColor(R.color.transparent));

        isMy = false;
        // While a real role is shown (marker -1) the role area is left untouched.
        if (signRole > -1) {
            mIvCommonNum.setImageResource(R.drawable.serial_room);
        }
        mIvUserState.setImageResource(0);
        mIvUserState.setVisibility(INVISIBLE);
        isShooted = false;
        isdeaded = false;
        isboomed = false;
        isOwner = false;

        ChangeState(2);
        mTvUserNick.setText("空位");
        mTvUserNick.setTextColor(mContext.getResources().getColor(R.color.white));
        onSpeech.onOnLine(true, seat);
    }

    /**
     * Only an empty seat is repainted; the flag also decides the placeholder used by a later
     * standUp().
     */
    public void observerLook() {
        if (mPlayerInfo.getUser() == null) {
            ImageLoader.displayImageNoPlaceHolder(getContext(), R.drawable.obs_icon_down, mIvUserIcon, R.drawable.obs_icon_down);
            mIvUserIcon.setImageResource(R.drawable.obs_icon_down);
        }
        isObserver = true;
    }

    public void playerLook() {
        if (mPlayerInfo.getUser() == null) {
            ImageLoader.displayImageNoPlaceHolder(getContext(), R.drawable.empty_room, mIvUserIcon, R.drawable.empty_room);
            mIvUserIcon.setImageResource(R.drawable.empty_room);
        }
        isObserver = false;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    /**
     * True only when the caller asks for it and the action button is currently shown.
     */
    public boolean isPlayingIbDoVisible(boolean isShowVote) {
        return isShowVote && mIbDoThing.getVisibility() == View.VISIBLE;
    }

    /**
     * 1 shows the action button; any other value hides both the button and the ready badge.
     */
    private void ChangeState(int stateType) {
        if (stateType == 1) {
            mIbDoThing.setVisibility(VISIBLE);
        } else {
            mIbDoThing.setVisibility(INVISIBLE);
            mIbReadyInfo.setVisibility(INVISIBLE);
        }
    }

    /**
     * 恢复当前状态
     */
    public void resotre() {
        switch (mPlayerInfo.getState()) {
            case 18:
                if (isMy || mActor != Actor.idiot) {
                    copvote();
                }
                break;
            case 9:
                if (isMy || mActor != Actor.idiot) {
                    kill();
                }
                break;
            case 6:
                if (isMy || mActor != Actor.idiot) {
                    vote();
                }
                break;
        }
    }

    /**
     * 设置选中
     *
     * @param isSelected
     */
    public void select(boolean isSelected) {
        rectProgressBar.select(isSelected);
    }

    public void startTime(int countNum) {
        rectProgressBar.start(countNum);
    }

    public void end() {
        rectProgressBar.stop();
    }

    /**
     * 玩家操作点击
     */
    public interface PlayerItemClickOnce {
        /**
         * 点击位置信息,type:点击的类型，seat:座位
         */
        void playerItemClickOn(int type, int seat, boolean isWolf);

        /**
         * 玩家信息点击
         *
         * @param user
         * @param seat
         */
        public void playerInfoClickOn(XmppUser user, int seat);
    }

    /**
     * 玩家在线状态。
     */
    public interface OnSpeech {
        /**
         * 当前这个玩家是否在说话
         *
         * @param isSpeak 是否在说话
         * @param seat    当前这个玩家座位号
         */
        void onSpeak(boolean isSpeak, int seat);

        /**
         * 当前这个用户是否在线
         *
         * @param isOnLine 是否在线
         * @param seat     当前这个玩家座位号
         */
        void onOnLine(boolean isOnLine, int seat);
    }

    public void setClickOnce(PlayerItemClickOnce clickOnce) {
        this.clickOnce = clickOnce;
    }

    public void setOnSpeech(OnSpeech onSpeech) {
        this.onSpeech = onSpeech;
    }

    public PlayerItemClickOnce clickOnce;

    /**
     * Seats below 7 use the police slot; higher seats reuse the sheriff slot. For example, seat 3
     * uses mIvPolice, while seat 8 overwrites the sheriff badge.
     */
    public void setPolice(boolean isPolice) {
        if (seat < 7) {
            mIvPolice.setVisibility(VISIBLE);
            mIvPolice.setImageResource(isPolice ? R.drawable.to_police_icon : R.drawable.out_police_icon);
        } else {
            mIvSheriff.setVisibility(VISIBLE);
            mIvSheriff.setImageResource(isPolice ? R.drawable.to_police_icon : R.drawable.out_police_icon);
        }
    }

    /**
     * On seats 7 and up this also hides the sheriff badge.
     */
    public void removePolice() {
        if (seat < 7) {
            mIvPolice.setVisibility(INVISIBLE);
        } else {
            mIvSheriff.setVisibility(INVISIBLE);
        }
    }

    /**
     * Nothing happens when the value is unchanged. Unsetting restores a red border for the local
     * player and a transparent border for others.
     */
    public void setSherif(boolean isSherif) {
        if (this.isSheriff != isSherif) {
            this.isSheriff = isSherif;
            if (this.isSheriff) {
                mIvSheriff.setVisibility(VISIBLE);
                mIvSheriff.setImageResource(R.drawable.game_sheriff_small);
                mIvUserIcon.setBorderColor(mContext.getResources().getColor(R.color.color_f5d500));
            } else {
                mIvSheriff.setVisibility(INVISIBLE);
                if (isMy) {
                    mIvUserIcon.setBorderColor(mContext.getResources().getColor(R.color.red));
                } else {
                    mIvUserIcon.setBorderColor(mContext.getResources().getColor(R.color.transparent));
                }
            }
        }
    }

    public boolean isDead() {
        return isdeaded || isboomed || isShooted;
    }
}
