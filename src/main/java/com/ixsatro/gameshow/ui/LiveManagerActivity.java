/*
 * Runs the anchor's live-room management screen, which joins the room's XMPP chat, shows its
 * messages and lets the anchor moderate, share and edit the room while streaming. onCreate builds
 * the adapters, views, handlers and XMPP config in a fixed order, binds DsXmppService and logs in
 * exactly once, whether the binding arrives before or after onCreate finishes. Chat taps open a
 * popup whose buttons start gag or block work on new threads. popularityHandler drives a
 * popularity poll that HouseInfoCallback re-arms about once a minute, and updateHandler re-posts
 * the network and stream-quality check every five seconds. onDestroy clears both handlers, leaves
 * the room and unbinds.
 */
package com.ixsatro.gameshow.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.extend.info.XmppDeviceInfo;
import com.ds.xmpp.extend.info.XmppUserInfo;
import com.ds.xmpp.extend.ds.ChatMessage;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.GiftInfo;
import com.ds.xmpp.extend.ds.MessageReceiver;
import com.dordero.core.RecordModeManager;
import com.qiniu.android.dns.DnsManager;
import com.ixsatro.gameshow.AppDirectories;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.AuthroityAdapter;
import com.ixsatro.gameshow.adapter.ChatListAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.live.callback.LiveRoomCallback;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.model.AnchorHouse;
import com.ixsatro.gameshow.model.BaseChat;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.HouseInfo;
import com.ixsatro.gameshow.model.LiveAuthroity;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.widget.MultiEditText;
import com.ixsatro.gameshow.widget.SelectGameDialog;
import com.ixsatro.streamingplayer.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播管理界面
 */
public class LiveManagerActivity extends BaseActivity implements
        ServiceConnection, LiveChatAdapter.MunePopListener,
        ChatListAdapter.ChatMenuListener, AuthroityAdapter.AuthroityListener {
    static final String TAG4 = LiveManagerActivity.class.getSimpleName();

    /**
     * The 'what' code the popularity poll uses; HouseInfoCallback removes any queued copy before
     * scheduling the next one, so at most one is ever pending.
     */
    private static final int MSG_REFRESH_HOUSE = 1000;// 获取直播间热度消息


    /**
     * Chat row TYPE that queryDistinctChatUsers filters on when listing distinct users from the
     * local chat table.
     */
    private static final int CHAT_TYPE_ENTER = 8;

    /**
     * Compared against the popularity increase in HouseInfoCallback; the branch it guards takes no
     * action, so the new value is stored either way.
     */
    private static final int POPULARITY_JUMP_THRESHOLD = 50;

    private static final String FROM_FLOAT_EXTRA = "is_from_float";

    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int ONE_MINUTE_MILLIS = 60 * 1000;
    private static final int DEFAULT_PAGE_SIZE = 20;

    private static final int TYPE_GAG = 1;
    private static final int TYPE_BLOCK = 2;

    private static final int ACTION_GAG = 1;
    private static final int ACTION_BLOCK = 2;

    private final static int ONE_HOUR_MILLIS = 60 * 60 * 1000;

    private RelativeLayout rootLayout;
    private LinearLayout timeAndSignalLayout;
    TextView liveTimeView;
    private TextView networkStateView;
    private TextView popularityView;
    private ImageButton closeButton;
    private ImageButton hideModeButton;
    ListView chatListView;
    private LinearLayout functionLayout;
    private TextView functionTitleView;
    private TextView functionTipsView;
    ListView userListView;
    ProgressBar progressBar;
    TextView noDataView;

    private ImageButton chatButton;
    private ImageButton shareButton;
    ImageButton expiryButton;
    ImageButton adminButton;

    /**
     * Checked by HouseInfoCallback, which returns without showing the result or re-arming the poll
     * while this is true.
     */
    private boolean stopped;

    private UserManager accountManager;

    private Intent xmppServiceIntent;
    DsXmppService xmppService;
    XmppConfig xmppConfig;

    /**
     * Created in onCreate; in the code shown it is not used after that.
     */
    private Handler mainHandler;
    private MessageReceiver chatReceiver;

    ChatListAdapter chatListAdapter;
    /**
     * Starts empty and is replaced by the list passed in the "chatData" extra when one is present.
     */
    private ArrayList<ChatMessage> chatData = new ArrayList<ChatMessage>();

    /**
     * The chat message whose popup is open; gagUser and blockUser hand it to their task and then
     * clear it, so a second tap on a popup button does nothing.
     */
    private ChatMessage selectedChat;

    private View filterView;
    private LinearLayout chatInputLayout;
    private EditText chatEditText;
    private Button chatSendButton;

    ChatMessage lastChat;

    RecordModeManager recordModeManager;

    String houseTitle;
    long houseId;
    String gameName;
    AutoScrollTextView houseTitleView;
    TextView choseGameView;
    private RelativeLayout guideLayout;
    private TextView guideGameText;
    private TextView guideTitleText;
    private LinearLayout guideTitleLayout;
    /**
     * Step of the first-run guide: 1 shows the first hint, and any later value means the next tap
     * closes the guide.
     */
    private int guideStep = 1;
    private ImageView guideImageOne;
    private ImageView guideImageTwo;

    ImageView scrollBottomView;

    /**
     * Guards the login: whichever of onCreate and onServiceConnected runs first with a service
     * available sets this and calls login, so the other skips it.
     */
    private boolean loggedIn = false;
    private PopupWindow authPopp;
    private LinearLayout authPopupBg;
    private Button gagButton;
    private Button blockButton;
    private PopupDismissListener popupDismissListener;
    private ConnectivityManager connectivityManager;
    /**
     * Last connected network type, either NETWORK_WIFI or NETWORK_MOBILE; it starts at 0 and is
     * never cleared on disconnect, so it picks which disabled icon is shown.
     */
    private int networkType;
    private Handler updateHandler;
    Handler popularityHandler;
    private LiveChatAdapter chatAdapter;
    protected ArrayList<LiveAuthroity> authorities;
    AuthroityAdapter gagListAdapter;
    AuthroityAdapter blockListAdapter;
    private BaseChat pendingChat;

    int userId;
    int anchorId;

    private GiftManager giftManager;

    private LiveRoomCallback roomCallback;

    DnsManager dnsManager;
    /**
     * Subtracted from the current time when the next poll is scheduled; as a boxed Long it must be
     * assigned before the first house-info result arrives.
     */
    Long lastPopularityTime;
    /**
     * Highest popularity seen so far; HouseInfoCallback only ever raises it.
     */
    public int popularity;

    private long lastUpdateTime = 0;
    /**
     * True between onPause (or onDestroy) and onResume; while set, a house-info result does not
     * schedule the next poll.
     */
    boolean paused;
    private Cursor chatCursor;
    private XMPPConfigureInfo configInfo;
    private int pendingCount = 0;
    private int pendingGagCount = 0;
    private int pendingBlockCount = 0;

    ResultCallback<HouseInfoResult> houseInfoCallback = new HouseInfoCallback();
    telnolor.d.a.a.g.b.g.d.h roomEventHandler = new RoomEventHandler(this);

    /**
     * Opens the screen with the chat config stored under the "value" extra, which onCreate reads
     * back; NEW_TASK lets a non-Activity context start it, and SINGLE_TOP reuses an instance
     * already on top.
     */
    public static void start(Context context, XMPPConfigureInfo configInfo) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putSerializable("value", configInfo);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes existing messages under "chatData" so onCreate can show them
     * right away.
     */
    public static void startWithChat(Context context,
                                     XMPPConfigureInfo configInfo, ArrayList<ChatMessage> al) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putSerializable("value", configInfo);
        extras.putSerializable("chatData", al);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order: recordModeManager must exist before initViews,
        // because updateNetworkState reads it. chatListAdapter must exist before initViews
        // attaches it to the list. initHandler must run before popularityHandler is used, and
        // initXmpp must run before the receiver asks xmppConfig for the room JID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manager);
        xmppServiceIntent = new Intent(this, DsXmppService.class);
        // Binding is asynchronous, so xmppService is normally still null at the end of onCreate
        // and the login then happens in onServiceConnected.
        bindService(xmppServiceIntent, this, Context.BIND_AUTO_CREATE);
        mainHandler = new Handler();
        accountManager = UserManager.getInstance(getApplicationContext());
        User user = accountManager.getCurrentUser();

        recordModeManager = RecordModeManager
                .getInstance(getApplicationContext());
        userId = user.getUid();
        anchorId = user.getAnchor_id();

        dnsManager = Utils.getDnsManager();
        stopped = false;
        giftManager = new GiftManager(this);
        giftManager.setRequester(apiClient);
        // The gift manager is given the API client before loading, and the chat adapter uses it to
        // resolve gifts in messages.
        giftManager.loadGifts();
        chatListAdapter = new ChatListAdapter(this, true, this);
        chatListAdapter.setGiftManager(giftManager);
        chatListAdapter.setHighlighted(true);
        initRoomCallback();
        initViews();
        bindListeners();
        initHandler();
        initAuthPopup();
        scheduleHouseRefresh(); // 安排定时刷新直播间热度

        // Triggers the first popularity request at once instead of waiting for the first
        // one-minute interval.
        popularityHandler.sendEmptyMessage(MSG_REFRESH_HOUSE);

        Intent intent = getIntent();
        configInfo = (XMPPConfigureInfo) intent
                .getSerializableExtra("value");
        // When messages are passed in, they are shown right away, and the list scrolls to the
        // bottom 300 ms later, after the adapter's rows have a chance to be laid out.
        if (intent.hasExtra("chatData")) {
            chatData = (ArrayList<ChatMessage>) intent
                    .getSerializableExtra("chatData");

            if (chatData != null && chatData.size() > 0) {
                chatListAdapter.setChatData(chatData);
                chatListView.postDelayed(new ScrollToBottomTask(this), 300);
            }
        }

        initXmpp(configInfo, user);

        // The receiver is built with the room JID and the current user, and listens for the chat
        // broadcast action registered here until onDestroy unregisters it.
        chatReceiver = new XmppChatReceiver(this, xmppConfig.getRoomJid(), user);
        registerReceiver(chatReceiver, new IntentFilter(
                "com.ds.xmpplib.MessgeReceiver"));

        // Covers the case where the service bound before this point: log in now if that has not
        // happened yet.
        if (xmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
        } else if (!loggedIn) {
            LogUtils.v("XMPP", "login create room");
            loggedIn = true;
            xmppService.login(xmppConfig);
        }
    }

    /**
     * Works out the combo count of a gift message by comparing it with the item chatListAdapter
     * finds for the room. The count starts at 1, and if the earlier gift is under 5000 ms older
     * with the same product id and quantity, that gift's currentDoubleHit is added. For example,
     * timestamps 12000 and 9000, the same gift and a previous count of 2 give 3. Any other gift
     * resets the count to 1.
     */
    private void applyGiftCombo(String roomId, ChatMessage chat) {
        StringBuffer buffer = new StringBuffer();
        GiftInfo gift = (GiftInfo) chat.getExtension().getPayload();
        long msgTimestamp = chat.getTimestamp();
        int giftId = gift.getProductId();
        int giftQuantity = gift.getQuantity();
        giftManager.findProduct(giftId);
        ChatItem lastItem = chatListAdapter.findItem(roomId);
        int doubleHit = 1;
        if (lastItem != null) {
            long lastTimestamp = lastItem.timestamp;
            if ((msgTimestamp - lastTimestamp < 5000)
                    && lastItem.quantity == giftQuantity
                    && lastItem.productId == giftId) {
                doubleHit += lastItem.currentDoubleHit;
            }
        }
        chat.setDoubleHit(doubleHit);
    }

    final void applyGiftComboFromText(String roomId, ChatMessage chat) {
        String text = chat.getBody();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!text.startsWith("#@gift_") || !text.endsWith("_@#")) {
            // not a gift
            return;
        }
        String[] ids = text.split("_");
        StringBuffer buffer = new StringBuffer();
        if (ids != null && ids.length == 5) {
            int giftId = StringUtils.parseInt(ids[2]);
            int giftQuantity = StringUtils.parseInt(ids[3]);
            giftManager.findProduct(giftId);
            long msgTimestamp = chat.getTimestamp();
            long lastTimestamp = 0;
            int doubleHit = 1;
            ChatItem lastItem = chatListAdapter.findItem(roomId);
            if (lastItem != null) {
                lastTimestamp = lastItem.timestamp;
                // The 5000 ms window, product id and quantity must all match for the combo to
                // continue; otherwise doubleHit stays 1.
                if ((msgTimestamp - lastTimestamp < 5000)
                        && lastItem.quantity == giftQuantity
                        && lastItem.productId == giftId) {
                    doubleHit += lastItem.currentDoubleHit;
                }
            }
            chat.setDoubleHit(doubleHit);
        }
    }

    private void initRoomCallback() {
        roomCallback = new RoomCallbackImpl(this);
    }

    private void initViews() {
        // 背景布局
        rootLayout = (RelativeLayout) findViewById(R.id.rl_manager_layout);

        timeAndSignalLayout = (LinearLayout) findViewById(R.id.ll_time_and_signal);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        networkStateView = (TextView) findViewById(R.id.tv_network_state);
        popularityView = (TextView) findViewById(R.id.tv_popularity);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);
        // 直播间聊天消息
        chatListView = (ListView) findViewById(R.id.lv_chat);
        // chatListAdapter was created in onCreate before this call, so the list has its adapter
        // from the start.
        chatListView.setAdapter(chatListAdapter);
        // 功能列表
        functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        functionLayout.setVisibility(View.GONE);
        functionTitleView = (TextView) findViewById(R.id.tv_function_title);
        functionTipsView = (TextView) findViewById(R.id.tv_function_tips);
        functionTipsView.setVisibility(View.GONE);
        userListView = (ListView) findViewById(R.id.lv_user);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noDataView = (TextView) findViewById(R.id.tv_no_data);

        // 隐藏模式
        hideModeButton = (ImageButton) findViewById(R.id.ibtn_hide_mode);
        hideModeButton.setImageResource(R.drawable.hide_mode_close);
        // hidden on Android 5.0+ unless the new recording plan is used
        if (Build.VERSION.SDK_INT > 20
                && !RecordModeManager.getInstance(this.getApplicationContext())
                .isNewPlan()) {
            hideModeButton.setVisibility(View.GONE);
        } else {
            hideModeButton.setVisibility(View.VISIBLE);
        }

        scrollBottomView = (ImageView) findViewById(R.id.iv_scroll_bottom);
        scrollBottomView.setOnClickListener(this);

        // 聊天按钮
        chatButton = (ImageButton) findViewById(R.id.ibtn_chat);
        // 分享按钮
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        // 失效时间按钮（禁言黑名单）
        expiryButton = (ImageButton) findViewById(R.id.ibtn_expiry);
        // 管理员设置按钮
        adminButton = (ImageButton) findViewById(R.id.ibtn_admin);
        filterView = findViewById(R.id.filter_view);
        filterView.setVisibility(View.GONE);
        chatInputLayout = (LinearLayout) findViewById(R.id.ll_chat_input);
        chatEditText = (EditText) findViewById(R.id.et_chat);
        chatSendButton = (Button) findViewById(R.id.btn_chat_send);

        gagListAdapter = new AuthroityAdapter(context, this);
        gagListAdapter.setHighlighted(true);
        blockListAdapter = new AuthroityAdapter(context, this);
        blockListAdapter.setHighlighted(true);

        houseTitleView = (AutoScrollTextView) findViewById(R.id.live_manager_house_title);
        houseTitleView.setHorizontallyScrolling(true);
        // Title, house id and game name come from preferences, so the screen shows the last saved
        // values until a rename or game selection updates them.
        houseTitle = PrefUtils.getHouseTitle(context);
        houseId = PrefUtils.getHouseId(context);
        houseTitleView.setText(houseTitle);
        houseTitleView.setOnClickListener(this);
        choseGameView = (TextView) findViewById(R.id.live_manager_chose_game);
        gameName = PrefUtils.getGameName(this);
        choseGameView.setText(gameName);
        choseGameView.setOnClickListener(this);
        initGuide();

        updateHandler = new Handler();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Also posts the first NetworkRefreshTask on updateHandler, so updateHandler must be
        // created before this call.
        updateNetworkState();

    }

    /**
     * Shows the two-step guide only on first use. The first-run flag is cleared as soon as the
     * guide appears, so it is not shown again even if the user leaves before finishing it. The
     * guide views are looked up only in this branch, and they are used only when the guide layout
     * is clicked.
     */
    private void initGuide() {
        guideLayout = (RelativeLayout) findViewById(R.id.live_manager_guide_layout);
        if (PrefUtils.isFirstShowGuide(context)) {
            guideStep = 1;

            guideLayout.setVisibility(View.VISIBLE);
            guideImageOne = (ImageView) findViewById(R.id.live_manager_imagerview_guide_1);
            guideImageTwo = (ImageView) findViewById(R.id.live_manager_imagerview_guide_2);
            guideGameText = (TextView) findViewById(R.id.live_manager_chose_game_guide);
            guideTitleLayout = (LinearLayout) findViewById(R.id.live_manager_guide_title_layout);
            guideTitleText = (TextView) findViewById(R.id.live_manager_house_title_guide);

            // The guide texts copy the game name and title read in initViews, which sets both
            // before calling initGuide.
            guideGameText.setText(gameName);
            guideTitleText.setText(houseTitle);

            guideImageOne.setVisibility(View.VISIBLE);
            guideGameText.setVisibility(View.VISIBLE);

            guideImageTwo.setVisibility(View.GONE);
            guideTitleLayout.setVisibility(View.GONE);

            guideLayout.setOnClickListener(this);

            //存一个第一次不显示引导
            PrefUtils.setIsFirstShowGuide(context, false);
        }
    }

    private void initHandler() {
        popularityHandler = new PopularityHandler(this);
    }

    /**
     * Copies server, room and login details from the config the server sent into a new XmppConfig,
     * and attaches user info only when a current user exists.
     */
    private void initXmpp(XMPPConfigureInfo configInfo, User user) {
        xmppConfig = new XmppConfig();
        xmppConfig.setDomain(configInfo.getXmpp_domain());
        xmppConfig.setServer(configInfo.getXmpp_server());
        xmppConfig.setPort(configInfo.getXmpp_port());
        xmppConfig.setRoomDomain(configInfo.getXmpp_room_domain());
        xmppConfig.setRoomId(configInfo.getXmpp_live_chat_id());

        // 登录账号使用服务端下发的账号
        xmppConfig.setUsername(configInfo.getXmpp_username());
        xmppConfig.setNick(configInfo.getXmpp_nick());
        xmppConfig.setPassword(configInfo.getXmpp_password());

        XmppUserInfo userInfo = new XmppUserInfo();
        if (user != null) {
            userInfo.setLevel(user.getUser_level());
            userInfo.setUid(String.valueOf(user.getUid()));// 用户ID
            userInfo.setUsername(user.getUsername());// 用户帐号
            userInfo.setNick(user.getNick());// 用户昵称
            userInfo.setAvatar(user.getHead_image_url());// 用户头像

            xmppConfig.setUserInfo(userInfo);
        }

        XmppDeviceInfo deviceInfo = new XmppDeviceInfo();
        deviceInfo.setProperty(DensityUtils.getDeviceId(context));

        deviceInfo.setProperty("Android");
        xmppConfig.setDeviceInfo(deviceInfo);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("XMPP", "DsXmppService onServiceConnected.");
        // The binder is cast to DsXmppService.LocalBinder, so the service must run in this
        // process. Logs go to a "log" folder under the app root.
        xmppService = ((DsXmppService.LocalBinder) service).getService();
        xmppService.initLog(
                AppDirectories.getAppRoot(LiveManagerActivity.this)
                        + "/log", "log");
        // configInfo is needed because xmppConfig is built from it in onCreate, and loggedIn keeps
        // onCreate from also logging in.
        if (!loggedIn && configInfo != null) {
            loggedIn = true;
            LogUtils.v("XMPP", "login get ser");
            xmppService.login(xmppConfig);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Handles a tap on a chat row. Any open function panel is closed first. The tap then asks the
     * service for the sender's affiliation in the room. A sender with no affiliation becomes
     * selectedChat and gets the moderation popup. An outcast sender only gets a toast, and any
     * other affiliation is ignored.
     */
    @Override
    public void showMunePop(ChatMessage chat, View anchor, int position) {
        if (functionLayout.getVisibility() != View.GONE) {
            functionLayout.setVisibility(View.GONE);

            updateTabSelection(anchor);
        }
        if (chat == null) {
            return;
        }
        String curRoomId = xmppConfig.getRoomId();

        // The sender name comes from the message, or from the extension's user info when the
        // message has none; it can stay empty if both are missing.
        String userName = chat.getUsername();
        if (TextUtils.isEmpty(userName)) {
            XmppUserInfo userInfo = chat.getExtension().getUserInfo();
            if (userInfo != null) {
                userName = userInfo.getName();
            }
        }

        telnolor.d.a.a.g.b.g.b affiliation = xmppService.getAffiliation(xmppConfig.getRoomJid(),
                curRoomId, userName);
        if (affiliation == telnolor.d.a.a.g.b.g.b.none) {
            selectedChat = chat;
            // Picks the popup's side from the list's last visible row. With fewer than five rows
            // visible the popup goes below. A row within the last three visible rows gets it
            // above, so it is not pushed off the list. For example, with last visible 10, position
            // 8 shows it above and position 7 below.
            int lastVisiblePosition = chatListView.getLastVisiblePosition();
            if (lastVisiblePosition < 5) {
                showPopupBelow(anchor);
            } else if (position == lastVisiblePosition
                    || position + 1 == lastVisiblePosition
                    || position + 2 == lastVisiblePosition) {
                showPopupAbove(anchor);
            } else {
                showPopupBelow(anchor);
            }
        } else if (affiliation == telnolor.d.a.a.g.b.g.b.outcast) {
            ToastUtils.showToast(getApplicationContext(), "该玩家已被禁言",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the gag and block popup once and reuses it for every tap. It is focusable and has a
     * transparent background drawable, so it can take focus and be dismissed. Closing it runs
     * PopupDismissListener, which restores auto-scroll.
     */
    private void initAuthPopup() {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.authroity_layout, null);
        authPopupBg = (LinearLayout) popupView.findViewById(R.id.ll_pop_bg);
        gagButton = (Button) popupView.findViewById(R.id.btn_gag);
        gagButton.setOnClickListener(this);
        blockButton = (Button) popupView.findViewById(R.id.btn_block);
        // The block button's label is replaced with the set_housing string, while it still
        // triggers blockUser.
        blockButton.setText(R.string.set_housing);
        blockButton.setOnClickListener(this);
        authPopp = new PopupWindow(context);
        authPopp.setContentView(popupView);
        authPopp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        authPopp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupDismissListener = new PopupDismissListener();
        authPopp.setOnDismissListener(popupDismissListener);
        authPopp.setBackgroundDrawable(new ColorDrawable(0));
        authPopp.setFocusable(true);
        authPopp.setOutsideTouchable(false);
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        hideModeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        expiryButton.setOnClickListener(this);
        adminButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
        chatSendButton.setOnClickListener(this);
        noDataView.setOnClickListener(this);
        timeAndSignalLayout
                .setOnLongClickListener(new HeaderLongClickListener(this));
        // The scroll listener is set here; the button that jumps back to the bottom has its click
        // listener set in initViews.
        chatListView.setOnScrollListener(new ChatScrollListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the task is sent to the background, not closed.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        // Runs before the branches so that only the tapped tab stays highlighted; any other view
        // clears both tabs.
        updateTabSelection(v);

        if (v == rootLayout) {
            if (functionLayout.getVisibility() != View.GONE) {
                functionLayout.setVisibility(View.GONE);
            }
        } else if (v == closeButton) {
            onBackPressed();
        } else if (v == chatButton) {
            functionLayout.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            chatInputLayout.setVisibility(View.VISIBLE);
            chatEditText.requestFocus();
            // Shows the input bar and a full-screen filter view; tapping the filter hides the
            // keyboard and the bar again.
            DensityUtils.toggleSoftInput(context, chatEditText);
        } else if (v == shareButton) {
            functionLayout.setVisibility(View.GONE);

            String title = context.getString(R.string.share_my_live_title);
            title = title + PrefUtils.getShareSuffix(context);
            String gameName = PrefUtils.getGameName(context);
            // Shares a web link built from the WAP host and the anchor id, together with the
            // stored game name and the title plus its suffix.
            ShareUtils.share(this, "", "", Constants.WAP_HOST + "/live/index/"
                    + anchorId, gameName, title);
        } else if (v == expiryButton) {
            // The gag and admin tabs both open the function panel with a spinner and fetch their
            // list in the background; they differ only in title and action code.
            functionLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            functionTipsView.setVisibility(View.GONE);
            functionTitleView.setText(R.string.banned_or_black);
            sendAuthorityAction(ACTION_GAG);
        } else if (v == adminButton) {
            functionLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            functionTipsView.setVisibility(View.GONE);
            functionTitleView.setText(R.string.set_housing_tips);
            sendAuthorityAction(ACTION_BLOCK);
        } else if (v == chatSendButton) {
            String text = chatEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // The text is encoded before sending. The field is cleared and the bar hidden only
                // when the text is not empty; an empty field only shows a toast.
                sendChatMessage(text);
                chatEditText.setText("");
                chatInputLayout.setVisibility(View.GONE);
                DensityUtils.toggleSoftInput(this, chatEditText);
            } else {
                ToastUtils.showToast(getApplicationContext(),
                        R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (v == filterView) {
            DensityUtils.toggleSoftInput(this, chatEditText);
            chatInputLayout.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);
        } else if (v == gagButton) {
            if (selectedChat != null)
                gagUser(selectedChat);
        } else if (v == blockButton) {
            if (selectedChat != null) {
                blockUser(selectedChat);
            }
        } else if (v == noDataView) {
            functionLayout.setVisibility(View.GONE);
        } else if (v == timeAndSignalLayout) {
            // handled by the long click listener
        } else if (v == scrollBottomView) {
            // Jumps to the last row; onResume calls this through performClick, so the list returns
            // to the newest message each time the screen comes back.
            chatListView.setSelection(chatListView.getCount() - 1);
            scrollBottomView.setVisibility(View.GONE);
        } else if (v == hideModeButton) {
            // The tag must already hold a Boolean. onResume sets it from RecordModeManager before
            // the user can click, and each click flips it and stores the new state back.
            boolean isHideMode = (Boolean) hideModeButton.getTag();
            if (!isHideMode) {
                hideModeButton.setImageResource(R.drawable.hide_mode_open);
                hideModeButton.setTag(true);
                ToastUtils.showToast(context,
                        R.string.entered_privacy_mode, Toast.LENGTH_SHORT);
            } else {
                hideModeButton.setImageResource(R.drawable.hide_mode_close);
                hideModeButton.setTag(false);
                ToastUtils.showToast(context,
                        R.string.exit_privacy_mode, Toast.LENGTH_SHORT);
            }
            RecordModeManager.getInstance(this.getApplicationContext())
                    .setHideMode(!isHideMode);
        } else if (v == houseTitleView) {
            showRenameTitleDialog();
        } else if (v == choseGameView) {
            showChoseGameDialog();
        } else if (v == guideLayout) {
            // The first tap swaps the first hint for the second; the next tap hides the guide and
            // makes it not clickable, so it stops taking clicks.
            if (guideStep == 1) {
                guideImageOne.setVisibility(View.GONE);
                guideGameText.setVisibility(View.INVISIBLE);

                guideImageTwo.setVisibility(View.VISIBLE);
                guideTitleLayout.setVisibility(View.VISIBLE);

                guideStep++;
            } else {
                guideLayout.setVisibility(View.GONE);
                guideLayout.setClickable(false);
            }
        }

    }

    /**
     * Opens a dialog at the top of the screen, as wide as the screen, with the current title
     * preloaded. RenameClickListener takes the edit box and the dialog so it can read the new
     * title and close the dialog.
     */
    private void showRenameTitleDialog() {
        LogUtils.d(TAG4, "showRenameHouseTitleView");
        Dialog renameTitleDialog = new Dialog(this, R.style.MyDialogStyle);
        renameTitleDialog.setCanceledOnTouchOutside(true);
        renameTitleDialog.setContentView(R.layout.live_manager_rename_title);
        MultiEditText multiEditText = (MultiEditText) renameTitleDialog
                .findViewById(R.id.live_house_title_rename_input_edit);
        multiEditText.setEditable(true);
        multiEditText.setEditText(houseTitle);

        Button doneButton = (Button) renameTitleDialog
                .findViewById(R.id.live_house_title_rename_sure);
        doneButton.setOnClickListener(new RenameClickListener(this,
                multiEditText, renameTitleDialog));

        Window window = renameTitleDialog.getWindow();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        window.setLayout(outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        renameTitleDialog.show();
    }

    /**
     * Sends an update request for the anchor's house with type 1 and the new name; cid is narrowed
     * to int, and RenameTitleCallback gets the id and title for handling the result.
     */
    private void updateHouseTitle(final int id, final long cid,
                                  final String title) {
        LogUtils.i(TAG4, "editLiveRoomTitle");
        AnchorHouse house = new AnchorHouse();
        house.setAnchor_id(accountManager.getAnchorId());
        house.setCid((int) cid);
        house.setType(1);
        house.setName(title);
        apiClient.updateHouse(house, null, new RenameTitleCallback(this, id, title));
    }

    /**
     * Opens the game picker at the bottom, as wide as the screen's shorter side and 280 dp high.
     * For example, 1080x1920 and 1920x1080 both give a width of 1080. ChoseGameCallback gets the
     * dialog so it can act on a selection.
     */
    private void showChoseGameDialog() {
        SelectGameDialog selectGameDialog = new SelectGameDialog(this);
        selectGameDialog.setCanceledOnTouchOutside(true);
        Window window = selectGameDialog.getWindow();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        LogUtils.i(TAG4, "showChoseGameDialog outMetrics.widthPixels = " + outMetrics.widthPixels
                + " outMetrics.heightPixels = " + outMetrics.heightPixels);
        window.setLayout(outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels,
                DensityUtils.dpToPx(this, 280.0F));
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        selectGameDialog.setGameSelectListener(new ChoseGameCallback(this, selectGameDialog));
        selectGameDialog.show();

    }



    /**
     * Highlights at most one of the two function tabs, matching the view that was passed in.
     */
    private void updateTabSelection(View v) {
        expiryButton.setSelected(false);
        adminButton.setSelected(false);

        if (v == expiryButton) {
            expiryButton.setSelected(true);
        } else if (v == adminButton) {
            adminButton.setSelected(true);
        }
    }

    /**
     * Posts a HouseRefreshTask on popularityHandler one second from now; onDestroy clears it along
     * with the poll messages.
     */
    final void scheduleHouseRefresh() {
        popularityHandler
                .postDelayed(new HouseRefreshTask(this), 1000);
    }

    /**
     * Does nothing without a bound service. Otherwise AuthoritySendTask runs on a new thread, so
     * its work stays off the main thread.
     */
    private void sendAuthorityAction(int action) {
        if (xmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
            return;
        }
        new Thread(new AuthoritySendTask(this, action))
                .start();
    }

    private void reserved() {
    }

    /**
     * The text is encoded first and sent to the room JID; it is dropped silently if the service is
     * not bound.
     */
    private void sendChatMessage(String text) {
        String str = StringUtils.encodeText(text);
        if (xmppService != null) {
            xmppService.sendMessage(xmppConfig.getRoomJid(), str, 0, null);
        }
    }

    /**
     * Both this and cancelPendingChat forget the pending chat and close the moderation popup; the
     * chat argument is not used.
     */
    private void dismissPendingChat(BaseChat chat) {
        pendingChat = null;
        dismissAuthPopup();

    }

    private void cancelPendingChat(BaseChat chat) {
        pendingChat = null;
        dismissAuthPopup();

    }

    /**
     * The task receives the chat before selectedChat is cleared, so closing the popup does not
     * affect the running task.
     */
    private void gagUser(ChatMessage selectedChat) {
        new Thread(new GagUserTask(this, selectedChat)).start();
        this.selectedChat = null;
        dismissAuthPopup();
    }

    private void blockUser(ChatMessage selectedChat) {

        new Thread(new BlockUserTask(this, selectedChat)).start();
        this.selectedChat = null;
        dismissAuthPopup();
    }

    private void dismissAuthPopup() {
        if (authPopp != null && authPopp.isShowing())
            authPopp.dismiss();
    }

    /**
     * Loads this room's stored chat rows in ascending timestamp order. The cursor registers the
     * notification URI so it learns of changes, and it is handed to the activity to manage.
     * Always-scroll transcript mode keeps new rows in view. It returns early when configInfo is
     * null because the room id comes from it.
     */
    private void loadChatCursor() {
        if (configInfo == null) {
            LogUtils.i(TAG4, "mConfigInfo is null");
            return;
        }

        chatCursor = ChatItem.getCursor(
                ChatItem.class,
                "CHAT_ID = ? ",
                new String[] { configInfo.getXmpp_live_chat_id() }, null,
                "TIMESTAMP ASC", null);
        chatCursor.setNotificationUri(getContentResolver(),
                ChatItem.NOTIFICATION_URI);

        chatAdapter.setGiftManager(giftManager);
        chatAdapter.setAnchor(true);
        chatAdapter.setHighlighted(true);
        chatAdapter.setMunePopListener(this);

        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        startManagingCursor(chatCursor);
    }

    /**
     * Wi-Fi is checked before mobile, so Wi-Fi wins when both are connected. The icon is replaced
     * only when the type changes. When neither network is connected, the disabled icon for the
     * last known type is shown; since networkType starts at 0, a start with no network shows the
     * mobile disabled icon.
     */
    final void updateNetworkState() {
        NetworkInfo info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            if (networkType != NETWORK_WIFI) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.net_wifi);
                networkStateView.setCompoundDrawablesWithIntrinsicBounds(
                        drawable, null, null, null);
            }
            networkType = NETWORK_WIFI;
        } else {
            info = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                if (networkType != NETWORK_MOBILE) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.net_3g);
                    networkStateView.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                }
                networkType = NETWORK_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                if (networkType == NETWORK_WIFI) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.net_wifi_disable);
                    networkStateView.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.net_3g_disable);
                    networkStateView.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                }
            }
        }

        // The lost-frame ratio is read while recording; otherwise the quality label is blanked.
        if (!recordModeManager.isRecording()) {
            if (networkStateView != null)
                networkStateView.setText("");
        } else {
            float bitrate = recordModeManager.getVideoLostFrame();
            LogUtils.d("getVideoLostFrame = " + bitrate);

            if (networkStateView != null) {
                // Maps the lost-frame ratio to four labels. For example, 0.02 gives the first and
                // 0.05 the second, both in one color, while 0.2 and 0.5 give the third and fourth
                // in the other. Negative values clear the label.
                if (bitrate >= 0.0F && bitrate <= 0.03F) {
                    networkStateView.setText("极好");
                    networkStateView.setTextColor(-16711936);
                } else if (bitrate > 0.03F && bitrate <= 0.1F) {
                    networkStateView.setText("良好");
                    networkStateView.setTextColor(-16711936);
                } else if (bitrate > 0.1F && bitrate <= 0.3F) {
                    networkStateView.setText("不佳");
                    networkStateView.setTextColor(-65536);
                } else if (bitrate > 0.3F) {
                    networkStateView.setText("很差");
                    networkStateView.setTextColor(-65536);
                } else {
                    networkStateView.setText("");
                }
            }
        }
        // Re-posts itself every five seconds through NetworkRefreshTask; onDestroy removes it from
        // updateHandler.
        updateHandler.postDelayed(new NetworkRefreshTask(this), 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.w("test", "onResume");
        paused = false;
        // Hides the floating windows while this screen is in front, and onPause shows them again
        // with the same argument.
        recordModeManager.hideStandOutWindows(1);

        scrollBottomView.performClick();
        boolean isHideMode = RecordModeManager.getInstance(
                this.getApplicationContext()).getHideMode();
        // Restores the hide-mode state and icon from RecordModeManager, because the mode may have
        // changed while the screen was in the background.
        hideModeButton.setTag(isHideMode);
        if (isHideMode) {
            hideModeButton.setImageResource(R.drawable.hide_mode_open);
        } else {
            hideModeButton.setImageResource(R.drawable.hide_mode_close);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.w("test", "onPause");
        paused = true;
        recordModeManager.showStandOutWindows(1);
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are removed first so no posted refresh runs against a destroyed activity.
        updateHandler.removeCallbacksAndMessages(null);
        popularityHandler.removeCallbacksAndMessages(null);
        // The room is left only if the connection was made. The service is always unbound.
        if (xmppService != null) {
            LogUtils.d("XMPP", "mXmppHelper.leaveRoom");
            xmppService.leaveRoom(xmppConfig.getRoomJid());
        }
        unbindService(this);

        if (chatReceiver != null)
            unregisterReceiver(chatReceiver);

        paused = true;
        super.onDestroy();
    }

    /**
     * Returns a new list holding the admins when the admins list is not empty, and an empty list
     * otherwise.
     */
    private List<LiveAuthroity> mergeAuthorities(List<LiveAuthroity> admins,
                                                 List<LiveAuthroity> colonels, List<ChatItem> chats) {
        List<LiveAuthroity> list = new ArrayList<LiveAuthroity>();
        if (admins != null && admins.size() > 0) {
            list.addAll(admins);
        }
        return list;
    }

    /**
     * This overload only closes an open function panel and returns early on a null chat.
     */
    @Override
    public void showMunePop(BaseChat chat, View anchor, int position) {
        if (functionLayout.getVisibility() != View.GONE) {
            functionLayout.setVisibility(View.GONE);

            updateTabSelection(anchor);
        }
        if (chat == null) {
            LogUtils.i(TAG4, "chat item user name is null");
            return;
        }
        String curRoomId = configInfo.getXmpp_live_chat_id();
    }

    /**
     * True when any stored authority row has this username.
     */
    private boolean hasAuthority(String userName) {
        List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class,
                "USERNAME = ? ", userName);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the popup under the tapped text and pauses auto-scroll so the anchor row stays put
     * while the popup is open. The anchor must be a TextView. Each extra line lifts the popup 15
     * dp, so three lines give 30 dp.
     */
    private void showPopupBelow(View anchor) {
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        authPopupBg.setBackgroundResource(R.drawable.bg_authroity);
        int offsetY = 0;

        int lineCount = ((TextView) anchor).getLineCount();
        if (lineCount > 1) {
            offsetY = (lineCount - 1) * 15;
        }
        authPopp.showAsDropDown(anchor, 0,
                -DensityUtils.dpToPx(context, offsetY));
    }

    /**
     * Like showPopupBelow, but uses the upward background and lifts the popup 84 dp, plus 15 dp
     * for each extra line, so it sits above the row. Two lines give 99 dp.
     */
    private void showPopupAbove(View anchor) {
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        authPopupBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int offsetY = 0;
        int chatYOffset = 84;
        int lineCount = ((TextView) anchor).getLineCount();
        if (lineCount > 1) {
            offsetY = (lineCount - 1) * 15 + chatYOffset;
        } else {
            offsetY = chatYOffset;
        }

        authPopp.showAsDropDown(anchor, 0,
                -DensityUtils.dpToPx(context, offsetY));
    }

    /**
     * Returns one entry-type chat row per username, or null rather than an empty list when there
     * are none.
     */
    private List<ChatItem> queryDistinctChatUsers() {
        List<ChatItem> list = ChatItem.findWithQuery(
                ChatItem.class,
                "Select * from CHAT_ITEM where TYPE = ? GROUP BY USERNAME",
                String.valueOf(CHAT_TYPE_ENTER));
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * Returns the stored authorities whose affiliation is admin, or null when there are none.
     */
    private List<LiveAuthroity> queryAdmins() {
        List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class,
                "AFFILIATION = ?", telnolor.d.a.a.g.b.g.b.admin.toString());
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    private void loadBlockedList() {
        // Asks the server for the anchor's blocked users; BlockedListCallback handles the reply.
        apiClient.getBlockedUsers(anchorId, new BlockedListCallback(this));
    }

    @Override
    public void onAuthroityAction(LiveAuthroity user,
                                  int action) {
        // Each action from the authority list runs its own AuthroityActionTask on a new thread.
        new Thread(new AuthroityActionTask(this, user, action))
                .start();
    }

    @Override
    public void onAuthroitySelected(LiveAuthroity authroity) {
        // Only the username is added to the block list adapter.
        blockListAdapter.addItem(authroity.username);
    }

    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the DISABLED transcript mode set when the popup opened, so new messages
            // scroll into view again.
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }

    /**
     * Handles each house-info reply and keeps the popularity poll going. A reply that arrives
     * after stopped is set is dropped, and no new poll is scheduled.
     */
    private class HouseInfoCallback implements ResultCallback {
        @Override
        public void onCallback(Object result) {
            handleHouseInfo((HouseInfoResult) result);
        }

        public void handleHouseInfo(HouseInfoResult ret) {
            if (stopped) {
                return;
            }
            if (ret.isSuccess()) {
                HouseInfo info = ret.getResult_data();
                int newPopularity = info.getPopularity();
                // Stores a higher popularity, but the text always shows the value just received,
                // even when it is lower than the one stored.
                if (newPopularity > popularity) {
                    int diff = newPopularity - popularity;
                    if (diff > POPULARITY_JUMP_THRESHOLD) {
                    }
                    popularity = newPopularity;
                }

                String populaInfo = getResources().getString(
                        R.string.live_manager_popularity_value,
                        StringUtils.formatNumber(context, info.getPopularity()));
                popularityView.setText(populaInfo);
            } else if (ret.isNetworkErr()) {
            }
            // Replaces any queued poll with exactly one. If more than a minute has passed since
            // lastPopularityTime, the poll is sent at once; otherwise it waits for the rest of the
            // minute. For example, 20000 ms elapsed gives a 40000 ms delay. While paused, nothing
            // is scheduled.
            popularityHandler.removeMessages(MSG_REFRESH_HOUSE);
            if (!paused) {
                long elapsed = System.currentTimeMillis() - lastPopularityTime;
                if (elapsed > ONE_MINUTE_MILLIS) {
                    popularityHandler.sendEmptyMessage(MSG_REFRESH_HOUSE);
                } else {
                    popularityHandler.sendEmptyMessageDelayed(MSG_REFRESH_HOUSE,
                            ONE_MINUTE_MILLIS - elapsed);
                }
            }
        }
    }
}
