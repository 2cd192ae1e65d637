/*
 * Runs a live-show screen on top of a base player activity. It enters the anchor's house over
 * HTTP, starts the streaming player when the house reports both live and push flags as 1, and
 * polls house status about every five seconds while resumed. A two-page ViewPager holds two pages.
 * One is the controller overlay: anchor header, follow and report buttons, chat list and input,
 * and a tap-to-add popularity counter that floats octopus images. The other is a pull-to-refresh
 * contribution ranking. Chat runs through an XmppHelper room whose callbacks hand messages to
 * mUiHandler, where flower, up and gift markers become typed ChatItems. Connectivity broadcasts
 * trigger a rejoin, and lifecycle methods set flags such as mDestory, mGetAnchorUserListStoped and
 * isInited that the handlers read.
 */
package com.ixsatro.gameshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldato.common.utils.LogUtils;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.LivingShowChatAdapter;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Gift;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.BlurUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.view.AnchorFocusDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixsatro.gameshow.widget.KeyboardListenRelativeLayout;
import com.ixsatro.gameshow.widget.RefreshableListView;
import com.ixsatro.gameshow.xmpp.XmppHelper;
import com.ixsatro.streamingplayer.StreamingPlayer;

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

/**
 * Handles clicks for the overlay controls and the follow-dialog confirm callback; player,
 * httpManager, context, playerContainer, recordPath, uiHandler and playAnyway are used here
 * without being declared, so they come from its base classes.
 */
public class LivingShowActivity extends BasePlayerActivity implements View.OnClickListener, AnchorFocusDialog.AnchorFocusCallBack {

    /**
     * Registered in onCreate for connectivity changes; onDestroy unregisters and nulls it, and the
     * null check there keeps it from being unregistered twice.
     */
    private ConnectionChangeReceiver mConnectionReceiver;
    /**
     * Intent extra key under which the caller puts the Serializable LiveInfo read in onCreate; if
     * the extra is missing, mLiveInfo is null and setLivingData does not enter the room.
     */
    private static final String EXTRA_LIVE = "live";
    /**
     * Pages of mVgLivingController in index order: 0 is the controller overlay, 1 is the
     * popularity chart. onPageSelected depends on that order.
     */
    private List<View> mViews;
    private ViewPager mVgLivingController;
    private View mViewPopularityChart;
    private LinearLayout mLlChart;
    private RefreshableListView mLvChart;
    private RankingAdapter mPopularityAdapter;
    private TextView mTvTitle;
    private LinearLayout mLlEnterTips;
    private CircleImageView mCvAnchorBigIcon;
    private TextView mTvMsgTips;
    private TextView mTvConnectingTips;
    private Button mBtnReconnecting;
    private View mViewController;
    private KeyboardListenRelativeLayout layout;
    private CircleImageView mCvAnchorIcon;
    private TextView mTvAnchorName;
    private TextView mTvAnchorInfo;
    private GifImageView mIgbEnterRoomInfo;
    private TextView mTvAnchorFocus;
    private Button mBtnReport;
    private ImageButton mIBtnClose;
    private GifImageView mGiftAiniView;
    private RelativeLayout mRlChatView;
    private ListView mLvChat;
    private Button mBtnHideBottomView;
    private EditText mEtChatInput;
    private Button mBtnChatSend;
    private LivingShowChatAdapter mAdapter;
    private LiveInfo mLiveInfo;
    /**
     * Anchor house id used to enter the room and to share; it stays 0 until setLivingData copies
     * it from mLiveInfo.
     */
    private int mRoomId;
    private int mAnchorId;
    /**
     * Anchor user id parsed from LiveInfo.getUid with FormatUtil.stringToInt; the follow and
     * unfollow requests use it rather than mAnchorId.
     */
    private int mAnchorUId;
    /**
     * Set first in onDestroy, so setVideoPlayThumb calls that arrive later through mVideoHandler
     * do nothing.
     */
    private boolean mDestory;
    /**
     * Uid of the logged-in user, or 0 when no user is logged in; sent with the room entry, poll,
     * follow and popularity requests.
     */
    private int mLoginUserId;
    /**
     * Message what for the house-status poll on mUiHandler. HouseInfoCallBack reschedules it, and
     * onPause and onDestroy remove it.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;
    /**
     * Report type passed to ReportActivity.start together with the anchor id.
     */
    private static final int REPORT_ID = 6;
    /**
     * Message what on mAddedPopularityHandler that submits pending octopus taps after five seconds
     * with no tap.
     */
    private static final int WHAT_SEND = 1;

    private String mLiveUrl;
    private Handler mUiHandler;
    /**
     * True between onPause and onResume. While it is set, a poll message still in the queue sends
     * no request, and HouseInfoCallBack does not schedule another.
     */
    private boolean mGetAnchorUserListStoped;
    /**
     * Follow state from the server. Values 1 and 4 count as followed, both for the label and for
     * choosing the unfollow dialog; getNextState gives the state that follows a successful toggle.
     */
    private int mFocusStatus;
    private AnchorFocusDialog mAnchorFocusDialog;
    /**
     * Shared by the follow and unfollow requests; on success it moves mFocusStatus through
     * getNextState.
     */
    private ResultCallback<SimpleResult> focusCallback;
    private DisplayImageOptions mDisplayImageOptions;
    private UserController mController;
    /**
     * onPlaying posts this on mTvAnchorInfo to collapse the anchor header after five seconds; it
     * is set to null once the user taps the header toggle.
     */
    private Runnable mHideAnchorInfoRunnable;
    private String mDeviceId;
    private GiftManager mGiftManager;
    /**
     * Popularity the server has already accepted from this screen's taps; the counter shows this
     * plus mCurrentAddedPopularityCount.
     */
    protected int mBasePopularityCount;

    /**
     * Start time of the latest house-status request; HouseInfoCallBack uses it to keep polls five
     * seconds apart.
     */
    protected long mCurrentTime;
    /**
     * 点击章鱼的次数
     */
    private TextView mOctopusCountTv;
    private RelativeLayout mGiftContentView;
    /**
     * Drawables for the floating octopus images; addHotAnim picks one at random for each tap.
     */
    protected int[] hot_anim_pic_list = new int[]{R.drawable.octopus01,
            R.drawable.octopus02, R.drawable.octopus03, R.drawable.octopus04,
            R.drawable.octopus05, R.drawable.octopus06, R.drawable.octopus07};

    /**
     * Animation resources for the floating images; addHotAnim picks with nextInt(4), which matches
     * the four entries.
     */
    protected int[] hot_anim_list = new int[]{R.anim.octopus1, R.anim.octopus2,
            R.anim.octopus3, R.anim.octopus4};
    /**
     * Removes one floating image from mGiftContentView each time an animation ends.
     */
    private Handler mSpitFrothHandler;

    /**
     * Delegates to LiveVideoActivity.start with the same LiveInfo, so this entry point opens that
     * activity, not this one.
     */
    public static void active(Context context, LiveInfo info) {
        LiveVideoActivity.start(context, info);
    }

    /**
     * Created on the first createChatRoom call that has credentials, then reused for rejoins and
     * sends. It is null when no chat join has been attempted.
     */
    private XmppHelper mXmppHelper;
    private boolean mHaveXmppFailed = false;//是否已经连接失败

    /**
     * Set only when createChatRoom runs with isReconnect false; onAuthFailed keeps retrying only
     * within 15 seconds of this time.
     */
    private long mFirstReconnectTime = 0;//第一次重连的时间戳

    /**
     * One callback instance reused for every poll of the anchor house status.
     */
    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for CONNECTIVITY_ACTION for the activity's whole life, so
        // ConnectionChangeReceiver can rejoin the chat room when a network comes back.
        mConnectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, filter);
        // The gift catalogue is loaded here so processChatMsg can look up gift images by id when
        // gift markers arrive in chat.
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(httpManager);
        mGiftManager.load();
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE);
        // Used by setLivingData's avatar load: the default icon covers loading, empty URI and
        // failure, with disk caching only and RGB_565 bitmaps.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.header_default_icon)
                .showImageForEmptyUri(R.drawable.header_default_icon)
                .showImageOnFail(R.drawable.header_default_icon)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mViews = new ArrayList<>();
        mDestory = false;
        // initView has to run before setLivingData, which writes into its views and starts
        // enterLivingRoom. The entry callback later posts to mVideoHandler and mUiHandler, which
        // initHandlers creates.
        initView();
        setLivingData();
        initHandlers();
        mGiftManager.clearAllFreeGifts(context);
    }

    @Override
    protected int getLayoutId() {
        // Layout id supplied to the base class; initView looks up vg_living_controller, ll_tips
        // and the tip views in it.
        return R.layout.activity_living_show;
    }

    /**
     * Empty override: this screen applies no status-bar setup of its own.
     */
    @Override
    public void initStatusBar() {
    }

    /**
     * Empty override; on this screen, status is shown through mLlEnterTips and system tips in
     * chat.
     */
    @Override
    protected void showStatus(String msg, boolean show) {
    }

    /**
     * Binds the activity views, inflates the controller and chart pages without a parent, wires
     * the listeners, and builds the follow callback, the keyboard listener and the header-hide
     * runnable. It must run once, before setLivingData and before any tap.
     */
    private void initView() {
        mVgLivingController = (ViewPager) findViewById(R.id.vg_living_controller);
        mLlEnterTips = (LinearLayout) findViewById(R.id.ll_tips);
        mLlEnterTips.setOnClickListener(this);
        mCvAnchorBigIcon = (CircleImageView) findViewById(R.id.cv_anchor_big_icon);
        mTvMsgTips = (TextView) findViewById(R.id.tv_msg_tips);
        mTvConnectingTips = (TextView) findViewById(R.id.tv_connecting_tips);
        mBtnReconnecting = (Button) findViewById(R.id.btn_refresh_enter_room);
        // Inflated with a null parent because the pager adapter adds these views to the ViewPager
        // itself in instantiateItem.
        mViewController = LayoutInflater.from(this).inflate(R.layout.living_show_controller_view, null);
        mViewPopularityChart = LayoutInflater.from(this).inflate(R.layout.popularity_chart_view, null);
        layout = (KeyboardListenRelativeLayout) mViewController.findViewById(R.id.rl_living_controller);
        mCvAnchorIcon = (CircleImageView) mViewController.findViewById(R.id.cv_audience_icon);
        mTvAnchorName = (TextView) mViewController.findViewById(R.id.tv_anchor_name);
        mTvAnchorInfo = (TextView) mViewController.findViewById(R.id.tv_anchor_info);
        mIgbEnterRoomInfo = (GifImageView) mViewController.findViewById(R.id.gif_view);
        mIgbEnterRoomInfo.setOnClickListener(this);
        mTvAnchorFocus = (TextView) mViewController.findViewById(R.id.tv_follow);
        mBtnReport = (Button) mViewController.findViewById(R.id.btn_report);
        mIBtnClose = (ImageButton) mViewController.findViewById(R.id.ibtn_close);
        mGiftAiniView = (GifImageView) mViewController.findViewById(R.id.gift_aini_view);
        mRlChatView = (RelativeLayout) mViewController.findViewById(R.id.rl_chat_view);
        mLvChat = (ListView) mViewController.findViewById(R.id.lv_chat);
        mAdapter = new LivingShowChatAdapter(this);
        mLvChat.setAdapter(mAdapter);

        mBtnHideBottomView = (Button) mViewController.findViewById(R.id.btn_hide_bottom_view);
        mEtChatInput = (EditText) mViewController.findViewById(R.id.et_chat);
        mBtnChatSend = (Button) mViewController.findViewById(R.id.btn_chat_send);

        // Starts in the compact header state (popularity only, report button shown), and
        // mPopularityNum is still "0" at this point.
        changeAnchorInfo(false);

        // The order of these adds fixes the page indices: controller at 0, chart at 1.
        mViews.add(mViewController);
        mViews.add(mViewPopularityChart);

        // Serves the two prebuilt views from mViews. instantiateItem adds the stored view and
        // returns the view itself as the key, so isViewFromObject can compare by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            // Detaches the view but keeps it in mViews, so the same instance is added again when
            // the page comes back.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                View view = mViews.get(position);
                ((ViewPager) container).addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }
        };

        mVgLivingController.setAdapter(pagerAdapter);
        mVgLivingController.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the ranking chart. Selecting it ends any running refresh, then starts
                // a pull refresh after 200 ms, which reaches getPopularityRanking through the
                // refresh listener.
                if (position == 1) {
                    loadFinished();
                    mLvChart.doPullRefreshing(true, 200);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        mLlChart = (LinearLayout) mViewPopularityChart.findViewById(R.id.ll_popularity_view);
        mTvTitle = (TextView) mViewPopularityChart.findViewById(R.id.header_mid_title_tv);
        mTvTitle.setTextColor(getResources().getColor(R.color.color_30c0a7));
        mTvTitle.setText("贡献达人榜");
        mViewPopularityChart.findViewById(R.id.header_left_img).setVisibility(View.GONE);
        mPopularityAdapter = new RankingAdapter(this);
        // The chart list is built in code and added to ll_popularity_view. setupPullRefresh runs
        // before the list is attached and given its adapter.
        mLvChart = new RefreshableListView(this);
        mLvChart.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLvChart.setupPullRefresh();
        mLlChart.addView(mLvChart);
        mLvChart.setAdapter(mPopularityAdapter);

        mBtnReport.setOnClickListener(this);
        mIBtnClose.setOnClickListener(this);
        mTvAnchorFocus.setOnClickListener(this);
        mBtnHideBottomView.setOnClickListener(this);
        mBtnChatSend.setOnClickListener(this);

        /**
         *动画效果的表现
         */
        mGiftContentView = (RelativeLayout) mViewController.findViewById(R.id.rl_gift_content);
        mOctopusCountTv = (TextView) mViewController
                .findViewById(R.id.tv_octopus_count);
        /**
         * 点击章鱼开始出现动画效果
         */
        mOctopusCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOctopusClick(v);
                // Each tap adds one pending point and restarts the five-second send timer, so a
                // burst of taps becomes one addPopularity request. Example: base 10 and three
                // quick taps show 13, then send 3 five seconds after the last tap.
                mCurrentAddedPopularityCount++;
                mAddedPopularityHandler.removeMessages(WHAT_SEND);
                int count = mCurrentAddedPopularityCount + mBasePopularityCount;
                mOctopusCountTv.setText(String.valueOf(count));
                mAddedPopularityHandler.sendEmptyMessageDelayed(WHAT_SEND, 5000);
            }
        });

        // Only pull-down is handled; it fetches the ranking again.
        mLvChart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPopularityRanking();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mController = UserController.getInstance(this);

        // On failure only a toast is shown and mFocusStatus stays as it was. Example: with status
        // 3, a follow tap that succeeds moves the status to 1 and the label to the followed text.
        focusCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult simpleResult) {
                SimpleResult result = simpleResult;
                if (result.isSuccess()) {
                    int nextState = getNextState();
                    setFocusStatus(nextState);
                } else {
                    ToastUtil.showToast(LivingShowActivity.this, result.getMsg(LivingShowActivity.this), Toast.LENGTH_SHORT);
                }


            }


        };
        // Keeps the last state so repeated reports are ignored. State -3 turns the send button
        // into a send action and hides the counter; -2 turns it back into share.
        layout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            private int currentState;

            @Override
            public void onKeyboardStateChanged(int state) {
                System.out.println("state ==" + state);
                if (currentState != state) {
                    currentState = state;
                    if (state == -3) {
                        mBtnChatSend.setText(R.string.send);
                        mOctopusCountTv.setVisibility(View.GONE);
                    } else if (state == -2) {
                        mBtnChatSend.setText(R.string.share);
                        // The counter comes back only while the chat input is visible, so a
                        // collapsed bottom bar stays collapsed.
                        if (mEtChatInput.getVisibility() == View.VISIBLE)
                            mOctopusCountTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mHideAnchorInfoRunnable = new Runnable() {
            @Override
            public void run() {
                changeAnchorInfo(false);
            }
        };

    }

    /**
     * 章鱼动画效果
     */
    public void onOctopusClick(View view) {
        addHotAnim();
    }

    /**
     * After 200 ms, on a handler bound to the calling main thread, adds one octopus image at the
     * counter's centre and runs a random animation. When that animation ends, mSpitFrothHandler
     * removes one tagged image. The R.id.gif_view tag marks these images so removal skips other
     * children of mGiftContentView.
     */
    private void addHotAnim() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                View hotview = new ImageView(LivingShowActivity.this);
                int resid = hot_anim_pic_list[new Random().nextInt(hot_anim_pic_list.length)];
                hotview.setBackgroundResource(resid);
                hotview.setTag(R.id.gif_view, resid);
                hotview.setLayoutParams(getOctopusCountParams());

                Animation anim = AnimationUtils.loadAnimation(
                        LivingShowActivity.this,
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
                        mSpitFrothHandler.sendEmptyMessage(0);
                    }
                });
                hotview.startAnimation(anim);
                mGiftContentView.addView(hotview);
            }
        }, 200);

    }

    /**
     * Centres an 80 by 80 pixel box on mOctopusCountTv using its left and top edges and half its
     * size. Example: left 600 and width 100 give leftMargin 600 + 50 - 40 = 610; top 900 and
     * height 60 give topMargin 900 + 30 - 40 = 890.
     */
    public ViewGroup.LayoutParams getOctopusCountParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                80, 80);
        params.leftMargin = mOctopusCountTv.getLeft()
                + mOctopusCountTv.getWidth() / 2 - params.width / 2;
        params.topMargin = mOctopusCountTv.getTop()
                + mOctopusCountTv.getHeight() / 2 - params.height / 2;
        return params;
    }

    private Handler mVideoHandler;
    /**
     * What value for a received chat message; its obj is the ChatItem built in chatReceived.
     */
    private static final int CHAT_RECEIVED = 3000;
    private static final int SEND_DANMAKU = 2000;
    /**
     * Chat content markers. processChatMsg shows an exact FLOWER or UP body, or a body that starts
     * with GIFT_PREFIX and ends with GIFT_SUFFIX, as an image item.
     */
    private static final String FLOWER = "#@1#";
    private static final String UP = "#@2#";
    private static final String GIFT_PREFIX = "#@gift_";
    private static final String GIFT_SUFFIX = "_@#";
    /**
     * Gift marker with three integers. Split on underscores it gives five parts, and
     * processChatMsg reads the second and third integers as gift id and quantity.
     */
    private static final String GIFT = "#@gift_%d_%d_%d_@#";

    /**
     * Creates the four handlers on the calling thread's looper. onCreate calls it on the main
     * thread, so their handleMessage bodies run there and may update views.
     */
    private void initHandlers() {
        mVideoHandler = new Handler() {
            // Time of the last status update that was applied; starting at 0 lets the first
            // message through.
            private long processTime = 0l;

            @Override
            public void handleMessage(Message msg) {
                int is_live = msg.arg1;
                int is_push = msg.arg2;
                // Drops any other queued status messages and applies at most one every two
                // seconds. Example: messages at 0 ms, 1500 ms and 2600 ms call setVideoPlayThumb
                // for the first and third only.
                removeCallbacksAndMessages(null);
                if (System.currentTimeMillis() - processTime > 2000) {
                    setVideoPlayThumb(is_live, is_push);
                    processTime = System.currentTimeMillis();
                }
            }
        };

        mUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_ANCHOR_USER_LIST) {
                    // onPause removes a poll that is already queued, and this flag blocks one that
                    // still gets through. mCurrentTime is stamped so the callback can keep the
                    // five-second spacing.
                    if (!mGetAnchorUserListStoped) {
                        mCurrentTime = System.currentTimeMillis();
                        httpManager.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId, mHouseInfoCallBack);
                    }
                } else if (msg.what == CHAT_RECEIVED) {
                    // Turns the plain ChatItem from chatReceived into a typed chat entry.
                    ChatItem chatMsg = (ChatItem) msg.obj;
                    processChatMsg(chatMsg.name, chatMsg.content);
                }
            }
        };

        mSpitFrothHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Removes the first child that carries the gif_view tag, which is the
                // earliest-added floating image still present and not always the one whose
                // animation ended. The break limits each message to one removal.
                int childCount = mGiftContentView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (mGiftContentView.getChildAt(i).getTag(R.id.gif_view) != null) {
                        mGiftContentView.removeViewAt(i);
                        break;
                    }
                }
            }
        };

        mAddedPopularityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_SEND) {
                    // Takes a snapshot of the pending count, because taps during the request keep
                    // adding to the field. Example: 3 are sent and 2 more taps arrive while
                    // waiting; on success the base grows by 3 and pending drops to 2, so the total
                    // shown stays the same. On failure nothing changes, and the points stay
                    // pending until a later tap triggers another send.
                    final int currentPopularity = mCurrentAddedPopularityCount;
                    Request.getInstance(context).addPopularity(currentPopularity, mLoginUserId,
                            mLiveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {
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
     * Reads the login user and device id, fills the header and tips from mLiveInfo, loads the
     * anchor avatar, then enters the room. With no LiveInfo it only logs, so no room entry, chat
     * join or player start happens.
     */
    private void setLivingData() {
        User loginUser = UserController.getInstance(context).getUser();
        mLoginUserId = loginUser == null ? 0 : loginUser.getUid();
		mDeviceId = DensityUtils.getDeviceId(context);
        if (mLiveInfo != null) {
            mTvMsgTips.setText(getString(R.string.welcome_to_enter, mLiveInfo.getNick()));
            mRoomId = mLiveInfo.getAnchor_house_id();
            mAnchorId = mLiveInfo.getAnchor_id();
            mAnchorUId = FormatUtil.stringToInt(mLiveInfo.getUid());
            mLiveUrl = mLiveInfo.getVideo_url();
            mTvAnchorName.setText(mLiveInfo.getNick());
            // Every outcome sets the enter-tips background to the blurred default icon, not the
            // avatar. Only the two circle images show the loaded bitmap; a null bitmap, a failure
            // or a cancel falls back to the default icon.
            ImageLoaderHelper.obtainImageLoader(context).loadImage(mLiveInfo.getHead_image_url(), mDisplayImageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mLlEnterTips.setBackgroundDrawable(getDefaultBackground());
                    mCvAnchorIcon.setImageResource(R.drawable.header_default_icon);
                    mCvAnchorBigIcon.setImageResource(R.drawable.header_default_icon);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        mCvAnchorIcon.setImageResource(R.drawable.header_default_icon);
                        mCvAnchorBigIcon.setImageResource(R.drawable.header_default_icon);
                        mLlEnterTips.setBackgroundDrawable(getDefaultBackground());
                    } else {
                        mCvAnchorIcon.setImageBitmap(loadedImage);
                        mCvAnchorBigIcon.setImageBitmap(loadedImage);
                        mLlEnterTips.setBackgroundDrawable(getDefaultBackground());
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mCvAnchorIcon.setImageResource(R.drawable.header_default_icon);
                    mCvAnchorBigIcon.setImageResource(R.drawable.header_default_icon);
                    mLlEnterTips.setBackgroundDrawable(getDefaultBackground());
                }
            });

            enterLivingRoom();
        } else {
            LogUtils.w("the live info is null");
        }
    }

    /**
     * Decides whether onPlaying shows the expanded anchor header and schedules its collapse.
     */
    private boolean isFirstFiveSecond = true;

    /**
     * Maps the house flags to the screen. is_live 0 shows the anchor-away tip; is_live 1 with
     * is_push 0 shows the anchor-offline tip; 1 and 1 starts playback when isInited is set. Other
     * combinations, an empty URL, or a destroyed activity change nothing.
     */
    public void setVideoPlayThumb(int is_live, int is_push) {
        LogUtils.w("test", "is_live = " + is_live + ", is_push = " + is_push + ", mDestory = " + mDestory + ",murl = " + mLiveUrl);
        if (!mDestory) {
            if (!TextUtils.isEmpty(mLiveUrl)) {
                if (is_live == 0 || is_push == 0) {
                    if (is_live == 0) {
                        mTvMsgTips.setVisibility(View.GONE);
                        mTvConnectingTips.setText("主播不在家，去其他房间看看吧~");
                        mLlEnterTips.setVisibility(View.VISIBLE);
                    } else if (is_live == 1 && is_push == 0) {
                        mTvMsgTips.setVisibility(View.GONE);
                        mTvConnectingTips.setText("主播网络不太好，掉线了~");
                        mLlEnterTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (is_live == 1 && is_push == 1) {
                        if (isInited) {
                            showStatus("", false);
                            if (DensityUtils.isMobileNetwork(this)) {
                                boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this,
                                        "3gcanplayvideo");
                                // On a mobile network, playback needs the "3gcanplayvideo"
                                // preference or m3GPlayerContinue. Without either, only the tip
                                // call is made, and showStatus does nothing in this class.
                                if (!isPlayVideoBy3G && !playAnyway) {
                                    showStatus("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
                                } else {
                                    // A new StreamingPlayer replaces the container's views only
                                    // when there is no player or the player is idle, so repeated
                                    // 1/1 polls do not restart a running stream.
                                    if (player == null || isPlayerIdle()) {
                                        playerContainer.removeAllViews();
                                        player = new StreamingPlayer(this,
                                                playerContainer);
                                        player.init();
                                        player.setStreamingPlayerListener(this);
                                        player.play(mLiveUrl, true, recordPath);
                                        mIsPlayerStoped = false;
                                        showStatus("", false);
                                    }
                                }
                            } else {
                                // Networks that are not mobile skip the preference check and start
                                // playback the same way.
                                if (player == null || isPlayerIdle()) {
                                    playerContainer.removeAllViews();
                                    player = new StreamingPlayer(this,
                                            playerContainer);
                                    player.init();
                                    player.setStreamingPlayerListener(this);
                                    player.play(mLiveUrl, true, recordPath);
                                    mIsPlayerStoped = false;
                                    showStatus("", false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; each branch below then matches the clicked view by
        // identity.
        super.onClick(v);
        if (v == mIBtnClose) {
            finish();
        } else if (v == mBtnReport) {
            ReportActivity.start(this, mAnchorId, REPORT_ID);
        } else if (v == mBtnHideBottomView) {
            // Works as a toggle: if the input is visible it collapses the bar, otherwise it
            // expands it.
            setBottomViewStatus(mEtChatInput.getVisibility() != View.VISIBLE);
        } else if (v == mBtnChatSend) {
            String msg = mBtnChatSend.getText().toString();
            // The send button's label decides the action. While it reads share (after keyboard
            // state -2) it opens sharing; otherwise it sends the trimmed input as chat.
            if (getString(R.string.share).equals(msg)) {
                ShareUtils.shareLive(LivingShowActivity.this,
                        mLiveInfo.getImage_url(), mLiveInfo.getNick(),
                        mLiveInfo.getShare_url(), false, true,
                        mLiveInfo.getCat_name(), mLiveInfo.getName(), mRoomId, null);
            } else {
                String content = mEtChatInput.getText().toString().trim();
                sendChat(content);
            }
        } else if (v == mTvAnchorFocus) {
            // Followed states 1 and 4 ask for confirmation through the dialog, whose
            // onConfirmClick sends the unfollow; any other state sends the follow request
            // directly.
            if (mFocusStatus == 1 || mFocusStatus == 4) {
                mAnchorFocusDialog = new AnchorFocusDialog(this, getString(R.string.unfocus_dialog_title));
                mAnchorFocusDialog.setCallBack(this);
                mAnchorFocusDialog.show();
            } else {
                httpManager.focusUser(mLoginUserId, mAnchorUId, focusCallback);
            }
        } else if (v == mIgbEnterRoomInfo) {
            if (mHideAnchorInfoRunnable != null) {
                // the hide runnable is posted on mTvAnchorInfo, so it has to be removed there
                mTvAnchorInfo.removeCallbacks(mHideAnchorInfoRunnable);
                mHideAnchorInfoRunnable = null;
            }
            // Swaps the header state. A visible report button means the compact state, so the
            // header expands to details with the follow button, and the other way round.
            changeAnchorInfo(mBtnReport.getVisibility() == View.VISIBLE);
        } else if (v == mBtnReconnecting) {
            // If mFocusStatus is 0 (its initial value before any entry succeeds) or there is no
            // player, the whole room entry is retried; otherwise the existing player plays the URL
            // again.
            if (mFocusStatus == 0 || player == null) {
                enterLivingRoom();
            } else {
                player.play(mLiveUrl, true, recordPath);
            }
            mBtnReconnecting.setVisibility(View.GONE);
            mTvConnectingTips.setText(R.string.connecting_with_entering);
        }
    }

    /**
     * Shows or hides the input, send button, chat list and counter together. Hiding also selects
     * the toggle button and closes the keyboard.
     */
    private void setBottomViewStatus(boolean show) {
        if (show) {
            mBtnHideBottomView.setSelected(false);
            mBtnHideBottomView.setText(R.string.pick_up);
            mEtChatInput.setVisibility(View.VISIBLE);
            mBtnChatSend.setVisibility(View.VISIBLE);
            mLvChat.setVisibility(View.VISIBLE);
            mOctopusCountTv.setVisibility(View.VISIBLE);
        } else {
            mBtnHideBottomView.setSelected(true);
            mBtnHideBottomView.setText(R.string.carry_out);
            mEtChatInput.setVisibility(View.GONE);
            mBtnChatSend.setVisibility(View.GONE);
            mLvChat.setVisibility(View.GONE);
            mOctopusCountTv.setVisibility(View.GONE);
            DensityUtils.hideKeyboard(this);
        }
    }

    /**
     * Requests room entry with the room, user and device ids. On success it stores the returned
     * LiveInfo, refreshes the header data, schedules the play check 200 ms later, starts the
     * status poll and joins chat with isReconnect false. A network error only adds a system tip;
     * any other failure also shows the retry button through enterRoomFailed.
     */
    private void enterLivingRoom() {
        Request.getInstance(context).entry_anchor_house(mRoomId, mLoginUserId, mDeviceId,
                new ResultCallback<LiveInfoResult>() {

                    @Override
                    public void onCallback(LiveInfoResult result) {
                        if (result.isSuccess()) {
                            LiveInfo liveInfo = result.getLiveInfo();
                            mLiveInfo = liveInfo;
                            refreshData(liveInfo);
                            Message msg = new Message();
                            LogUtils.d("test", "islive = " + liveInfo.getIs_live() + ", ispush = " + liveInfo.getIs_push());
                            msg.arg1 = liveInfo.getIs_live();
                            msg.arg2 = liveInfo.getIs_push();
                            mVideoHandler.sendMessageDelayed(msg, 200);
                            mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);

                            createChatRoom(liveInfo, false);
                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToastRes(context,
                                    R.string.not_active_network, Toast.LENGTH_SHORT);
                            ChatItem item = new ChatItem();
                            item.name = "";
                            item.content = "系统提示：进入聊天室失败,当前网络不可用！";
                            item.type = 1;
                            mAdapter.addChatHistory(item);
                            // Scrolls to the item just added so the latest entry stays in view;
                            // the other system tips below do the same.
                            mLvChat.setSelection(mAdapter.getCount() - 1);
                        } else {
                            ToastUtil.showToast(context, result.getMsg(context),
                                    Toast.LENGTH_LONG);
                            enterRoomFailed();
                            ChatItem item = new ChatItem();
                            item.name = "";
                            item.content = "系统提示：进入聊天室失败！";
                            item.type = 1;
                            mAdapter.addChatHistory(item);
                            mLvChat.setSelection(mAdapter.getCount() - 1);
                        }
                    }

                });
    }

    /**
     * Always ends the pull refresh first, then shows either the empty state or the rankings. On
     * failure the current list stays as it is and a toast shows the server message.
     */
    private void getPopularityRanking() {
        Request.getInstance(context).getPopularityRanking(mAnchorId,
                new ResultCallback<RankingResultList>() {

                    @Override
                    public void onCallback(RankingResultList result) {

                        loadFinished();
                        if (result.isSuccess()) {
                            ArrayList<Ranking> rankings = (ArrayList<Ranking>) result
                                    .getResult_data();
                            if (result.isEmpty()) {
                                mLvChart.noData();
                            } else {
                                mLvChart.setAdapter(mPopularityAdapter);
                                mPopularityAdapter.setRankings(rankings, 2);
                            }
                        } else {
                            ToastUtil
                                    .showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * The formatted counts shown in the anchor header; both stay "0" until refreshData runs after
     * a successful entry.
     */
    private String mPopularityNum = "0";
    private String mGiftNum = "0";

    /**
     * Updates the stream URL and the follow label, formats the popularity, and takes the gift
     * count from the first non-null gift whose name equals the literal checked below. If no gift
     * matches, mGiftNum keeps its previous value.
     */
    private void refreshData(LiveInfo liveInfo) {
        if (liveInfo != null) {
            mLiveUrl = liveInfo.getVideo_url();
            setFocusStatus(liveInfo.getFocus_user_state());
            int popularityNum = liveInfo.getPopularity();
            mPopularityNum = FormatUtil.formatCount(context, popularityNum);
            List<Gift> gifts = liveInfo.getGift_give_list();
            if (gifts != null && gifts.size() > 0) {
                for (int i = 0; i < gifts.size(); i++) {
                    Gift gift = gifts.get(i);
                    if (gift != null && "礼物".equals(gift.getName())) {
                        int giftNum = gift.getQuantity();
                        mGiftNum = FormatUtil
                                .formatCount(context, giftNum);
                        break;
                    }
                }
            }
        } else {
            LogUtils.e("LivingShowAvtivity", "the liveinfo is null");
        }
    }

    /**
     * true shows the detailed line with popularity and gift count plus the follow button, and
     * hides report; false shows popularity only, with report. The report button's visibility
     * therefore records which state is shown, and the header toggle reads it.
     */
    private void changeAnchorInfo(boolean isFocus) {
        if (isFocus) {
            mTvAnchorInfo.setText(getString(R.string.anchor_attr_details, mPopularityNum, mGiftNum));
            mTvAnchorFocus.setVisibility(View.VISIBLE);
            mBtnReport.setVisibility(View.GONE);
        } else {
            mTvAnchorInfo.setText(getString(R.string.num_of_anchor_popularity, mPopularityNum));
            mTvAnchorFocus.setVisibility(View.GONE);
            mBtnReport.setVisibility(View.VISIBLE);
        }

    }

    private void loadFinished() {
        mLvChart.loadFinished();
    }

    /**
     * On success, passes the live and push flags to mVideoHandler after 200 ms; errors only show a
     * toast. Either way it clears any queued poll and, unless polling is stopped, schedules the
     * next one five seconds after this request began. Example: a request that took 1200 ms is
     * followed 3800 ms later; one that took 6000 ms is followed at once.
     */
    private class HouseInfoCallBack extends ResultCallback<HouseInfoResult> {

        @Override
        public void onCallback(HouseInfoResult result) {
            if (result.isSuccess()) {
                HouseInfo liveRoomInfo = result.getResult_data();
                Message msg = new Message();
                msg.arg1 = liveRoomInfo.getIs_live();
                msg.arg2 = liveRoomInfo.getIs_push();
                mVideoHandler.sendMessageDelayed(msg, 200);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToastRes(context, R.string.not_active_network,
                        Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
            }
            // Clearing first keeps only one poll in the queue, even if onResume also posted one.
            mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
            if (!mGetAnchorUserListStoped) {
                long time = System.currentTimeMillis() - mCurrentTime;
                if (time > 5000L) {
                    mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
                } else {
                    mUiHandler.sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, 5000L - time);
                }
            }
        }
    }

    private void setFocusStatus(int current_State) {
        mFocusStatus = current_State;
        if (mFocusStatus == 1 || mFocusStatus == 4) {
            mTvAnchorFocus.setText(R.string.anchor_already_focus);
        } else {
            mTvAnchorFocus.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Pairs the states 1 and 3, and 2 and 4, so a successful toggle moves to the other member of
     * its pair; any other value, including 0 and 5 itself, maps to 5.
     */
    public int getNextState() {
        int nextState;
        if (mFocusStatus == 1) {
            nextState = 3;
        } else if (mFocusStatus == 3) {
            nextState = 1;
        } else if (mFocusStatus == 2) {
            nextState = 4;
        } else if (mFocusStatus == 4) {
            nextState = 2;
        } else {
            nextState = 5;
        }
        return nextState;
    }

    /**
     * Joins the XMPP room described by info only when it carries both a username and a password;
     * otherwise it only logs. The helper is built once, with callbacks that post chat to
     * mUiHandler and show join, failure and send-error tips; later calls give it a fresh
     * configuration and join again.
     */
    private void createChatRoom(final LiveInfo info, final boolean isReconnect) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getXmpp_password())
                    && !TextUtils.isEmpty(info.getXmpp_username())) {
                XMPPConfigureInfo mXmppConfigureInfo = new XMPPConfigureInfo();
                mXmppConfigureInfo.copyLiveInfo(info);

                if (mXmppHelper == null) {
                    mXmppHelper = new XmppHelper() {

                        @Override
                        public void chatReceived(final telnolor.jaxmpp.core.client.xmpp.stanzas.Message msg,
                                                 final Room room, final String nickName, final Date timestamp) {

                            // The body stays empty when reading it fails, and processChatMsg drops
                            // empty content.
                            String body = "";
                            try {

                                body = msg.getBody();
                            } catch (XMLException e1) {
                            }

                            // Passed to mUiHandler so the adapter is updated on the main thread.
                            android.os.Message uiMessage = new android.os.Message();
                            ChatItem item = new ChatItem();
                            item.name = nickName;
                            item.content = body;
                            uiMessage.what = CHAT_RECEIVED;
                            uiMessage.obj = item;
                            mUiHandler.sendMessage(uiMessage);
                            LogUtils.d("XMPP", "chatReceived");
                        }

                        @Override
                        public void onOccupantComes(
                                SessionObject sessionObject, Room room,
                                Occupant occupant, final String nickName, telnolor.jaxmpp.core.client.xml.Element extend) {
                            super.onOccupantComes(sessionObject, room,
                                    occupant, nickName, extend);
                            LivingShowActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LogUtils.d("XMPP", "onOccupantComes");
                                }

                            });
                        }

                        @Override
                        public void onYouJoined(SessionObject sessionObject,
                                                Room room, String nickName, telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation) {
                            super.onYouJoined(sessionObject, room, nickName, affiliation);
                            LivingShowActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Only a rejoin reports success in chat; the first join shows
                                    // nothing.
                                    if (isReconnect) {
                                        ChatItem item = new ChatItem();
                                        item.name = "";
                                        item.content = "系统提示：重新连接聊天室成功！";
                                        item.type = 1;
                                        mAdapter.addChatHistory(item);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                        LogUtils.d("XMPP", "onYouJoined");
                                    }
                                }

                            });
                        }

                        @Override
                        public void onAuthFailed(
                                SessionObject sessionObject, SaslModule.SaslError saslerror)
                                throws JaxmppException {
                            LogUtils.d("XMPP", "onAuthFailed");
                            super.onAuthFailed(sessionObject, saslerror);
                            // The retrying tip appears once per connection cycle, because
                            // mHaveXmppFailed is reset only by a createChatRoom call with
                            // isReconnect false.
                            if (!mHaveXmppFailed) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ChatItem item = new ChatItem();
                                        item.name = "";
                                        item.content = "系统提示：进入聊天室失败，系统正在帮您重连...";
                                        item.type = 1;
                                        mAdapter.addChatHistory(item);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                    }
                                });
                                mHaveXmppFailed = true;
                            }

                            // Retries every 3 seconds, using the current mLiveInfo, while less
                            // than 15 seconds have passed since the cycle's first attempt.
                            // Example: first attempt at 0 ms, and a failure at 14000 ms schedules
                            // one more try at about 17000 ms; a failure after that ends the cycle
                            // with the disconnected tip.
                            if (System.currentTimeMillis()
                                    - mFirstReconnectTime < 15000) {
                                uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        createChatRoom(mLiveInfo, true);
                                    }

                                }, 3000);
                            } else {
                                LivingShowActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ChatItem item = new ChatItem();
                                        item.name = "";
                                        item.content = "系统提示：进入聊天室失败,已断开连接.";
                                        item.type = 1;
                                        mAdapter.addChatHistory(item);
                                        mLvChat.setSelection(mAdapter.getCount() - 1);
                                    }

                                });
                            }

                        }

                        @Override
                        public void onMessageError(SessionObject sessionObject,
                                                   telnolor.jaxmpp.core.client.xmpp.stanzas.Message stanza, Room room, String nickName, final Date timestamp) {
                            LogUtils.d("XMPP", "onMessageError");
                            super.onMessageError(sessionObject, stanza, room,
                                    nickName, timestamp);

                            // The failed message body is quoted in the tip; an XMLException leaves
                            // it empty.
                            String message = "";

                            try {
                                message = stanza.getBody();
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }
                            final ChatItem item = new ChatItem();
                            item.name = "";
                            item.content = "系统提示：消息\"" + message + "\"发送失败!";
                            item.type = 1;

                            LivingShowActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mAdapter.addChatHistory(item);
                                    mLvChat.setSelection(mAdapter.getCount() - 1);
                                }

                            });
                        }

                    };
                }
                // Only a fresh attempt starts the 15-second retry window and re-arms the one-time
                // failure tip; a reconnect keeps both as they are.
                if (!isReconnect) {
                    mFirstReconnectTime = System.currentTimeMillis();
                    mHaveXmppFailed = false;
                }
                // The configuration is replaced on each call, so a rejoin uses the credentials
                // from the latest info.
                mXmppHelper.setXmppConfigureInfo(mXmppConfigureInfo);
                mXmppHelper.joinChatRoom();
            } else {
                LogUtils.e("neither name nor pwd is included with info!");
            }
        }
    }

    /**
     * Builds a ChatItem for content that is not empty, and marks it mine when the sender nick
     * equals the login user's nick. It sets the type: exact FLOWER is 2, exact UP is 4, a
     * well-formed gift marker is 8, and anything else is plain text, 0.
     */
    private void processChatMsg(String chatName, String content) {
        if (!TextUtils.isEmpty(content)) {
            ChatItem item = new ChatItem();
            item.name = chatName;
            item.content = content;
            User loginUser = UserController.getInstance(context).getUser();
            if (loginUser != null && !TextUtils.isEmpty(chatName) && chatName.equals(loginUser.getNick())) {
                item.mine = 1;
            }
            Message msg = new Message();
            if (FLOWER.equals(content)) {
                item.type = 2;
                item.imgUrl = String.valueOf(R.drawable.flower_icon);
            } else if (UP.equals(content)) {
                item.type = 4;
                item.imgUrl = String.valueOf(R.drawable.up_icon);

            } else if (content.startsWith(GIFT_PREFIX) && content.endsWith(GIFT_SUFFIX)) {
                // Example: "#@gift_7_3_2_@#" splits into "#@gift", "7", "3", "2", "@#", so giftId
                // is 3 and quantity is 2. A different part count or a non-numeric id falls back to
                // plain text.
                String[] strs = content.split("_");
                Integer giftId = null;
                if (strs != null && strs.length == 5) {
                    try {
                        giftId = Integer.valueOf(strs[2]);
                    } catch (NumberFormatException e) {
                        giftId = null;
                    }
                }
                if (giftId != null) {
                    item.type = 8;
                    Product product = mGiftManager.getProduct(giftId);

                    item.quantity = FormatUtil.stringToInt(strs[3]);
                    // With no catalogue match, the gift item keeps its type and quantity but has
                    // no image URL.
                    if (product != null) {
                        item.imgUrl = product.getImage();
                    }
                } else {
                    item.type = 0;
                    item.content = content;
                }
            } else {
                item.type = 0;
                item.content = content;
            }

            if (mAdapter != null) {
                mAdapter.addChatHistory(item);
                mLvChat.setSelection(mAdapter.getCount() - 1);
            }

            mUiHandler.sendMessageDelayed(msg, 10);
        }
    }

    /**
     * Sends only through a connected helper and clears the input afterwards. Otherwise it leaves
     * the input as it is, adds a failure tip and returns false.
     */
    private boolean sendChat(String content) {
        boolean ret = true;
        if (mXmppHelper != null && mXmppHelper.isConnected()) {
            mXmppHelper.sendChatText(content);
            mEtChatInput.setText("");
        } else {
            ChatItem item = new ChatItem();
            item.name = "";
            item.content = "系统提示：连接聊天室失败,无法发送聊天消息.";
            item.type = 1;
            mAdapter.addChatHistory(item);
            mLvChat.setSelection(mAdapter.getCount() - 1);
            ret = false;
        }

        return ret;
    }

    /**
     * Confirm path of the unfollow dialog; focusCallback advances the state if the request
     * succeeds.
     */
    @Override
    public void onConfirmClick() {
        httpManager.unfocusUser(mLoginUserId, mAnchorUId, focusCallback);
        mAnchorFocusDialog.dismiss();
    }

    /**
     * With no player yet, isInited is cleared so setVideoPlayThumb does not start one. The status
     * poll is stopped and its queued message removed.
     */
    @Override
    protected void onPause() {
        if (player == null) {
            isInited = false;
        }
        super.onPause();
        mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
        mGetAnchorUserListStoped = true;
    }

    /**
     * Allows playback to start again and restarts polling right away, unless a poll is already
     * queued or there is no LiveInfo.
     */
    @Override
    protected void onResume() {
        isInited = true;
        super.onResume();
        mGetAnchorUserListStoped = false;
        if (mUiHandler != null && !mUiHandler.hasMessages(GET_ANCHOR_USER_LIST)
                && mLiveInfo != null) {

            mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
        }
    }

    /**
     * Shows the retry button and the failure text inside the enter-tips area.
     */
    private void enterRoomFailed() {
        mBtnReconnecting.setVisibility(View.VISIBLE);
        mTvConnectingTips.setText("进入房间失败了");
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
    }

    @Override
    public void onConnected() {
        super.onConnected();
    }

    /**
     * Player connection failures, and stops caused by errors, show the same retry state as a
     * failed room entry.
     */
    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
        enterRoomFailed();
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        enterRoomFailed();
    }

    @Override
    public void onBuffering(int percents) {
        super.onBuffering(percents);
    }

    /**
     * View changes go through runOnUiThread. Playback hides the enter tips and expands the anchor
     * header, with its collapse scheduled five seconds later.
     */
    @Override
    public void onPlaying() {
        super.onPlaying();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLlEnterTips.setVisibility(View.GONE);
                if (isFirstFiveSecond) {
                    changeAnchorInfo(true);
                    mTvAnchorInfo.postDelayed(mHideAnchorInfoRunnable, 5000);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so late status messages are ignored; then the receiver is
        // unregistered, the chat room left and the poll message removed.
        mDestory = true;
        super.onDestroy();
        if(mConnectionReceiver != null){
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        if (mXmppHelper != null) {
            mXmppHelper.leaveRoom();
        }
        mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
    }

    /**
     * Decodes the default header icon and returns a blurred centre crop of it.
     */
    private Drawable getDefaultBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        return createBlurDrawable(bitmap);
    }

    /**
     * Crops the middle third of the width and the middle half of the height, then passes the crop
     * and 15 to BlurUtils.blur. Example: a 300x400 bitmap gives a crop at (100, 100) sized
     * 100x200.
     */
    private Drawable createBlurDrawable(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // 截取中间部分的图片
        Bitmap resouce = Bitmap.createBitmap(source, width / 3, height / 4, width / 3, height / 2);
        Bitmap blurBitmap = BlurUtils.blur(this, resouce, 15);
        return new BitmapDrawable(getResources(), blurBitmap);
    }

    /**
     * Ignores broadcasts with no available network. The first available one only sets
     * isFirstConnect; each later one leaves the current room and calls createChatRoom with
     * isReconnect false, which starts a new retry window and does nothing if mLiveInfo is null.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Stays false until the first broadcast with an available network, so that broadcast does not
     * trigger a rejoin.
     */
    private boolean isFirstConnect = false;
    /**
     * Allows setVideoPlayThumb to start playback. onPause clears it only when no player exists,
     * and onResume sets it again.
     */
    private boolean isInited = true;
    /**
     * Set to false each time setVideoPlayThumb starts a new player.
     */
    private boolean mIsPlayerStoped;
   	/**
   	 * Posts the delayed popularity submission; it is created in initHandlers, so octopus taps
   	 * depend on initHandlers having run.
   	 */
   	private Handler mAddedPopularityHandler;
    /**
     * Taps the server has not yet accepted; a successful submission subtracts the snapshot it
     * sent.
     */
    protected int mCurrentAddedPopularityCount = 0;

}
