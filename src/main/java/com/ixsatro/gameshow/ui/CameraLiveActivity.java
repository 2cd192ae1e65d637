/*
 * Pushes the device camera as a live stream while the same screen runs an XMPP group chat, a
 * polled popularity counter with floating icon animations, and an on-air duration clock. onCreate
 * registers a network receiver, loads gifts, builds the views, configures the camera, asks the
 * server to enter the user's anchor room, then creates the handlers and starts the camera. A
 * successful room entry stores mLiveInfo, starts a house-info poll that repeats about every five
 * seconds on mUiHandler, and joins the chat room. Chat stanzas and poll replies reach the views
 * through handlers created on the main thread. Camera start and stop callbacks notify a background
 * service and start the clock, and closing the screen always goes through a confirmation dialog.
 */
package com.ixsatro.gameshow.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldato.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ZaldaTo.core.RecPlay;
import com.zaldato.ipcamera.IPCamera;
import com.zaldato.ipcamera.IPCameraInfo;
import com.zaldato.ipcamera.IPCameraListener;
import com.zaldato.ipcamera.IPCameraSize;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.ChatListAdapter;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Gift;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.view.AnchorFocusDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixsatro.gameshow.widget.RefreshableListView;
import com.ixsatro.gameshow.xmpp.XmppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;

public class CameraLiveActivity extends BaseActivity implements IPCameraListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = CameraLiveActivity.class.getSimpleName();

    /**
     * Intent extra key read in onCreate into mLiveUrl, which getLiveUrl later hands to the camera.
     */
    private static final String EXTRA_LIVE_URL = "live_url";
    private static final String EXTRA_LIVE = "live";

    /**
     * Fixed capture size passed to the camera in initCamera, whatever sizes the device lists as
     * supported.
     */
    private static final int CAMERA_SIZE_WIDTH = 640;
    private static final int CAMERA_SIZE_HEIGHT = 360;

    private static final int HIDE_CONTENT = 0x02;
    private static final int SHOW_CONTENT = 0x03;
    private static final int WHAT_SEND = 0x01;

    /**
     * Message code for one popularity/house-info poll; at most one is kept queued because every
     * reply removes pending copies before queuing the next.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;

    private Handler mUiHandler;
    private int mRoomId;
    private UserController mController;
    private int mOwnerId;
    private String mDeviceId;
    private Handler mVideoHandler;
    private int mAnchorUId;
    private DisplayImageOptions mDisplayImageOptions;
    private LiveInfo mLiveInfo;
    private int mAnchorId;
    /**
     * Once true, poll messages and poll replies queue nothing more; onDestroy sets it before
     * clearing the handlers so a reply already in flight cannot queue a new poll.
     */
    private boolean mGetAnchorUserListStoped;
    private boolean mDestory;
    private List<View> mViews;
    private View mViewPopularityChart;
    private Button mBtnReport;
    private CircleImageView mCvAnchorIcon;
    private TextView mTvAnchorName;
    private TextView mTvAnchorInfo;
    private LinearLayout mLlChart;
    private TextView mTvTitle;
    private RefreshableListView mLvChart;
    private RankingAdapter mPopularityAdapter;
    private Button mBtnHideBottomView;
    private LinearLayout mChatInputLayout;
    private EditText mEtChatInput;
    private Button mBtnChatSend;
    private XmppHelper mXmppHelper;

    /**
     * Makes sure the "reconnecting" chat notice is added only once per failure window; reset on
     * each non-reconnect createChatRoom call.
     */
    private boolean mHaveXmppFailed = false;
    /**
     * Start of the retry window: auth failures retry only while less than 15000 ms have passed
     * since this time, which is set on non-reconnect joins only.
     */
    private long mFirstReconnectTime = 0;
    /**
     * False until the first usable-network broadcast; only broadcasts after that trigger a leave
     * and rejoin of the chat room.
     */
    private boolean isFirstConnect = false;
    private TextView mOctopusCountTv;

    private RelativeLayout mGiftContentView;
    private boolean isInited = true;
    private ListView mLvChat;
    private ChatListAdapter mAdapter;
    /**
     * Main-thread handler used only to delay XMPP retries by 3 s; it handles no messages itself,
     * only posted Runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };
    private ImageButton mIBtnClose;
    private Button mCanelBtn;
    private Button mConfirmBtn;

    private TextView mDurationTv;

    private ConnectionChangeReceiver mConnectionReceiver;
    private CheckBox mCameraDirection;
    private SurfaceView mSurfaceViewCamera;
    private String mLiveUrl;
    private Dialog dialog;

    private IPCamera ipCamera;
    private int cameraType;
    private int cameraOrientation;

    private IPCameraSize cameraSize;
    private int bitrate;
    private int framerate;

    private ArrayList<IPCameraSize> frontResolution;
    private ArrayAdapter<String> frontResolutionAdapter;
    private ArrayList<IPCameraSize> backResolution;
    private ArrayAdapter<String> backResolutionAdapter;
    private CheckBox mSwitchCheckBox;

    private long startTime;
    private Handler stepTimeHandler;
    private Runnable mTicker;

    /**
     * Starts this activity with the push URL in the intent; onCreate reads it back under the same
     * key.
     */
    public static void active(Context context, String liveUrl) {
        Intent intent = new Intent(context, CameraLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_URL, liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: mViews must exist before initView adds to it, initView must run before
        // initCamera because the camera needs the SurfaceView holder, and the room-entry callback
        // uses the handlers that initHandlers creates, so it must not run before initHandlers
        // returns.
        super.onCreate(arg0);
        setContentView(R.layout.activity_camera_living);

        // Registered here and removed in onDestroy; the receiver rejoins the chat room when the
        // network comes back.
        mConnectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, filter);

        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(httpManager);
        mGiftManager.load();
        Intent intent = getIntent();
        mLiveUrl = intent.getStringExtra(EXTRA_LIVE_URL);
        // Images shown while loading, for an empty URI and on failure all fall back to the default
        // header icon; images are cached on disk only, as RGB_565 to halve memory per pixel.
        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_default_icon)
                .showImageForEmptyUri(R.drawable.header_default_icon).showImageOnFail(R.drawable.header_default_icon)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        mViews = new ArrayList<View>();

        mDestory = false;
        initView();
        initCamera();

        enterLivingRoom();
        initHandlers();
        startCamera();
    }

    /**
     * Does nothing when getInstance returns null; otherwise binds this activity as listener, draws
     * preview into the SurfaceView and sets frame rate, bitrate, size and the audio permission
     * result in one setParams call.
     */
    private void initCamera() {
        ipCamera = IPCamera.getInstance();
        if (ipCamera != null) {
            cameraType = 2;
            cameraOrientation = 2;
            ipCamera.setListener(this);
            ipCamera.setHolder(this.mSurfaceViewCamera.getHolder());
            framerate = 0;
            bitrate = 0;
            cameraSize = new IPCameraSize();
            IPCameraInfo cameraInfo = IPCameraInfo.getInstance();
            // Lists of supported sizes per camera, formatted below as "WxH" strings (for example
            // 1280x720) and logged.
            frontResolution = cameraInfo.getFrontCameraSupportSizeList();
            backResolution = cameraInfo.getBackCameraSupportSizeList();

            List<String> frontResolution_str = new ArrayList<String>();
            List<String> backResolution_str = new ArrayList<String>();
            for (int i = 0; i < frontResolution.size(); i++) {
                IPCameraSize temp = frontResolution.get(i);
                frontResolution_str.add(new StringBuilder().append(temp.width).append("x").append(temp.height)
                        .toString());
                LogUtils.d("xx", "front camera size width=" + temp.width + "x" + temp.height);
            }
            for (int i = 0; i < backResolution.size(); i++) {
                IPCameraSize temp = backResolution.get(i);
                backResolution_str.add(new StringBuilder().append(temp.width).append("x").append(temp.height)
                        .toString());
                LogUtils.d("xx", "back camera size width=" + temp.width + "x" + temp.height);
            }

            // The capture size is forced to 640x360 regardless of the supported lists read above.
            cameraSize.width = CAMERA_SIZE_WIDTH;
            cameraSize.height = CAMERA_SIZE_HEIGHT;
            ipCamera.setVideoFramerate(framerate);
            ipCamera.setVideoBitrate(bitrate);
            // The audio permission result is passed into setParams as its first argument.
            boolean grantedForAudio = ipCamera.checkAudioAuthorization();
            Log.i("xx", "audioAuthorization = " + grantedForAudio);
            ipCamera.setParams(grantedForAudio, cameraType, cameraOrientation, cameraSize);

        }
    }

    /**
     * Begins capture; the camera later calls onStarted, which starts the service notice and the
     * clock.
     */
    private void startCamera() {
        ipCamera.start();
    }

    private void initView() {
        mSurfaceViewCamera = (SurfaceView) findViewById(R.id.surfaceViewCamera);
        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mAdapter = new ChatListAdapter(this, true);
        mLvChat.setAdapter(mAdapter);
        mSwitchCheckBox = (CheckBox) findViewById(R.id.ibtn_switch);
        mSwitchCheckBox.setOnCheckedChangeListener(this);
        // Inflated without a parent; it is shown only by being the single page in mViews.
        mViewPopularityChart = LayoutInflater.from(this).inflate(R.layout.popularity_chart_view, null);

        mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);

        mGiftAiniView = (GifImageView) findViewById(R.id.gift_aini_view);

        mIBtnClose = (ImageButton) findViewById(R.id.ibtn_close);
        mIBtnClose.setOnClickListener(this);
        mChatInputLayout = (LinearLayout) findViewById(R.id.ll_chat_input);
        // The close button, send button and hide/show button all route to onClick in this
        // activity.
        mChatInputLayout.setAlpha(35);
        mCameraDirection = (CheckBox) findViewById(R.id.iv_camera_type);
        mCameraDirection.setOnCheckedChangeListener(this);

        mDurationTv = (TextView) findViewById(R.id.tv_duration);
        // Only the background drawable is made translucent (60 of 255), not the text.
        mDurationTv.getBackground().setAlpha(60);
        mDurationTv.setText("00:00:00");

        mBtnHideBottomView = (Button) findViewById(R.id.btn_hide_bottom_view);
        mBtnHideBottomView.setOnClickListener(this);
        mEtChatInput = (EditText) findViewById(R.id.et_chat);
        mGiftContentLayout = findViewById(R.id.rl_gift_content);
        mChatViewLayout = findViewById(R.id.rl_chat_view);
        mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);
        mBtnChatSend.setOnClickListener(this);

        mViews.add(mViewPopularityChart);
        // Pager adapter over mViews: pages are added to the container when instantiated and
        // removed when destroyed, and a page matches its key object only when they are the same
        // view.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }
        };

        mLlChart = (LinearLayout) mViewPopularityChart.findViewById(R.id.ll_popularity_view);
        mTvTitle = (TextView) mViewPopularityChart.findViewById(R.id.header_mid_title_tv);
        mTvTitle.setTextColor(getResources().getColor(R.color.color_30c0a7));
        // Title of the ranking page, coloured with the app's accent colour; the left header image
        // is hidden.
        mTvTitle.setText("贡献达人榜");
        mViewPopularityChart.findViewById(R.id.header_left_img).setVisibility(View.GONE);
        mPopularityAdapter = new RankingAdapter(this);

        // The pull-to-refresh list is created in code and added to the chart layout with
        // MATCH_PARENT on both sides so it fills the page.
        mLvChart = new RefreshableListView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLvChart.setLayoutParams(lp);
        mLvChart.setupPullRefresh();

        mLlChart.addView(mLvChart);
        mLvChart.setAdapter(mPopularityAdapter);

        mOctopusCountTv = (TextView) findViewById(R.id.tv_octopus_count);
        // Both pull directions are accepted but start no loading.
        mLvChart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mController = UserController.getInstance(this);

    }

    /**
     * Removes one finished octopus icon from the gift layer each time an animation ends.
     */
    private Handler mSpitFrothHandler;
    private GifImageView mGiftAiniView;
    protected Handler mAddedPopularityHandler;
    /**
     * Popularity already confirmed by the server; the count shown is this plus
     * mCurrentAddedPopularityCount.
     */
    protected int mBasePopularityCount;
    /**
     * Local popularity not yet sent; a successful addPopularity call moves the sent amount into
     * mBasePopularityCount.
     */
    protected int mCurrentAddedPopularityCount;
    /**
     * Wall-clock time when the last house-info request went out; the reply uses it to keep polls
     * five seconds apart.
     */
    protected long mCurrentTime;
    private View mGiftContentLayout;
    private View mChatViewLayout;
    private static final String GIFT_PREFIX = "#@gift_";
    private static final String GIFT_SUFFIX = "_@#";
    private static final String GIFT = GIFT_PREFIX + "%d_%d_%d" + GIFT_SUFFIX;
    /**
     * Whole-message tokens that processChatMsg shows as an icon instead of text.
     */
    private static final String FLOWER = "#@1#";
    private static final String UP = "#@2#";

    private static final int SEND_DANMAKU = 2000;
    private static final int CHAT_RECEIVED = 3000;
    private static final int REPORT_ID = 6;

    private void initHandlers() {

        // Passes the live and push flags from arg1 and arg2 to setVideoPlayThumb. Each message
        // first drops anything else still queued, and a message is acted on only if more than 2000
        // ms have passed since the last one acted on; messages inside that window are dropped, not
        // delayed.
        mVideoHandler = new Handler() {
            private long processTime = 0;

            @Override
            public void handleMessage(android.os.Message msg) {
                int is_live = msg.arg1;
                int is_push = msg.arg2;
                removeCallbacksAndMessages(null);

                if (System.currentTimeMillis() - processTime > 2000) {
                    setVideoPlayThumb(is_live, is_push);
                    processTime = System.currentTimeMillis();
                }

            }
        };
        // Main-thread dispatcher for the popularity poll and for chat received off the main
        // thread; any other message code is ignored.
        mUiHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == GET_ANCHOR_USER_LIST) {
                    if (!mGetAnchorUserListStoped) {
                        mCurrentTime = System.currentTimeMillis();
                        // The reply goes to mHouseInfoCallBack, which queues the next poll, so the
                        // poll keeps itself going once started.
                        httpManager.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), FormatUtil.stringToInt(mLiveInfo.getUid()),
                                mHouseInfoCallBack);
                    }
                } else if (msg.what == CHAT_RECEIVED) {
                    ChatItem chatItem = (ChatItem) msg.obj;
                    processChatMsg(chatItem.name, chatItem.content);
                }
            }
        };

        // Removes only the first child tagged R.id.gif_view and stops at once, so each animation
        // end takes out one icon, the oldest tagged one in child order.
        mSpitFrothHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                int childCount = mGiftContentView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = mGiftContentView.getChildAt(i);
                    if (childAt.getTag(R.id.gif_view) != null) {
                        mGiftContentView.removeViewAt(i);
                        break;
                    }
                }
            }
        };

        // Sends the pending local count as a snapshot. On success only that snapshot moves from
        // pending to base, so taps made while the request was out stay pending: base 100, pending
        // 3 sent, 2 more tapped meanwhile, success gives base 103, pending 2, shown 105.
        mAddedPopularityHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == WHAT_SEND) {
                    final int currentPopularity = mCurrentAddedPopularityCount;
                    Request.getInstance(context).addPopularity(currentPopularity, mOwnerId, mLiveInfo.getAnchor_id(),
                            new ResultCallback<SimpleResult>() {
                                @Override
                                public void onCallback(SimpleResult result) {
                                    if (result.isSuccess()) {
                                        mBasePopularityCount += currentPopularity;
                                        mCurrentAddedPopularityCount -= currentPopularity;
                                        mOctopusCountTv.setText(String.valueOf(mBasePopularityCount
                                                + mCurrentAddedPopularityCount));
                                    }
                                }
                            });
                }
            }
        };
    }

    /**
     * Turns one chat body into a list row. An empty body adds nothing. The row is marked as the
     * user's own when the sender name equals the logged-in user's nick.
     */
    private void processChatMsg(String name, final String message) {
        if (TextUtils.isEmpty(message))
            return;
        ChatItem chatItem = new ChatItem();
        chatItem.name = name;
        chatItem.content = message;
        User loginUser = UserController.getInstance(context).getUser();
        if (loginUser != null && !TextUtils.isEmpty(name) && name.equals(loginUser.getNick())) {
            chatItem.mine = 1;
        }

        android.os.Message msg = new android.os.Message();
        // The flower and up tokens must match the whole message exactly; their icon is stored as a
        // drawable resource id converted to a string in imgUrl.
        if (FLOWER.equals(message)) {
            chatItem.type = 2;
            chatItem.imgUrl = String.valueOf(R.drawable.flower_icon);
        } else if (UP.equals(message)) {
            chatItem.type = 4;
            chatItem.imgUrl = String.valueOf(R.drawable.up_icon);
        } else if (message.startsWith(GIFT_PREFIX) && message.endsWith(GIFT_SUFFIX)) {
            // For "#@gift_3_12_2_@#" the split gives "#@gift", "3", "12", "2", "@#": the product
            // id is the third part, 12, and the quantity the fourth, 2. Any other part count falls
            // back to plain text.
            String[] strs = message.split("_");
            if (strs != null && strs.length == 5) {
                chatItem.type = 8;
                Integer goodsId;
                // A non-numeric id leaves the product null, so the gift row has a quantity but no
                // image.
                try {
                    goodsId = Integer.valueOf(strs[2]);
                } catch (NumberFormatException e) {
                    goodsId = null;
                }
                Product goods = goodsId == null ? null : mGiftManager.getProduct(goodsId);
                chatItem.quantity = FormatUtil.stringToInt(strs[3]);
                if (goods != null) {
                    chatItem.imgUrl = goods.getImage();
                }
            } else {
                chatItem.type = 0;
                chatItem.content = message;
            }
        } else {
            chatItem.type = 0;
            chatItem.content = message;
        }

        // Each new row scrolls the list to the last entry so the newest message stays in view.
        if (mAdapter != null) {
            mAdapter.addChatHistory(chatItem);
            mLvChat.setSelection(mAdapter.getCount() - 1);
        }
        mUiHandler.sendMessageDelayed(msg, 10);
    }

    /**
     * Sends only when the XMPP helper exists and reports connected, clearing the input box
     * afterwards. Otherwise a system notice row is added, the typed text stays in the box and
     * false is returned. There is no empty-text check here.
     */
    private boolean sendChat(String chatMessage) {
        boolean sentSuccess = true;
        if (mXmppHelper != null && mXmppHelper.isConnected()) {
            mXmppHelper.sendChatText(chatMessage);
            mEtChatInput.setText("");
        } else {
            ChatItem chatItem = new ChatItem();
            chatItem.name = "";
            chatItem.content = "系统提示：连接聊天室失败,无法发送聊天消息.";
            chatItem.type = 1;
            mAdapter.addChatHistory(chatItem);
            mLvChat.setSelection(mAdapter.getCount() - 1);
            sentSuccess = false;
        }
        return sentSuccess;
    }

    /**
     * Plays one floating octopus animation over the popularity count.
     */
    public void onOctopusClick(View view) {
        addHotAnim();
    }

    /**
     * Seven icon images and four animations; each animation picks one of each at random.
     */
    protected int hot_anim_pic_list[] = {R.drawable.octopus01, R.drawable.octopus02, R.drawable.octopus03,
            R.drawable.octopus04, R.drawable.octopus05, R.drawable.octopus06, R.drawable.octopus07};
    protected int hot_anim_list[] = {R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4};

    /**
     * Work is posted 200 ms later on a new Handler, so several calls in a row each add their own
     * view after the delay.
     */
    private void addHotAnim() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ImageView hotview = new ImageView(CameraLiveActivity.this);
                int resid = hot_anim_pic_list[new Random().nextInt(hot_anim_pic_list.length)];
                hotview.setBackgroundResource(resid);
                // The gif_view tag is what mSpitFrothHandler looks for when it removes a finished
                // icon.
                hotview.setTag(R.id.gif_view, resid);
                hotview.setLayoutParams(getOctopusCountParams());
                Animation anim = AnimationUtils.loadAnimation(CameraLiveActivity.this,
                        hot_anim_list[new Random().nextInt(4)]);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The view is not removed here; the message lets the handler remove one
                        // tagged child.
                        mSpitFrothHandler.sendEmptyMessage(0);
                    }
                });
                hotview.startAnimation(anim);
                mGiftContentView.addView(hotview);
            }
        }, 200L);

    }

    /**
     * An 80x80 pixel box centred on the count text: with left 100 and width 60 the left margin is
     * 100 + 30 - 40 = 90. If called before layout, the count's position and size read as zero and
     * the box sits partly off the top-left.
     */
    public ViewGroup.LayoutParams getOctopusCountParams() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        params.leftMargin = mOctopusCountTv.getLeft() + mOctopusCountTv.getWidth() / 2 - params.width / 2;
        params.topMargin = mOctopusCountTv.getTop() + mOctopusCountTv.getHeight() / 2 - params.height / 2;
        return params;
    }

    public void setVideoPlayThumb(int is_live, int is_push) {

    }

    /**
     * Reply to each house-info poll. It shows the server popularity, starts one animation per
     * point of growth since the last reply, forwards the live and push flags to mVideoHandler,
     * then queues the next poll.
     */
    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new ResultCallback<HouseInfoResult>() {

        @Override
        public void onCallback(HouseInfoResult result) {
            if (result.isSuccess()) {
                HouseInfo data = result.getResult_data();

                int popularityNum = data.getPopularity();
                mOctopusCountTv.setText(String.valueOf(popularityNum));
                // Growth is counted from mCurrentPopularity, which starts at 0, so a first reply
                // of 5 starts five animations, and a later reply of 8 starts three more.
                if (popularityNum > mCurrentPopularity) {
                    mNeedPopularity = popularityNum - mCurrentPopularity;
                    mCurrentPopularity = popularityNum;
                    for (int i = 0; i < mNeedPopularity; i++) {
                        addHotAnim();
                    }
                }

                android.os.Message msg = new android.os.Message();
                msg.arg1 = data.getIs_live();
                msg.arg2 = data.getIs_push();
                mVideoHandler.sendMessageDelayed(msg, 200);
            } else {
                // Network errors show a fixed resource string; other failures show the server's
                // message. The poll is queued again in both cases.
                if (result.isNetworkErr())
                    ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                else
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
            }

            // Spacing is measured from the request time: a reply after 1200 ms queues the next
            // poll in 3800 ms, and one after 6000 ms queues it at once.
            mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
            if (!mGetAnchorUserListStoped) {
                long currentTime = System.currentTimeMillis() - mCurrentTime;
                if (currentTime > 5000) {
                    mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
                } else {
                    mUiHandler.sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, 5000 - currentTime);
                }
            }
        }
    };
    private GiftManager mGiftManager;
    protected int mNeedPopularity;
    protected int mCurrentPopularity;

    /**
     * One listener for every button on the screen and in the close dialog, told apart by identity
     * with the stored views.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIBtnClose) {
            showColseLiveDialog();
        } else if (v == mBtnReport) {
            ReportActivity.start(this, mAnchorId, REPORT_ID);
        } else if (v == mBtnHideBottomView) {
            // Toggles on the input box's visibility: visible means hide all bottom views, hidden
            // means show them.
            setBottomViewStatus(mEtChatInput.getVisibility() == View.VISIBLE ? false : true);
        } else if (v == mBtnChatSend) {
            String chatMessage = mEtChatInput.getText().toString().trim();
            sendChat(chatMessage);
        } else if (v == mConfirmBtn) {
            // isStopLive is set only on this path, so onStoped notifies the service only after the
            // user confirms closing.
            if (ipCamera.isStart()){
                ipCamera.stop();
                isStopLive = true;
            }
            CameraLiveActivity.this.finish();

        } else if (v == mCanelBtn) {
            dialog.cancel();
        }

    }

    /**
     * Builds a new dialog on every call and rebinds mConfirmBtn and mCanelBtn to it. Window
     * attributes are set after show: top-aligned, 60% opaque, full screen width and a quarter of
     * the height, so 480 px on a 1920 px tall screen.
     */
    private void showColseLiveDialog() {
        dialog = new Dialog(context, R.style.CloseLiveDialogStyle);
        dialog.setContentView(R.layout.close_camera_live_dialog);

        dialog.setCanceledOnTouchOutside(true);
        mConfirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        mCanelBtn = (Button) dialog.findViewById(R.id.btn_canel);
        mConfirmBtn.setOnClickListener(this);
        mCanelBtn.setOnClickListener(this);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.alpha = 0.6f;
        lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        lp.width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);

    }

    /**
     * true shows and false hides the input, send button, popularity count and chat list together;
     * the toggle button's text changes with them.
     */
    private void setBottomViewStatus(boolean isShow) {
        if (isShow) {
            mBtnHideBottomView.setText(R.string.pick_up);
            mEtChatInput.setVisibility(View.VISIBLE);
            mBtnChatSend.setVisibility(View.VISIBLE);
            mOctopusCountTv.setVisibility(View.VISIBLE);
            mLvChat.setVisibility(View.VISIBLE);
        } else {
            mBtnHideBottomView.setText(R.string.carry_out);
            mEtChatInput.setVisibility(View.GONE);
            mBtnChatSend.setVisibility(View.GONE);
            mOctopusCountTv.setVisibility(View.GONE);
            mLvChat.setVisibility(View.GONE);
        }
    }

    /**
     * A missing user enters room 0 as user 0. On success it stores mLiveInfo, sends the flags to
     * mVideoHandler, starts the poll and joins chat without the reconnect flag; on failure it adds
     * a system notice saying entry failed.
     */
    private void enterLivingRoom() {
        User user = mController.getUser();
        mOwnerId = (user == null ? 0 : user.getUid());
        mDeviceId = DensityUtils.getDeviceId(context);
        mRoomId = (user == null ? 0 : user.getAnchor_id());
        Request.getInstance(context).entry_anchor_house(mRoomId, mOwnerId, mDeviceId, new ResultCallback<LiveInfoResult>() {
            @Override
            public void onCallback(LiveInfoResult result) {
                if (result.isSuccess()) {
                    mLiveInfo = result.getLiveInfo();

                    android.os.Message msg = new android.os.Message();
                    LogUtils.d("test","islive = " + mLiveInfo.getIs_live() + ", ispush = " + mLiveInfo.getIs_push());
                    msg.arg1 = mLiveInfo.getIs_live();
                    msg.arg2 = mLiveInfo.getIs_push();
                    mVideoHandler.sendMessageDelayed(msg, 200);

                    mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
                    createChatRoom(mLiveInfo, false);

                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                        ChatItem chatItem = new ChatItem();
                        chatItem.name = "";
                        chatItem.content = "系统提示：进入聊天室失败,当前网络不可用！";
                        chatItem.type = 1;
                        mAdapter.addChatHistory(chatItem);
                        mLvChat.setSelection(mAdapter.getCount() - 1);
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                        ChatItem chatItem = new ChatItem();
                        chatItem.name = "";
                        chatItem.content = "系统提示：进入聊天室失败！";
                        chatItem.type = 1;
                        mAdapter.addChatHistory(chatItem);
                        mLvChat.setSelection(mAdapter.getCount() - 1);
                    }
                }
            }
        });
    }

    private ResultCallback<SimpleResult> focusCallback;
    private int mFocusStatus;
    private AnchorFocusDialog mAnchorFocusDialog;

    /**
     * Updates mLiveUrl from the room info and shows popularity with the quantity of the first gift
     * whose name equals the literal below; the info text is changed only when the gift list is not
     * empty, and the quantity shown is 0 if no gift matches.
     */
    private void refreshData(LiveInfo liveRoomInfo) {
        if (liveRoomInfo == null) {
            return;
        }
        liveRoomInfo.getFocus_user_state();

        mLiveUrl = liveRoomInfo.getVideo_url();

        int popularityNum = liveRoomInfo.getPopularity();

        List<Gift> gift_give_list = liveRoomInfo.getGift_give_list();
        if (gift_give_list != null && gift_give_list.size() > 0) {
            int number = 0;
            for (int i = 0; i < gift_give_list.size(); i++) {
                Gift temp_gift = gift_give_list.get(i);
                if (temp_gift != null && "礼物".equals(temp_gift.getName())) {
                    number = temp_gift.getQuantity();
                    break;
                }
            }
            mTvAnchorInfo.setText(getString(R.string.anchor_attr_details, popularityNum, number));
        }

    }

    private void loadFinished() {
        mLvChart.loadFinished();
    }

    /**
     * Needs both XMPP username and password; otherwise it only logs. The helper object is built
     * once and reused, while the configuration is rebuilt from info on every call, including
     * retries.
     */
    private void createChatRoom(final LiveInfo info, final boolean isReconnect) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getXmpp_password()) && !TextUtils.isEmpty(info.getXmpp_username())) {
                XMPPConfigureInfo mXMPPConfigureInfo = new XMPPConfigureInfo();
                mXMPPConfigureInfo.copyLiveInfo(info);
                if (mXmppHelper == null) {
                    mXmppHelper = new XmppHelper() {

                        @Override
                        public void chatReceived(final telnolor.jaxmpp.core.client.xmpp.stanzas.Message stanza,
                                                 Room room, String nickname, Date timestamp) {
                            String bodyStr = "";
                            try {
                                bodyStr = stanza.getBody();
                            } catch (XMLException e) {
                            }
                            android.os.Message msg = new android.os.Message();
                            ChatItem chatItem = new ChatItem();
                            chatItem.name = nickname;
                            chatItem.content = bodyStr;
                            msg.what = CHAT_RECEIVED;
                            msg.obj = chatItem;
                            mUiHandler.sendMessage(msg);

                            LogUtils.d("XMPP", "chatReceived");
                        }

                        @Override
                        public void onOccupantComes(SessionObject sessionObject,
                                                    Room room, final Occupant occupant, String nickname, telnolor.jaxmpp.core.client.xml.Element extend) {
                            super.onOccupantComes(sessionObject, room, occupant, nickname, extend);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.d("XMPP", "onOccupantComes");
                                }
                            });
                        }

                        @Override
                        public void onYouJoined(SessionObject sessionObject,
                                                Room room, final String nickname, telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation) {
                            super.onYouJoined(sessionObject, room, nickname, affiliation);
                            // 重连时增加一条提示信息
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isReconnect) {
                                        ChatItem chatItem = new ChatItem();
                                        chatItem.name = "";
                                        chatItem.content = "系统提示：重新连接聊天室成功！";
                                        chatItem.type = 1;
                                        mAdapter.addChatHistory(chatItem);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                        LogUtils.d("XMPP", "onYouJoined");
                                    }

                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error)
                                throws JaxmppException {
                            LogUtils.d("XMPP", "onAuthFailed");
                            super.onAuthFailed(sessionObject, error);
                            if (!mHaveXmppFailed) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatItem chatItem = new ChatItem();
                                        chatItem.name = "";
                                        chatItem.content = "系统提示：进入聊天室失败，系统正在帮您重连...";
                                        chatItem.type = 1;
                                        mAdapter.addChatHistory(chatItem);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                    }
                                });
                                mHaveXmppFailed = true;
                            }
                            if (System.currentTimeMillis() - mFirstReconnectTime < 15000) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        createChatRoom(mLiveInfo, true);
                                    }
                                }, 3000);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatItem chatItem = new ChatItem();
                                        chatItem.name = "";
                                        chatItem.content = "系统提示：进入聊天室失败,已断开连接.";
                                        chatItem.type = 1;
                                        mAdapter.addChatHistory(chatItem);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onMessageError(SessionObject sessionObject,
                                                   telnolor.jaxmpp.core.client.xmpp.stanzas.Message msg,
                                                   Room room, String nickname, Date timestamp) {
                            LogUtils.d("XMPP", "onMessageError");
                            super.onMessageError(sessionObject, msg, room, nickname, timestamp);

                            String sendMsgString = "";
                            try {
                                sendMsgString = msg.getBody();
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }
                            final ChatItem chatItem = new ChatItem();
                            chatItem.name = "";
                            chatItem.content = "系统提示：消息" + "\"" + sendMsgString + "\"" + "发送失败!";
                            chatItem.type = 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addChatHistory(chatItem);
                                    mLvChat.setSelection(mAdapter.getCount() - 1);
                                }
                            });
                        }
                    };
                }

                // Only a fresh join resets the retry window and the one-time failure notice;
                // retries keep both so the 15 s limit counts from the first attempt.
                if (!isReconnect) {
                    mFirstReconnectTime = System.currentTimeMillis();
                    mHaveXmppFailed = false;
                }
                mXmppHelper.setXmppConfigureInfo(mXMPPConfigureInfo);
                mXmppHelper.joinChatRoom();
            } else {
                LogUtils.e("neither name nor pwd is included with info!");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showColseLiveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The recorder listener is attached only while the screen is in front, matching
        // registerListener in onResume.
        RecPlay.Recorder.unRegisterListener(recorderListener);
        // Pausing drops the queued poll and stops the duration ticker; onResume restarts both.
        mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecPlay.Recorder.registerListener(recorderListener);
        // A poll is queued only once mLiveInfo has loaded and none is queued already, so resuming
        // before room entry finishes starts nothing; the entry callback starts the poll itself.
        if (mUiHandler != null && !mUiHandler.hasMessages(GET_ANCHOR_USER_LIST) && mLiveInfo != null) {
            mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
        }
        if (stepTimeHandler != null && mTicker != null) {
            // Removing before posting keeps a single ticker chain, so the clock does not advance
            // twice a second after a resume.
            stepTimeHandler.removeCallbacks(mTicker);
            stepTimeHandler.post(mTicker);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears every handler so no delayed poll, video message, XMPP retry or clock tick runs
        // after destroy. The camera is stopped without isStopLive, so this path sends no stop
        // command to the service.
        super.onDestroy();
        mGetAnchorUserListStoped = true;
        mIsTimerStart = false;
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoHandler != null) {
            mVideoHandler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacksAndMessages(null);
        }
        if (ipCamera != null && ipCamera.isStart()) {
            ipCamera.stop();
        }
        if (mXmppHelper != null) {
            mXmppHelper.leaveRoom();
        }
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }

    /**
     * Reacts only when an active, available network is reported. The first such broadcast only
     * sets isFirstConnect; later ones leave the room and join again as a fresh attempt, which also
     * resets the retry window. Nothing happens while mLiveInfo is still null.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (isFirstConnect) {
                    if (mXmppHelper != null) {
                        LogUtils.d("leave chat room before reconnect chat room!");
                        mXmppHelper.leaveRoom();
                    }
                    LogUtils.d("reconnect chat room!");
                    createChatRoom(mLiveInfo, false);
                }
                isFirstConnect = true;
            }
        }
    }

    /**
     * Drives the mm:ss recorder clock: a start launches the one-second timer thread, and a failure
     * or stop ends it and resets the text.
     */
    private RecPlay.Recorder.RecorderListener recorderListener = new RecPlay.Recorder.RecorderListener() {

        @Override
        public void onRecordingFailed(int arg0, String arg1) {
            mIsTimerStart = false;
            mDurationTv.setText("00:00");
        }

        @Override
        public void onRecordingStarted() {
            startRecordingTime();
        }

        @Override
        public void onRecordingStopped() {
            mIsTimerStart = false;
            mDurationTv.setText("00:00");
        }

        @Override
        public void onRecordingWarning(int arg0, String arg1) {

        }
    };

    public void unRegisterListener() {
        RecPlay.Recorder.unRegisterListener(recorderListener);
    }

    public void registerListener() {
        RecPlay.Recorder.registerListener(recorderListener);
    }

    /**
     * Formats the recorder's elapsed milliseconds as mm:ss: 125000 ms is 125 s, shown as "02:05".
     * Minutes are not wrapped at 60, so 3725 s shows as "62:05".
     */
    private Handler mTimeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                LogUtils.d("huangjun", "RecPlay.Recorder.getRecTime()=" + RecPlay.Recorder.getRecTime());
                int timeInSeconds = (int) (RecPlay.Recorder.getRecTime() / 1000);
                String timeToDisplay = String.format("%02d:%02d", timeInSeconds / 60, timeInSeconds % 60);
                mDurationTv.setText(timeToDisplay);
            }
        }
    };

    private Thread mThread;

    protected boolean mIsTimerStart;

    /**
     * Starts a thread that sleeps one second and then asks mTimeHandler to update the text, for as
     * long as the flag stays true and it is still the current thread. Replacing mThread makes an
     * older thread leave its loop after its next sleep.
     */
    public void startRecordingTime() {
        if (!mIsTimerStart || mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsTimerStart && mThread == Thread.currentThread()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mTimeHandler != null && mIsTimerStart) {
                            android.os.Message message = mTimeHandler.obtainMessage();
                            message.what = 1;
                            mTimeHandler.sendMessage(message);
                        }
                    }
                }
            });
            // The flag must be set before start(), or the loop would exit at once. A new thread is
            // made when the timer was stopped or no earlier one is alive; a sleeping earlier one
            // then ends after its sleep.
            mIsTimerStart = true;
            mThread.start();
        }
    }

    /** 实现IPCameraListener中的方法 **/
    @Override
    public String getLiveUrl() {
        LogUtils.d(TAG, "mLiveUrl=" + mLiveUrl);
        return mLiveUrl;
    }

    /**
     * Let onStarted notify the service only once per activity; onStoped notifies only after the
     * confirm button sets isStopLive.
     */
    private boolean isStartLive = true;
    private boolean isStopLive = false;

    /**
     * The first start sends command 237 with the current user's anchor id to the background
     * service on the main thread and starts the hh:mm:ss clock; later starts, such as after a
     * camera switch restart, do nothing.
     */
    @Override
    public void onStarted() {
        if (isStartLive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, GameShowService.class);
                    intent.putExtra("command", 237);
                    int anchor_id = GameShowApp.getInstance().getCurrentUser().getAnchor_id();
                    intent.putExtra("anchor_id", anchor_id);
                    startService(intent);

                    LiveTime();
                }
            });
            isStartLive = false;
        }
    }

    /**
     * 计时
     */
    private void LiveTime() {
        // The elapsed time comes from the wall clock since startTime, while each tick is scheduled
        // on the uptime clock at the next whole second: uptime 12345 gives the next tick at 13000,
        // so the text changes close to each second boundary.
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        mTicker = new Runnable() {
            public void run() {
                String str = showTimeCount(System.currentTimeMillis() - startTime);
                mDurationTv.setText(str);
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * 时间格式化
     */
    public String showTimeCount(long time) {
        String timeStr = null;
        String hour;
        String minute;
        String second;
        if (time >= 360000000) {
            return "00:00:00";
        } else {
            long hourc = time / (60 * 60 * 1000);
            String hour_str = "0" + hourc;
            hour = hour_str.substring(hour_str.length() - 2, hour_str.length());

            long minuec = (time - hourc * 60 * 60 * 1000) / (60 * 1000);

            String minue_str = "0" + minuec;
            minute = minue_str.substring(minue_str.length() - 2, minue_str.length());

            long secc = (time - hourc * 60 * 60 * 1000 - minuec * 60 * 1000) / 1000;

            String sec_str = "0" + secc;
            second = sec_str.substring(sec_str.length() - 2, sec_str.length());
            timeStr = hour + ":" + minute + ":" + second;
        }
        return timeStr;
    }

    @Override
    public void onStoped() {
        if (isStopLive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, GameShowService.class);
                    intent.putExtra("command", 238);
                    int anchor_id = GameShowApp.getInstance().getCurrentUser().getAnchor_id();
                    intent.putExtra("anchor_id", anchor_id);
                    startService(intent);
                }
            });
        }

    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected");
    }

    @Override
    public void onNotPushAudioPacket() {
        LogUtils.d(TAG, "onNotPushAudioPacket");
    }

    @Override
    public void onVideoPacketDrapout() {
        LogUtils.d(TAG, "onVideoPacketDrapout");
    }

    @Override
    public void onAudioPacketDrapout() {
        LogUtils.d(TAG, "onAudioPacketDrapout");
    }

    @Override
    public void onError() {
        LogUtils.d(TAG, "onError");
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg0.getId() == R.id.ibtn_switch) {
            ipCamera.setCameraFlashON(arg1);

        } else if (arg0.getId() == R.id.iv_camera_type) {
            int cameraType;
            if (arg1) {
                mSwitchCheckBox.setVisibility(View.GONE);
                cameraType = 2;
            } else {
                cameraType = 1;
                mSwitchCheckBox.setVisibility(View.VISIBLE);
            }

            ipCamera.setCameraType(cameraType);
            if (ipCamera.isStart()) {
                ipCamera.restart();
            }

        }
    }
}
