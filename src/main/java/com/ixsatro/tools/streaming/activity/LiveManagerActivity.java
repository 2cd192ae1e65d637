/*
 * Runs the streamer's live-room control screen, shown over a running recording, with room chat,
 * live time, popularity, network quality, chat-user moderation, and title and game editing. The
 * start methods put an XMPPConfigureInfo under the "value" extra, and onCreate reads it, enters
 * the XMPP room and registers a callback that redraws the chat adapter. One main-thread Handler
 * carries two message codes: code 1 every second redraws the live time, and MSG_CLOCK_TICK asks
 * the server for room info, whose callback schedules the next request at least a minute later. A
 * second Handler re-checks network state every five seconds. The paused flag, set by onResume and
 * onPause, gates the polling, and onDestroy clears both handlers and leaves the room.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.data.DeviceInfo;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsExtendParser;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.dordero.core.RecordModeManager;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.AuthorityAdapter;
import com.ixsatro.live.adapter.ChatListAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.ixsatro.tools.streaming.widget.SelectGameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * Acts as the chat adapter's long-press menu listener (showMunePop) and the authority list's row
 * listener (onAuthorityAction, onSetAdmin). Nearly every view click is routed through the single
 * onClick below.
 */
public class LiveManagerActivity extends BaseActivity implements ChatListAdapter.MunePopListener, AuthorityAdapter.AuthorityListener {
    private static final String TAG = LiveManagerActivity.class.getSimpleName();
    private static final String EXTRA_IS_FROM_FLOAT = "is_from_float";
    /**
     * Millisecond divisors used by the timer handler to split the recording time into hours,
     * minutes and seconds.
     */
    private static final int MS_PER_MINUTE = 60 * 1000;
    private static final int MS_PER_HOUR = 60 * 60 * 1000;
    /**
     * Used as a Handler message code, not as a duration. It marks a room-info poll, while code 1
     * marks a clock redraw, so the two kinds of message can be removed and sent apart from each
     * other.
     */
    private static final int MSG_CLOCK_TICK = 1000;
    /**
     * Number of rows past the first visible one beyond which the jump-to-bottom arrow appears.
     */
    private static final int SCROLL_THRESHOLD = 20;
    /**
     * Popularity rise compared against in handleHouseInfo when a new maximum arrives.
     */
    private static final int POPULARITY_STEP = 50;
    /**
     * Last connected network kind, kept in networkType. The field starts at 0, which matches
     * neither constant, so the first check always sets an icon.
     */
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;
    /**
     * Passed to editHouseTitle to choose which toast, view and preference are updated after a
     * successful save. The request itself is the same for both.
     */
    private static final int TYPE_GAME_NAME = 1;
    private static final int TYPE_HOUSE_TITLE = 2;
    /**
     * Chat item TYPE value that loadGiftChatItems filters on.
     */
    private static final int CHAT_TYPE_GIFT = 8;
    private RelativeLayout rootLayout;
    /**
     * 直播时间 网络信号
     */
    private LinearLayout timeSignalLayout;

    private TextView liveTimeText;
    private TextView networkStateText;
    private TextView popularityText;
    private ImageButton closeButton;
    private ImageButton hideModeButton;

    private ListView chatListView;

    private LinearLayout functionLayout;
    private TextView functionTitleText;
    private TextView functionTipsText;
    private ListView userListView;
    private ProgressBar loadingProgress;
    private TextView noDataText;

    private ImageButton chatButton;
    private ImageButton shareButton;
    private ImageButton expiryButton;
    private ImageButton adminButton;

    private View filterView;

    private LinearLayout chatInputLayout;
    private EditText chatEditText;
    private Button chatSendButton;

    private ImageView scrollBottomImage;

    private String roomId;

    private ChatListAdapter chatAdapter;
    private AuthorityAdapter bannedAdapter;
    private AuthorityAdapter adminAdapter;

    private RoomChatUserDialog userChatDialog;
    private BaseChat pendingChat;

    private DsMessageInfo pendingSelectedChat;
    /**
     * True between onPause and the next onResume, and again after onDestroy. The timer handler and
     * handleHouseInfo read it so that no room-info request is sent or scheduled while the screen
     * is not in front.
     */
    private boolean paused;
    /**
     * Set to false in onCreate. When true, handleHouseInfo ignores replies and schedules nothing,
     * which ends the polling loop.
     */
    private boolean hidden;
    /**
     * Time of the latest room-info request, set just before each request. handleHouseInfo
     * subtracts it from the reply time to space polls a minute apart.
     */
    private Long lastRequestTime;

    /**
     * Highest popularity seen since the screen opened. It only grows, and it is separate from the
     * value shown, which is always the latest reply's.
     */
    public int maxPopularity;

    private UserController accountManager;

    private RecordModeManager recordManager;
    /**
     * Room settings from the launching intent. buildXmppConfig copies the two keys onto this
     * object, so it must be assigned before that call.
     */
    private XMPPConfigureInfo xmppConfig;
    private int userId;
    private int anchorId;
    private DsMessageInfo selectedChat;
    private DsXmppServiceImpl.RoomCallback roomListener;
    private ConnectivityManager connectivityManager;
    /**
     * Kind of network last found connected. refreshNetworkState keeps it unchanged while nothing
     * is connected, so it can pick the matching disabled icon.
     */
    private int networkType;
    private DsMessageApi xmppApi;
    private Handler networkHandler;
    private Handler timerHandler;
    /**
     * Affiliation whose list was last requested. showOccupants drops replies for any other
     * affiliation. For example, if the banned list is tapped and then the admin list, a late
     * outcast reply is ignored because it no longer matches admin.
     */
    private Affiliation currentAffiliation;

    private GiftManager giftManager;
    private ArrayList<DsMessageInfo> chatData = new ArrayList<>();
    private String houseTitle;
    private long gameCid;
    private String gameName;
    private AutoScrollTextView houseTitleText;
    private TextView chooseGameText;
    private RelativeLayout guideLayout;
    private TextView guideGameText;
    private TextView guideTitleText;
    private LinearLayout guideTitleLayout;
    private ImageView guideImage1;
    private ImageView guideImage2;
    /**
     * Step of the first-run guide: 1 shows the game hint, and 2 shows the title hint.
     */
    private int guideStep = 1;
    private static final int STATE_FIRST_GUIDE = 1;
    private static final int STATE_SECOND_GUIDE = 2;
    /**
     * Per-sender gift combo state, keyed by uid and shared by both gift parsers, so a combo
     * continues whichever path a gift arrives by.
     */
    private Map<String, DoubleHitInfo> doubleHitMap;

    /**
     * Opens the manager from any Context. FLAG_ACTIVITY_NEW_TASK is required when the context is
     * not an Activity, and SINGLE_TOP reuses the instance if it is already on top.
     */
    public static void start(Context context, XMPPConfigureInfo xmppConfigureInfo) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", xmppConfigureInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same launch as start, with the chat list also stored under the "chatData" key. onCreate
     * below reads only "value".
     */
    public static void startWithChatData(Context context, XMPPConfigureInfo xmppConfigureInfo, ArrayList<DsMessageInfo> chatData) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", xmppConfigureInfo);
        bundle.putSerializable("chatData", chatData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The chat adapter must exist before initViews attaches it, and
        // timerHandler must be built before startClockTicks and the first poll use it. The
        // intent's config must also be in the field before buildXmppConfig writes keys into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manager);
        doubleHitMap = new HashMap<>();

        xmppApi = DsMessageApi.getInstance(getApplication());
        accountManager = UserController.getInstance(getApplicationContext());
        // The loaded user supplies userId and anchorId, which later feed the room-info poll, the
        // share link and network feedback.
        User user = accountManager.loadUser();
        recordManager = RecordModeManager.getInstance(getApplicationContext());
        userId = user.getUid();
        anchorId = user.getAnchor_id();
        hidden = false;
        giftManager = new GiftManager(this);
        giftManager.setHttpManager(httpManager);
        // The gift manager is passed to the chat adapter and is asked by both gift parsers to
        // prepare each gift they see.
        giftManager.loadGiftList();
        chatAdapter = new ChatListAdapter(this, true, this);
        chatAdapter.setGiftManager(giftManager);
        chatAdapter.setHighlightBackground(true);

        initViews();
        bindListeners();

        initTimerHandler();
        initUserDialog();
        startClockTicks();
        // Sends the first room-info poll at once, without waiting a minute. handleHouseInfo keeps
        // the loop going after that.
        timerHandler.sendEmptyMessage(MSG_CLOCK_TICK);

        xmppConfig = (XMPPConfigureInfo) getIntent().getSerializableExtra("value");
        roomId = xmppConfig.getXmpp_live_chat_id();
        buildXmppConfig(xmppConfig, user);
        chatAdapter.setRoomJid(roomId);
        // Only refreshRoomMsg acts. It redraws the chat list and adds nothing to chatData itself.
        // The affiliation and occupant callbacks are left empty for this screen.
        roomListener = new DsXmppServiceImpl.RoomCallback() {
            @Override
            public void refreshRoomAffiStatus(Affiliation affiliation) {

            }

            @Override
            public void onRoomOccupantsReceived(List<Occupant> occupants) {

            }

            @Override
            public void refreshRoomMsg(DsMessageInfo dsMessageInfo) {
                chatAdapter.notifyDataSetChanged();
            }
        };
        // The listener is registered before the room is entered, so messages from the moment of
        // joining reach it. onDestroy undoes both steps in reverse.
        xmppApi.registerListener(roomId, roomListener);
        xmppApi.enterRoom(roomId);
    }

    /**
     * 更新礼物双连击数
     */
    private void updateGiftDoubleHit(String uid, DsMessageInfo chat) {
        StringBuffer sbr = new StringBuffer();
        // Assumes the message extend holds a DsGiftExtend, so the cast fails for any other message
        // kind. Gift id and count come from that extend rather than from the text.
        DsGiftExtend giftInfo = (DsGiftExtend) chat.getExtend().getMsg();

        long chatTime = chat.getTimestamp();
        int giftId = giftInfo.getGiftId();
        int giftNum = giftInfo.getCount();
        giftManager.prepareGift(giftId);
        DoubleHitInfo giftDoubleHitInfo = doubleHitMap.get(uid);
        int doubleCount = 1;
        if (giftDoubleHitInfo == null) {
            giftDoubleHitInfo = new DoubleHitInfo();
            giftDoubleHitInfo.setGiftId(giftId);
            giftDoubleHitInfo.setNum(giftNum);
        } else {
            // A gift continues the sender's combo only if it comes within 5000 ms of that sender's
            // previous gift with the same id and count. Otherwise the counter restarts at 1. The
            // stored time moves with every gift, so the window runs from the last gift, not the
            // first. For example, the same gift sent at 0, 3000 and 9000 ms gets combo numbers 1,
            // 2 and 1, because 9000 - 3000 = 6000 is not under 5000.
            if ((chatTime - giftDoubleHitInfo.getTime()) < 5000 && giftDoubleHitInfo.getNum() == giftNum && giftDoubleHitInfo.getGiftId() == giftId) {
                doubleCount = giftDoubleHitInfo.getDoubleHit() + 1;
            }
            giftDoubleHitInfo.setGiftId(giftId);
            giftDoubleHitInfo.setNum(giftNum);
        }
        giftDoubleHitInfo.setTime(chatTime);
        giftDoubleHitInfo.setDoubleHit(doubleCount);
        // The combo number is stored on the message itself so the chat row can show it.
        chat.setIndex(doubleCount);
        DoubleHitInfo.checkMapsSize(chatTime, doubleHitMap);
        doubleHitMap.put(uid, giftDoubleHitInfo);
    }

    private void parseGiftDoubleHit(String uid, DsMessageInfo chat) {
        String content = chat.getText();
        if (!TextUtils.isEmpty(content) && content.startsWith("#@gift_") && content.endsWith("_@#")) {
            String[] gift = content.split("_");
            StringBuffer sbr = new StringBuffer();
            if (gift == null || gift.length != 5) {
                return;
            }
            int giftId = FormatUtil.stringToInt(gift[2]);
            int giftNum = FormatUtil.stringToInt(gift[3]);
            giftManager.prepareGift(giftId);

            long chatTime = chat.getTimestamp();
            DoubleHitInfo giftDoubleHitInfo = doubleHitMap.get(uid);
            int doubleCount = 1;
            if (giftDoubleHitInfo == null) {
                giftDoubleHitInfo = new DoubleHitInfo();
                giftDoubleHitInfo.setGiftId(giftId);
                giftDoubleHitInfo.setNum(giftNum);
            } else {
                if ((chatTime - giftDoubleHitInfo.getTime()) < 5000 && giftDoubleHitInfo.getNum() == giftNum && giftDoubleHitInfo.getGiftId() == giftId) {
                    doubleCount = giftDoubleHitInfo.getDoubleHit() + 1;
                }
                giftDoubleHitInfo.setGiftId(giftId);
                giftDoubleHitInfo.setNum(giftNum);
            }
            giftDoubleHitInfo.setTime(chatTime);
            giftDoubleHitInfo.setDoubleHit(doubleCount);
            chat.setIndex(doubleCount);
            DoubleHitInfo.checkMapsSize(chatTime, doubleHitMap);
            doubleHitMap.put(uid, giftDoubleHitInfo);
        }
    }

    private void initViews() {
        // Needs chatAdapter to exist already, because it is attached to the chat list here.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_manager_layout);

        timeSignalLayout = (LinearLayout) findViewById(R.id.ll_time_and_signal);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        networkStateText = (TextView) findViewById(R.id.tv_network_state);
        popularityText = (TextView) findViewById(R.id.tv_popularity);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);

        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatListView.setAdapter(chatAdapter);

        functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        // The moderation panel stays hidden until the banned or admin tab is tapped.
        functionLayout.setVisibility(View.GONE);
        functionTitleText = (TextView) findViewById(R.id.tv_function_title);
        functionTipsText = (TextView) findViewById(R.id.tv_function_tips);
        functionTipsText.setVisibility(View.GONE);
        userListView = (ListView) findViewById(R.id.lv_user);
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        noDataText = (TextView) findViewById(R.id.tv_no_data);

        hideModeButton = (ImageButton) findViewById(R.id.ibtn_hide_mode);
        hideModeButton.setImageResource(R.drawable.hide_mode_close);
        // The privacy-mode toggle appears on API level 20 and below, or when the record manager
        // reports isNewPlan. Otherwise it is removed from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH || RecordModeManager.getInstance(getApplicationContext()).isNewPlan()) {
            hideModeButton.setVisibility(View.VISIBLE);
        } else {
            hideModeButton.setVisibility(View.GONE);
        }

        scrollBottomImage = (ImageView) findViewById(R.id.iv_scroll_bottom);
        scrollBottomImage.setOnClickListener(this);

        chatButton = (ImageButton) findViewById(R.id.ibtn_chat);
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        expiryButton = (ImageButton) findViewById(R.id.ibtn_expiry);
        adminButton = (ImageButton) findViewById(R.id.ibtn_admin);

        filterView = findViewById(R.id.filter_view);
        filterView.setVisibility(View.GONE);

        chatInputLayout = (LinearLayout) findViewById(R.id.ll_chat_input);
        chatEditText = (EditText) findViewById(R.id.et_chat);
        chatSendButton = (Button) findViewById(R.id.btn_chat_send);

        bannedAdapter = new AuthorityAdapter(context, this);
        // One adapter is kept per list. showOccupants fills bannedAdapter for both lists, and
        // onAuthorityAction checks which adapter the list holds.
        bannedAdapter.setShortNames(true);

        adminAdapter = new AuthorityAdapter(context, this);
        adminAdapter.setShortNames(true);

        houseTitleText = (AutoScrollTextView) findViewById(R.id.live_manager_house_title);
        houseTitleText.setHorizontallyScrolling(true);
        // Title and game are restored from preferences and are saved back only after the server
        // accepts a change in editHouseTitle.
        houseTitle = AppPreferences.getLiveRoomTitle(context);
        gameCid = AppPreferences.getLiveCatId(context);
        houseTitleText.setText(houseTitle);
        houseTitleText.setOnClickListener(this);
        chooseGameText = (TextView) findViewById(R.id.live_manager_chose_game);
        gameName = AppPreferences.getLiveCatName(this);
        chooseGameText.setText(gameName);
        chooseGameText.setOnClickListener(this);

        // Runs after houseTitle and gameName are loaded, because the guide copies both into its
        // own labels.
        initGuideViews();
        networkHandler = new Handler();
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts the five-second network check loop. It needs networkHandler and
        // connectivityManager, which are set on the two lines above.
        refreshNetworkState();

        // Posted so the scroll runs after the list has laid out its rows. It jumps to the last
        // chat and hides the jump arrow.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(chatListView.getCount() - 1);
                scrollBottomImage.setVisibility(View.GONE);
            }
        });
    }

    private void initGuideViews() {
        guideLayout = (RelativeLayout) findViewById(R.id.live_manager_guide_layout);
        // The guide shows only while the preference flag is set, and the flag is cleared here
        // right away. The guide therefore appears once even if it is closed early, and its views
        // and click listener exist only in that case.
        if (AppPreferences.isFirstShowLiveManagerGuide(context)) {
            guideStep = STATE_FIRST_GUIDE;
            guideLayout.setVisibility(View.VISIBLE);
            guideImage1 = (ImageView) findViewById(R.id.live_manager_imagerview_guide_1);
            guideImage2 = (ImageView) findViewById(R.id.live_manager_imagerview_guide_2);
            guideGameText = (TextView) findViewById(R.id.live_manager_chose_game_guide);
            guideTitleLayout = (LinearLayout) findViewById(R.id.live_manager_guide_title_layout);
            guideTitleText = (TextView) findViewById(R.id.live_manager_house_title_guide);
            guideGameText.setText(gameName);
            guideTitleText.setText(houseTitle);
            guideImage1.setVisibility(View.VISIBLE);
            guideGameText.setVisibility(View.VISIBLE);
            guideImage2.setVisibility(View.GONE);
            guideTitleLayout.setVisibility(View.GONE);
            guideLayout.setOnClickListener(this);
            AppPreferences.setFirstShowLiveManagerGuide(context, false);
        }
    }

    private void initTimerHandler() {
        // Created on the main thread in onCreate, so messages run on the UI thread. Code 1 comes
        // each second from startClockTicks, and MSG_CLOCK_TICK comes from onCreate, onResume and
        // handleHouseInfo.
        timerHandler = new Handler() {
            private int hours, minutes, seconds;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long liveTime = recordManager.getRecordTime();
                    // The cast binds to liveTime before the division. For example, 3,725,000 ms
                    // gives 1 hour, 125,000 ms left, then 2 minutes and 5 seconds, shown as
                    // "1:02:05". A time of 125,000 ms shows as "02:05".
                    hours = (int) liveTime / MS_PER_HOUR;
                    minutes = (int) liveTime % MS_PER_HOUR / MS_PER_MINUTE;
                    seconds = (int) liveTime % MS_PER_HOUR % MS_PER_MINUTE / 1000;
                    if (liveTimeText != null) {
                        if (hours > 0) {
                            liveTimeText.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                        } else {
                            liveTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                        }
                    }

                } else if (msg.what == MSG_CLOCK_TICK) {
                    // While paused, a queued poll arrives but sends nothing. onResume starts a new
                    // poll when the screen returns.
                    if (!paused) {
                        lastRequestTime = System.currentTimeMillis();
                        httpManager.getHouseInfo(anchorId, userId, houseInfoCallback);
                    }
                }
            }
        };
    }

    private void buildXmppConfig(XMPPConfigureInfo xmpp, User user) {
        // This local XmppConfig has the same name as the field and hides it inside this method, so
        // the field is reached only through this. The local is filled with server, account, user
        // and device data.
        com.ds.xmpp.XmppConfig xmppConfig = new com.ds.xmpp.XmppConfig();
        xmppConfig.setDomain(xmpp.getXmpp_domain());
        xmppConfig.setHost(xmpp.getXmpp_server());
        xmppConfig.setPort(xmpp.getXmpp_port());
        xmppConfig.setRoomDomain(xmpp.getXmpp_room_domain());
        xmppConfig.setUsername(xmpp.getXmpp_username());
        xmppConfig.setNick(xmpp.getXmpp_nick());
        xmppConfig.setPassword(xmpp.getXmpp_password());

        this.xmppConfig.setXmpp_c_key(xmpp.getXmpp_c_key());
        this.xmppConfig.setXmpp_s_key(xmpp.getXmpp_s_key());

        UserInfo user_xmpp = new UserInfo();
        // User connection options are set only when a user is given. The device info below is set
        // in every case.
        if (null != user) {
            user_xmpp.setLevel(user.getUser_level());
            user_xmpp.setUid(String.valueOf(user.getUid()));
            user_xmpp.setUsername(user.getUsername());
            user_xmpp.setNick(user.getNick());
            user_xmpp.setHeadimg(user.getHead_image_url());

            HashMap<String, String> values = user_xmpp.getExtras();
            if (values == null) {
                values = new HashMap<>();
                user_xmpp.setExtras(values);
            }

            // The "dwlv" extra holds "0" when there is no dan info. When dan_show parses to 0, it
            // holds the negated dan level: level "5" is stored as "-5". Otherwise it holds the
            // level string as is.
            DanInfo user_dan = user.getDan_info();
            if (user_dan == null) {
                values.put("dwlv", "0");
            } else {
                int lv = FormatUtil.stringToInt(user_dan.getDan_show());
                if (lv == 0) {
                    values.put("dwlv", "" + (-FormatUtil.stringToInt(user_dan.getDan_level())));
                } else {
                    values.put("dwlv", user_dan.getDan_level());
                }
            }

            xmppConfig.setConnectionOptions(user_xmpp);
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        // Device id comes from DensityUtils and the type is always "Android".
        deviceInfo.setDeviceId(DensityUtils.getDeviceId(context));
        deviceInfo.setType("Android");
        xmppConfig.setSecurityConfig(deviceInfo);
    }

    @Override
    public void showMunePop(DsMessageInfo chat, View v, int position) {
        // A long press closes an open moderation panel. Passing the chat row view, which is
        // neither tab, leaves both tab buttons unselected.
        if (functionLayout.getVisibility() != View.GONE) {
            functionLayout.setVisibility(View.GONE);
            updateFunctionTabs(v);
        }
        if (chat != null) {
            String uid = chat.getNickname();
            UserInfo extend = chat.getExtend().getUser();
            // The user dialog opens only for a message with a nickname and user info from a sender
            // other than the current user, so the streamer cannot moderate themself.
            // chat.getExtend() is read without a null check, so every chat passed here must carry
            // one.
            if (!TextUtils.isEmpty(uid) && extend != null && FormatUtil.stringToInt(extend.getUid()) != userId) {
                // The room affiliation is looked up by nickname, while the dialog shows the
                // extend's user. The chat is kept in selectedChat for the dialog's ban and admin
                // callbacks.
                Affiliation affiliation = xmppApi.getAffiliation(roomId, uid);
                userChatDialog.bindUser(extend);
                this.selectedChat = chat;
                userChatDialog.applyAffiliation(affiliation);
                userChatDialog.show();
            }
        }
    }

    private void initUserDialog() {
        userChatDialog = new RoomChatUserDialog(context);
        userChatDialog.setListener(userDialogListener);
        // Tells the dialog that the viewer is both admin and owner of the room.
        userChatDialog.setCurrentUserIsAdmin(true);
        userChatDialog.setCurrentUserIsOwner(true);
    }

    private void bindListeners() {
        // All of these views go to this activity's onClick, which tells them apart by identity.
        rootLayout.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        hideModeButton.setOnClickListener(this);

        chatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        expiryButton.setOnClickListener(this);
        adminButton.setOnClickListener(this);

        filterView.setOnClickListener(this);

        chatSendButton.setOnClickListener(this);
        noDataText.setOnClickListener(this);

        timeSignalLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Network feedback is started off the UI thread with the saved "get_dns"
                // preference (empty when unset) and the anchor id. Returning false leaves the long
                // press unconsumed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dns = PrefUtils.getString(getApplicationContext(), "get_dns", "");
                        GameShowService.startNetworkFeedback(context, dns, LiveManagerActivity.this.anchorId);
                    }
                }).start();
                return false;
            }
        });

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // New chats scroll into view automatically only when scrolling stops at the bottom
                // of the list. While the user is scrolling or reading older rows, NORMAL mode
                // keeps the list where it is.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (atBottom) {
                        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                } else {
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                // For example, with 50 rows, row 10 first and 8 visible, 50 > 30 and the list is
                // not at the bottom, so the arrow shows. With row 35 first, 50 > 55 is false and
                // the arrow hides.
                if (totalItemCount > firstVisibleItem + SCROLL_THRESHOLD && !atBottom) {
                    scrollBottomImage.setVisibility(View.VISIBLE);
                } else {
                    scrollBottomImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and moveTaskToBack then sends its whole task to the
        // background.
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        // Tab selection is updated before branching, because showOccupants and onAuthorityAction
        // later read isSelected to choose the empty-list message.
        updateFunctionTabs(view);
        if (view == rootLayout) {
            if (functionLayout.getVisibility() != View.GONE) {
                functionLayout.setVisibility(View.GONE);
            }

        } else if (view == closeButton) {
            onBackPressed();

        } else if (view == chatButton) {
            functionLayout.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            chatInputLayout.setVisibility(View.VISIBLE);
            chatEditText.requestFocus();
            DensityUtils.toggleSoftInput(context, chatEditText);

        } else if (view == shareButton) {
            functionLayout.setVisibility(View.GONE);
            // The share text is a fixed string plus the stored anchor id. The link is
            // AppConfig.shareHost + "/live/index/" + the user's anchor id, and the current game
            // name is used as the title.
            String defaultContent = context.getString(R.string.share_my_live_title) + AppPreferences.getAnchorId(context);
            String gameTitle = AppPreferences.getLiveCatName(context);
            ShareUtils.share(this, "", "", AppConfig.shareHost + "/live/index/" + anchorId, gameTitle, defaultContent);

        } else if (view == expiryButton) {
            functionLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            functionTipsText.setVisibility(View.GONE);
            functionTitleText.setText(R.string.banned_or_black);
            // currentAffiliation must be set before the request, because showOccupants compares
            // the reply against it and drops any mismatch.
            currentAffiliation = Affiliation.outcast;
            loadOccupants(Affiliation.outcast);

        } else if (view == adminButton) {
            functionLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            functionTipsText.setVisibility(View.GONE);
            functionTitleText.setText(R.string.set_housing_tips);
            currentAffiliation = Affiliation.admin;
            loadOccupants(Affiliation.admin);

        } else if (view == chatSendButton) {
            String chatText = chatEditText.getText().toString();
            // Empty input only shows a toast and keeps the input open. Otherwise the text is sent,
            // and the box is cleared and closed with the keyboard toggled away.
            if (!TextUtils.isEmpty(chatText)) {
                sendChatMessage(chatText);
                chatEditText.setText("");
                chatInputLayout.setVisibility(View.GONE);
                DensityUtils.toggleSoftInput(this, chatEditText);
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (view == filterView) {
            // The filter overlay covers the screen while typing. Tapping it closes the keyboard,
            // the input row and the overlay.
            DensityUtils.toggleSoftInput(this, chatEditText);
            chatInputLayout.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);

        } else if (view == noDataText) {
            functionLayout.setVisibility(View.GONE);

        } else if (view == timeSignalLayout) {

        } else if (view == scrollBottomImage) {
            chatListView.setSelection(chatListView.getCount() - 1);
            scrollBottomImage.setVisibility(View.GONE);

        } else if (hideModeButton == view) {
            // The tag is set in onResume, which runs before any click can arrive, so it always
            // holds a Boolean here. The branch flips icon, tag and toast, then stores the new mode
            // in the record manager.
            boolean hideMode = (boolean) hideModeButton.getTag();
            if (!hideMode) {
                hideModeButton.setImageResource(R.drawable.hide_mode_open);
                hideModeButton.setTag(true);
                ToastUtil.showToastRes(context, R.string.entered_privacy_mode, Toast.LENGTH_SHORT);
            } else {
                hideModeButton.setImageResource(R.drawable.hide_mode_close);
                hideModeButton.setTag(false);
                ToastUtil.showToastRes(context, R.string.exit_privacy_mode, Toast.LENGTH_SHORT);
            }
            RecordModeManager.getInstance(getApplicationContext()).setHideMode(!hideMode);
        } else if (houseTitleText == view) {
            showRenameTitleDialog();
        } else if (chooseGameText == view) {
            showChoseGameDialog();
        } else if (guideLayout == view) {
            // The first tap swaps the game hint for the title hint and moves to step 2. The next
            // tap hides the guide and stops it taking clicks.
            if (guideStep == STATE_FIRST_GUIDE) {
                guideImage1.setVisibility(View.GONE);
                guideGameText.setVisibility(View.INVISIBLE);
                guideImage2.setVisibility(View.VISIBLE);
                guideTitleLayout.setVisibility(View.VISIBLE);
                guideStep += 1;
            } else {
                guideLayout.setVisibility(View.GONE);
                guideLayout.setClickable(false);
            }
        }
    }

    private void showRenameTitleDialog() {
        LogUtils.info(TAG, "showRenameHouseTitleView");
        // The title dialog spans the full screen width and sits at the top. Tapping outside closes
        // it without saving.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.live_manager_rename_title);
        final MultiEditText editText = (MultiEditText) dialog.findViewById(R.id.live_house_title_rename_input_edit);
        editText.setEditable(true);
        editText.setEditText(houseTitle);
        Button okButton = (Button) dialog.findViewById(R.id.live_house_title_rename_sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseTitle = editText.getEditText();
                LogUtils.info(TAG, "showRenameHouseTitleView onClick mHouseTitleStr = " + houseTitle);
                // An empty title or one over 35 characters shows a toast and leaves the dialog
                // open. A valid title closes it and is sent with the current game id.
                if (TextUtils.isEmpty(houseTitle) || houseTitle.length() > 35) {
                    ToastUtil.showToast(getApplicationContext(), context.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                    return;
                }
                dialog.dismiss();
                editHouseTitle(TYPE_HOUSE_TITLE, gameCid, houseTitle);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        dialogWindow.setLayout(outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.TOP);
        dialog.show();
    }

    private void editHouseTitle(final int type, long gameCid, final String houseTitle) {
        LogUtils.debug(TAG, "editLiveRoomTitle");
        // Both edit kinds send the same request: anchor id, game id, a fixed type of 1 and the
        // current title. The type argument only chooses what happens on success.
        AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(accountManager.getAnchorId());
        anchorHouse.setCid((int) gameCid);
        anchorHouse.setType(1);
        anchorHouse.setName(houseTitle);
        httpManager.updateAnchorHouse(anchorHouse, null, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // On success, the view and preferences for the edited item are updated. On
                // failure, a network error toast or the server's message is shown, and nothing is
                // saved.
                if (result.isSuccess()) {
                    switch (type) {
                        case TYPE_HOUSE_TITLE:
                            ToastUtil.showToast(getApplicationContext(), "修改房间标题成功", Toast.LENGTH_SHORT);
                            houseTitleText.setText(houseTitle);
                            AppPreferences.setLiveRoomTitle(context, houseTitle);
                            break;
                        case TYPE_GAME_NAME:
                            ToastUtil.showToast(getApplicationContext(), "修改游戏成功", Toast.LENGTH_SHORT);
                            chooseGameText.setText(gameName);
                            AppPreferences.setLiveCatId(context, LiveManagerActivity.this.gameCid);
                            AppPreferences.setLiveCatName(context, gameName);
                            break;
                    }
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void showChoseGameDialog() {
        final SelectGameDialog gameDialog = new SelectGameDialog(this);
        gameDialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = gameDialog.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        LogUtils.debug(TAG, "showChoseGameDialog outMetrics.widthPixels = " + outMetrics.widthPixels + " outMetrics.heightPixels = " + outMetrics.heightPixels);
        // The dialog width is the smaller screen side and its height is 280 dp, centred at the
        // bottom. For example, a 1920 x 1080 landscape screen gives a width of 1080 px.
        dialogWindow.setLayout(outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels, DensityUtils.dip2px(this, 280));
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        gameDialog.setOnGameSelectListener(new SelectGameDialog.OnGameSelectListener() {
            @Override
            public void onGameSelected(long mGameId, String mGameName) {
                LogUtils.info(TAG, "onSelectResult gameCid = " + mGameId + " gameName = " + mGameName);
                gameDialog.dismiss();
                // The fields take the new game before the request, and the current title is sent
                // along with it. The label and preferences change only once the server accepts.
                gameCid = mGameId;
                gameName = mGameName;
                editHouseTitle(TYPE_GAME_NAME, gameCid, houseTitle);
            }
        });

        gameDialog.show();
    }

    private void updateFunctionTabs(View selectedView) {
        // Both tabs are cleared first, so at most one stays selected. Any other view leaves none
        // selected.
        adminButton.setSelected(false);
        expiryButton.setSelected(false);
        if (selectedView == expiryButton) {
            expiryButton.setSelected(true);
        } else if (selectedView == adminButton) {
            adminButton.setSelected(true);
        }
    }

    private void startClockTicks() {
        // Reposts itself every 1000 ms with no stop condition of its own. onDestroy ends the loop
        // by clearing all of timerHandler's callbacks.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = timerHandler.obtainMessage();
                msg.what = 1;
                timerHandler.sendMessage(msg);
                startClockTicks();
            }
        }, 1000);
    }

    private void loadOccupants(final Affiliation affiliation) {
        // The list request runs on a background thread with a one-time callback. The affiliation
        // that was asked for travels with the reply so showOccupants can check it is still
        // current.
        new Thread(new Runnable() {
            @Override
            public void run() {
                xmppApi.setAffiliation(roomId, affiliation, new DsXmppServiceImpl.RoomCallback() {
                    @Override
                    public void refreshRoomAffiStatus(Affiliation affiliation) {

                    }

                    @Override
                    public void onRoomOccupantsReceived(List<Occupant> occupants) {
                        showOccupants(occupants, affiliation);
                    }

                    @Override
                    public void refreshRoomMsg(DsMessageInfo dsMessageInfo) {

                    }
                });
            }
        }).start();
    }

    private void showOccupants(List<Occupant> occupants, final Affiliation requestAffi) {
        // Occupants are converted off the UI thread, and only the view update is posted to it. An
        // occupant whose extend fails XML parsing is skipped rather than failing the whole list.
        if (requestAffi == currentAffiliation) {
            final List<LiveAuthroity> userList = new ArrayList<LiveAuthroity>();
            for (Occupant occupant : occupants) {
                Affiliation affi = occupant.getAffiliation();
                Element extend = occupant.getExtend();
                try {
                    final LiveAuthroity user = new LiveAuthroity();
                    user.username = occupant.getUid();
                    user.setAffiliation(affi.toString());
                    user.setJid(occupant.getJID());
                    if (null != extend) {
                        DsExtendParser parser = new DsExtendParser();
                        ExtendInfo extendInfo = parser.parse(occupant.getExtend());
                        UserInfo userInfo = extendInfo.getUser();
                        // When an extend is present, the uid comes from its user info and falls
                        // back to the occupant uid. Without an extend, the occupant uid is used as
                        // the nickname.
                        user.uid = userInfo != null ? userInfo.getUid() : occupant.getUid();
                        user.setExtend(extendInfo);
                    } else {
                        user.nick = occupant.getUid();
                    }
                    LiveAuthroity.analysisExtend(occupant.getExtend(), user);
                    userList.add(user);
                    LogUtils.debug("XMPP", " " + user.toString());
                } catch (XMLException e) {
                    e.printStackTrace();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result shows the message for whichever tab is selected. A non-empty
                    // result is shown through bannedAdapter for either tab.
                    if (userList == null || userList.size() <= 0) {
                        userListView.setVisibility(View.GONE);
                        if (adminButton.isSelected()) {
                            noDataText.setText(R.string.no_admin_or_beadmin);
                        } else if (expiryButton.isSelected()) {
                            noDataText.setText(R.string.no_banned_or_black_user);
                        }
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        bannedAdapter.setAuthorities(userList);
                        userListView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        userListView.setAdapter(bannedAdapter);
                    }
                    loadingProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void sendChatMessage(String text) {
        xmppApi.sendChatMessage(roomId, 0, text);
    }

    private void clearPendingChat(BaseChat baseChat) {
        pendingChat = null;
    }

    private void applyAffiliation(ExtendInfo extendInfo, Affiliation affiliation) {
        // Nothing happens when the message has no extend or the extend has no user. Otherwise the
        // user's uid is granted the given room affiliation.
        if (extendInfo == null) {
            return;
        }
        UserInfo userInfo = extendInfo.getUser();
        if (userInfo != null) {
            xmppApi.grantAffiliation(roomId, userInfo.getUid(), extendInfo, affiliation);
        }

    }

    private void banUser(final DsMessageInfo messageInfo) {
        // The room change runs on a new thread. selectedChat is cleared at once on the calling
        // thread, while the thread keeps its own reference to the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                applyAffiliation(messageInfo.getExtend(), Affiliation.outcast);
            }
        }).start();
        selectedChat = null;
    }

    private void grantAdmin(final DsMessageInfo messageInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                applyAffiliation(messageInfo.getExtend(), Affiliation.admin);
            }
        }).start();
        selectedChat = null;
    }

    private void revokeAffiliation(final DsMessageInfo messageInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resetting to none removes both ban and admin, because a user holds one room
                // affiliation at a time.
                applyAffiliation(messageInfo.getExtend(), Affiliation.none);
            }
        }).start();
        selectedChat = null;
    }

    private void refreshNetworkState() {
        // Wi-Fi is checked before mobile data. The icon is replaced only when the connected kind
        // changes. When neither is connected, the disabled icon matches the last known kind, and
        // networkType keeps that kind.
        NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            if (this.networkType != NET_WIFI) {
                this.networkStateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_wifi), null, null, null);
            }
            this.networkType = NET_WIFI;
        } else if ((networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) != null && networkInfo.isConnected()) {
            if (this.networkType != NET_MOBILE) {
                this.networkStateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_3g), null, null, null);
            }
            this.networkType = NET_MOBILE;
        } else {
            LogUtils.error("no mobile net info");
            if (networkType == NET_WIFI) {
                this.networkStateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_wifi_disable), null, null, null);
            } else {
                this.networkStateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_3g_disable), null, null, null);
            }
        }
        // Quality text shows only while recording. The lost-frame ratio maps to a label: 0 to 0.03
        // and up to 0.1 are green, up to 0.3 and above 0.3 are red. A negative ratio clears the
        // text, so 0.05 shows the second green label and 0.2 the first red one.
        if (!recordManager.isRecording()) {
            if (networkStateText != null)
                networkStateText.setText("");
        } else {
            float videoLostFrame = recordManager.getVideoLostFrame();
            LogUtils.print("getVideoLostFrame = " + videoLostFrame);
            if (networkStateText != null) {
                if (videoLostFrame >= 0 && videoLostFrame <= 0.03f) {
                    networkStateText.setText("极好");
                    networkStateText.setTextColor(Color.GREEN);
                } else if (videoLostFrame > 0.03f && videoLostFrame <= 0.1f) {
                    networkStateText.setText("良好");
                    networkStateText.setTextColor(Color.GREEN);
                } else if (videoLostFrame > 0.1f && videoLostFrame <= 0.3f) {
                    networkStateText.setText("不佳");
                    networkStateText.setTextColor(Color.RED);
                } else if (videoLostFrame > 0.3f) {
                    networkStateText.setText("很差");
                    networkStateText.setTextColor(Color.RED);
                } else {
                    networkStateText.setText("");
                }
            }
        }
        // Runs the check again every 5000 ms on networkHandler, until onDestroy clears it.
        networkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNetworkState();
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logError("test", "onResume");
        paused = false;
        // Any queued poll is removed before a new one is sent at once, so resuming never leaves
        // two polling loops running.
        timerHandler.removeMessages(MSG_CLOCK_TICK);
        timerHandler.sendEmptyMessage(MSG_CLOCK_TICK);
        // Hides the record manager's floating windows while this screen is in front. onPause shows
        // them again with the same argument.
        recordManager.hideStandOutWindows(1);
        // Simulates a tap on the jump arrow, so the list returns to the newest chat.
        scrollBottomImage.performClick();

        // The privacy mode is read back from the record manager into the button tag, which onClick
        // relies on.
        boolean hideMode = RecordModeManager.getInstance(getApplicationContext()).getHideMode();
        hideModeButton.setTag(hideMode);
        if (hideMode) {
            hideModeButton.setImageResource(R.drawable.hide_mode_open);
        } else {
            hideModeButton.setImageResource(R.drawable.hide_mode_close);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logError("test", "onPause");
        // Stops the room-info polling, because the timer handler and handleHouseInfo both check
        // this flag.
        paused = true;
        recordManager.showStandOutWindows(1);
    }

    @Override
    protected void onDestroy() {
        LogUtils.info("XMPP", "onDestroy");
        // Clearing both handlers ends the clock, the room-info polling and the network check loop,
        // all of which repost themselves.
        networkHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        xmppApi.unregisterListener(roomId, roomListener);
        xmppApi.leaveRoom(roomId);
        LogUtils.info("XMPP", "mXmppHelper.leaveRoom");
        paused = true;
        // Releases the share SDK instance held for this activity.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, so a share started from here can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a new list containing the admins, or an empty list when admins is null or empty.
     */
    private List<LiveAuthroity> mergeAuthorities(List<LiveAuthroity> admins, List<LiveAuthroity> banneds, List<ChatItem> giftUsers) {
        List<LiveAuthroity> result = new ArrayList<LiveAuthroity>();
        if (admins != null && admins.size() > 0) {
            result.addAll(admins);
        }
        return result;
    }

    private boolean isAuthorityStored(String uid) {
        // True when any stored LiveAuthroity row has USERNAME equal to the uid.
        List<LiveAuthroity> users = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? ", uid);
        return users != null && users.size() > 0;
    }

    private List<ChatItem> loadGiftChatItems() {
        // Returns one stored chat row per USERNAME among gift chats, or null rather than an empty
        // list when there are none.
        List<ChatItem> items = ChatItem.findWithQuery(ChatItem.class, "Select * from CHAT_ITEM where TYPE = ? GROUP BY USERNAME", String.valueOf(CHAT_TYPE_GIFT));
        if (items != null && items.size() > 0) {
            return items;
        }
        return null;
    }

    private List<LiveAuthroity> loadAdminAuthorities() {
        // Returns stored authorities with the admin affiliation, or null when there are none.
        List<LiveAuthroity> users = LiveAuthroity.find(LiveAuthroity.class, "AFFILIATION = ?", Affiliation.admin.toString());
        if (users != null && users.size() > 0) {
            return users;
        }
        return null;
    }

    private void loadRanking() {
        // Only the failure path acts, showing the server's message as a long toast.
        httpManager.getRankingList(anchorId, new Callback<RankingResultList>() {
            @Override
            public void onCallback(RankingResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Ranking> valueList = (ArrayList<Ranking>) result.getResult_data();
                    if (result.isEmpty()) {

                    } else {

                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onAuthorityAction(final LiveAuthroity authority, final int position) {
        // Reset the user's room affiliation
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jid = String.valueOf(authority.getJid());
                ExtendInfo extend = authority.getExtend();
                applyAffiliation(extend, Affiliation.none);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showOccupants puts bannedAdapter on the list for both tabs, so this
                        // branch covers both. The empty message is then chosen by the selected
                        // tab.
                        if (userListView.getAdapter() == bannedAdapter) {
                            bannedAdapter.removeAuthority(position);
                            if (bannedAdapter.getCount() == 0) {
                                userListView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                if (adminButton.isSelected()) {
                                    noDataText.setText(R.string.no_admin_or_beadmin);
                                } else if (expiryButton.isSelected()) {
                                    noDataText.setText(R.string.no_banned_or_black_user);
                                }

                            }
                        } else {
                            adminAdapter.revokeAdmin(position);
                            if (adminAdapter.getCount() == 0) {
                                userListView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.no_admin_or_beadmin);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSetAdmin(LiveAuthroity authroity) {
        // Hands the chosen user's username to the admin adapter.
        adminAdapter.grantAdmin(authroity.username);
    }

    private RoomChatUserDialog.OnUserActionListener userDialogListener = new RoomChatUserDialog.OnUserActionListener() {
        @Override
        public void onGagToggled(boolean ban) {
            // selectedChat is set by showMunePop and cleared by each action. A second toggle in
            // the same dialog opening therefore does nothing.
            if (selectedChat == null) return;
            if (ban) {
                banUser(selectedChat);
            } else {
                // Turning a ban off and turning admin off both reset the user to none.
                revokeAffiliation(selectedChat);
            }
        }

        @Override
        public void onAdminToggled(boolean admin) {
            if (selectedChat == null) return;
            if (admin) {
                grantAdmin(selectedChat);
            } else {
                revokeAffiliation(selectedChat);
            }
        }
    };

    /**
     * One callback instance is reused for every room-info request.
     */
    private Callback<HouseInfoResult> houseInfoCallback = new HouseInfoCallback();

    private class HouseInfoCallback implements Callback<HouseInfoResult> {
        @Override
        public void onCallback(HouseInfoResult result) {
            handleHouseInfo(result);
        }


        public void handleHouseInfo(HouseInfoResult houseResult) {
            if (!hidden) {
                if (houseResult.isSuccess()) {
                    HouseInfo houseInfo = houseResult.getResult_data();
                    int popularity = houseInfo.getPopularity();
                    // Only a rise moves the maximum. For example, going from 120 to 200 is a rise
                    // of 80, which exceeds POPULARITY_STEP, and the maximum becomes 200. A later
                    // reply of 150 leaves it at 200.
                    if (popularity > maxPopularity) {
                        int increase = popularity - maxPopularity;
                        if (increase > POPULARITY_STEP) {

                        }
                        maxPopularity = popularity;
                    }

                    // The shown figure is the reply's own popularity, formatted by FormatUtil, not
                    // the maximum.
                    String popularityValue = getResources().getString(R.string.live_manager_popularity_value, FormatUtil.formatCount(context, houseInfo.getPopularity()));
                    popularityText.setText(popularityValue);
                } else {
                    if (houseResult.isNetworkErr()) {

                    } else {

                    }
                }
                // Each response cancels any queued poll and schedules the next one, so requests
                // stay at least a minute apart. For example, a reply to a request sent 20 s ago
                // queues the next poll in 40 s, and one sent over a minute ago polls at once.
                // While paused nothing is queued (onResume polls again), and once hidden is set no
                // poll is scheduled, so the loop stops.
                timerHandler.removeMessages(MSG_CLOCK_TICK);
                if (!paused) {
                    long currentTime = System.currentTimeMillis();
                    long delta = currentTime - lastRequestTime;
                    if (delta > DateUtils.MINUTE_IN_MILLIS) {
                        timerHandler.sendEmptyMessage(MSG_CLOCK_TICK);
                    } else {
                        timerHandler.sendEmptyMessageDelayed(MSG_CLOCK_TICK, DateUtils.MINUTE_IN_MILLIS - delta);
                    }
                }
            }
        }

    }

    private class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // When a popup closes, the chat list goes back to always scrolling to new messages.
            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }
}
