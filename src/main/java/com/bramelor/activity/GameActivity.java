/*
 * Runs the client side of a twelve-seat werewolf-style game room. It finds the seat, chat,
 * observer and control views, joins the voice or video channel, and then answers game-server
 * callbacks (seating, roles, night and day phases, kills, votes, speaking turns, gifts, game over)
 * by updating shared state and redrawing seats. The shared state includes mSeat, mStatus, alives,
 * wereWolfs, users and obsList. The user's actions go back through mGameManager as ready, start,
 * pass, speak, join, kick and chat. Push-to-talk pairs the microphone button's touch handling with
 * a 15-second countdown that sends pass on its own. Subclasses supply the layout.
 */
package com.bramelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anbetter.danmuku.model.DanMuModel;
import com.bramelor.R;
import com.bramelor.adapter.GameAdapter;
import com.bramelor.adapter.ObserverAdapter;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.ImageUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.dialog.SelectRoleDialog;
import com.bramelor.game.Gametimer;
import com.bramelor.model.Product;
import com.bramelor.utils.DanmuUtil;
import com.bramelor.utils.GPreferencesUtils;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.KeybordUtils;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.utils.StringUtils;
import com.bramelor.view.GameSettingDialog;
import com.bramelor.view.GameStartDialog;
import com.bramelor.view.InvitationFriendDialog;
import com.bramelor.view.KickPlayerDialog;
import com.bramelor.view.MicrophoneDialog;
import com.bramelor.view.MicrophoneView;
import com.bramelor.view.PlayerItemView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.bramelor.view.RatioRoundImage;
import com.ixsatro.common.view.RoundProgressBar;
import com.bramelor.view.UserDeathDialog;
import com.bramelor.view.UserInfoDialog;
import com.bramelor.view.VictorResultDialog;
import com.bramelor.view.YSXDialogFragment;
import com.bramelor.view.widget.DaShenDanMuView;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.model.ActorE;
import com.bramelor.xmpp.game.model.Kill;
import com.bramelor.xmpp.game.model.Observer;
import com.bramelor.xmpp.game.model.Player;
import com.bramelor.xmpp.game.model.Witch;
import com.norrofen.engine.NorroFenEngineListener;
import com.norrofen.engine.NorroFenErrorCode;
import com.norrofen.engine.NorroFenMediaType;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameCmd;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Abstract room screen that is its own click, touch, editor, dialog and media-engine listener. The
 * layout returned by getContentView must contain every id looked up in initView and initvideo,
 * including the twelve player_item ids; otherwise the casts and calls there fail on null.
 */
public abstract class GameActivity extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, SelectRoleDialog.DialogclickListener, KickPlayerDialog.KickPlayerListener, PlayerItemView.PlayerItemClickOnce, UserInfoDialog.DialogclickListener, NorroFenEngineListener {

    public static final int FLOWER_ID = 36;
    private static final String TAG = "GameActivity";
    /**
     * Length of the no-speech countdown cdt. When it runs out while the progress ring is still
     * visible, sendPassCmd is issued for the player.
     */
    private static final int TIMER_PASS_SPEAKING_FULL = 15000; // 发言超时15S自动PASS
    /**
     * Tick of cdt. 15000 / 50 gives 300 ticks, which equals MAX_SPEAKING_PROGRESS, so each tick
     * moves the ring by exactly one step.
     */
    private static final int TIMER_PASS_SPEAKING_TICK = 50; // 定时器心跳
    /**
     * The ring counts up from 0 while the countdown runs and is set to this value when idle or
     * finished.
     */
    private final int MAX_SPEAKING_PROGRESS = 300; // 长按说话的进度条最大值

    //use in checkAuthorization
    public static boolean isCheckedAudio = false;
    public static boolean isCheckedVideo = false;
    //gift res
    public static final HashMap<Integer, Integer> gift_map = new HashMap<>();

    protected RelativeLayout bgRl, rlContent, rlTop, rlObs, rlVideoAndText;
    protected FrameLayout remoteFl, localFl, bg50fl;
    protected RatioFrameLayout videoFl;

    protected ImageButton mIbReady;

    protected ImageButton mIbSignOut, mIbMicrophoneSpeech, mIbInvitation;
    protected ImageView mIvHelpRoom, mIvKickOwner, iv_guide;
    protected RatioRoundImage iv_userUp;
    protected TextView tvDay, tv_observer;

    protected CheckBox cb_audio_switch;
    protected EditText mEvInput;
    protected ImageView mIvMyRole;
    protected TextView mTvMicrophoneTip, tv_room_type, mTvMyRole, mTvPlayersDetial;
    protected Gametimer mGameTimer;
    protected DaShenDanMuView mDanMuContainerBroadcast;
    protected RecyclerView mRecyclerView, rcyObsList;
    protected InvitationFriendDialog mInvitationFriendDialog;
    protected KickPlayerDialog mKickPlayerDialog;
    protected MicrophoneDialog mMicrophoneDialog;
    protected GameStartDialog mGameStartDialog;
    protected SelectRoleDialog mSelectRoleDialog;
    protected UserInfoDialog mUserInfoDialog;
    protected VictorResultDialog mVictorResultDialog;
    protected RoundProgressBar mSpeakProgress;
    protected UserDeathDialog mUserDeathDialog;
    protected GameSettingDialog gameSettingDialog;
    protected Chronometer tv_timer;

    protected GameAdapter gameAdapter;
    protected ObserverAdapter obsAdapter;
    protected MicrophoneView mMicrphoneView;

    //存放所有座位的玩家控件
    protected ArrayList<PlayerItemView> playerItemViews;
    /**
     * Index i in this array is seat i + 1. Every seat-based lookup in this class reads
     * playerItemViews.get(seat - 1), so seat numbers from the server must lie in 1..12.
     */
    protected int[] playerItems = new int[]{R.id.player_item_1, R.id.player_item_2, R.id.player_item_3, R.id.player_item_4, R.id.player_item_5, R.id.player_item_6, R.id.player_item_7, R.id.player_item_8, R.id.player_item_9, R.id.player_item_10,
            R.id.player_item_11, R.id.player_item_12};

    /**
     * Role records this client knows. onActorResult replaces the list; onSeeResult, onKilled
     * (hunter) and onVoteResult append to it. isActor reads it to skip seats whose role is already
     * known.
     */
    protected List<ActorE> mActors = new ArrayList<>();
    /**
     * This player's own role, set when the role reveal arrives. onGameOver sends its ordinal as
     * the play record.
     */
    protected Actor mActor = Actor.villager;
    protected boolean isReady, isOwner, isCanStart;
    /**
     * mSeat 0 means the user is an observer; 1..12 is a seat. lastClick is the currently selected
     * target seat, lastSay the seat of the previous speaker, and mIdotSeat the seat excluded from
     * voting.
     */
    protected int mSeat, lastClick, ownerSeat, lastSay, mIdotSeat;
    /**
     * Resting Y of the chat input, captured on the first keyboard event. Zero means not captured
     * yet.
     */
    protected float mevY;
    /**
     * isPlaying treats "none" and "ready" as idle and every other status as an active game.
     */
    protected String mGameId, mRound, mStatus = "none";
    protected List<Integer> wereWolfs = new ArrayList<>();
    /**
     * Seats still alive. It starts as 1..12 in initView and is refilled in onGameOver; deaths from
     * kills, shots, votes and dead statuses on sit-down remove entries.
     */
    protected List<Integer> alives = new ArrayList<>();
    /**
     * Queue of seats whose death dialog is still to be shown. showDeadDialog takes one seat at a
     * time from the front.
     */
    protected List<Integer> deadSeats = new ArrayList<>();
    /**
     * Werewolf seat -> currently chosen target seat. It lets onKillResult remove a killer's old
     * marker when that killer changes target.
     */
    private Map<Integer, Integer> killList = new HashMap<>();
    /**
     * This client's own player record. initMyPlayer creates it with seat "0" for an observer;
     * playerSit and readySit replace it but keep the previous user object if the new record has
     * none.
     */
    protected Player mPlayer;

    /**
     * 在线玩家 ，包括房主
     */
    protected Map<Integer, XmppUser> users = new HashMap<>();
    /**
     * 观察者
     */
    protected List<Observer> obsList = new ArrayList<>();

    //标志，是否处于进入房间后初始化阶段
    private boolean isPlayingIntoRoom = false;

    /**
     * Makes the keyboard listener call setRlVTextHeight only on its first event.
     */
    private boolean isSetRlVTHeight = false;

    /**
     * 点击左侧按钮后是否需要隐藏按钮
     */
    private boolean isNeedHideBtn = false;

    /**
     * 禁麦状态 true：禁麦（不能发送pass协议）
     */
    protected boolean isNoSendPass = false;

    /**
     * 是否禁止上麦（针对观察者）
     */
    protected boolean isObsConfine = false;

    /**
     * 是否显示麦克风提示动画
     */
    protected boolean isShowSpeakAnima = false;

    /**
     * Delayed message codes for mHandler. ROLE_GET and USER_DEAD are sent 2 s after a dialog
     * opens; OBS_CONFINE is sent 5 s after a seat/observer switch.
     */
    public static final int ROLE_GET = 10086;
    public static final int USER_DEAD = 10087;
    public static final int OBS_CONFINE = 10089;

    /**
     * A Handler built with no Looper argument is bound to the thread that builds the activity, so
     * these messages and the postDelayed runnables run on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROLE_GET:
                    // isFinishing is checked because the message may arrive 2 s after the user
                    // left the room.
                    if (mGameStartDialog != null && !isFinishing()) {
                        if (mGameStartDialog.isShowing()) {
                            mGameStartDialog.dismiss();
                        }
                        // Once the start dialog closes, the role and seat move to the header text
                        // and icon.
                        showRoleInfo(mActor, mSeat);
                    }
                    break;
                case USER_DEAD:
                    if (mUserDeathDialog != null && !isFinishing()) {
                        if (mUserDeathDialog.isShowing()) {
                            mUserDeathDialog.dismiss();
                        }
                        // Showing the next queued death from here chains the dialogs. With
                        // deadSeats [3, 7], seat 3 shows, 2 s later seat 7 replaces it, and 2 s
                        // after that the dialog closes because the queue is empty.
                        showDeadDialog();
                    }
                    break;
                case OBS_CONFINE:
                    // Ends the 5-second lock that onObsIn and onObsOut set against switching
                    // between seat and observer again.
                    isObsConfine = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view setup order matters. initView must find the views before initDate's keyboard
        // listener and initvideo use them, and audio starts muted until push-to-talk or a speaking
        // turn unmutes it.
        setContentView(getContentView());
        setMute(true);
        initView();
        initDate();
        checkAuthorization();
        initvideo();
    }

    /**
     * Asks the engine for microphone and camera permission once per process. After the first call
     * both flags count as enabled, and one combined toast names whichever is missing.
     */
    private void checkAuthorization() {
        LogUtils.i("time", "start");

        boolean isAudioEnabled = true;
        //仅第一次去检测，否则完全信赖Setting系统的权限。
        if (!isCheckedAudio) {
            isAudioEnabled = mNorroFenEngine.checkAudioAuthorization();
            isCheckedAudio = true;
        }

        boolean isCameraEnabled = true;
        //仅第一次去检测，否则完全信赖Setting系统的权限。
        if (NorroFenMediaType.NorroFenMediaTypeAudioVideo.getType() == mediatype && !isCheckedVideo) {
            isCameraEnabled = mNorroFenEngine.checkVideoAuthorization();
            isCheckedVideo = true;
        }

        //自定义提示文案
        if (!isCameraEnabled && !isAudioEnabled){
            Toast.makeText(this, R.string.str_audio_camera_disabled_tip, Toast.LENGTH_LONG).show();
        } else if (!isCameraEnabled){
            Toast.makeText(this, R.string.str_camera_disabled_tip ,Toast.LENGTH_LONG).show();
        } else if (!isAudioEnabled){
            Toast.makeText(this, R.string.str_audio_disabled_tip ,Toast.LENGTH_LONG).show();
        }

        LogUtils.i("time", "stop");
    }

    /**
     * Binds the video containers and joins the media channel. The join outcome comes back
     * asynchronously in norroFenEngineJoinedChannel, which then attaches remoteFl.
     */
    private void initvideo() {
        remoteFl = (FrameLayout) findViewById(R.id.remote);
        videoFl = (RatioFrameLayout) findViewById(R.id.video);
        bg50fl = (FrameLayout) findViewById(R.id.fl_50_bg);
        // A ratio of 1.0 keeps the video frame square.
        videoFl.setRatio(1.0F);
        // Only media type 2 shows the video frame; every other type hides it and uses the layout
        // as voice only.
        if (2 == mediatype) {
            videoFl.setVisibility(View.VISIBLE);
        } else {
            videoFl.setVisibility(View.GONE);
        }

        remoteFl.setBackgroundResource(R.drawable.remote_bg);
        joinChannel(ngnRoom, mediatype);
    }

    /**
     * Binds every view, registers this activity as their listener, prepares both lists and ends by
     * sizing the speaking ring and maybe showing the first-time guide.
     */
    private void initView() {
        playerItemViews = new ArrayList<>();
        for (int i = 0; i < playerItems.length; i++) {
            PlayerItemView playerItemView = (PlayerItemView) findViewById(playerItems[i]);
            // Each seat view learns its own number, so later clicks report seat numbers, not list
            // indexes.
            playerItemView.setSeat(i + 1);
            playerItemView.setOnClickListener(this);
            playerItemView.setGameManager(mGameManager);
            playerItemView.setClickOnce(this);
            playerItemViews.add(playerItemView);
            // Every seat starts as alive; sit-down records with dead statuses remove entries
            // later.
            alives.add((i + 1));
        }

        mIbSignOut = (ImageButton) findViewById(R.id.ib_sign_out);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlVideoAndText = (RelativeLayout) findViewById(R.id.rlVideoAndText);
        rlObs = (RelativeLayout) findViewById(R.id.rlObs);
        mIbMicrophoneSpeech = (ImageButton) findViewById(R.id.ib_microphone_speech);
        mSpeakProgress = (RoundProgressBar) findViewById(R.id.speak_progress);

        mIbReady = (ImageButton) findViewById(R.id.ib_ready);
        mIbInvitation = (ImageButton) findViewById(R.id.ib_invitation);
        mIvHelpRoom = (ImageView) findViewById(R.id.iv_help_room);
        mIvKickOwner = (ImageView) findViewById(R.id.iv_kick_owner);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        iv_userUp = (RatioRoundImage) findViewById(R.id.iv_userUp);
        cb_audio_switch = (CheckBox) findViewById(R.id.cb_audio_switch);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tv_observer = (TextView) findViewById(R.id.tv_observer);
        mEvInput = (EditText) findViewById(R.id.ev_input);
        mIvMyRole = (ImageView) findViewById(R.id.iv_my_role);
        mTvMyRole = (TextView) findViewById(R.id.tv_my_role);
        mTvPlayersDetial = (TextView) findViewById(R.id.tv_players_detial);
        mTvMicrophoneTip = (TextView) findViewById(R.id.tv_microphone_tip);

        mMicrphoneView = (MicrophoneView) findViewById(R.id.micrphone_view);
        // The microphone view shares this same seat list with the activity, so both act on the
        // same PlayerItemView objects.
        mMicrphoneView.setPlayers(playerItemViews);
        mMicrphoneView.setNorroFenEngine(mNorroFenEngine);

        mDanMuContainerBroadcast = (DaShenDanMuView) findViewById(R.id.danmaku_container_broadcast);
        mDanMuContainerBroadcast.setClickable(false);
        mDanMuContainerBroadcast.prepare();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        rcyObsList = (RecyclerView) findViewById(R.id.rcyObsList);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        // Stacking from the end keeps the newest chat line at the bottom when the list is short.
        llm.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInput();
                // Returning false lets the RecyclerView still scroll after the keyboard is
                // dismissed.
                return false;
            }
        });
        gameAdapter = new GameAdapter(mRecyclerView);
        mRecyclerView.setAdapter(gameAdapter);
        LinearLayoutManager llmObs = new LinearLayoutManager(mContext);
        llmObs.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyObsList.setLayoutManager(llmObs);
        obsAdapter = new ObserverAdapter(mContext, obsList);
        rcyObsList.setAdapter(obsAdapter);
        obsAdapter.setOnItemClickListener(new ObserverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Observer observer) {
                observerInfoClickOn(observer.user);
            }
        });
        TextView tv_room = (TextView) findViewById(R.id.tv_room_id);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_timer = (Chronometer) findViewById(R.id.tv_timer);
        tv_room.setText(roomid);
        // The room id is shown in the header and saved as the last room visited.
        SpUtils.setLastRoom(roomid);

        tvDay.setVisibility(View.INVISIBLE);
        rlObs.setVisibility(View.INVISIBLE);

        bgRl = (RelativeLayout) findViewById(R.id.rl_bg);
        mGameTimer = new Gametimer(bgRl);

        mIbSignOut.setOnClickListener(this);
        mIbReady.setOnClickListener(this);
        mIbInvitation.setOnClickListener(this);
        iv_userUp.setOnClickListener(this);
        mIvHelpRoom.setOnClickListener(this);
        iv_guide.setOnClickListener(this);
        mIvKickOwner.setOnClickListener(this);
        tv_observer.setOnClickListener(this);

        mEvInput.setOnEditorActionListener(this);
        mIbMicrophoneSpeech.setOnTouchListener(this);

        // The checkbox starts from the engine's music mute state. Its listener passes
        // isChangeUiState false so setApplicationMute does not set the same checkbox again.
        cb_audio_switch.setChecked(mNorroFenEngine.isMusicMute());
        cb_audio_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                setApplicationMute(checked, false);
            }
        });

        setRoundProgressWidthHeight();
        showGuide();
    }

    /**
     * 显示麦克风提示
     */
    private void initSpeakGuideAnim() {
        // Bobs the microphone tip 20 px, 500 ms each way, 17 runs (1 plus 16 repeats), about 8.5
        // s, then hides it on end. In this class the flag is only ever set to true, so the tip
        // runs once per activity.
        if (!isShowSpeakAnima) {
            isShowSpeakAnima = true;
            mTvMicrophoneTip.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, -20, 0);
            animation.setDuration(500);//设置动画持续时间
            animation.setRepeatCount(16);//重发次数16
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(new LinearInterpolator());//不停顿

            mTvMicrophoneTip.startAnimation(animation);

            // Setting the listener after startAnimation still works, because onAnimationEnd fires
            // only after the last repeat.
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mTvMicrophoneTip.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Countdown that passes the speaking turn for the player after 15 s without holding the
     * microphone button. startNotSpeakingTimer and stopNotSpeakingTimer start and cancel it only
     * for media type 1.
     */
    private CountDownTimer cdt = new CountDownTimer(TIMER_PASS_SPEAKING_FULL, TIMER_PASS_SPEAKING_TICK) {

        @Override
        public void onTick(long millisUntilFinished) {//倒计时监听
            //progressBar每次转过的刻度= 总进度/(总时间/时间间隔)
            int speakTime = (int) ((TIMER_PASS_SPEAKING_FULL - millisUntilFinished) / TIMER_PASS_SPEAKING_TICK);
            mSpeakProgress.setProgress(speakTime);//在进行过程中动态更新进度值
        }

        @Override
        public void onFinish() {//倒计时结束监听

            // Sets the ring full even if the last tick fell short. Pass is sent only while the
            // ring is visible, meaning the player's speaking controls are still on screen.
            mSpeakProgress.setProgress(MAX_SPEAKING_PROGRESS);//进度条变为满格
            if (mSpeakProgress.getVisibility() == View.VISIBLE) {
                sendPassCmd();
            }
        }
    };

    /**
     * Runs after layout via post, so the button's measured size is known. The ring is the button
     * size plus 6 dp, so it circles the button.
     */
    private void setRoundProgressWidthHeight() {
        mIbMicrophoneSpeech.post(new Runnable() {
            @Override
            public void run() {
                int circle = AndroidUtils.dip2px(mContext, 6);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSpeakProgress.getLayoutParams();
                layoutParams.width = mIbMicrophoneSpeech.getMeasuredWidth() + circle;
                layoutParams.height = mIbMicrophoneSpeech.getMeasuredHeight() + circle;
                mSpeakProgress.setLayoutParams(layoutParams);
                // The ring starts at its maximum, which this code uses as the idle look.
                mSpeakProgress.setMax(MAX_SPEAKING_PROGRESS);//进度条总时间
                mSpeakProgress.setProgress(MAX_SPEAKING_PROGRESS);
            }
        });
    }

    /**
     * Two-page first-time overlay, shown once per room type through a separate preference flag for
     * types 1, 2 and 3; other room types show nothing. The first tap switches to page two and adds
     * a bottom-right hot zone. Tapping the zone clears the flag, closes the room and opens the VIP
     * screen. Tapping elsewhere on page two clears the flag and removes the overlay.
     */
    private void showGuide() {
        boolean isShowGuide = false;
        if (roomtype == 1) {
            isShowGuide = GPreferencesUtils.isFirstAudioJoy(mContext);
        } else if (roomtype == 3) {
            isShowGuide = GPreferencesUtils.isFirstAudioStandard(mContext);
        } else if (roomtype == 2) {
            isShowGuide = GPreferencesUtils.isFirstVideoJoy(mContext);
        }
        if (isShowGuide) {
            final ImageView mGuideImage = new ImageView(mContext);
            mGuideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bgRl.addView(mGuideImage, params);
            mGuideImage.setImageResource(R.drawable.guide_bg_game_vip1);
            mGuideImage.setTag(0);

            final View rightClickView = new View(mContext);
            DisplayMetrics dm = AndroidUtils.getDisplayMetrics(GameActivity.this);
            // The hot zone is half the screen wide and a fifth of its height, e.g. 540 x 384 px on
            // a 1080 x 1920 display.
            final RelativeLayout.LayoutParams rightlayoutParams = new RelativeLayout.LayoutParams(dm.widthPixels / 2, dm.heightPixels / 5);
            rightlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomtype == 1) {
                        GPreferencesUtils.setFirstAudioJoy(mContext, false);
                    } else if (roomtype == 3) {
                        GPreferencesUtils.setFirstAudioStandard(mContext, false);
                    } else if (roomtype == 2) {
                        GPreferencesUtils.setFirstVideoJoy(mContext, false);
                    }
                    GameActivity.this.finish();
                    VipInfoActivity.active(mContext);
                }
            });

            mGuideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setTag(0) autoboxes through the Integer cache, so Integer.valueOf(0) returns
                    // that same instance and the identity check matches while on page one.
                    if (mGuideImage.getTag() == Integer.valueOf(0)) {
                        // Members with an effective VIP value of "1" see the renewal variant of
                        // page two.
                        if (loginUser.getVip_info() != null && loginUser.getVip_info().getVip_effective().equals("1")) {
                            mGuideImage.setImageResource(R.drawable.guide_bg_game_vip2_renew);
                        } else {
                            mGuideImage.setImageResource(R.drawable.guide_bg_game_vip2);
                        }
                        mGuideImage.setTag(1);
                        bgRl.addView(rightClickView, rightlayoutParams);
                    } else {
                        if (roomtype == 1) {
                            GPreferencesUtils.setFirstAudioJoy(mContext, false);
                        } else if (roomtype == 3) {
                            GPreferencesUtils.setFirstAudioStandard(mContext, false);
                        } else if (roomtype == 2) {
                            GPreferencesUtils.setFirstVideoJoy(mContext, false);
                        }
                        bgRl.removeView(mGuideImage);
                        bgRl.removeView(rightClickView);
                    }
                }
            });
        }
    }

    /**
     * Fills the gift animation map, creates the start, kick and role dialogs once, and installs
     * the soft-keyboard listener that moves the chat input and resizes the chat area.
     */
    private void initDate() {
        gift_map.put(200, R.raw.anim_shit);
        gift_map.put(201, R.raw.anim_praise);
        gift_map.put(202, R.raw.anim_good);
        gift_map.put(203, R.raw.anim_bad);

        if (mGameStartDialog == null) {
            mGameStartDialog = new GameStartDialog(mContext);
        }
        if (mKickPlayerDialog == null) {
            mKickPlayerDialog = new KickPlayerDialog(mContext);
            mKickPlayerDialog.setKickPlayerListener(this);
            // The kick dialog gets the request helper, the user's uid and the game manager so it
            // can act on its own.
            mKickPlayerDialog.initData(mRequest, loginUser.getUid(), mGameManager);
        }
        if (mSelectRoleDialog == null) {
            // The dialog is built with whatever mGameId holds now. onActorEnable later passes the
            // current game id through show().
            mSelectRoleDialog = new SelectRoleDialog(this, mGameId, mRequest);
            mSelectRoleDialog.setOnDialogClickListener(this);
        }
        KeybordUtils keybordUtils = new KeybordUtils();
        final View flRecyclerview = findViewById(R.id.fl_recyclerview);
        // Called with the keyboard state and its height h. It lifts the input box by h and, while
        // the keyboard is open, detaches the chat area from below the video and sizes it to fit
        // the space left.
        keybordUtils.addOnSoftKeyBoardVisibleListener(this, new KeybordUtils.IKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible, int h) {

                // The first keyboard event triggers locking the video/text block height, so later
                // resizes here do not stretch it.
                if (!isSetRlVTHeight) {
                    isSetRlVTHeight = true;
                    setRlVTextHeight();
                }

                // The input's resting Y is cached once, so repeated open events all offset from
                // the same base and do not keep climbing.
                if (mevY == 0) {
                    mevY = mEvInput.getY();
                }
                if (visible) {
                    mEvInput.setY(mevY - h);
                } else {
                    mEvInput.setY(mevY);
                }
                int xh = (int) rlContent.getY();
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) flRecyclerview.getLayoutParams();
                if (visible) {
                    relativeParams.removeRule(RelativeLayout.BELOW);
                    mRecyclerView.bringToFront();
                    // Space above the keyboard, minus the input, header offset, block offset and
                    // 10 dp. Example: 1920 - 800 - 100 - 200 - 300 - 30 = 490 px for the chat
                    // list.
                    relativeParams.height = getResources().getDisplayMetrics().heightPixels - h - mEvInput.getMeasuredHeight() - xh - (int) rlVideoAndText.getY() - AndroidUtils.dip2px(mContext, 10);
                    // In video rooms a dimming layer appears behind the raised chat and is hidden
                    // again when the keyboard closes.
                    if (mediatype == 2) {
                        bg50fl.setVisibility(View.VISIBLE);
                    }
                } else {
                    bg50fl.setVisibility(View.INVISIBLE);
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.video);
                    relativeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                flRecyclerview.setLayoutParams(relativeParams);
                // Scrolls the chat after resizing so the newest line stays visible.
                gameAdapter.scrollView();
            }
        });
    }

    /**
     * 先把rlVideoAndText的高度设为MATCH_PARENT，再固定为测量出的高度
     */
    private void setRlVTextHeight() {
        // Waits 1.5 s, sets the block to MATCH_PARENT, then 0.5 s later fixes it to the measured
        // pixel height. It is called again after the player-count line shows or hides, so the
        // block picks up the new layout.
        rlVideoAndText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = rlVideoAndText.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rlVideoAndText.setLayoutParams(params);

                rlVideoAndText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = rlVideoAndText.getLayoutParams();
                        params.height = rlVideoAndText.getMeasuredHeight();
                        rlVideoAndText.setLayoutParams(params);
                    }
                }, 500);
            }
        }, 1500);
    }

    /**
     * Observers and players outside a game leave at once. During a game a confirm dialog is shown,
     * and a living seated player is warned that forced leaving is penalised. Only the confirm
     * button finishes the activity.
     */
    private void exit() {
        if (mSeat == 0) {
            finish();
        } else if (!isPlaying()) {
            finish();
        } else {
            String msg = "确定要退出吗?";
            if ((mSeat > 0) && (!playerItemViews.get(mSeat - 1).isDead())) {
                msg = "存活身份强制离开游戏，您将受到惩罚，是否继续退出？";
            }
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
            YSXDialogFragment dialog = builder.setCancelable(true)
                    .setTitle("提示")
                    .setContent(msg)
                    .setContentCenter(true)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).create();
            dialog.createDialog(mContext, null, false).show();
        }
    }

    /**
     * getCurrentFocus can return null when nothing has focus; the resulting exception is caught
     * and ignored, so calling this with no keyboard open does nothing.
     */
    public void closeInput() {
        try {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes activity results to the share SDK so a share flow started from this screen
            // can finish; any failure there is ignored.
            UMShareAPI.get(GameActivity.this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // The back key goes through exit() and its confirm dialog instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    /**
     * Hides the guide hint and opens the settings dialog, created once. Its music toggle passes
     * isChangeUiState true so the on-screen checkbox follows the change.
     */
    private void showGameSettingDialog() {
        iv_guide.setVisibility(View.GONE);
        if (gameSettingDialog == null) {
            gameSettingDialog = new GameSettingDialog(this);
            gameSettingDialog.setOnAudioCheckListener(new GameSettingDialog.OnAudioCheckListener() {
                @Override
                public void onCheckedChanged(boolean isCheck) {
                    setApplicationMute(isCheck, true);
                }
            });
        }
        gameSettingDialog.show(roomid);
    }

    /**
     * 设置背景音乐静音
     *
     * @param isCheck
     */
    private void setApplicationMute(boolean isCheck, boolean isChangeUiState) {
        mNorroFenEngine.setMusicMute(isCheck);
        if(isChangeUiState){
            cb_audio_switch.setChecked(isCheck);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_sign_out:
                exit();
                break;
            case R.id.ib_invitation:
                if (mInvitationFriendDialog == null) {
                    mInvitationFriendDialog = new InvitationFriendDialog(GameActivity.this);
                }
                mInvitationFriendDialog.show(roomid);
                break;
            case R.id.iv_help_room:
                showGameSettingDialog();
                break;
            case R.id.iv_guide:
                showGameSettingDialog();
                break;
            case R.id.tv_observer:
                // The observer label toggles the observer panel and hides the guide hint when
                // opening it.
                if (rlObs.getVisibility() == View.VISIBLE) {
                    rlObs.setVisibility(View.INVISIBLE);
                } else {
                    iv_guide.setVisibility(View.GONE);
                    rlObs.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_userUp:
                // An observer tapping the up icon sees their own profile. A seated player becomes
                // an observer through obsIn, except during a game or within the 5 s lock after the
                // last switch.
                if (mSeat == 0) {
                    observerInfoClickOn(mPlayer.user);
                } else {
                    if (isPlaying()) {
                        ToastUtil.showToast(mContext, "游戏中不能站起", Toast.LENGTH_SHORT);
                    } else {
                        if (isObsConfine) {
                            ToastUtil.showToast(mContext, "操作过于频繁", Toast.LENGTH_SHORT);
                        } else {
                            if (mPlayer != null && mPlayer.user != null) {
                                mGameManager.obsIn(mPlayer.user);
                            }
                        }
                    }
                }
                break;
            case R.id.iv_kick_owner:
                // Opens the kick dialog for the owner seat, flagged as the owner case; an empty
                // owner seat does nothing.
                if (users.get(ownerSeat) != null) {
                    mKickPlayerDialog.show(users.get(ownerSeat).getNick(), ownerSeat, true);
                }
                break;
            case R.id.ib_ready:

                // The left button is overloaded by status. Before a game the owner starts and
                // others toggle ready (1 when not ready, 0 to cancel). During any active status it
                // acts as pass/give-up.
                switch (mStatus) {
                    case "none":
                    case "ready":
                        if (mGameManager != null) {
                            if (isOwner) {
                                mGameManager.start();
                            } else {
                                mGameManager.ready(!isReady ? 1 : 0);
                            }
                        }
                        break;
                    case "playing":
                    case "suspend":
                    case "awaye":
                    case "reconnecting":
                        /**
                         * 禁麦用法
                         */
                        if (isNoSendPass) {
                            isNoSendPass = false;
                        } else {
                            sendPassCmd();
                        }

                        /**
                         * 点击后隐藏按钮
                         */
                        if (isNeedHideBtn) {
                            onNotice();
                        }

                        leftBtnClickStatus();
                        break;
                }
                break;
        }
    }

    /**
     * Adds the local follow-up for the current game state. State 9 adds the give-up-kill chat
     * line, state 13 the give-up-skill line, and states 16 and 101 end the player's speaking turn.
     * Other states add nothing.
     */
    protected void leftBtnClickStatus() {

        if (mGameManager.mGameState == 9) {
            gameAdapter.addSystemChat("你选择放弃杀人！");

        } else if (mGameManager.mGameState == 13) {
            gameAdapter.addSystemChat("你放弃使用技能！");

        } else if (mGameManager.mGameState == 16) {//发言与遗言的处理一致
            sayStop();
        } else if (mGameManager.mGameState == 101) {
            sayStop();
        }
    }

    /**
     * Stops the countdown first so its onFinish cannot send a second pass. The speaking controls
     * are hidden only when the server confirms; an error shows a network toast and a timeout does
     * nothing.
     */
    protected void sendPassCmd() {
        stopNotSpeakingTimer();
        if (mGameManager != null) {
            mGameManager.pass(new AsyncCallback() {
                @Override
                public void onError(Stanza stanza, XMPPException.ErrorCondition error) throws JaxmppException {
                    ToastUtil.showToast(mContext, "网络异常", Toast.LENGTH_SHORT);
                }

                @Override
                public void onTimeout() throws JaxmppException {
                }

                @Override
                public void onSuccess(Stanza stanza) throws JaxmppException {
                    mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
                    mSpeakProgress.setVisibility(View.INVISIBLE);
                    mIbReady.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public boolean isPlaying() {
        return !("none".equals(mStatus) || "ready".equals(mStatus));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // The box is cleared even when nothing is sent; blank text or a missing connection sends nothing.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String content = mEvInput.getText().toString().trim();
            mEvInput.setText("");
            if (!StringUtils.isEmpty(content)) {
                if (mGameManager != null) {
                    if (mGameManager.isConnected()) {
                        mGameManager.sendChat(content, alives.contains(mSeat) ? 1 : 0, mSeat);
                    }
                }
            }
            flag = true;
        }

        if (flag) {
            return true;
        }

        return false;
    }

    @Override
    public void onPlayers(List<Player> players) {
        for (Player player : players) {
            playerSit(player);
        }
        mGameManager.obs();
    }

    /**
     * Applies one player record. Integer.parseInt throws on a non-numeric seat or uid, and seats
     * below 1 are ignored. The user's own record also updates status, ready flag, own seat and
     * ownership. The seat is added to users only the first time; after that the method returns
     * before the dead-status, role and suspend handling, so those apply only on first sight of a
     * seat.
     */
    public void playerSit(Player mPlayer) {
        int seat = Integer.parseInt(mPlayer.seat);
        int uid = Integer.parseInt(mPlayer.uid);
        if (seat < 1) {
            return;
        }
        // While any seated player is still in "none", the owner's start button is disabled;
        // onStartEnable turns it on again.
        if (isOwner && "none".equals(mPlayer.status)) {
            startEnable(false);
        }
        PlayerItemView playerItemView = playerItemViews.get(seat - 1);
        playerItemView.sitDown(mPlayer.user);
        playerItemView.setOnLine(mPlayer.offline);
        if (uid == loginUser.getUid()) {
            mStatus = mPlayer.status;
            if (isPlaying()) {
                mIbReady.setVisibility(View.INVISIBLE);
                mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
                mSpeakProgress.setVisibility(View.INVISIBLE);
                mIbInvitation.setVisibility(View.INVISIBLE);
            }
            isReady = "ready".equals(mPlayer.status);
            LogUtils.e("xmpp,isReady", isReady + "");
            XmppUser user = null;
            if (this.mPlayer != null) {
                user = this.mPlayer.user;
            }
            this.mPlayer = mPlayer;
            // A fresh record without a user object keeps the previous user, so headimg and nick
            // lookups on mPlayer keep working.
            if (this.mPlayer.user == null && user != null) {
                this.mPlayer.user = user;
            }
            mSeat = StringUtils.toInt(mPlayer.seat);
            if (mSeat > 0) {//玩家
                playerItemViews.get(mSeat - 1).setMy(true);
            }
            // Ownership is taken on if onOwner has already named this seat. When onOwner arrives
            // later, its delayed runnable sets the flag instead.
            if (ownerSeat == mSeat) {
                isOwner = true;
            }
            if (!isOwner) {//非房主
                mIbReady.setImageResource(isReady ? R.drawable.selector_cancel : R.drawable.selector_ready);
            }
            if (!isOwner) {
                playerItemView.ready(mPlayer.status);
            }
        } else {
            playerItemView.ready(mPlayer.status);
        }
        // A seat already in users, or a record with no user, ends here; the code below runs only
        // on first registration.
        if ((mPlayer.user == null) || users.containsKey(seat)) {
            return;
        }
        mPlayer.user.seat = seat;
        users.put(seat, mPlayer.user);
        // Any of these five statuses means the player is already dead when seated, e.g. on
        // rejoining mid-game, so the seat leaves alives.
        if (("killed".equals(mPlayer.status)) || ("shooted".equals(mPlayer.status)) || ("voted".equals(mPlayer.status)) || ("poisoned".equals(mPlayer.status)) || ("boom".equals(mPlayer.status))) {
            LogUtils.e("xmpp", "killed" + mPlayer.seat);
            alives.remove(Integer.valueOf(mPlayer.user.seat));
        }
        // A known role is drawn on the seat. Otherwise the role is hidden unless the seat already
        // has a sign role (nonzero), and isPlaying decides how it is hidden.
        if (!StringUtils.isEmpty(mPlayer.actor)) {
            Actor actor = Actor.valueOf(mPlayer.actor);
            playerItemViews.get(mPlayer.user.seat - 1).assignRoles(actor);
        } else {
            PlayerItemView seatItemView = playerItemViews.get(mPlayer.user.seat - 1);
            if (seatItemView.getSignRole() == 0) {
                seatItemView.hideRole(isPlaying());
            }
        }
        // A "suspend" status records the seat in mIdotSeat, which onVoteEnable skips both as a
        // voter and as a target.
        if ("suspend".equals(mPlayer.status)) {
            mIdotSeat = mPlayer.user.seat;
        }
    }

    /**
     * Ready-phase version of playerSit. It also re-enables the ready button for non-owners, starts
     * the microphone tip when the user is idle or ready, and refreshes the observer count. Unlike
     * playerSit it seats the view after the state update, announces VIP entrants, and removes the
     * uid from the observer list through removeRepeat.
     */
    public void readySit(Player mPlayer) {
        int seat = Integer.parseInt(mPlayer.seat);
        int uid = Integer.parseInt(mPlayer.uid);
        if (seat < 1) {
            return;
        }
        if (isOwner && "none".equals(mPlayer.status)) {
            startEnable(false);
        }
        if (uid == loginUser.getUid()) {
            mStatus = mPlayer.status;
            if (isPlaying()) {//如果是已经在游戏中
                mIbReady.setVisibility(View.INVISIBLE);
                mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
                mSpeakProgress.setVisibility(View.INVISIBLE);
                mIbInvitation.setVisibility(View.INVISIBLE);
            }
            isReady = "ready".equals(mPlayer.status);
            LogUtils.e("xmpp,isReady", isReady + "");
            XmppUser user = null;
            if (this.mPlayer != null) {
                user = this.mPlayer.user;
            }
            this.mPlayer = mPlayer;
            if (this.mPlayer.user == null && user != null) {
                this.mPlayer.user = user;
            }
            mSeat = StringUtils.toInt(mPlayer.seat);
            if (mSeat > 0) {//玩家
                playerItemViews.get(mSeat - 1).setMy(true);
            }

            // The microphone tip is shown only before a game, at status "none" or when ready.
            if (mPlayer.status.equals("none") || isReady) {
                initSpeakGuideAnim();
            }
            if (ownerSeat == mSeat) {
                isOwner = true;
            }
            if (!isOwner) {//非房主
                setButtonEnable(mIbReady, true);
                mIbReady.setImageResource(isReady ? R.drawable.selector_cancel : R.drawable.selector_ready);
            }
            if (!isOwner) {
                playerItemViews.get(seat - 1).ready(mPlayer.status);
            }
            setObserverInfo();
        } else {
            playerItemViews.get(seat - 1).ready(mPlayer.status);
        }
        PlayerItemView playerSeatView = playerItemViews.get(seat - 1);
        playerSeatView.sitDown(mPlayer.user);
        playerSeatView.setOnLine(mPlayer.offline);
        if ((mPlayer.user != null) && !users.containsKey(seat)) {
            mPlayer.user.seat = seat;
            users.put(seat, mPlayer.user);
            if (("killed".equals(mPlayer.status)) || ("shooted".equals(mPlayer.status)) || ("voted".equals(mPlayer.status)) || ("poisoned".equals(mPlayer.status)) || ("boom".equals(mPlayer.status))) {
                LogUtils.e("xmpp", "killed" + mPlayer.seat);
                alives.remove(Integer.valueOf(mPlayer.user.seat));
            }
            if ("suspend".equals(mPlayer.status)) {
                mIdotSeat = mPlayer.user.seat;
            }

            // VIP level "0" or null counts as not VIP; any other value sends an entry bullet
            // comment.
            if (mPlayer.user.getViplv() != null && !"0".equals(mPlayer.user.getViplv())) {
                DanMuModel danMuModel = DanmuUtil.sendVipEnter(mContext, mPlayer.user.getHeadimg(), mPlayer.user.getNick(), "进入了房间");
                mDanMuContainerBroadcast.add(danMuModel);
            }
        }
        // With from_users false, the uid that just sat down leaves obsList. If it is the user's
        // own uid, the up icon is reset instead.
        removeRepeat(false, uid);
    }

    @Override
    public void onReady(Player mPlayer) {
        readySit(mPlayer);
    }

    /**
     * Marks the owner seat right away but decides 100 ms later on the handler whether this client
     * is the owner, reading mSeat at that time. A seated non-owner sees the kick-owner icon; the
     * owner and observers do not.
     */
    @Override
    public void onOwner(final int seat) {
        if (seat > 0) {
            playerItemViews.get(seat - 1).setHouseOwenr();
            ownerSeat = seat;

            if (!isPlaying()) {
                // The new-owner chat line is added only outside a game.
                gameAdapter.addEnterChat(getSeatStr(ownerSeat) + "号成为房主");
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null && mSeat == seat) {
                        isOwner = true;
                        startEnable(isCanStart);
                    } else {
                        isOwner = false;
                    }
                    if (mSeat > 0) {
                        mIvKickOwner.setVisibility(isOwner ? View.GONE : View.VISIBLE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onKickPlayer(String password, final int seat, final int type) {
        if (type == 5) {//投票
            mIvKickOwner.setVisibility(View.GONE);
            mGameManager.onKowner(seat);
        } else {
            loginUser.setYb(password);
            loginUser.save();
            mGameManager.kick(seat, type);
        }
    }

    @Override
    public void onKick(int seat, int operator, int type) {
        if (mPlayer != null) {
            if (mPlayer.seat.equals("" + seat)) {
                ToastUtil.showToast(mContext, "你被踢了", Toast.LENGTH_SHORT);
                GameActivity.this.finish();
            } else {
                if (users.get(seat) == null) {
                    return;
                }

                if (type == 1 || type == 0) {
                    mDanMuContainerBroadcast.add(DanmuUtil.kickPlayer(mContext, users.get(seat).getNick(), "房主", 1));
                } else if (type == 5) {
                    mDanMuContainerBroadcast.add(DanmuUtil.kickPlayer(mContext, users.get(seat).getNick(), "投票", type));
                } else {
                    // users.get(operator) must hold a user here, because getNick is called on it
                    // directly.
                    mDanMuContainerBroadcast.add(DanmuUtil.kickPlayer(mContext, users.get(seat).getNick(), users.get(operator).getNick(), type));
                }
                playerItemViews.get(seat - 1).standUp();
                playerItemViews.get(seat - 1).unSpeech();
                users.remove(seat);
                if (isOwner) {
                    startEnable(false);
                }
            }
        }
    }

    /**
     * Both branches set the same start image; only clickability and enabled state differ.
     */
    public void startEnable(boolean flag) {
        if (flag) {
            setButtonEnable(mIbReady, true);
            mIbReady.setImageResource(R.drawable.selector_start);
        } else {
            setButtonEnable(mIbReady, false);
            mIbReady.setImageResource(R.drawable.selector_start);
        }
    }

    @Override
    public void onStartEnable() {
        isCanStart = true;
        startEnable(true);
    }

    /**
     * Sets the chronometer base back by `second` so it shows time already elapsed. The hour prefix
     * is worked out once: second = 3700 gives hour 1 and the format "01:%s". The prefix is not
     * updated while the timer runs.
     */
    private void startTimer(int second) {
        tv_timer.setBase(SystemClock.elapsedRealtime() - second * 1000);
        int hour = (int) ((SystemClock.elapsedRealtime() - tv_timer.getBase()) / 1000 / 60 / 60);
        tv_timer.setFormat("0" + String.valueOf(hour) + ":%s");
        tv_timer.start();
    }

    private void stopTimer() {
        tv_timer.stop();
    }

    @Override
    public void onStartResult(String gameId) {
        this.mGameId = gameId;
        gameAdapter.addSystemChat("游戏开始");
        startTimer(0);
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_ready);
        onNotice();
        for (PlayerItemView playerItemView : playerItemViews) {
            playerItemView.start();
        }
        mStatus = "playing";
        mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
        mSpeakProgress.setVisibility(View.INVISIBLE);
        mIbReady.setVisibility(View.INVISIBLE);
        mIvKickOwner.setVisibility(View.GONE);
        mIbInvitation.setVisibility(View.INVISIBLE);
        if (mSeat == 0) {
            for (PlayerItemView playerItemView : playerItemViews) {
                playerItemView.playerLook();
            }
        }
    }

    @Override
    public void onActorEnable(int second) {
        if (mSeat > 0) {
            mSelectRoleDialog.show(mGameId, second);
        }
        mGameTimer.setTimer("开始抢角色", second);
        gameAdapter.addSystemChat("开始抢角色");
    }

    @Override
    public void onActorResult(List<ActorE> actorEList) {
        this.mActors = actorEList;
        if (mSelectRoleDialog != null) {
            mSelectRoleDialog.dismiss();
        }
        for (PlayerItemView view : playerItemViews) {
            view.hideRole(true);
        }
        if (actorEList != null) {
            for (ActorE actorE : actorEList) {
                if (actorE.actor != null) {
                    Actor actor = Actor.valueOf(actorE.actor);
                    int uid = StringUtils.toInt(actorE.uid);
                    if (loginUser.getUid() == uid) {
                        gameAdapter.addSystemChat("你的身份是" + actor.getName());
                        if (mGameStartDialog != null) {
                            mGameStartDialog.show(actor);
                            mActor = actor;
                            mHandler.sendEmptyMessageDelayed(ROLE_GET, 2000);
                        }
                    }
                } else if (!StringUtils.isEmpty(actorE.good)) {
                    int seat = StringUtils.toInt(actorE.seat);
                    if (seat > 0) {
                        playerItemViews.get(seat - 1).assignRoles(actorE);
                    }
                }
            }
        }
        setActor(mActors);
        if (wereWolfs.contains(mSeat)) {
            setButtonEnable(mEvInput, true);
        }
    }

    @Override
    public void onActors(List<Actor> actorList) {
        // Observers have every seat's role hidden; seated players keep what they already see.
        if (mSeat == 0) {
            for (PlayerItemView view : playerItemViews) {
                view.hideRole(true);
            }
        }

        if (!isPlayingIntoRoom) {
            mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_actor);
        }

        int villager = 0;
        int werewolf = 0;
        int seer = 0;
        int hunter = 0;
        int idiot = 0;
        int witch = 0;
        int guard = 0;
        for (Actor actor : actorList) {
            switch (actor) {
                case villager:
                    villager++;
                    break;
                case werewolf:
                    werewolf++;
                    break;
                case seer:
                    seer++;
                    break;
                case hunter:
                    hunter++;
                    break;
                case idiot:
                    idiot++;
                    break;
                case witch:
                    witch++;
                    break;
                case guard:
                    guard++;
                    break;
            }
        }

        StringBuilder roleBuilder = new StringBuilder();
        if (werewolf > 0) {
            roleBuilder.append(werewolf + Actor.werewolf.getName() + ",");
        }
        if (villager > 0) {
            roleBuilder.append(villager + Actor.villager.getName() + ",");
        }
        if (witch > 0) {
            roleBuilder.append(witch + Actor.witch.getName() + ",");
        }
        if (seer > 0) {
            roleBuilder.append(seer + Actor.seer.getName() + ",");
        }
        if (hunter > 0) {
            roleBuilder.append(hunter + Actor.hunter.getName() + ",");
        }
        if (idiot > 0) {
            roleBuilder.append(idiot + Actor.idiot.getName() + ",");
        }
        if (guard > 0) {
            roleBuilder.append(guard + Actor.guard.getName() + ",");
        }
        if (roleBuilder.length() > 0) {
            roleBuilder.deleteCharAt(roleBuilder.lastIndexOf(","));
        }

        mTvPlayersDetial.setText(roleBuilder.toString());
        mTvPlayersDetial.setVisibility(View.VISIBLE);
        setRlVTextHeight();
    }

    /**
     * A null role hides the header role text and icon, as onGameOver does. Otherwise it shows
     * "位置<seat>-<name>" and the icon for that role.
     */
    public void showRoleInfo(Actor role, int seat) {
        if (role != null) {
            mTvMyRole.setVisibility(View.VISIBLE);
            mIvMyRole.setVisibility(View.VISIBLE);

            mTvMyRole.setText("位置" + seat + "-" + role.getName());
            switch (role) {
                case villager:
                    mIvMyRole.setImageResource(R.drawable.identity_game_villager);
                    break;
                case werewolf:
                    mIvMyRole.setImageResource(R.drawable.identity_game_werewolf);
                    break;
                case seer:
                    mIvMyRole.setImageResource(R.drawable.identity_game_seer);
                    break;
                case hunter:
                    mIvMyRole.setImageResource(R.drawable.identity_game_hunter);
                    break;
                case idiot:
                    mIvMyRole.setImageResource(R.drawable.identity_game_idiot);
                    break;
                case witch:
                    mIvMyRole.setImageResource(R.drawable.identity_game_witch);
                    break;
                case guard:
                    mIvMyRole.setImageResource(R.drawable.identity_game_guard);
                    break;
            }

        } else {
            mTvMyRole.setVisibility(View.INVISIBLE);
            mIvMyRole.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reapplies every known role record to its seat. A named role is drawn and werewolf seats go
     * into wereWolfs; a record with only a good/bad value draws that marker. Integer.parseInt
     * means each record must carry a numeric seat.
     */
    public void setActor(List<ActorE> actorEList) {
        if (actorEList != null) {
            for (ActorE actor : actorEList) {
                int seat = Integer.parseInt(actor.seat);
                PlayerItemView seatView = playerItemViews.get(seat - 1);
                if (!StringUtils.isEmpty(actor.actor)) {
                    Actor actorSelf = Actor.valueOf(actor.actor);
                    if (actorSelf == Actor.werewolf) {
                        wereWolfs.add(seat);
                    }
                    seatView.assignRoles(actorSelf);
                } else if (!StringUtils.isEmpty(actor.good)) {
                    seatView.assignRoles(actor);
                }
            }
        }
    }

    /**
     * isDay 1 selects night; any other value selects day. The day label shows round - 1: round "3"
     * reads "第3天 晚上" at night and "第2天 白天" by day. An empty round, as sent by onGameOver, hides
     * the label and restores the plain room backgrounds.
     */
    public void changeNight(String round, int isDay) {
        //1 为黑夜 2 为白天
        if (isDay == 1) {
            if (!StringUtils.isEmpty(round)) {
                tvDay.setText("第" + round + "天 晚上");
                tvDay.setVisibility(View.VISIBLE);
                ImageUtils.setBackgroundGuradOOM(rlTop, R.drawable.dark_room_bg_header);
                ImageUtils.setBackgroundGuradOOM(rlContent, R.drawable.dark_room_bg_body);
            } else {
                tvDay.setText("");
                tvDay.setVisibility(View.INVISIBLE);
                ImageUtils.setBackgroundGuradOOM(rlTop, R.drawable.game_room_bg_header);
                ImageUtils.setBackgroundGuradOOM(rlContent, R.drawable.game_room_bg_body);
            }
        } else {
            //白天显示的天数 = 传入的回合数 - 1
            if (!StringUtils.isEmpty(round)) {
                int day = StringUtils.toInt(round);
                tvDay.setText("第" + (day - 1) + "天 白天");
                tvDay.setVisibility(View.VISIBLE);
                ImageUtils.setBackgroundGuradOOM(rlTop, R.drawable.dawn_room_bg_header);
                ImageUtils.setBackgroundGuradOOM(rlContent, R.drawable.dawn_room_bg_body);
            } else {
                tvDay.setText("");
                tvDay.setVisibility(View.INVISIBLE);
                ImageUtils.setBackgroundGuradOOM(rlTop, R.drawable.game_room_bg_header);
                ImageUtils.setBackgroundGuradOOM(rlContent, R.drawable.game_room_bg_body);
            }
        }
    }

    @Override
    public void onNight(String round) {
        sayStop();
        mRound = round;
        changeNight(round, 1);
        gameAdapter.addSystemChat("天黑请闭眼！");
        mGameTimer.setTimer("天黑请闭眼！", 0, mContext);
        onNotice();
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_night);
        if (!alives.contains(mSeat)) {

        } else if (!wereWolfs.contains(mSeat)) {
            setButtonEnable(mEvInput, false);
        }
    }

    @Override
    public void onKillEnable(int second) {
        lastClick = 0;
        mGameTimer.setTimer("狼人请睁眼并选择杀人！", second, mContext);
        gameAdapter.addSystemChat("狼人请睁眼并选择杀人！");
        if (!alives.contains(mSeat)) {

        } else {
            killList.clear();
            mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
            mSpeakProgress.setVisibility(View.INVISIBLE);
            mIbReady.setVisibility(View.INVISIBLE);
            for (Integer i : alives) {
                PlayerItemView playerItem = playerItemViews.get(i - 1);
                playerItem.tranState();
                playerItem.kill();//狼人杀
            }
            showGiveUpBtn(true);
        }
    }

    // 杀人阶段的通知
    @Override
    public void onKillNotice(int second) {
        mGameTimer.setTimer("狼人请睁眼并选择杀人！", second, mContext);
        gameAdapter.addSystemChat("狼人请睁眼并选择杀人！");

        onNotice();
    }

    @Override
    public void onKillResult(Kill kill) {
        Integer seat = killList.get(kill.killer);
        if (seat != null) {
            playerItemViews.get(seat - 1).removeKill(kill.killer);
        }
        killList.put(kill.killer, kill.seat);
        playerItemViews.get(kill.seat - 1).addKill(kill.killer);
        if (kill.killer == mSeat) {
            gameAdapter.addSystemChat("你选择杀" + getSeatStr(kill.seat));
        }
    }

    @Override
    public void onCancel(Kill kill) {
        Integer seat = killList.get(kill.killer);
        if (seat != null) {
            playerItemViews.get(seat - 1).removeKill(kill.killer);
        }
    }

    @Override
    public void onKilledResult(Map<String, String> resultMap, int otherSeat, boolean results) {
        gameAdapter.addKilledResult(resultMap, otherSeat, results);
    }

    /**
     * Shared reset between phases. It hides the pass, speak and ring controls, returns every seat
     * to its normal state and clears isNeedHideBtn.
     */
    protected void onNotice() {
        isNeedHideBtn = false;
        mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
        mSpeakProgress.setVisibility(View.INVISIBLE);
        mIbReady.setVisibility(View.INVISIBLE);
        for (PlayerItemView view : playerItemViews) {
            view.tranState();
        }
    }

    @Override
    public void onWitchEnable(int second, Witch witch) {
        mGameTimer.setTimer("女巫请睁眼并选择用药！", second, mContext);
        gameAdapter.addSystemChat("女巫请睁眼并选择用药！");
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_witch);
        if (alives.contains(mSeat)) {
            for (Integer integer : alives) {
                if (witch.poison && integer != mSeat) {
                    playerItemViews.get(integer - 1).poison();
                }
            }
            //有解药，并且指定了杀人     第一天能自救，其它天不能自救
            if (witch.save && witch.killedSeat > 0 && (StringUtils.toInt(mRound) > 1 ? witch.killedSeat != mSeat : true)) {
                playerItemViews.get(witch.killedSeat - 1).save();
            }
            showGiveUpBtn(true);
        }
    }

    @Override
    public void onWitchNotice(int second) {
        mGameTimer.setTimer("女巫请睁眼并选择用药！", second, mContext);
        gameAdapter.addSystemChat("女巫请睁眼并选择用药！");
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_witch);
        onNotice();
    }

    @Override
    public void onWitchPass() {
        gameAdapter.addSystemChat("你放弃使用技能！");
    }

    @Override
    public void onSeeEnable(int second) {
        mGameTimer.setTimer("预言家请睁眼并查验身份！", second, mContext);
        gameAdapter.addSystemChat("预言家请睁眼并查验身份！");
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_seer);
        if (alives.contains(mSeat)) {
            for (Integer integer : alives) {
                if (integer != mSeat) {
                    if (!isActor(integer + "")) {
                        playerItemViews.get(integer - 1).see();
                    }
                }
            }
            showGiveUpBtn(true);
        }
    }

    /**
     * Shows the left button as give-up. With needAutoHide true, the next click of it also runs
     * onNotice.
     */
    protected void showGiveUpBtn(boolean needAutoHide){
        mIbReady.setImageResource(R.drawable.selector_give_up);
        mIbReady.setVisibility(View.VISIBLE);
        isNeedHideBtn = needAutoHide;
    }

    /**
     * Matches by seat string, so "5" must equal actorE.seat exactly.
     */
    private boolean isActor(String seat) {
        for (ActorE actorE : mActors) {
            if (seat.equals(actorE.seat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSeeNotice(int second) {
        mGameTimer.setTimer("预言家请睁眼并查验身份！", second, mContext);
        gameAdapter.addSystemChat("预言家请睁眼并查验身份！");
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_seer);
        onNotice();

    }

    @Override
    public void onSeeResult(ActorE ae) {
        onNotice();
        gameAdapter.addSystemChat("[" + ae.seat + "]号的身份是" + ae.good);
        mActors.add(ae);
        setActor(mActors);
    }

    @Override
    public void onShootEnable(int second) {
        mGameTimer.setTimer("猎人发动技能！", second, mContext);
        gameAdapter.addSystemChat("猎人发动技能！");
        for (Integer integer : alives) {
            playerItemViews.get(integer - 1).shoot();
        }
        showGiveUpBtn(true);
    }

    @Override
    public void onShootNotice(int second) {
        mGameTimer.setTimer("猎人发动技能！", second, mContext);
        gameAdapter.addSystemChat("猎人发动技能！");
        onNotice();
    }

    @Override
    public void onShootResult(int seat) {
        gameAdapter.addSystemChat("猎人发动技能，射杀了[" + seat + "]");
        alives.remove(Integer.valueOf(seat));
        playerItemViews.get(seat - 1).shooted();
        deadSeats.add(seat);
        showDeadDialog();
    }

    @Override
    public void onShootPass() {
        gameAdapter.addSystemChat("猎人放弃发动技能！");
        onNotice();
    }

    /**
     * @param actorEList 被杀人的数据
     */
    @Override
    public void onKilled(List<ActorE> actorEList) {
        for (ActorE ae : actorEList) {
            int seat = StringUtils.toInt(ae.seat);
            if (alives.contains(seat)) {//如果是存活的玩家
                playerItemViews.get(seat - 1).deaded();
                deadSeats.add(seat);
                alives.remove(Integer.valueOf(seat));
                gameAdapter.addSystemChat("昨晚" + getSeatStr(seat) + "死亡");
                if (Actor.hunter.toString().equals(ae.actor)) {
                    mActors.add(ae);
                    setActor(mActors);
                }
            }
        }
        if (actorEList.size() == 0) {
            gameAdapter.addSystemChat("昨晚是平安夜");
            ToastUtil.showToast(mContext, "昨晚是平安夜", Toast.LENGTH_SHORT);
            gameAdapter.addSystemChat("平安夜从随机位置开始发言");

        }
        showDeadDialog();
        onNotice();
    }

    @Override
    public void onDay(String round) {

        onNotice();
        mRound = round;
        changeNight(round, 2);
        gameAdapter.addSystemChat("天亮了");
        mGameTimer.setTimer("天亮了", 0, mContext);
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_morning);
        setButtonEnable(mEvInput, true);
    }

    @Override
    public void onLastwordsEnable(int second) {
        onNotice();
        String lastWord = getSeatStr(mSeat) + "发表遗言";
        sayEnable(second, lastWord);
        mGameTimer.setTimer(lastWord, second, mContext);
        gameAdapter.addSystemChat(lastWord);
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_pass);
    }

    @Override
    public void onLastwordsNotice(int seat, int second) {
        onNotice();
        String lastWord = getSeatStr(seat) + "发表遗言";
        sayNotice(seat, second, lastWord, lastWord);
        mGameTimer.setTimer(lastWord, second, mContext);
        gameAdapter.addSystemChat(getSeatStr(seat) + "发表遗言");
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_pass);
    }

    @Override
    public void onSayEnable(int second) {
        sayEnable(second, getSeatStr(mSeat) + "开始发言");
    }

    /**
     * Only setMute has an effect here, for either media type.
     */
    protected void mute(boolean isMute) {
        setMute(isMute);
        if (isMute) {
            if (2 == mediatype) {
            }
        } else if (2 == mediatype) {
        }
    }

    /**
     * Ends the user's speaking turn. Clearing the phase timer's callback keeps sayEnable's
     * onFinish from calling this a second time. Speaking indicators are stopped even when the
     * activity is finishing, but the server update (speak with state 0) is sent only while a game
     * manager exists.
     */
    protected void sayStop() {
        mMicrphoneView.stopAllSpeak();
        if (this.isFinishing()) {
            return;
        }
        if (mGameManager == null) {
            return;
        }
        mGameTimer.setCallbackNull();
        mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
        mSpeakProgress.setVisibility(View.INVISIBLE);
        if (mGameManager.mGameState == 16) {
            mIbReady.setVisibility(View.INVISIBLE);
        }

        mute(true);

        speekIng(false);
        stopNotSpeakingTimer();
        mGameManager.speak(mSeat, 0);
    }

    /**
     * Starts the user's own speaking turn. When the phase timer expires, sayStop ends it. Media
     * type 2 unmutes and reports speaking at once; other types show push-to-talk with the 15 s
     * countdown. The previous speaker's seat is reset, a countdown shows on the user's seat, and
     * the left button becomes pass.
     */
    public void sayEnable(int second, String msg) {
        mMicrphoneView.stopAllSpeak();
        mGameTimer.setTimer(msg, second, new Gametimer.onTimeCallback() {
            @Override
            public void onFinish() {
                sayStop();
            }
        });
        ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);

        if (2 == mediatype) {
            mute(false);
        } else {
            mIbMicrophoneSpeech.setVisibility(View.VISIBLE);
            mSpeakProgress.setVisibility(View.VISIBLE);
            startNotSpeakingTimer();
            isNeedHideBtn = true;
        }
        if (lastSay > 0) {
            playerItemViews.get(lastSay - 1).tranState();
        }
        if (mSeat > 0) {
            playerItemViews.get(mSeat - 1).tranState();
            playerItemViews.get(mSeat - 1).startTime(second * 1000);
            if (2 == mediatype) {
                mGameManager.speak(mSeat, 1);
            }
        }
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_pass);
        startEnable(true);
        mIbReady.setVisibility(View.VISIBLE);
        mIbReady.setImageResource(R.drawable.selector_pass);
        lastSay = mSeat;
    }

    @Override
    public void onSayNotice(int seat, int second) {
        sayNotice(seat, second, getSeatStr(seat) + "正在发言", getSeatStr(seat) + "开始发言");
    }

    /**
     * Another seat's turn: the user is muted and loses the speak controls, the speaker's seat gets
     * its countdown, and in video rooms the speaker is marked. lastSay records the seat so the
     * next turn can reset it.
     */
    public void sayNotice(int seat, int second, String content, String toast) {
        mMicrphoneView.stopAllSpeak();
        if (mediatype == 2) {
            playerItemViews.get(seat - 1).speech();
        }
        if (lastSay > 0) {
            playerItemViews.get(lastSay - 1).tranState();
        }
        mute(true);
        playerItemViews.get(seat - 1).startTime(second * 1000);
        mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
        mSpeakProgress.setVisibility(View.INVISIBLE);
        mIbReady.setVisibility(View.INVISIBLE);
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_pass);
        lastSay = seat;
        mGameTimer.setTimer(content, second);
        ToastUtil.showToast(mContext, toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void onVoteEnable(int second) {
        onNotice();
        mGameTimer.setTimer("开始投票", second);
        gameAdapter.addSystemChat("开始处决投票");
        ToastUtil.showToast(mContext, "开始处决投票", Toast.LENGTH_SHORT);
        mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_vote);
        lastClick = 0;
        if (!alives.contains(mSeat)) {
        } else if (mIdotSeat == mSeat) {
        } else {
            mGameTimer.setSound(true);
            for (Integer integer : alives) {
                if (mIdotSeat != integer) {
                    playerItemViews.get(integer - 1).vote();
                }
            }
            showGiveUpBtn(true);
        }
    }

    @Override
    public void onVoteResult(int seat, Map<String, String> resultMap, ActorE fool, String session, SparseArray<List<Integer>> votes, List<Integer> mVoteSelfs) {
        onNotice();
        // This local users shadows the field; it is built from the seat views, not from the seat
        // map.
        SparseArray<XmppUser> users = getSeatsUserInfo();
        gameAdapter.addVoteResult(users, votes, mVoteSelfs);
        boolean isFool = false;
        if (fool != null) {
            Actor actor = Actor.valueOf(fool.actor);
            gameAdapter.addSystemChat(getSeatStr(seat) + "号玩家的身份是" + actor.getName());
            if (actor == Actor.idiot) {
                isFool = true;
                mIdotSeat = seat;
            }
            mActors.add(fool);
            setActor(mActors);

        }
        if ((seat == mIdotSeat) || (seat <= 0)) {
            if ((resultMap.size() > 0) && (!isFool)) {
                gameAdapter.addSystemChat("平票，无人被处决");
            }
        } else {
            playerItemViews.get(seat - 1).deaded();
            gameAdapter.addSystemChat(getSeatStr(seat) + "被处决");
            deadSeats.add(seat);
            showDeadDialog();
            alives.remove(Integer.valueOf(seat));
        }
    }

    /**
     * The user's own entry is kept out of obsList, so an observer adds 1 for themselves. Example:
     * 3 other observers show "4人" to an observer and "3人" to a seated player.
     */
    private void setObserverInfo() {
        obsAdapter.notifyDataSetChanged();
        if (mSeat == 0) {
            tv_observer.setText((obsList.size() + 1) + "人");
        } else {
            tv_observer.setText((obsList.size()) + "人");
        }
    }

    /**
     * Builds the user's own record as an observer (seat "0") from the room info when that info has
     * a user.
     */
    private void initMyPlayer() {
        if (mGameManager != null) {
            if (mGameManager.gameRoomInfo != null) {
                if (mGameManager.gameRoomInfo.user != null) {
                    mPlayer = new Player();
                    mPlayer.uid = loginUser.getUid() + "";
                    mPlayer.user = mGameManager.gameRoomInfo.user;
                    mPlayer.seat = "0";
                }
            }
        }
    }

    /**
     * from_users true: if the uid sits in a seat, that seat is cleared through onQuit, as when a
     * player becomes an observer. from_users false: the user's own uid resets the up icon; any
     * other uid leaves obsList. The observer count is refreshed in that branch.
     */
    private void removeRepeat(boolean from_users, int uid) {

        if (from_users) {
            Integer rSeat = 0;
            for (Integer key : users.keySet()) {
                if (users.get(key).getUid().equals(uid + "")) {
                    rSeat = key;
                    break;
                }
            }
            if (rSeat > 0) {
                onQuit(rSeat);
            }
        } else {
            if (mPlayer != null && mPlayer.uid != null && mPlayer.uid.equals(String.valueOf(uid))) {
                iv_userUp.setImageResource(R.drawable.obs_icon_up);
            } else {
                for (int i = 0; i < obsList.size(); i++) {
                    Observer obs = obsList.get(i);
                    if (obs.uid.equals(uid + "")) {
                        obsList.remove(obs);
                        break;
                    }
                }
            }
            setObserverInfo();
        }
    }

    @Override
    public void onRoomFull() {
        initMyPlayer();
        if (mPlayer != null) {
            mGameManager.obsIn(mPlayer.user);
            rlObs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onObsIn(Observer obs) {
        if (mPlayer == null) {
            initMyPlayer();
        }
        if (!obs.uid.equals(mPlayer.uid)) {
            boolean isAdd = false;
            for (int i = 0; i < obsList.size(); i++) {
                Observer user = obsList.get(i);
                if (obs.uid.equals(user.uid)) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                obsList.add(0, obs);
            }
        } else {
            ImageLoader.displayImage(mContext, obs.user.getHeadimg(), iv_userUp);
            mSeat = 0;
            isOwner = false;
            iv_guide.setVisibility(View.GONE);
            rlObs.setVisibility(View.VISIBLE);
            mIbReady.setVisibility(View.INVISIBLE);
            mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
            mSpeakProgress.setVisibility(View.INVISIBLE);
            mIvKickOwner.setVisibility(View.GONE);
            if (isPlaying()) {
                mIbInvitation.setVisibility(View.INVISIBLE);
            } else {
                for (PlayerItemView view : playerItemViews) {
                    view.observerLook();
                }
            }
            /**
             * 限制时间内不能上麦
             */
            isObsConfine = true;
            mHandler.sendEmptyMessageDelayed(OBS_CONFINE, 5000);
        }
        setObserverInfo();
        removeRepeat(true, StringUtils.toInt(obs.uid));
    }

    @Override
    public void onObsOut(int uid) {
        if (mPlayer.uid.equals(String.valueOf(uid))) {
            iv_userUp.setImageResource(R.drawable.obs_icon_up);
            mIbReady.setVisibility(View.VISIBLE);
            mIbMicrophoneSpeech.setVisibility(View.VISIBLE);
            mSpeakProgress.setVisibility(View.VISIBLE);
            mIvKickOwner.setVisibility(View.VISIBLE);
            for (PlayerItemView view : playerItemViews) {
                view.playerLook();
            }
            /**
             * 限制时间内不能上麦
             */
            isObsConfine = true;
            mHandler.sendEmptyMessageDelayed(OBS_CONFINE, 5000);
        } else {
            for (int i = 0; i < obsList.size(); i++) {
                Observer user = obsList.get(i);
                if (user.uid.equals(uid + "")) {
                    obsList.remove(user);
                    break;
                }
            }
            setObserverInfo();

        }
    }

    @Override
    public void onObsResult(List<Observer> obsResult) {
        obsList.clear();
        obsList.addAll(obsResult);
        for (int i = 0; i < obsList.size(); i++) {
            Observer user = obsList.get(i);
            if (user.uid.equals(mPlayer.uid)) {
                obsList.remove(user);
                break;
            }
        }
        setObserverInfo();
    }

    @Override
    public void onQuit(int seat) {
        playerItemViews.get(seat - 1).standUp();
        users.remove(seat);
        if (isOwner) {//房主
            startEnable(false);
        }
    }

    @Override
    protected void onResume() {
        mNorroFenEngine.setNorroFenListener(this);
        if (NorroFenMediaType.NorroFenMediaTypeAudioVideo.getType() == mediatype) {
            mNorroFenEngine.startCameraPreview();
            if (mGameManager.mGameState == 16) {
                setMute(false);
                if (mGameManager != null) {
                    mGameManager.speak(mSeat, 1);
                }
            }
        }
        super.onResume();
    }

    /**
     * Seat number -> user for each occupied seat view, used to name voters in the vote breakdown.
     */
    protected SparseArray<XmppUser> getSeatsUserInfo() {

        SparseArray<XmppUser> array = new SparseArray<>();
        for (PlayerItemView item : playerItemViews) {
            if (item.getPlayerInfo().getUser() != null)
                array.append(item.seat, item.getPlayerInfo().getUser());
        }
        return array;
    }

    @Override
    public void onGameOver(String winner) {

        mute(true);
        mGameTimer.setCallbackNull();

        gameAdapter.addSystemChat("游戏结束," + winner + "胜利");
        onNotice();
        stopTimer();
        if (mVictorResultDialog == null) {
            mVictorResultDialog = new VictorResultDialog(mContext, mRequest);
            mVictorResultDialog.setDialogclickListener(new VictorResultDialog.ResultclickListener() {
                @Override
                public void onResultCllick(View v) {
                    if (mVictorResultDialog != null) {
                        mVictorResultDialog.dismiss();
                    }
                    gameAdapter.scroll();
                }
            });
        }
        // Arguments: whether werewolves won ("狼"), whether the user was a werewolf, and whether
        // the user was seated.
        mVictorResultDialog.show("狼".equals(winner), wereWolfs.contains(mSeat), mSeat > 0);
        mNorroFenEngine.startPlayMusicWithRes("狼".equals(winner) ? R.raw.bg_werewolf : R.raw.bg_good);
        if (mSeat > 0) {
            // The record holds result 1 for a win or 2 for a loss, and 1 if the user was on the
            // werewolf side, else 0.
            mVictorResultDialog.addPlayRecord("" + loginUser.getUid(), roomid, mActor.ordinal(), getWinner(winner) ? 1 : 2, wereWolfs.contains(mSeat) ? 1 : 0);
        }
        isCanStart = false;
        if (isOwner) {
            // The owner returns to "ready" with start disabled; other players return to "none" and
            // must press ready again.
            mStatus = "ready";
            startEnable(false);
        } else {
            mStatus = "none";
            isReady = false;
            mIbReady.setImageResource(R.drawable.selector_ready);
        }

        for (int i = 0; i < playerItemViews.size(); i++) {
            PlayerItemView playerView = playerItemViews.get(i);
            playerView.removeActor();
            playerView.ready("none");
        }
        if (mSeat > 0) {
            mIvKickOwner.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        }
        alives.clear();
        wereWolfs.clear();
        for (int i = 1; i < 13; i++) {
            alives.add(i);
        }

        mGameTimer.setTimer("游戏准备中", 0);
        showRoleInfo(null, 0);
        mIbInvitation.setImageResource(R.drawable.selector_invitation);
        mIbInvitation.setVisibility(View.VISIBLE);
        mIbReady.setVisibility(View.VISIBLE);
        mIbMicrophoneSpeech.setVisibility(View.VISIBLE);
        mSpeakProgress.setVisibility(View.VISIBLE);
        changeNight("", 2);
        setButtonEnable(mEvInput, true);
        mTvPlayersDetial.setVisibility(View.GONE);
        setRlVTextHeight();
        if (mSeat == 0) {
            mIbReady.setVisibility(View.INVISIBLE);
            mIbMicrophoneSpeech.setVisibility(View.INVISIBLE);
            mSpeakProgress.setVisibility(View.INVISIBLE);
            for (PlayerItemView view : playerItemViews) {
                view.observerLook();
            }
        }
    }

    /**
     * Wins when werewolves won and the user is a werewolf, or when any other winner is named and
     * the user is not a werewolf. For example, a werewolf seat with winner "狼" is true; a
     * non-werewolf seat with the same winner is false.
     */
    private boolean getWinner(String winner) {
        if ("狼".equals(winner) && wereWolfs.contains(mSeat)) {
            return true;
        }
        if ("狼".equals(winner)) {
            return false;
        }
        if (!"狼".equals(winner) && !wereWolfs.contains(mSeat)) {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(List<ActorE> actors) {
        gameAdapter.addGameResult(actors);
        for (ActorE actorE : actors) {
            Actor actor = Actor.valueOf(actorE.actor);
            int seat = StringUtils.toInt(actorE.seat);
            if (seat > 0) {
                playerItemViews.get(seat - 1).assignRoles(actor, 1);
            }
        }
    }

    @Override
    public void onGameMessageReceive(String content, int seat, int uid) {
        if (seat > 0) {
            gameAdapter.addChat(content, users.get(seat));
        }
    }

    @Override
    public void onLookMessageReceive(String content, int seat, int uid) {
        XmppUser user = null;
        if (seat > 0) {
            user = users.get(seat);
        } else {
            user = getObserverById(uid + "");
        }
        if (user != null && user.getNick() != null) {
            String headimg = user.getHeadimg();
            String name = user.getNick();
            if (user.getViplv() != null) {
                DanMuModel danMuModel = DanmuUtil.sendChat(mContext, headimg, name, content, !"0".equals(user.getViplv()));
                mDanMuContainerBroadcast.add(danMuModel);
            } else {
                DanMuModel danMuModel = DanmuUtil.sendChat(mContext, headimg, name, content, false);
                mDanMuContainerBroadcast.add(danMuModel);
            }
        }
    }

    @Override
    public void onGiftReceive(int giftId, int fromSeat, int toSeat, int count, int fromUid, int toUid) {
        Product product = findProductById(giftId + "");
        if (fromSeat > 0 && toSeat > 0) {
            if (product != null) {
                try {
                    int giftAnimationResourceId = 0;
                    if (gift_map.containsKey(giftId)) {
                        giftAnimationResourceId = gift_map.get(giftId);
                    }
                    mMicrphoneView.onGift(product.getImage(), fromSeat, toSeat, count, giftAnimationResourceId);
                } catch (Exception e) {
                    LogUtils.d("GameActivity", "送花异常 getnick() 空指针异常");
                }
            }
        } else {
            XmppUser fromUser, toUser;

            boolean isFormVip;
            String formAvatar = null;
            String fromUserName = null;
            String toUserName = null;
            if (fromSeat > 0) {
                fromUser = users.get(fromSeat);
            } else {
                fromUser = getObserverById(fromUid + "");
            }
            if (fromUser != null) {
                if (fromSeat > 0) {
                    fromUserName = fromSeat + "号";
                } else {
                    fromUserName = fromUser.getNick();
                }
                formAvatar = fromUser.getHeadimg();

                if (!TextUtils.isEmpty(fromUser.getViplv())) {
                    isFormVip = !"0".equals(fromUser.getViplv());
                } else {
                    isFormVip = false;
                }
            } else {
                isFormVip = false;
            }

            if (toSeat > 0) {
                toUser = users.get(toSeat);
            } else {
                toUser = getObserverById(toUid + "");
            }
            if (toUser != null) {
                if (toSeat > 0) {
                    toUserName = toSeat + "号";
                } else {
                    toUserName = toUser.getNick();
                }
            }
            if (fromUserName != null && toUserName != null) {
                DanMuModel danMuModel = DanmuUtil.sendGift(mContext, formAvatar, fromUserName, toUserName, count + "个" + product.getName(), product.getImage(), isFormVip);
                mDanMuContainerBroadcast.add(danMuModel);
            }
        }
    }

    /**
     * Finds an observer's user by uid, checking the user's own record first. uid "0" returns null
     * at once, as does a uid that matches nobody.
     */
    protected XmppUser getObserverById(String uid) {
        if ("0".equals(uid)) {
            return null;
        } else {
            if (uid.equals(mPlayer.uid)) {
                return mPlayer.user;
            }
            for (int i = 0; i < obsList.size(); i++) {
                Observer user = obsList.get(i);
                if (uid.equals(user.uid)) {
                    return user.user;
                }
            }
            return null;
        }
    }

    @Override
    public void onSpeak(int seat, int state) {
        if (seat > 0) {
            if (state == 0) {
                playerItemViews.get(seat - 1).unSpeech();
            } else if (state == 1) {
                if (!isPlaying()) {
                    remoteFl.setVisibility(View.VISIBLE);
                }
                playerItemViews.get(seat - 1).speech();
            }
        }
    }

    @Override
    public void onGameInfo(String gameId, String day, String isDay, String lasttime) {

        isPlayingIntoRoom = true;
        mStatus = "playing";
        if (!StringUtils.isEmpty(gameId)) {
            this.mGameId = gameId;
        }
        if ((!StringUtils.isEmpty(day)) && (!StringUtils.isEmpty(isDay))) {
            int isTo = StringUtils.toInt(isDay);
            if (isTo == 1) {
                onDay(day);
            } else {
                onNight(day);
            }
        }
        if (!StringUtils.isEmpty(lasttime)) {
            startTimer(StringUtils.toInt(lasttime));
        }
    }

    /**
     * The guard, sheriff and bomb callbacks below do nothing in this class; subclasses can
     * override them.
     */
    @Override
    public void onGuardEnable(int second, int seat) {
    }

    @Override
    public void onGuardPass() {
    }

    @Override
    public void onCopEnable(int second) {
    }

    @Override
    public void onCopResult(List<Integer> cops) {
    }

    @Override
    public void onCopOut(int seat) {
    }

    @Override
    public void onCopSayEnable(int second) {
    }

    @Override
    public void onCopSayNotice(int second, int seat) {
    }

    @Override
    public void onCopVoteEnable(int second, List<Integer> cops) {
    }

    @Override
    public void onCopVoteResult(SparseArray<List<Integer>> resultArray, List<Integer> mVoteExceptSelfResult, int bscop) {
    }

    @Override
    public void onCopMoveEnable(int second, List<Integer> cops) {
    }

    @Override
    public void onCopMoveNotice(int second) {
    }

    @Override
    public void onCopMoveResult(int seat, boolean isLead) {

    }

    @Override
    public void onBoomNotice(int seat, boolean flag) {
    }


    /**
     * Takes the first queued seat and shows the dialog that matches its seat flags: shot, dead or
     * bombed, each with its sound. USER_DEAD is scheduled 2 s later, which dismisses it and
     * re-enters here for the next seat.
     */
    public void showDeadDialog() {
        if (deadSeats.size() > 0) {
            Integer seat = deadSeats.remove(0);
            if (seat != null) {
                PlayerItemView playerItemView = playerItemViews.get(seat - 1);
                if (mUserDeathDialog == null) {
                    mUserDeathDialog = new UserDeathDialog(this);
                }
                if (playerItemView.isShooted) {
                    mUserDeathDialog.showShoot(playerItemView.getPlayerInfo().getUser());
                    mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_shoot);
                } else if (playerItemView.isdeaded) {
                    mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_death);
                    mUserDeathDialog.showDead(playerItemView.getPlayerInfo().getUser());
                } else if (playerItemView.isboomed) {
                    mNorroFenEngine.startPlayMusicWithRes(R.raw.bg_death);
                    mUserDeathDialog.showBoom(playerItemView.getPlayerInfo().getUser());
                }
                mHandler.sendEmptyMessageDelayed(USER_DEAD, 2000);
            }
        }
    }

    @Override
    public void onDialogCllick(Actor actor) {
        if (actor != null) {
            mGameManager.actor(actor);
            mSelectRoleDialog.dismiss();
        }
    }

    /**
     * Layout id inflated in onCreate; it must contain every view this class looks up.
     */
    protected abstract int getContentView();

    @Override
    protected void onPause() {
        if (mNorroFenEngine != null && NorroFenMediaType.NorroFenMediaTypeAudioVideo.getType() == mediatype) {
            mNorroFenEngine.stopCameraPreview();
        }

        mNorroFenEngine.setNorroFenListener(null);

        touchUp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cdt.cancel();
        if (mGameManager != null) {
            if (mSeat > 0) {
                mGameManager.quit(loginUser.getUid());
            } else {
                mGameManager.obsOut();
                mGameManager.quit(loginUser.getUid());
            }
            mGameManager = null;
        }
        if (mNorroFenEngine != null) {
            mNorroFenEngine.stopPlayMusic();
            mNorroFenEngine.leaveChannel();
        }
        mMicrphoneView.onDestroy();
        mDanMuContainerBroadcast.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These mute states are applied again in norroFenEngineJoinedChannel once the channel is
        // joined.
        if (mNorroFenEngine != null) {
            boolean isVideoMute = mNorroFenEngine.isVideoMute();
            boolean isAudioMute = mNorroFenEngine.isAudioMute();
            outState.putBoolean("videoMute", isVideoMute);
            outState.putBoolean("audioMute", isAudioMute);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        LogUtils.e("life", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        mVideoMute = savedInstanceState.getBoolean("videoMute");
        mAudioMute = savedInstanceState.getBoolean("audioMute");
    }

    @Override
    public void norroFenEngineJoinedChannel(String channel, NorroFenErrorCode code) {
        LogUtils.i(TAG, "NorroFenEngineJoinedChannel " + code.toString());
        switch (code) {
            case NorroFenErrorNoError:
                mNorroFenEngine.setRemoteView(remoteFl);
                mNorroFenEngine.setAudioMute(mAudioMute);
                mNorroFenEngine.setVideoMute(mVideoMute);
                return;
            case NorroFenErrorTimeout:
                Toast.makeText(this, "连接超时!!", Toast.LENGTH_LONG).show();
                break;
            case NorroFenErrorChannelNotFound:
                Toast.makeText(this, "此房间非法！！", Toast.LENGTH_LONG).show();
                break;
            case NorroFenErrorServerFailed:
                Toast.makeText(this, "服务器异常！！", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, code.toString(), Toast.LENGTH_LONG).show();
                break;
        }

        showDialog("语音连接出错，重新进入试试吧", mRecyclerView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void norroFenEngineLeftChannel(String channel, NorroFenErrorCode code) {

    }

    @Override
    public void norroFenEngineDisconnectedChannelAndWillReconnect(String channel, int reason) {
        LogUtils.i(TAG, "norroFenEngineDisconnectedChannelAndWillReconnect ");
        Toast.makeText(this, "语音连接已断开，正在重连...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void norroFenEngineRemoteViewUpdateWithYUVFrame(byte[] YUVFrame, int width, int height) {

    }

    @Override
    public void norroFenEngineLocalViewUpdateWithYUVFrame(byte[] YUVFrame, int width, int height) {

    }

    /**
     * Clickable and enabled are set together so a disabled control neither reacts nor looks
     * active.
     */
    protected void setButtonEnable(View view, boolean flag) {
        view.setClickable(flag);
        view.setEnabled(flag);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                mIbMicrophoneSpeech.setImageResource(R.drawable.microphone_speech_press);
                if (mGameManager != null) {
                    mGameManager.speak(mSeat, 1);
                }
                if (mNorroFenEngine != null && mNorroFenEngine.isJoined()) {
                    setMute(false);
                    speekIng(true);
                    notSpeakingProcess(true);
                } else {
                    ToastUtil.showToast(mContext, "语音连接中...", Toast.LENGTH_SHORT);
                }
                break;
            case MotionEvent.ACTION_UP://松开
                touchUp();
                break;
        }
        return true;
    }

    /**
     * Releases push-to-talk. Only a seated user reports silence to the server. The mic is muted,
     * its dialog hidden and, during a game, the 15 s countdown restarted.
     */
    private void touchUp() {
        mIbMicrophoneSpeech.setImageResource(R.drawable.microphone_speech);
        if (mGameManager != null) {
            if (mSeat > 0) {
                mGameManager.speak(mSeat, 0);
            }
        }

        setMute(true);
        speekIng(false);
        notSpeakingProcess(false);
    }

    /**
     * Opens the profile dialog, created once. Comparing references with mPlayer.user tells the
     * dialog whether the profile is the user's own.
     */
    public void observerInfoClickOn(XmppUser user) {
        if (user != null) {//观察者
            if (mUserInfoDialog == null) {
                mUserInfoDialog = new UserInfoDialog(this, products);
                mUserInfoDialog.setDialogclickListener(this);
            }
            mUserInfoDialog.show(user, user.seat);
            mUserInfoDialog.observerIsMine(user == mPlayer.user);//判断是否是自己
        }

    }

    @Override
    public void playerInfoClickOn(XmppUser user, int seat) {
        if (mSeat == 0 && user == null) {
            if (!isPlaying()) {
                if (isObsConfine) {
                    ToastUtil.showToast(mContext, "操作过于频繁", Toast.LENGTH_SHORT);
                } else {
                    mGameManager.join(seat, mPlayer.user);
                }
            }
        } else {
            if (user != null) {
                if (!playerItemViews.get(user.seat - 1).isPlayingIbDoVisible(isPlaying())) {
                    if (mUserInfoDialog == null) {
                        mUserInfoDialog = new UserInfoDialog(this, products);
                        mUserInfoDialog.setDialogclickListener(this);
                    }
                    mUserInfoDialog.show(user, user.seat);
                    mUserInfoDialog.isMineAndOwner(user.seat == mSeat, mSeat == ownerSeat, isPlaying(), mSeat > 0 ? true : false);
                }
            }
        }
    }

    @Override
    public void playerItemClickOn(int seat, int lastClick, boolean isCan) {
        if (isCan) {
            if (this.lastClick > 0) {
                playerItemViews.get(this.lastClick - 1).resotre();
            }
            this.lastClick = lastClick;
        } else {
            onNotice();
        }
    }

    /**
     * Formats a seat for chat and toasts, e.g. 5 -> "[5]".
     */
    protected String getSeatStr(int seat) {
        return "[" + seat + "]";
    }

    @Override
    public void onDialogCllick(int giftId, String anchor, int seat, String uid) {
        if (giftId == -1) {//踢人
            if (isPlaying()) {
                ToastUtil.showToast(mContext, "游戏中不能踢人！", Toast.LENGTH_SHORT);
            } else if (isOwner) {//房主
                mGameManager.kick(seat, 1);
            } else {
                if (users.get(seat) == null) {
                    return;
                }
                mKickPlayerDialog.show(users.get(seat).getNick(), seat, false);
            }
        } else {
            sendGift(mSeat, anchor, giftId, 1, seat, uid);
        }
    }

    @Override
    public void onSuccess(GameCmd cmd, int type, int seat) {
        switch (cmd) {
            case witch:
                switch (type) {
                    case 10:
                        gameAdapter.addSystemChat("你选择对" + getSeatStr(seat) + "使用解药");
                        break;
                    case 20:
                        gameAdapter.addSystemChat("你选择对" + getSeatStr(seat) + "使用毒药");
                        break;
                }
                break;
        }
    }

    @Override
    public void onFail(GameCmd cmd) {
    }

    /**
     * The microphone dialog is used only in media type 1 rooms and is created on first use.
     */
    private void speekIng(boolean isShow) {
        if (mediatype == 1) {
            if (mMicrophoneDialog == null) {
                mMicrophoneDialog = new MicrophoneDialog(mContext);
            }
            if (isShow) {
                mMicrophoneDialog.show();
            } else {
                mMicrophoneDialog.hide();
            }
        }
    }

    /**
     * 发言时停止非发言计时器，停止发言时重新开始
     *
     * @param isSpeakIng
     */
    private void notSpeakingProcess(boolean isSpeakIng) {
        if (isPlaying()) {
            if (isSpeakIng) {
                stopNotSpeakingTimer();
            } else {
                startNotSpeakingTimer();
            }
        }
    }

    /**
     * Resets the ring to empty and starts the 15 s countdown. It applies only to media type 1,
     * where push-to-talk is used.
     */
    private void startNotSpeakingTimer() {
        if (mediatype == 1) {
            mSpeakProgress.setProgress(0);
            cdt.start();
        }
    }

    /**
     * Fills the ring back to its idle maximum and cancels the countdown, again only for media type
     * 1.
     */
    private void stopNotSpeakingTimer() {
        if (mediatype == 1) {
            mSpeakProgress.setProgress(MAX_SPEAKING_PROGRESS);
            cdt.cancel();
        }
    }
}
