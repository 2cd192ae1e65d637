/*
 * Runs the floating live-streaming toolbar as a screen-recording service. A small overlay window
 * lets the anchor start and end a broadcast, toggle a camera overlay and privacy mode, and read
 * the latest chat, entry or gift event in a one-line ticker above an expandable chat list.
 * Recording callbacks from the base service drive the window layout and a persistent notification,
 * whose text and tap action follow mNotifType. Starting a live first calls the server, and its
 * XMPP configuration supplies the room id. Only after that is the room listener registered, the
 * room entered and the heartbeat and push timers started. One main-thread Handler carries the
 * one-second clock, the popularity poll, the control auto-hide and those timers, and onDestroy
 * clears all of them.
 */
package com.dordero.core.luyou;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ds.luyoutools.LuYouService;
import com.ds.luyoutools.util.CommonUtil;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.ToastUtils;
import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.extend.data.DeviceInfo;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.dordero.core.CameraOutWindow;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.model.UserTimerProp;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.ColorTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.ChatListAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.tools.streaming.activity.LiveEndActivity;
import com.ixsatro.tools.streaming.activity.LiveFailedActivity;
import com.ixsatro.tools.streaming.activity.LiveManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Service-backed StandOut window for the live toolbar. It also serves as the click listener for
 * the popup buttons and as the chat adapter's row-menu listener.
 */
public class DsLiveToolbar extends LuYouService implements View.OnClickListener, ChatListAdapter.MunePopListener {

    private final static String TAG = DsLiveToolbar.class.getSimpleName();
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    private Handler mHandler;

    private LayoutInflater mInflater;

    private EditText mSendChatEd;

    private View mSendChatBtn;

    private DsMessageApi mMessageApi;

    private DsXmppServiceImpl.RoomCallback mMsgReceiver;

    private Cursor mCursor;

    /**
     * Room JID from the start-live response. It is null until that call succeeds, and it is used
     * for sending chat, leaving the room, affiliation lookups and listener registration.
     */
    private String mRoomId;

    /**
     * Last chat text actually sent. sendChat rejects an identical next message, and this field
     * changes only on a successful send.
     */
    private String mLastContent;

    private View mStartLiveBtn, mBackBtn, mLivingLayout, mLivingControlLayout;

    private View mReadyLayout;

    private View mReadyTipsLayout;

    private View mReadyControlLayout;

    private int mMinHeight;// 最小高度

    private int mMinWidth;// 最小宽度

    /**
     * Expandable chat-list area. Its visibility decides which minimum height the ticker tap
     * handler applies.
     */
    private View mFlContent;

    private ImageView mEndLiveBtn;

    private ImageView mLiveMangeBtn;

    private ImageView mLiveCameraBtn;

    private ImageView mLivePrivacyBtn;

    private ImageView mIvCorner;

    private TextView mTvMsg;

    private ListView mLvChat;

    private GiftManager mGiftManager;

    private TextView mLivePopularityTv;

    private ChatListAdapter mChatAdapter;

    private ImageView mTvLiveLogo;

    public ApiClient mRequest;

    /**
     * Server XMPP configuration, set only by a successful startLive. While it is null, the manager
     * screens refuse to open and chat broadcasts are ignored.
     */
    private XMPPConfigureInfo mXmppConfInfo;

    /**
     * Screen size from the last configuration. onConfigurationChanged uses it to keep the window
     * at the same relative position.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Handler code for hiding the living controls, delivered 3 s after the controls are shown or
     * touched.
     */
    private static final int HIDE_CONTRAL_VIEW_WHAT = 100;

    private static final String TYPE_COMMING = "comming";

    public static final String COME_BROADCAST_ACTION = "com.ixsatro.gameshow.chat.come.message.update";

    public static final String CHAT_BROADCAST_ACTION = "com.ixsatro.gameshow.chat.message.update";

    public static final int LIVE_WINDOWS_ID = 1;

    /**
     * Camera overlay state is kept outside the view, so a re-created window shows the right camera
     * icon.
     */
    private boolean mIsCameraOn = false;
    private User currentUer;
    private UserController mController;
    private String mLiveUrl;

    // 直播管理员
    private LinearLayout mLlPopBg; // 弹出框背景

    private Button mBtnGag, mBtnBlock;

    private PopupWindow mAuthroityPop; // 弹出列表框

    /**
     * Chat message whose sender the authority popup currently targets. It is cleared as soon as a
     * grant is dispatched.
     */
    private DsMessageInfo mDsExtendMsg;

    public static final int REQUEST_LIVE_MANAGER = 100;

    /**
     * mPushRunnable and mBeatRunnable are built lazily and then reused, because
     * Handler.removeCallbacks only cancels the same instance that was posted.
     */
    private Runnable mPushRunnable;

    private Runnable mBeatRunnable;
    /**
     * Selects both the persistent notification text and its tap intent. The recording callbacks
     * and the start and end actions set it.
     */
    private int mNotifType = RECORD_NONE;
    private static final int RECORD_NONE = 1;
    private static final int RECORD_START = 2;
    private static final int RECORD_STOP = 3;
    private static final int RECORD_FAIL = 4;
    private String mNotifMessage = "点击开始直播";

    /**
     * Per-sender gift streak state, keyed by the unescaped nickname.
     */
    private Map<String, DoubleHitInfo> maps;
    /**
     * Wall-clock time of the last heartbeat send. It is 0 before the first beat, which makes the
     * first recordingBeat call fire at once.
     */
    private long mBeatTime;
    private static final int MINUTE_TIME = 60 * 1000;
    private static final int HOUR_TIME = 60 * MINUTE_TIME;
    /**
     * Latest recording length in milliseconds, copied from getRecTime by the one-second tick.
     */
    private int mRecordTime;


    /**
     * Raw screen coordinates of the current gesture, used by onMove to tell a tap from a drag.
     */
    private float xDown, yDown, xLast, yLast;

    @Override
    public String getAppName() {
        return "大神互动";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    /**
     * Rebuilds the persistent notification from the current mNotifType and reposts it under the
     * same id, so it replaces the one already shown. Clearing tickerText means the one-second
     * refreshes carry no ticker text.
     */
    private void upDateNotification() {
        Notification n = getPersistentNotification(1, true);
        if (n != null) {
            n.tickerText = null;
            mNotificationManager.notify(getClass().hashCode() - 1, n);
        }
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        switch (mNotifType) {
            case RECORD_NONE:
                mNotifMessage = "点击开始直播";
                break;
            case RECORD_START:
                // Example: mRecordTime 3,725,000 ms gives 1 h and a 125,000 ms remainder, which is
                // 2 min and 5 s, shown as "1:02:05". Under an hour, 125,000 ms shows as "02:05".
                int hours = mRecordTime / HOUR_TIME;
                int hourRemainder = mRecordTime % HOUR_TIME;
                int minutes = hourRemainder / MINUTE_TIME;
                int minuteRemainder = hourRemainder % MINUTE_TIME;
                int seconds = minuteRemainder / 1000;

                String hms;
                if (hours > 0) {
                    hms = String.format("%d:%02d:%02d", hours, minutes, seconds);
                } else {
                    hms = String.format("%02d:%02d", minutes, seconds);

                }
                mNotifMessage = "已直播" + hms + ",点击结束直播";
                break;
            case RECORD_STOP:
                mNotifMessage = "点击开始直播";
                break;
            case RECORD_FAIL:
                mNotifMessage = "直播失败";
                break;
        }
        return mNotifMessage;
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        Intent intent = null;
        // Idle and stopped states share one createIntent code and a running live uses another,
        // matching the start and end prompts. A failed live returns null, so that notification has
        // no tap intent.
        switch (mNotifType) {
            case RECORD_NONE://启动
            case RECORD_STOP:
                intent = createIntent(getApplicationContext(), DsLiveToolbar.class, 2, null);
                break;
            case RECORD_START://结束
                intent = createIntent(getApplicationContext(), DsLiveToolbar.class, 5, null);
                break;
            case RECORD_FAIL:
                break;
        }
        return intent;
    }

    @Override
    protected void onRecordingFailed(int errCode, final String msg) {
        super.onRecordingFailed(errCode, msg);
        Logger.debug(TAG, "onRecordingFailed errCode = " + errCode + " msg = " + msg);
        // The view reset runs a second later on the main thread. A non-null mTvLiveLogo shows the
        // window views were inflated, so the reset and the failure screen need a window, while the
        // toast always shows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvLiveLogo != null) {
                    mReadyLayout.setVisibility(View.VISIBLE);
                    mReadyTipsLayout.setVisibility(View.VISIBLE);
                    mReadyControlLayout.setVisibility(View.GONE);
                    mLivingLayout.setVisibility(View.GONE);
                    mFlContent.setVisibility(View.GONE);
                    mTvMsg.setText("欢迎进入直播间，开启直播吧");
                    CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
                    liveRecordingFailed(errCode, "直播失败");
                }
                // Code 500 gets its own toast about failing to obtain the push address. Every
                // other code gets the generic failure toast.
                if (errCode == 500) {
                    ToastUtils.showToast(getApplicationContext(), "获取直播推流地址失败", Toast.LENGTH_LONG);

                } else {
                    ToastUtils.showToast(getApplicationContext(), "直播失败", Toast.LENGTH_LONG);


                }
            }
        }, 1000);
        // The heartbeat and the pending push are cancelled right away rather than after the delay,
        // so no further server call goes out for a failed live.
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_FAIL;
        upDateNotification();
    }

    @Override
    protected void onLivingStarted() {
        Logger.debug(TAG, "onLivingStarted");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
        mNotifType = RECORD_START;
        startLive();
        upDateNotification();
    }

    @Override
    protected void onRecordingStarted() {
        super.onRecordingStarted();
        Logger.debug(TAG, "onRecordingStarted");
    }

    @Override
    protected void onRecordingStoped() {
        super.onRecordingStoped();
        Logger.debug(TAG, "onRecordingStoped");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvLiveLogo != null) {
                    mReadyLayout.setVisibility(View.VISIBLE);
                    mLivingLayout.setVisibility(View.GONE);
                    mReadyTipsLayout.setVisibility(View.VISIBLE);
                    mReadyControlLayout.setVisibility(View.GONE);
                    mFlContent.setVisibility(View.GONE);
                    mTvMsg.setText("欢迎进入直播间，开启直播吧");
                    CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
                }
            }
        }, 1000);
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_STOP;
        upDateNotification();
    }

    @Override
    protected void onRecordingWarning(final int warngID, final String warngMsg) {
        super.onRecordingWarning(warngID, warngMsg);
        Logger.debug(TAG, "onRecordingWarning  : errCode = " + warngID + ", msg = " + warngMsg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (15 == warngID) {
                    ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.recorder_code_5), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onMediaProjectionResult(final boolean isSuccess) {
        super.onMediaProjectionResult(isSuccess);
        Logger.debug(TAG, "onMediaProjectionResult isSuccess = " + isSuccess);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    startLiving();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Leaves the chat room and opens the failure screen with the code and message.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
     */
    private void liveRecordingFailed(int errCode, String errMsg) {
        Logger.debug(TAG, "liveRecordingFailed  : errCode = " + errCode + ", msg = " + errMsg + ", and show failed view");
        LogUtils.log("XMPP", "mXmppHelper.leaveRoom");
        mMessageApi.leaveRoom(mRoomId);
        Intent intent = new Intent(mContext, LiveFailedActivity.class);
        intent.putExtra("code", errCode);
        intent.putExtra("message", errMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        super.onCreate();
        mContext = this;
        maps = new HashMap<String, DoubleHitInfo>();
        mController = UserController.getInstance(mContext);
        currentUer = mController.loadUser();
        // The 250 dp width floor and 46 dp collapsed height are converted to pixels once.
        // getParams, the height toggle and the gift icon size all derive from them.
        mMinWidth = CommonUtil.dpToPx(this, 250f);
        mMinHeight = CommonUtil.dpToPx(this, 46f);
        mMessageApi = DsMessageApi.getInstance(getApplication());
        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
        mRequest = ApiClient.getInstance(getApplicationContext());
        createBroadCastReceiver();
        createComeBroadCastReceiver();
        initMsgReceiver();
        mChatAdapter = new ChatListAdapter(this, true, this);
        // mGiftManager is still null at this point; createAndAttachView creates it and sets it on
        // the adapter again.
        mChatAdapter.setGiftManager(mGiftManager);
        initAuthorityPop();
        // Main-thread Handler shared by every timer: what 1 is the one-second clock, what 3 the
        // popularity poll, and HIDE_CONTRAL_VIEW_WHAT the control auto-hide. The push and
        // heartbeat runnables are posted to it as well.
        mHandler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The clock reschedules itself every second whether or not a recording is running,
                // so it runs until onDestroy clears the Handler. Only while recording does it
                // refresh mRecordTime and the notification.
                if (msg.what == 1) {
                    boolean isRecording = isRecording();
                    if (isRecording) {
                        int recTime = getRecTime();
                        mRecordTime = recTime;
                        upDateNotification();

                        // Example: recTime 3,725,000 ms gives 1 h, 2 min and 5 s. These fields
                        // only feed the debug log.
                        hours = recTime / HOUR_TIME;
                        int hourRemainder = recTime % HOUR_TIME;

                        minutes = hourRemainder / MINUTE_TIME;

                        int minuteRemainder = hourRemainder % MINUTE_TIME;
                        seconds = minuteRemainder / 1000;

                        Logger.debug(TAG, "hours = " + hours
                                + ", minutes = " + minutes + ", seconds = " + seconds);
                    }
                    sendEmptyMessageDelayed(1, 1000);
                } else if (msg.what == 2) {
                    boolean isRecording = isRecording();
                    if (isRecording) {
                    }
                } else if (msg.what == 3) {
                    // Polling continues only while recording. getLivePopularity reposts what 3
                    // after each reply, and this check ends the chain once recording stops.
                    boolean isRecording = isRecording();
                    if (isRecording) {
                        getLivePopularity();
                    }
                } else if (msg.what == HIDE_CONTRAL_VIEW_WHAT) {
                    // The null check skips the auto-hide when the window views were never created.
                    if (mTvMsg != null) {
                        mTvMsg.setVisibility(View.VISIBLE);
                        mLivingControlLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Fetches the anchor's room info and shows its formatted popularity count. The next poll is
     * scheduled 60 s later inside the callback, whether or not the request succeeded, so the chain
     * depends on the callback arriving.
     */
    private void getLivePopularity() {
        mRequest.getAnchorHouseInfo(
                mController.getAnchorId(), currentUer.getUid(),
                new Callback<HouseInfoResult>() {
                    @Override
                    public void onCallback(HouseInfoResult result) {
                        if (result.isSuccess()) {
                            HouseInfo info = result.getResult_data();
                            if (mLivePopularityTv != null) {
                                mLivePopularityTv.setText(FormatUtil.formatCount(mContext,
                                        info.getPopularity()));
                            }
                        }
                        mHandler.sendEmptyMessageDelayed(3, 60 * 1000);
                    }
                });
    }

    private Runnable getPushRunnable() {
        return mPushRunnable == null ? initRunnable() : mPushRunnable;
    }

    private Runnable initRunnable() {
        // The push request runs once per post. startLive posts it five minutes after the room
        // opens, and nothing reposts it afterwards.
        return mPushRunnable = new Runnable() {
            @Override
            public void run() {
                mRequest.pushByAnchorId(GameShowApp.getInstance().getCurrentUser().getAnchor_id(), new Callback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            Logger.debug(TAG, "push successfully");
                        } else {
                            Logger.debug(TAG, "push failed : code == " + result.getResult_code());
                        }
                    }
                });
            }
        };
    }

    /**
     * Schedules the next heartbeat so beats are at least 30 s apart: if the last beat was over 30
     * s ago it runs now, otherwise after the remainder. Example: a beat sent 12,000 ms ago gives a
     * delay of 18,000 ms. Nothing is scheduled when not recording, which ends the loop.
     */
    private void recordingBeat() {
        boolean isRecording = isRecording();
        Logger.error(TAG, " isRecording == " + isRecording);
        if (isRecording) {
            long delayMillis = System.currentTimeMillis() - mBeatTime;
            if (delayMillis > 30000) {
                mHandler.post(getBeatRunnable());
            } else {
                mHandler.postDelayed(getBeatRunnable(), 30000 - delayMillis);
            }
        }
    }

    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable initBeatRunnable() {
        return mBeatRunnable = new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the beat is sent, not when its reply arrives. With a
                // 5 s reply, the next delay is 25 s, keeping beats about 30 s apart.
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance().getCurrentUser().getAnchor_id(), new Callback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            Logger.debug(TAG, "beat successfully");
                        } else {
                            Logger.debug(TAG, "beat failed : code == " + result.getResult_code());
                        }
                        // Rescheduling happens on both success and failure, so one failed beat
                        // does not stop the loop.
                        recordingBeat();
                    }
                });
            }
        };
    }


    @Override
    public void showMunePop(DsMessageInfo messageInfo, View view, int position) {
        if (messageInfo != null) {
            String from_user = messageInfo.getNickname();
            if (!TextUtils.isEmpty(from_user)) {
                Affiliation affiliation = mMessageApi.getAffiliation(mRoomId, from_user);
                if (affiliation == Affiliation.none) {
                    mDsExtendMsg = messageInfo;
                    // When the last visible row is below 5, the popup drops below the row.
                    // Otherwise the last two visible rows get the upward variant so the popup
                    // stays on screen. Example: with last visible 9, position 8 opens upward and
                    // position 4 opens below.
                    int lastVisiblePosition = mLvChat.getLastVisiblePosition();
                    if (lastVisiblePosition < 5) {
                        showAuthorityPop(view);
                    } else if (position == lastVisiblePosition || position + 1 == lastVisiblePosition) {
                        showAuthorityPopUp(view);
                    } else {
                        showAuthorityPop(view);
                    }
                } else if (affiliation == Affiliation.outcast) {
                    ToastUtil.showToast(getApplicationContext(), "该玩家已被禁言", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DsLiveToolbarBinder();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        mMessageApi.unregisterListener(mRoomId, mMsgReceiver);
        mRequest.setContextTag(this);
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
        super.onDestroy();
    }

    @Override
    protected String getPushUrl() {
        return mRequest.getRtmpPushToken(mContext, mController.getAnchorId());
    }

    /**
     * Switches the window to the living layout, with the ticker visible and the controls hidden.
     * It also starts popularity polling and shows the elapsed-time notification. View changes are
     * skipped when the window was never inflated.
     */
    private void startLiving() {
        if (mLivingLayout != null) {
            mLivingLayout.setVisibility(View.VISIBLE);
            mTvMsg.setVisibility(View.VISIBLE);
            mLivingControlLayout.setVisibility(View.GONE);
            mReadyLayout.setVisibility(View.GONE);
        }
        getLivePopularity();
        mNotifType = RECORD_START;
        upDateNotification();
    }

    @Override
    protected void endLiveByUser() {
        Intent intent = new Intent(mContext, LiveEndActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onShow(int id, Window window) {
        Logger.debug(TAG, "onShow");
        return false;
    }

    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        Logger.debug(TAG, "createAndAttachView");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.live_toolbar_layout, frame, true);
        mReadyLayout = view.findViewById(R.id.live_ready_layout);
        mReadyTipsLayout = view.findViewById(R.id.live_ready_tips_layout);
        mReadyControlLayout = view.findViewById(R.id.live_ready_control_layout);
        mStartLiveBtn = view.findViewById(R.id.live_toolbar_start);
        mBackBtn = view.findViewById(R.id.live_toolbar_back);
        mLivingLayout = view.findViewById(R.id.living_total_layout);
        mLivingControlLayout = view.findViewById(R.id.living_control_layout);
        mLivePopularityTv = (TextView) view.findViewById(R.id.living_popularity_tv);
        mEndLiveBtn = (ImageView) view.findViewById(R.id.living_end_btn);
        mLiveMangeBtn = (ImageView) view.findViewById(R.id.living_home_btn);
        mLiveCameraBtn = (ImageView) view.findViewById(R.id.living_camera_btn);
        mLivePrivacyBtn = (ImageView) view.findViewById(R.id.living_privacy_btn);
        // Privacy mode is stored by RecordModeManager and mirrored into the button's tag, which
        // the click handler reads and flips.
        boolean hideMode = RecordModeManager.getInstance(getApplicationContext()).getHideMode();
        mLivePrivacyBtn.setTag(hideMode);
        if (hideMode) {
            mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_open);
        } else {
            mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_colse);

        }
        // The privacy toggle is hidden on API 21 and above unless isNewPlan is set; on older
        // devices it is always shown.
        if (Build.VERSION.SDK_INT > 20 && !RecordModeManager.getInstance(getApplicationContext()).isNewPlan()) {
            mLivePrivacyBtn.setVisibility(View.GONE);
        } else {
            mLivePrivacyBtn.setVisibility(View.VISIBLE);
        }
        mLiveCameraBtn.setTag(mIsCameraOn);
        if (mIsCameraOn) {
            mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_off);
        } else {
            mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
        }
        // Camera toggle: the tag holds the current Boolean state. Turning it on shows the camera
        // overlay window, and turning it off closes all of them.
        mLiveCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the 3 s countdown that hides the living controls.
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                if (!(boolean) mLiveCameraBtn.getTag()) {
                    CameraOutWindow.show(mContext, CameraOutWindow.class, 0x11d2);
                    mIsCameraOn = true;
                    mLiveCameraBtn.setTag(mIsCameraOn);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_off);
                } else {
                    CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                    mIsCameraOn = false;
                    mLiveCameraBtn.setTag(mIsCameraOn);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
                }
            }
        });
        mFlContent = view.findViewById(R.id.fl_content);
        mFlContent.setVisibility(View.GONE);
        mSendChatEd = (EditText) view.findViewById(R.id.live_toolbar_send_et);
        mSendChatBtn = view.findViewById(R.id.live_toolbar_send_btn);
        mSendChatEd.setImeOptions(EditorInfo.IME_ACTION_SEND);

        // Both the IME send action and the send button go through sendChat. Returning false lets
        // the editor continue its default handling.
        mSendChatEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) { // 当按了发送按键做的动作
                    sendChat();
                }
                return false;
            }

        });

        mSendChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChat();
            }
        });
        // Ending the live calls the base stop for this class, leaves the room and marks the
        // notification as stopped.
        mEndLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click end living btn!");
                LuYouService.stop(getApplicationContext(), DsLiveToolbar.class);
                endLive();
                mNotifType = RECORD_STOP;
                upDateNotification();
            }
        });
        mLivePrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                boolean hideMode = (boolean) mLivePrivacyBtn.getTag();
                if (!hideMode) {
                    mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_open);
                    mLivePrivacyBtn.setTag(true);
                    ToastUtil.showToastRes(mContext, R.string.entered_privacy_mode, 0);
                } else {
                    mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_colse);
                    mLivePrivacyBtn.setTag(false);
                    ToastUtil.showToastRes(mContext, R.string.exit_privacy_mode, 0);
                }
                RecordModeManager.getInstance(getApplicationContext()).setHideMode(!hideMode);
            }
        });
        // The manager screen needs the XMPP config, which exists only after startLive succeeded.
        // Pending chat messages from the adapter are handed over with it.
        mLiveMangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click icon_live_manager_normal btn!");
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                if (mXmppConfInfo != null) {
                    ArrayList<DsMessageInfo> messages = mChatAdapter.getPendingMessages();
                    LiveManagerActivity.startWithChatData(DsLiveToolbar.this, mXmppConfInfo, messages);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "正在连接直播间，请稍后再试", Toast.LENGTH_SHORT);
                    Logger.warn(TAG, "can not go to live manager without xmppConfinfo");
                }
            }
        });
        // On API 20 and below the window enters living mode right away. On newer versions it waits
        // for onMediaProjectionResult, because screen-capture permission exists only from API 21.
        mStartLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click start living btn!");
                LuYouService.startLive(getApplicationContext(), DsLiveToolbar.class, null);
                if (Build.VERSION.SDK_INT <= 20) {
                    startLiving();
                }
            }
        });
        // Back reopens the main activity by component name when the app is not running, closes all
        // toolbar and camera windows, and passes code 3 to the base listener if one is set.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click exit living btn!");
                if (!DensityUtils.isAppRunning(getApplicationContext(), getPackageName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mContext, "com.ixsatro.dashen.activity.MainActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.getApplicationContext().startActivity(intent);
                }
                closeAll();
                CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                if (mRecListener != null) {
                    mRecListener.onCustomMethod(3);
                }
            }
        });

        mLvChat = (ListView) view.findViewById(R.id.lv_chat_msg);
        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setRequest(mRequest);
            mGiftManager.load();
        }

        // The adapter is reattached only when the list was re-created. The scroll to the last row
        // is posted so it runs after the list has laid out its items.
        if (mLvChat.getAdapter() != mChatAdapter) {
            mLvChat.setAdapter(null);

            mChatAdapter.setGiftManager(mGiftManager);
            mLvChat.setAdapter(mChatAdapter);

            mLvChat.post(new Runnable() {
                @Override
                public void run() {
                    mLvChat.setSelection(mLvChat.getCount() - 1);
                }
            });
        }

        // handle the drag resize gesture
        mIvCorner = (ImageView) view.findViewById(R.id.corner);
        // Each touch handler checks for a missing window with this id and consumes the event in
        // that case.
        mIvCorner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == getWindow(id)) {
                    Logger.debug(TAG, "onTouch mIvCorner null == getWindow(id)");
                    return true;
                }
                return onTouchHandleResize(id, getWindow(id), v, event);
            }
        });

        // handle the logo drag move gesture
        mTvLiveLogo = (ImageView) view.findViewById(R.id.live_toolbar_logo);
        mTvLiveLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogo();
            }
        });
        mTvLiveLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == getWindow(id)) {
                    Logger.debug(TAG, "onTouch mTvLiveLogo null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), v, event);
            }
        });

        // handle the message drag move gesture
        String content = null;
        // The ticker text is read from the previous TextView before the field is rebound, so a
        // re-created window keeps the last message.
        if (mTvMsg != null) {
            Logger.info(TAG, "createAndAttachView mTvMsg.getText = "
                    + mTvMsg.getText().toString());
            content = mTvMsg.getText().toString();
        }
        mTvMsg = (TextView) view.findViewById(R.id.atv_chat_msg);
        if (content != null) {
            mTvMsg.setText(content);
        }
        // Horizontal scrolling keeps long messages on one line in the collapsed window.
        mTvMsg.setHorizontallyScrolling(true);
        mTvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == getWindow(id)) {
                    Logger.debug(TAG, "onTouch mTvMsg null == window");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), v, event);
            }
        });
        // when single tap the window
        mTvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Window window = getWindow(id);
                if (window != null) {
                    StandOutLayoutParams params = window.getLayoutParams();

                    // Showing the content doubles the value set on params.minHeight. The height toggle is
                    // separate from it: above mMinHeight it collapses to mMinHeight, otherwise it
                    // grows to 0.8 × mMinWidth. Example: 250 dp at density 2 is 500 px, so the
                    // window grows to 400 px.
                    if (mFlContent.getVisibility() == View.VISIBLE) {
                        mFlContent.setVisibility(View.GONE);
                        params.minHeight = mMinHeight;
                    } else {
                        mFlContent.setVisibility(View.VISIBLE);
                        params.minHeight = mMinHeight * 2;

                    }

                    if (params.height > mMinHeight) {
                        params.height = mMinHeight;
                    } else {
                        params.height = (int) (mMinWidth * 0.8f);
                    }

                    updateViewLayout(id, params);
                }

            }
        });

        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setRequest(mRequest);
            mGiftManager.load();
        }
        mLvChat.setSelection(mLvChat.getCount() - 1);

        // The initial layout follows the base recording state, so reopening the window during a
        // live lands directly in living mode.
        if (isRecording()) {
            mLivingLayout.setVisibility(View.VISIBLE);
            mReadyLayout.setVisibility(View.GONE);
            mTvMsg.setVisibility(View.VISIBLE);
            mLivingControlLayout.setVisibility(View.GONE);
            mFlContent.setVisibility(View.GONE);
        } else {
            mLivingLayout.setVisibility(View.GONE);
            mReadyLayout.setVisibility(View.VISIBLE);
            mReadyTipsLayout.setVisibility(View.VISIBLE);
            mReadyControlLayout.setVisibility(View.GONE);
            mFlContent.setVisibility(View.GONE);
        }


        mHandler.sendEmptyMessage(2);
        // Starts the one-second clock, which then keeps rescheduling itself.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * A logo tap toggles between two panels. Before a live, it switches between the tips and the
     * start/back controls. During a live, it switches between the ticker and the living controls,
     * which hide themselves again after 3 s.
     */
    private void clickLogo() {
        if (!isRecording()) {
            if (mReadyTipsLayout.getVisibility() == View.VISIBLE) {
                mReadyTipsLayout.setVisibility(View.GONE);
                mReadyControlLayout.setVisibility(View.VISIBLE);
            } else {
                mReadyTipsLayout.setVisibility(View.VISIBLE);
                mReadyControlLayout.setVisibility(View.GONE);
            }
        } else {


            if (mLivingControlLayout.getVisibility() == View.VISIBLE) {
                mTvMsg.setVisibility(View.VISIBLE);
                mLivingControlLayout.setVisibility(View.GONE);
            } else {
                mTvMsg.setVisibility(View.GONE);
                mLivingControlLayout.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
            }
        }
    }

    /**
     * Checks run in this order: empty text, a display length over 100 by
     * FormatUtil.getDisplayLength, containing "#@", and identical to the last sent text. The first
     * match shows its toast and nothing is sent. Example: "hi" twice in a row rejects the second,
     * while "hi", "ok", "hi" all go out. Focus is cleared on every path.
     */
    private void sendChat() {
        String content = mSendChatEd.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (FormatUtil.getDisplayLength(content) > 100) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.num_of_chat_words_too_much,
                        Toast.LENGTH_SHORT);
            } else if (content.contains("#@")) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.chat_words_unavailable,
                        Toast.LENGTH_SHORT);
            } else if (content.equals(mLastContent)) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.please_do_not_send_repeat_chat,
                        Toast.LENGTH_SHORT);
            } else {
                // mLastContent changes only here, so a rejected message does not reset the
                // duplicate check.
                mLastContent = content;
                mMessageApi.sendChatMessage(mRoomId, 0, content);
                mSendChatEd.setText("");
            }

        } else {
            ToastUtil.showToastRes(getApplicationContext(),
                    R.string.num_of_chat_words_is_zero,
                    Toast.LENGTH_SHORT);
        }
        mSendChatEd.clearFocus();
    }

    private void initMsgReceiver() {
        // Builds the room callback that startLive registers. Each incoming message refreshes the
        // chat list and may then replace the ticker text.
        mMsgReceiver = new DsXmppServiceImpl.RoomCallback() {

            @Override
            public void refreshRoomMsg(DsMessageInfo m) {
                // The adapter is refreshed first, so every message reaches the list. Only messages
                // carrying an MsgInfo go on to the ticker.
                mChatAdapter.notifyDataSetChanged();
                ExtendInfo extend = m.getExtend();
                MsgInfo msg = extend != null ? extend.getMsg() : null;
                if (msg == null) {
                    return;
                }
                String from_user;
                if (extend != null) {
                    UserInfo from = extend.getUser();
                    if (from != null) {
                        from_user = from.getNick();
                    } else {
                        from_user = m.getNickname();
                    }
                } else {
                    from_user = m.getNickname();
                }
                //反转义
                String untiedNickname = EscapeUtils.unescape(from_user);
                // Every listed type except 1 goes to comesOrChange; unlisted types leave the
                // ticker unchanged.
                switch (msg.getType()) {
                    case -2:
                        comesOrChange(m, untiedNickname);
                        break;
                    case -1:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 0:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 1:
                        String nick = currentUer.getNick();
                        if (msg instanceof DsGiftExtend) {
                            StringBuffer sb = new StringBuffer();
                            DsGiftExtend gift_info = (DsGiftExtend) msg;

                            //确定是给主播送礼者
                            String receiver = gift_info.getReceiver();
                            // Gifts addressed to someone other than this anchor are skipped. An
                            // empty receiver or an empty own nick counts as addressed here.
                            if (!TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(nick) && !nick.equals(receiver)) {
                                break;
                            }

                            int dt = 1;
                            long time = m.getTimestamp();
                            int giftId = gift_info.getGiftId();
                            int count = gift_info.getCount();
                            Product product = mGiftManager.getProduct(giftId);
                            // The streak map is keyed by the sender's nick, so each sender keeps
                            // their own entry.
                            DoubleHitInfo hitInfo = maps.get(untiedNickname);

                            if (hitInfo == null) {
                                hitInfo = new DoubleHitInfo();
                                hitInfo.setGiftId(giftId);
                                hitInfo.setNum(count);
                            } else {
                                // A streak continues when the same sender repeats the same gift
                                // with the same count within 5000 ms of their previous one;
                                // anything else restarts at 1. Example: gift 7 ×1 at 0, 3,000 and
                                // 7,500 ms gives streaks 1, 2 and 3. A gift at 13,000 ms comes
                                // 5,500 ms later and restarts at 1.
                                if (((time - hitInfo.getTime()) < 5000)
                                        && (hitInfo.getNum() == count)
                                        && (hitInfo.getGiftId() == giftId)) {
                                    dt = hitInfo.getDoubleHit() + 1;
                                }
                                hitInfo.setGiftId(giftId);
                                hitInfo.setNum(count);
                            }

                            // The time is refreshed on every gift, so the 5 s window is measured
                            // from the latest gift, not the first.
                            hitInfo.setTime(time);
                            hitInfo.setDoubleHit(dt);
                            // The streak count also goes onto the message via setIndex.
                            // checkMapsSize receives the current time and the map before the new
                            // entry is stored.
                            m.setIndex(dt);
                            DoubleHitInfo.checkMapsSize(time, maps);
                            maps.put(untiedNickname, hitInfo);
                            sb.append(untiedNickname);
                            sb.append(getString(R.string.gift_send_from_user, " ",
                                    gift_info.getCount(), product != null ? product.getName() : ""));
                            // The streak suffix is added only from the second hit on.
                            if (dt > 1) {
                                sb.append(dt);
                                sb.append("连击");
                            }

                            if (mTvMsg != null) {
                                mTvMsg.setText(sb.toString());
                            }
                        }
                        break;
                    case 2:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 3:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 4:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 5:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 110:
                        comesOrChange(m, untiedNickname);
                        break;
                    case 111:
                        comesOrChange(m, untiedNickname);
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void refreshRoomAffiStatus(Affiliation affiliation) {
            }

            @Override
            public void onRoomOccupantsReceived(List<Occupant> occupants) {

            }

        };

    }

    @Override
    public boolean onHide(int id, Window window) {
        Logger.debug(TAG, "onHide , id = " + id);
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        return super.onHide(id, window);
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        StandOutLayoutParams params = new StandOutLayoutParams(id, mMinWidth,
                StandOutLayoutParams.WRAP_CONTENT, 0, 0);
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        params.minWidth = mMinWidth;
        params.minHeight = mMinHeight;
        params.maxHeight = (int) (mMinWidth * 2f);
        // On devices matched by the manufacturer check below, the window uses the toast window
        // type instead of the default one.
        if (isXiaoMi()) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return params;
    }

    /**
     * Case-insensitive substring test on Build.MANUFACTURER.
     */
    private boolean isXiaoMi() {
        boolean ret = false;
        String mManufacturer = android.os.Build.MANUFACTURER;
        if (mManufacturer.toUpperCase().contains("XIAOMI")) {
            ret = true;
        }
        return ret;
    }

    @Override
    public int getFlags(int id) {
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
                | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onMove(int id, Window window, View view, MotionEvent event) {
        super.onMove(id, window, view, event);
        if (view.hasOnClickListeners()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDown = event.getRawX();
                    yDown = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    xLast = event.getRawX();
                    yLast = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    xLast = event.getRawX();
                    yLast = event.getRawY();
                    Logger.debug(TAG, String.format("%f, %f, %f, %f, %f, %f",
                            xLast - xDown, yLast - yDown, xLast, xDown, yLast,
                            yDown));
                    if (Math.abs(xLast - xDown) < 10 && (Math.abs(yLast - yDown) < 10)) {
                        view.performClick();
                    }
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        Window w = getWindow(LIVE_WINDOWS_ID);

        if (w != null) {
            StandOutLayoutParams params = w.getLayoutParams();
            float xPercent = ((float) params.x) / mViewWidth;
            float yPercent = ((float) params.y) / mViewHeight;
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            int newX = (int) (xPercent * mViewWidth);
            int newY = (int) (yPercent * mViewHeight);
            w.edit().setPosition(newX, newY).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnGag) {
            if (mDsExtendMsg != null) {
                block(mDsExtendMsg);
            }
        } else if (v == mBtnBlock) {
            if (mDsExtendMsg != null) {
                beAdmin(mDsExtendMsg);
            }
        }
    }

    /**
     * Needs both the extension and its user, because the grant targets the user's uid in the
     * current room; otherwise nothing is sent.
     */
    private void grant(ExtendInfo extendInfo, final Affiliation affiliation) {
        if (extendInfo != null) {
            UserInfo userInfo = extendInfo.getUser();
            if (userInfo != null) {
                mMessageApi.grantAffiliation(mRoomId, userInfo.getUid(),
                        extendInfo, affiliation);
            }
        }
    }

    private void block(final DsMessageInfo message) {
        // The grant runs on a new thread, off the main thread. The message is captured as a
        // parameter, so clearing mDsExtendMsg right afterwards does not affect it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                grant(message.getExtend(), Affiliation.outcast);
            }
        }).start();

        mDsExtendMsg = null;
        dismissPop();
    }

    private void beAdmin(final DsMessageInfo message) {

        // Same flow as block, but grants admin.
        new Thread(new Runnable() {

            @Override
            public void run() {
                grant(message.getExtend(), Affiliation.admin);
            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    private void dismissPop() {
        // Dismisses only while showing, so calling it repeatedly is harmless.
        if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
            mAuthroityPop.dismiss();
        }
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data,
                              Class<? extends StandOutWindow> fromCls, int fromId) {
        super.onReceiveData(id, requestCode, data, fromCls, fromId);
        if (REQUEST_LIVE_MANAGER == requestCode) {
            if (mXmppConfInfo != null) {
                LiveManagerActivity.start(this, mXmppConfInfo);
            } else {
                ToastUtil.showToast(getApplicationContext(), "正在连接直播间，请稍后再试", Toast.LENGTH_SHORT);
                LogUtils.log("can not go to live manager without xmppConfinfo");
            }
        }
    }


    @Override
    public int getHiddenIcon() {
        return R.drawable.dashen_logo;
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return "大神互动";
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "点击显示直播聊天信息窗";
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        // Tapping the hidden-window notification shows this window again with the same id.
        return StandOutWindow.getShowIntent(this, getClass(), id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * Opens the live on the server for a non-negative anchor id and, on success, sets up
     * everything that depends on the returned config. Config and room id are stored first.
     * Heartbeat and push callbacks are removed before being reposted, so repeated starts do not
     * stack duplicates. The room listener is registered before enterRoom, so messages arriving on
     * entry already have a receiver. On failure nothing changes.
     */
    private void startLive() {
        int anchorId = mController.getAnchorId();
        if (anchorId >= 0) {
            mRequest.startLive(anchorId,
                    new Callback<XmppConfigResult>() {
                        @Override
                        public void onCallback(XmppConfigResult result) {
                            if (result.isSuccess()) {
                                Logger.debug(TAG, "start live successfully");
                                XMPPConfigureInfo xmppConfInfo = result.getResult_data();
                                mXmppConfInfo = xmppConfInfo;
                                mRoomId = xmppConfInfo.getXmpp_live_chat_id();
                                confXmppUserInfo(mXmppConfInfo);
                                mChatAdapter.setRoomJid(mRoomId);
                                mChatAdapter.sendMessage(createJoiningMsg());
                                mHandler.removeCallbacks(getBeatRunnable());
                                mHandler.removeCallbacks(getPushRunnable());
                                recordingBeat();
                                // The push request fires once, 300,000 ms (five minutes) after the
                                // room opens.
                                mHandler.postDelayed(getPushRunnable(), 300000);
                                mMessageApi.registerListener(mRoomId, mMsgReceiver);
                                mMessageApi.enterRoom(mRoomId);
                            }
                        }
                    });
        }
    }

    /**
     * Builds a local placeholder message with an empty extension holding only an MsgInfo of type
     * -10. startLive hands it to the adapter as the room's first row.
     */
    private DsMessageInfo createJoiningMsg() {
        DsMessageInfo msgInfo = new DsMessageInfo();
        ExtendInfo extend = new ExtendInfo();
        msgInfo.setExtend(extend);
        MsgInfo info = new MsgInfo(-10);
        extend.setMsg(info);
        return msgInfo;
    }

    /**
     * Writes the ticker text for non-gift room messages. The caller guarantees the extension and
     * its MsgInfo are non-null. Nothing happens before the window has been inflated.
     */
    private void comesOrChange(final DsMessageInfo m, String nickName) {
        if (mTvMsg != null) {
            ExtendInfo extend = m.getExtend();
            MsgInfo msgInfo = extend.getMsg();
            boolean isGifted = m.isGifted();
            final Affiliation cur = m.getAffiliation();
            int type = msgInfo.getType();
            // Type -1: the gifted flag shows the live-started text; otherwise an entry line
            // appears only when the message carries user info.
            if (type == -1) {
                if (isGifted) {
                    mTvMsg.setText("直播已经开启！");
                } else {
                    UserInfo from = extend.getUser();
                    if (from != null) {
                        mTvMsg.setText(nickName + " 进入房间");
                    }
                }
            } else if (type == -2) {
                // Type -2 describes an affiliation change using the previous and current
                // affiliation. Leaving admin or outcast reads as a removal, while moving from none
                // reads as a new admin or a new gag. Other combinations, or a missing user, leave
                // the ticker unchanged.
                UserInfo from = extend.getUser();//被禁言者信息
                Affiliation affiliation = m.getPreviousAffiliation();
                if (from != null) {
                    if (affiliation == Affiliation.admin) {
                        mTvMsg.setText(from.getNick() + "解除房管");
                    } else if (affiliation == Affiliation.outcast) {
                        mTvMsg.setText(from.getNick() + "解除禁言");
                    } else if (affiliation == Affiliation.none) {
                        if (cur == Affiliation.admin) {
                            mTvMsg.setText(from.getNick() + "设为房管");
                        } else if (cur == Affiliation.outcast) {
                            mTvMsg.setText(from.getNick() + "已被禁言");
                        }
                    }
                }
            } else if (type == 110) {
                // Type 110: the level-up text comes from the user's dwlv extra, 0 when absent,
                // which SdkUtil turns into a title and stars. The user's own nick replaces the
                // passed name when present.
                int dwlv = 0;
                UserInfo from = extend.getUser();//升级的用户
                if (from != null) {
                    nickName = from.getNick();
                    HashMap<String, String> extras = from.getExtras();
                    if (extras != null) {
                        dwlv = FormatUtil.stringToInt(extras.get("dwlv"));
                    }
                }
                mTvMsg.setText("恭喜啦！" + nickName + "的段位升级到" + SdkUtil.getLevelTitle(dwlv) + SdkUtil.getLevelStar(dwlv) + "级啦！");
            } else if (type == 111) {
                // Type 111 builds the award line from the event, award and count extras of the
                // MsgInfo.
                String event = msgInfo.getExtra("event");
                String award = msgInfo.getExtra("award");
                String count = msgInfo.getExtra("count");
                mTvMsg.setText("恭喜啦！" + nickName + "在" + event + "活动中获得" + award + "*" + count + "奖励");
            } else {
                // All other types show "name: content", except type 3, which joins name and
                // content with no separator. Empty content leaves the ticker as it was.
                String msg = extend.getMsg().getContext();
                if (!TextUtils.isEmpty(msg)) {
                    String text = nickName + ": " + msg;
                    if (3 == msgInfo.getType()) {
                        text = nickName + msg;
                    }
                    mTvMsg.setText(text);
                }
            }
        }
    }

    private void endLive() {
        // Leaves the room stored by startLive; used by the end button.
        LogUtils.log("XMPP", "mXmppHelper.leaveRoom");
        mMessageApi.leaveRoom(mRoomId);
    }

    /**
     * Builds the gag/admin popup once, in onCreate, with both buttons routed to onClick here. The
     * transparent background leaves the layout's own background, which the show methods swap per
     * direction, as the only visible frame. Making it focusable lets it take key input.
     */
    private void initAuthorityPop() {
        Logger.debug(TAG, "initAuthorityPop");
        View layout = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);

        mLlPopBg = (LinearLayout) layout.findViewById(R.id.ll_pop_bg);

        mBtnGag = (Button) layout.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(DsLiveToolbar.this);
        mBtnBlock = (Button) layout.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(DsLiveToolbar.this);

        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(layout);
        mAuthroityPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing the popup restores always-scroll on the chat list, which the show
                // methods turn off while it is open.
                mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
        mAuthroityPop.setFocusable(true);
        mAuthroityPop.setOutsideTouchable(false);
    }

    /**
     * Shows the popup below the tapped row, with chat autoscroll turned off so the anchor row does
     * not move. Each extra text line lifts it 15 dp; for example, a three-line row lifts it 30 dp.
     * The anchor must be a TextView.
     */
    private void showAuthorityPop(View v) {
        mLvChat.setTranscriptMode(0);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int ypx = 0;
        int line = ((TextView) v).getLineCount();
        if (line > 1) {
            ypx = 15 * (line - 1);
        }
        mAuthroityPop.showAsDropDown(v, 0, -CommonUtil.dpToPx(mContext, ypx));
    }

    /**
     * Upward variant for rows near the bottom: a fixed 84 dp lift plus 15 dp per extra line, so a
     * two-line row lifts it 99 dp.
     */
    private void showAuthorityPopUp(View v) {
        mLvChat.setTranscriptMode(0);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int ypx = 0;
        int line = ((TextView) v).getLineCount();
        if (line > 1) {
            ypx = 15 * (line - 1);
        }
        mAuthroityPop.showAsDropDown(v, 0, -CommonUtil.dpToPx(mContext, 84 + ypx));
    }

    /**
     * 刷新聊天信息
     */
    private void createBroadCastReceiver() {
        Logger.debug(TAG, "createBroadCastReceiver ");
        // Both broadcast actions go to the same receiver through LocalBroadcastManager, so only
        // senders in this process reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHAT_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);
    }

    private void createComeBroadCastReceiver() {
        Logger.debug(TAG, "createComeBroadCastReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(COME_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);
    }

    /**
     * Shared receiver for chat and entry broadcasts. It ignores everything until startLive has
     * stored the config and needs a "value" extra holding a ChatItem. It drops items for other
     * chat rooms and those that arrive before the ticker exists, then renders the rest into
     * mTvMsg.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mXmppConfInfo != null) {
                String action = intent.getAction();
                ChatItem item = new ChatItem();
                if (intent.hasExtra("value")) {
                    if (CHAT_BROADCAST_ACTION.equals(action)) {
                        item = (ChatItem) intent.getSerializableExtra("value");
                    } else if (COME_BROADCAST_ACTION.equals(action)) {
                        item = (ChatItem) intent.getSerializableExtra("value");
                    }
                    if (mXmppConfInfo != null && !mXmppConfInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        Logger.debug("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                        return;
                    }
                    if (mTvMsg == null) {
                        Logger.debug("XMPP", "mTvMsg is null!");
                        return;
                    }
                    parseChatItem(item, mTvMsg);
                }
            }
        }

    };


    /**
     * Renders a ChatItem into the given TextView by type. Types 2, 4 and 8 are gift lines with an
     * icon, and 1 and 16 show the content alone. Anything else shows "name:content", or just the
     * content when the name is empty.
     */
    private void parseChatItem(ChatItem item, final TextView tv) {
        if (item != null) {
            // 礼物类消息：文字后附礼物图片
            if (item.type == 2 || item.type == 4 || item.type == 8) {
                final ColorTextBuilder builder = new ColorTextBuilder();
                final Product p = mGiftManager.getProduct(item.productId);
                // A known product fills in the gift text and image URL. An unknown one gives an
                // empty suffix and keeps whatever imgUrl the item already had.
                if (p != null) {
                    item.extend = mGiftManager.context.getString(R.string.gift_send_from_user, " ", item.quantity, p.getName());
                    item.imgUrl = p.getImage();
                } else {
                    item.extend = "";
                }
                builder.append(item.name + item.extend);
                // The URLDrawable goes into the text at once and receives the loaded image later;
                // requestLayout makes the TextView measure again once the icon arrives. The icon
                // is a square of half mMinHeight, for example 46 px at density 2.
                final URLDrawable drawable = new URLDrawable(mContext);
                Glide.with(mContext)
                        .load(item.imgUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false from both listener methods lets Glide continue
                                // its normal handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                drawable.setIconDrawable(resource);
                                if (tv != null) {
                                    tv.requestLayout();
                                }
                                return false;
                            }
                        })
                        .into(mMinHeight / 2, mMinHeight / 2);

                builder.append(drawable, mMinHeight / 2, mMinHeight / 2);

                // The streak count is shown in red from the second hit on.
                if (item.currentDoubleHit > 1) {
                    builder.append(item.currentDoubleHit + "连击", Color.RED);
                }
                tv.setText(builder.build());
            } else if (item.type == 1) {
                tv.setText(item.content);
            } else if (item.type == 16) {
                tv.setText(item.content);
            } else if (!TextUtils.isEmpty(item.name)) {
                tv.setText(item.name + ":");
                tv.append(item.content);
            } else {
                tv.setText(item.content);
            }
        }
    }

    /**
     * Builds an XmppConfig from the server's XMPP settings. When a user is loaded, it attaches a
     * UserInfo with profile fields plus an extras map of level, rankings, sign-in flag and timer
     * props.
     */
    private void confXmppUserInfo(XMPPConfigureInfo xmppConfinfo) {
        XmppConfig connectInfo = new XmppConfig();
        connectInfo.setDomain(xmppConfinfo.getXmpp_domain());
        connectInfo.setHost(xmppConfinfo.getXmpp_server());
        connectInfo.setPort(xmppConfinfo.getXmpp_port());
        String xmpp_room_domain = xmppConfinfo.getXmpp_room_domain();
        connectInfo.setRoomDomain(xmpp_room_domain);
        connectInfo.setUsername(xmppConfinfo.getXmpp_username());
        connectInfo.setNick(xmppConfinfo.getXmpp_nick());
        connectInfo.setPassword(xmppConfinfo.getXmpp_password());
        connectInfo.setResource(xmppConfinfo.getXmpp_c_key());
        connectInfo.setServiceAddress(xmppConfinfo.getXmpp_s_key());
        UserInfo user = new UserInfo();
        if (currentUer != null) {
            user.setLevel(currentUer.getUser_level());
            user.setUid(String.valueOf(currentUer.getUid()));
            user.setUsername(currentUer.getUsername());
            user.setNick(currentUer.getNick());
            user.setHeadimg(currentUer.getHead_image_url());
            user.setSex(String.valueOf(currentUer.getSex()));
            HashMap<String, String> extras = user.getExtras();
            if (extras == null) {
                extras = new HashMap<>();
                user.setExtras(extras);
            }
            DanInfo danInfo = currentUer.getDan_info();
            if (danInfo == null) {
                extras.put("dwlv", "0");
            } else {
                // dwlv is negated when dan_show is 0: dan_level "12" becomes "-12" when hidden and
                // stays "12" when shown. With no dan info it is "0".
                int show = FormatUtil.stringToInt(danInfo.getDan_show());
                String level = show == 0 ? "" + -FormatUtil.stringToInt(danInfo.getDan_level()) : danInfo.getDan_level();
                extras.put("dwlv", level);
            }

            // Missing ranking data sets both ranks to "0".
            UserRanking ranking = currentUer.getRanking();
            if (ranking != null) {
                extras.put("liverank", "" + ranking.getLive_ranking());
                extras.put("richrank", "" + ranking.getRich_ranking());
            } else {
                extras.put("liverank", "0");
                extras.put("richrank", "0");
            }

            extras.put("sign_flag", "" + currentUer.getCheckin_flag_display());

            addTimerPropInfo(currentUer, extras);

            connectInfo.setConnectionOptions(user);
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setType(DensityUtils.getVersionName(mContext));
        deviceInfo.setType("Android");
        connectInfo.setSecurityConfig(deviceInfo);
    }

    /**
     * Copies timer props into the extras: prop 2 adds the name color, prop 4 the enter-privilege
     * flag, and prop 5 the ID-card image only while current_time is below prop_timeout. Other ids
     * are skipped, and later props with the same id overwrite earlier ones. A non-numeric id or
     * time makes Integer.valueOf or Long.valueOf throw NumberFormatException.
     */
    private void addTimerPropInfo(User user, HashMap<String, String> params) {
        List<UserTimerProp> timerProps = user.getTimer_prop();
        int len;
        if (timerProps != null && (len = timerProps.size()) > 0) {
            for (int i = 0; i < len; i++) {
                UserTimerProp timerProp = timerProps.get(i);
                switch (Integer.valueOf(timerProp.getProp_id())) {
                    case 2:
                        params.put("color_name", timerProp.getColor());
                        break;
                    case 5:
                        long currentTime = Long.valueOf(timerProp.getCurrent_time());
                        long timtOut = Long.valueOf(timerProp.getProp_timeout());
                        if (currentTime < timtOut) {
                            params.put("id_card", timerProp.getMark_image_url());
                        }
                        break;
                    case 4:
                        params.put("enter_privilege", "1");
                        break;
                }
            }
        }

    }

    /**
     * Lets a client bound in the same process reach this service instance directly.
     */
    public class DsLiveToolbarBinder extends Binder {
        public DsLiveToolbar getService() {
            return DsLiveToolbar.this;
        }
    }
}
