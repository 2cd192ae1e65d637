/*
 * Runs a floating live-broadcast toolbar as a StandOut overlay service on top of LuYouV2Service's
 * screen recording, with a ready state that offers to start and a living state with chat ticker,
 * camera overlay, privacy toggle and manager shortcut. Tapping start calls the base class; a
 * granted capture permission switches the UI through onMediaProjectionResult, and
 * onRecordingStarted asks the server for chat-room settings. When that request succeeds, startLive
 * joins the XMPP room, registers mMsgReceiver and starts the heartbeat and push timers. Incoming
 * room messages and local broadcasts rewrite the one-line ticker mTvMsg. A single main-thread
 * mHandler carries the per-second notification tick, the minute popularity poll and the control
 * auto-hide. The shared mNotifType picks the persistent notification's text and tap intent.
 */
package com.dordero.core.zaldato;

import android.annotation.TargetApi;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ds.luyoutools.LuYouV2Service;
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
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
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

public class DsV2LiveToolbar extends LuYouV2Service implements OnClickListener,
        ChatListAdapter.MunePopListener {
    /**
     * StandOut window id of the toolbar; onConfigurationChanged looks the window up with it and
     * upDateNotification builds the persistent notification for it.
     */
    public static final int LIVE_WINDOWS_ID = 1;
    /**
     * Request code matched in onReceiveData to open the live manager screen once room settings are
     * known.
     */
    public static final int REQUEST_LIVE_MANAGER = 100;
    /**
     * Values stored in mNotifType; getPersistentNotificationMessage and
     * getPersistentNotificationIntent switch on the same numbers as literals 1 to 4.
     */
    private static final int RECORD_NONE = 1;
    private static final int RECORD_START = 2;
    private static final int RECORD_STOP = 3;
    private static final int RECORD_FAIL = 4;
    /**
     * Both actions are routed to mChatMessageUpdated, which expects a serialized ChatItem under
     * the "value" extra.
     */
    public static final String CHAT_BROADCAST_ACTION = "com.ixsatro.gameshow.chat.message.update";
    public static final String COME_BROADCAST_ACTION = "com.ixsatro.gameshow.chat.come.message.update";
    /**
     * Millisecond units for splitting getRecTime() into parts, e.g. 3,725,000 ms gives 1 hour, 2
     * minutes and 5 seconds.
     */
    private static final int HOUR_TIME = 60 * 60 * 1000;
    private static final int MINUTE_TIME = 60 * 1000;
    /**
     * Handler what that hides the living controls and shows the ticker again; each control tap
     * removes it and re-posts it 3000 ms later, so the countdown restarts on every use.
     */
    private static final int HIDE_CONTRAL_VIEW_WHAT = 100;

    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;
    private static final String TYPE_COMMING = "comming";
    private static String TAG = DsV2LiveToolbar.class.getSimpleName();
    public ApiClient mRequest;
    private int mCurrentNetState;
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    private UserController mController;
    private GiftManager mGiftManager;

    private String mLiveUrl;
    private User currentUer;

    private String mRoomId;
    private Cursor mCursor;
    private DsMessageApi mMessageApi;
    private DsXmppServiceImpl.RoomCallback mMsgReceiver;
    private DsMessageInfo mDsExtendMsg;
    private LayoutInflater mInflater;
    private ListView mLvChat;
    private TextView mTvMsg;
    private ImageView mIvCorner;
    private LinearLayout mLlPopBg;
    private String mLastContent;

    private ChatListAdapter mChatAdapter;

    private PopupWindow mAuthroityPop;
    private XMPPConfigureInfo mXmppConfInfo;

    /**
     * Raw screen coordinates kept by onMove between DOWN and UP to tell a tap from a drag.
     */
    private float xDown, yDown, xLast, yLast;
    private View mReadyLayout;
    private View mReadyTipsLayout;
    private View mReadyControlLayout;
    private View mStartLiveBtn;
    private View mBackBtn;
    private View mLivingLayout;
    private View mLivingControlLayout;
    private TextView mLivePopularityTv;
    private ImageView mEndLiveBtn;
    private ImageView mLiveMangeBtn;
    private ImageView mLiveCameraBtn;
    private ImageView mLivePrivacyBtn;
    private View mFlContent;
    private Button mBtnGag;
    private Button mBtnBlock;
    private EditText mSendChatEd;
    private View mSendChatBtn;
    /**
     * Screen size in pixels, read in onCreate and refreshed in onConfigurationChanged so the
     * window keeps its relative position.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * 250 dp and 46 dp converted to pixels in onCreate; they size the window in getParams and the
     * ticker toggle, and half of mMinHeight is the gift icon size.
     */
    private int mMinWidth;
    private int mMinHeight;

    /**
     * Created in onCreate on the main thread; the recording callbacks, timers and runnables all
     * post to it, so it must exist before any of them run.
     */
    private Handler mHandler;

    /**
     * Holds one of the RECORD_* values; the default 1 equals RECORD_NONE.
     */
    private int mNotifType = 1;

    private ImageView mTvLiveLogo;

    /**
     * Built once by getPushRunnable and reused, so removeCallbacks can cancel the instance that
     * was posted.
     */
    private Runnable mPushRunnable;

    /**
     * Wall-clock time of the last heartbeat send; zero until the first beat, which makes the first
     * recordingBeat call post immediately.
     */
    private long mBeatTime;

    private Runnable mBeatRunnable;

    /**
     * Mirrored into mLiveCameraBtn's tag so a recreated toolbar view shows the matching camera
     * icon.
     */
    private boolean mIsCameraOn = false;

    private String mNotifMessage = "点击开始直播";

    /**
     * Latest getRecTime() value in milliseconds, refreshed each second by handler message 1 for
     * the notification text.
     */
    private int mRecordTime;

    /**
     * Registered for both broadcast actions in onCreate; drops everything until startLive has
     * stored mXmppConfInfo, and then only accepts items whose chatId equals that room's chat id.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mXmppConfInfo == null) {
                return;
            }
            String action = intent.getAction();
            ChatItem chatItem = new ChatItem();
            if (intent.hasExtra("value")) {
                if (CHAT_BROADCAST_ACTION.equals(action)) {
                    chatItem = (ChatItem) intent.getSerializableExtra("value");
                } else if (COME_BROADCAST_ACTION.equals(action)) {
                    chatItem = (ChatItem) intent.getSerializableExtra("value");
                }
                // getXmpp_live_chat_id is the same value startLive stores as mRoomId, so only
                // items for the joined room reach the ticker.
                if (mXmppConfInfo != null && !mXmppConfInfo.getXmpp_live_chat_id().equals(chatItem.chatId)) {
                    Logger.d("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                    return;
                }
                // The receiver can fire before createAndAttachView has inflated the ticker, so a
                // missing view only logs.
                if (mTvMsg == null) {
                    Logger.d("XMPP", "mTvMsg is null!");
                } else {
                    parseChatItem(chatItem, mTvMsg);
                }
            }
        }
    };


    /**
     * Rebuilds the persistent notification for the toolbar window and posts it under the fixed id
     * getClass().hashCode() - 1, so each call replaces the same notification instead of adding a
     * new one.
     */
    private void upDateNotification() {
        android.app.Notification notification = getPersistentNotification(LIVE_WINDOWS_ID, true);
        if (notification != null) {
            // The per-second tick calls this method, so the ticker text is cleared to keep each
            // refresh silent.
            notification.tickerText = null;
            mNotificationManager.notify(getClass().hashCode() - 1, notification);
        }
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        // Text follows mNotifType: none and stopped both prompt to start, recording shows elapsed
        // time and a prompt to end, failure shows a failure text; any other value keeps the
        // previous mNotifMessage.
        switch (mNotifType) {
            case 1:
                mNotifMessage = "点击开始直播";
                break;
            case 2:
                int hours = mRecordTime / HOUR_TIME;
                int minutesTemp = mRecordTime % HOUR_TIME;
                int minutes = minutesTemp / MINUTE_TIME;
                int seconds = minutesTemp % MINUTE_TIME / 1000;
                // Hours are shown only when non-zero, e.g. mRecordTime 3,725,000 gives "1:02:05"
                // and 125,000 gives "02:05".
                String timeStr = hours > 0 ? String.format("%d:%02d:%02d", hours, minutes,
                        seconds) : String.format("%02d:%02d", minutes, seconds);
                mNotifMessage = "已直播" + timeStr + ",点击结束直播";
                break;
            case 3:
                mNotifMessage = "点击开始直播";
                break;
            case 4:
                mNotifMessage = "直播失败";
                break;
        }
        return mNotifMessage;
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the notification sends this service a createIntent call with code 2 while idle
        // or stopped and code 5 while recording; for RECORD_FAIL no case matches and null is
        // returned.
        Intent intent = null;
        switch (mNotifType) {
            case 1:
            case 3:
                intent = createIntent(getApplicationContext(), DsV2LiveToolbar.class, 2, null);
                break;
            case 2:
                intent = createIntent(getApplicationContext(), DsV2LiveToolbar.class, 5, null);
                break;

        }
        return intent;
    }

    @Override
    protected void onRecordingFailed(final int errCode, String msg) {
        super.onRecordingFailed(errCode, msg);
        Logger.d(TAG, "onLivingFailed errCode = " + errCode + " msg = " + msg);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mTvLiveLogo is only set in createAndAttachView, so it marks that the toolbar
                // views exist; without that check the other view fields would still be null.
                if (mTvLiveLogo != null) {
                    mReadyLayout.setVisibility(View.VISIBLE);
                    mReadyTipsLayout.setVisibility(View.VISIBLE);
                    mReadyControlLayout.setVisibility(View.GONE);
                    mLivingLayout.setVisibility(View.GONE);
                    mFlContent.setVisibility(View.GONE);
                    mTvMsg.setText("欢迎进入直播间，开启直播吧");
                    //关闭视频窗口
                    CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
                    // The failure screen and room exit happen only when the toolbar views exist;
                    // the toast below is shown either way.
                    liveRecordingFailed(errCode, "直播失败");
                }
                // Error code 500 gets a push-address failure toast, 600 a missing screen-capture
                // permission toast, and any other code a generic failure toast.
                if (errCode == 500) {
                    ToastUtils.showToast(getApplicationContext(), "获取直播推流地址失败", Toast.LENGTH_LONG);
                } else if (errCode == 600) {
                    ToastUtils.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "直播失败", Toast.LENGTH_LONG);
                }
            }
        }, 1000);
        // Removal matches because getPushRunnable and getBeatRunnable return the cached instances
        // that startLive posted.
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_FAIL;
        upDateNotification();

    }

    @Override
    protected void onRecordingStarted() {
        super.onRecordingStarted();
        Logger.d(TAG, "onRecordingStarted");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        mNotifType = RECORD_START;
        // The room join, heartbeat loop and push timer all begin only in this request's success
        // callback.
        startLive();
        upDateNotification();
    }

    @Override
    protected void onRecordingStoped() {
        super.onRecordingStoped();
        Logger.d(TAG, "onRecordingStoped");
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
                    //关闭视频窗口
                    CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                    mLiveCameraBtn.setImageResource(R.drawable.ds_live_toolbar_camera_on);
                }
            }
        }, 1000);
        // Stopping the beat runnable also ends the heartbeat loop, since recordingBeat does
        // nothing once isRecording() is false.
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_STOP;
        upDateNotification();
    }

    @Override
    protected void onRecordingWarning(final int errCode, String msg) {
        super.onRecordingWarning(errCode, msg);
        Logger.d(TAG, "onRecordingWarning  : errCode = " + errCode + ", msg = " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (15 == errCode) {
                    ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.recorder_code_5),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onMediaProjectionResult(final boolean isSuccess) {
        super.onMediaProjectionResult(isSuccess);
        Logger.d(TAG, "onMediaProjectionResult isSuccess = " + isSuccess);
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
     * Leaves the chat room and opens LiveFailedActivity with the code and message as extras;
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, and the
     * activity is kept out of recents.
     */
    private void liveRecordingFailed(int errCode, String msg) {
        Logger.d(TAG, "liveRecordingFailed  : errCode = " + errCode + ", msg = " + msg
                + ", and show failed view");
        LogUtils.info("XMPP", "mXmppHelper.leaveRoom");
        mMessageApi.leaveRoom(mRoomId);
        Intent intent = new Intent(mContext, LiveFailedActivity.class);
        intent.putExtra("code", errCode);
        intent.putExtra("message", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate");
        super.onCreate();
        // Combo tracking per sender, keyed by unescaped nickname, filled by gift messages in
        // mMsgReceiver.
        maps = new HashMap<>();
        mContext = this;
        mController = UserController.getInstance(mContext);
        // Loaded once; it supplies the uid for popularity queries, the nick for filtering gifts,
        // and the user info attached to the XMPP settings.
        currentUer = mController.loadUser();

        mMinWidth = CommonUtil.dip2px(this, 250.0F);
        mMinHeight = CommonUtil.dip2px(this, 46.0F);

        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;

        mRequest = ApiClient.getInstance(getApplicationContext());
        createBroadCastReceiver();
        createComeBroadCastReceiver();
        mMessageApi=DsMessageApi.getInstance(getApplication());
        initMsgReceiver();
        // This service is passed as the adapter's MunePopListener, so showMunePop is called back
        // here.
        mChatAdapter = new ChatListAdapter(this, true, this);
        mChatAdapter.setGiftManager(mGiftManager);
        initAuthorityPop();
        // Message 1 ticks every second, message 3 polls popularity while recording, and
        // HIDE_CONTRAL_VIEW_WHAT collapses the living controls.
        mHandler = new Handler() {

            // These only feed the debug log line; the notification text is computed from
            // mRecordTime.
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (isRecording()) {
                        int recTime = getRecTime();
                        mRecordTime = recTime;
                        upDateNotification();
                        hours = recTime / HOUR_TIME;
                        int minutesTemp = recTime % HOUR_TIME;
                        minutes = minutesTemp / MINUTE_TIME;
                        seconds = minutesTemp % MINUTE_TIME / 1000;
                        Logger.d(TAG, "hours = " + hours + ", minutes = " + minutes
                                + ", seconds = " + seconds);
                    }
                    // Re-posted every time, even when not recording, so the tick picks up as soon
                    // as recording begins; createAndAttachView sends the first message.
                    sendEmptyMessageDelayed(1, 1000);
                } else if (msg.what == 2) {
                    if (isRecording()) {

                    }
                }  else if (msg.what == 3) {
                    if (isRecording()) {
                        // getLivePopularity schedules the next message 3 itself, so the poll chain
                        // ends the first time this runs while not recording.
                        getLivePopularity();
                    }
                } else if(msg.what == HIDE_CONTRAL_VIEW_WHAT){
                    // The hide message can arrive before the views are inflated, so a null ticker
                    // skips it.
                    if (mTvMsg != null){
                        mTvMsg.setVisibility(View.VISIBLE);
                        mLivingControlLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Queries house info for the anchor id and the current user's uid and shows the formatted
     * popularity; message 3 is re-queued 60 s later whether or not the request succeeded, which
     * keeps the minute poll going.
     */
    private void getLivePopularity() {
        mRequest.getHouseInfo(mController.getAnchorId(), currentUer.getUid(), new Callback<HouseInfoResult>() {
            @Override
            public void onCallback(HouseInfoResult result) {
                if (result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    if (mLivePopularityTv != null) {
                        mLivePopularityTv.setText(FormatUtil.formatCount(mContext, houseInfo.getPopularity()));
                    }
                }
                mHandler.sendEmptyMessageDelayed(3, 60*1000);

            }
        });
    }

    /**
     * Lazily builds the push runnable once; later calls return the same instance.
     */
    private Runnable getPushRunnable() {
        return mPushRunnable == null ? initRunnable() : mPushRunnable;
    }

    /**
     * Runs a single push request for the current user's anchor id and only logs the outcome; it
     * does not reschedule itself, so startLive's 5-minute post fires it once per room join.
     */
    private Runnable initRunnable() {
        return mPushRunnable = new Runnable() {
            @Override
            public void run() {
                mRequest.pushByAnchorId(GameShowApp.getInstance().getCurrentUser().getAnchor_id(), new Callback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            Logger.d(TAG, "push successfully");

                        } else {
                            Logger.d(TAG, "push failed : code == " + result.getResult_code());
                        }
                    }
                });
            }
        };
    }

    // Schedules the next heartbeat so that beats are at least 30 seconds apart.
    private void recordingBeat() {
        // Does nothing when not recording, which is how the heartbeat loop ends; e.g. a beat sent
        // 12 s ago delays the next by 18 s, while one sent 45 s ago posts it at once.
        boolean flag = isRecording();
        Logger.e(TAG, " isRecording == " + flag);
        if (flag) {
            long oTime = System.currentTimeMillis() - mBeatTime;
            if (oTime > 30 * 1000) {
                mHandler.post(getBeatRunnable());
            } else {
                mHandler.postDelayed(getBeatRunnable(), 30 * 1000 - oTime);
            }
        }
    }

    /**
     * Lazily builds the heartbeat runnable once so removeCallbacks can find the posted instance.
     */
    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    /**
     * Stamps mBeatTime before sending, so spacing is measured from the send time. Its callback
     * calls recordingBeat on success and failure alike, which forms the loop: beat, response, next
     * beat at least 30 s after the previous send.
     */
    private Runnable initBeatRunnable() {
        return mBeatRunnable = new Runnable() {
            @Override
            public void run() {
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance().getCurrentUser().getAnchor_id(), new Callback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            Logger.d(TAG, "beat successfully");

                        } else {
                            Logger.d(TAG, "beat failed : code == " + result.getResult_code());
                        }
                        recordingBeat();

                    }
                });
            }
        };
    }

    @Override
    public void showMunePop(final DsMessageInfo msg, View v, int position) {
        if (msg != null) {
            String user = msg.getText();
            if (!TextUtils.isEmpty(user)) {
                Affiliation affiliation = mMessageApi.getAffiliation(mRoomId,
                        user);
                if (affiliation == Affiliation.none) {
                    // Remembered so onClick knows whose affiliation to change; block and beAdmin
                    // clear it again.
                    mDsExtendMsg = msg;
                    int lastPos = mLvChat.getLastVisiblePosition();
                    // Short lists always open below the row; otherwise rows at the last or
                    // second-to-last visible position open upward, e.g. lastPos 9 with position 8
                    // opens upward while position 3 opens below.
                    if (lastPos < 5) {
                        showAuthorityPop(v);
                    } else {
                        if (position == lastPos || position + 1 == lastPos)
                            showAuthorityPopUp(v);
                        else
                            showAuthorityPop(v);
                    }
                } else if (affiliation == Affiliation.outcast) {
                    ToastUtil.showToast(getApplicationContext(), "该玩家已被禁言",
                            Toast.LENGTH_SHORT);
                }

            }
        }
    }

    /**
     * DoubleHitInfo.checkMapsSize runs with the current message time before each put.
     */
    private Map<String, DoubleHitInfo> maps;

    @Override
    public IBinder onBind(Intent intent) {
        return new ZaldaToLiveToolbarBinder();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        mMessageApi.unregisterListener(mRoomId,
                mMsgReceiver);
        mMessageApi.leaveRoom(mRoomId);
        mRequest.setContextTag(this);
        mHandler.removeCallbacksAndMessages(null);

        // One unregister call removes the receiver for both filters registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
        super.onDestroy();
    }

    @Override
    public String getAppName() {
        return "大神互动";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    /**
     * Local binder whose getService returns the running toolbar service.
     */
    public class ZaldaToLiveToolbarBinder extends Binder {
        public DsV2LiveToolbar getService() {
            return DsV2LiveToolbar.this;
        }
    }


    @Override
    protected String getPushUrl() {
        return mRequest.getRtmpPushToken(mContext, mController.getAnchorId());
    }

    /**
     * Shows the living layout with the ticker and hidden controls when the views exist, then
     * starts the popularity poll and sets RECORD_START even when the views are absent.
     */
    private void startLiving() {
        Logger.d(TAG, "click icon_start_live_normal btn!");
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
        Intent endLivingIntent = new Intent(mContext, LiveEndActivity.class);
        endLivingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(endLivingIntent);
    }

    @Override
    public boolean onShow(int id, Window window) {
        Logger.d(TAG, "onShow");
        return false;
    }

    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        Logger.d(TAG, "createAndAttachView");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.live_toolbar_layout, frame,
                true);

        mReadyLayout = view.findViewById(R.id.live_ready_layout);
        mReadyTipsLayout = view.findViewById(R.id.live_ready_tips_layout);
        mReadyControlLayout = view.findViewById(R.id.live_ready_control_layout);
        mStartLiveBtn = view.findViewById(R.id.live_toolbar_start);
        // Only asks the base service to start; the layout changes later in onMediaProjectionResult
        // and onRecordingStarted.
        mStartLiveBtn.setOnClickListener(v -> {
            Logger.d(TAG, "click icon_start_live_normal btn!");
            LuYouV2Service.startLive(getApplicationContext(), DsV2LiveToolbar.class, null);
        });

        mBackBtn = view.findViewById(R.id.live_toolbar_back);
        mLivingLayout = view.findViewById(R.id.living_total_layout);
        mLivingControlLayout = view.findViewById(R.id.living_control_layout);
        mLivePopularityTv = (TextView) view.findViewById(R.id.living_popularity_tv);
        mEndLiveBtn = (ImageView) view.findViewById(R.id.living_end_btn);
        mLiveMangeBtn = (ImageView) view.findViewById(R.id.living_home_btn);
        mLiveCameraBtn = (ImageView) view.findViewById(R.id.living_camera_btn);
        mLivePrivacyBtn = (ImageView) view.findViewById(R.id.living_privacy_btn);
        // The saved privacy mode is copied into the button tag, and the click handler toggles from
        // that tag.
        boolean isHidMode = RecordModeManager.getInstance(getApplicationContext()).getHideMode();
        mLivePrivacyBtn.setTag(isHidMode);
        if (isHidMode) {
            mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_open);
        } else {
            mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_colse);
        }
        // On API levels above 20 the privacy button shows only when RecordModeManager reports
        // isNewPlan; on 20 and below it always shows.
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

        mLiveCameraBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on a living control restarts the 3 s auto-hide countdown.
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                // The tag holds the Boolean set above, so a false tag opens the camera overlay and
                // a true tag closes every camera window.
                if (!(Boolean) mLiveCameraBtn.getTag()) {
                    CameraOutWindow.show(mContext, CameraOutWindow.class, 4562);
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
        // The keyboard's send action and the send button both go through sendChat; returning false
        // leaves the IME's default handling in place.
        mSendChatEd.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mSendChatEd.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChat();
                }
                return false;
            }
        });
        mSendChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChat();
            }
        });


        mEndLiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "click icon_stop_live_normal btn!");
                // Stops recording through the base class, leaves the chat room and marks the
                // notification as stopped.
                stop(getApplicationContext(), DsV2LiveToolbar.class);
                endLive();
                mNotifType = RECORD_STOP;
                upDateNotification();
            }
        });

        mLivePrivacyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                // The tag is the current mode; the new mode !isHideMode is both shown and saved
                // through setHideMode.
                boolean isHideMode = (Boolean) mLivePrivacyBtn.getTag();
                if (!isHideMode) {
                    mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_open);
                    mLivePrivacyBtn.setTag(true);
                    ToastUtil.showToastRes(mContext, R.string.entered_privacy_mode, Toast.LENGTH_SHORT);
                } else {
                    mLivePrivacyBtn.setImageResource(R.drawable.ds_live_toolbar_privacy_colse);
                    mLivePrivacyBtn.setTag(false);
                    ToastUtil.showToastRes(mContext, R.string.exit_privacy_mode, Toast.LENGTH_SHORT);
                }
                RecordModeManager.getInstance(getApplicationContext()).setHideMode(!isHideMode);

            }
        });
        mLiveMangeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "click icon_live_manager_normal btn!");
                mHandler.removeMessages(HIDE_CONTRAL_VIEW_WHAT);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTRAL_VIEW_WHAT, 3000);
                // The manager screen needs the room settings that only a successful startLive
                // provides, and it receives the adapter's pending messages.
                if (mXmppConfInfo != null) {
                    ArrayList<DsMessageInfo> msgList = mChatAdapter
                            .getPendingMessages();
                    LiveManagerActivity.startWithChatData(DsV2LiveToolbar.this,
                            mXmppConfInfo, msgList);

                } else {
                    ToastUtils.showToast(getApplicationContext(), "正在连接直播间，请稍后再试", Toast.LENGTH_SHORT);
                    Logger.error("can not go to live manager without xmppConfinfo");
                }
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "click icon_exit_normal btn!");
                // When the app is not in the foreground, its main activity is brought up first;
                // then every StandOut window and camera window is closed and mRecListener, if set,
                // is called with 3.
                if (!DensityUtils.isAppForeground(getApplicationContext(), getPackageName())) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(mContext, "com.ixsatro.dashen.activity.MainActivity"));
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.getApplicationContext().startActivity(i);
                }
                closeAll();
                CameraOutWindow.closeAll(mContext, CameraOutWindow.class);
                if(mRecListener != null){
                    mRecListener.onCustomMethod(3);
                }
            }
        });

        mLvChat = (ListView) view.findViewById(R.id.lv_chat_msg);
        // The gift manager is created once, given the API client and told to load gifts before the
        // chat adapter uses it.
        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setApiClient(mRequest);
            mGiftManager.loadGifts();
        }
        // The adapter is attached only to a new ListView; the list scrolls to its last row after
        // layout through post.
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

        mIvCorner = (ImageView) view.findViewById(R.id.corner);
        // Dragging the corner resizes the window; a touch with no window is consumed and ignored.
        mIvCorner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getWindow(id) == null) {
                    Logger.d(TAG, "onTouch mIvCorner null == getWindow(id)");
                    return true;
                }
                return onTouchHandleResize(id, getWindow(id), view, event);
            }
        });

        mTvLiveLogo = (ImageView) view.findViewById(R.id.live_toolbar_logo);
        mTvLiveLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogo();
            }
        });
        // Touches on the logo and ticker move the window, and onMove turns a short touch into
        // performClick, which runs clickLogo here.
        mTvLiveLogo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getWindow(id) == null) {
                    Logger.d(TAG, "onTouch mTvLiveLogo null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), view, event);
            }
        });

        // The ticker text of the previous view instance is read before mTvMsg is rebound, so a
        // recreated window keeps the last message.
        String msg = null;
        if (mTvMsg != null) {
            Logger.info(TAG, "createAndAttachView mTvMsg.getText = "
                    + mTvMsg.getText().toString());
            msg = mTvMsg.getText().toString();
        }
        mTvMsg = (TextView) view.findViewById(R.id.atv_chat_msg);
        if (msg != null)
            mTvMsg.setText(msg);

        mTvMsg.setHorizontallyScrolling(true);
        mTvMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getWindow(id) == null) {
                    Logger.d(TAG, "onTouch mTvMsg null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), view, event);
            }
        });

        // Tapping the ticker toggles the chat panel and its minimum height (mMinHeight or twice
        // it), and the height flips between mMinHeight and 0.8 × mMinWidth; at 3× density that is
        // 138 px versus 600 px.
        mTvMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Window window = getWindow(id);
                if (window == null) {
                    return;
                }
                StandOutLayoutParams params = window.getLayoutParams();
                if (mFlContent.getVisibility() == View.VISIBLE) {
                    mFlContent.setVisibility(View.GONE);
                    params.minHeight = mMinHeight;
                } else {
                    mFlContent.setVisibility(View.VISIBLE);
                    params.minHeight = mMinHeight * 2;
                }
                if (params.height > mMinHeight)
                    params.height = mMinHeight;
                else
                    params.height = (int) (mMinWidth * 0.8f);
                updateViewLayout(id, params);
            }
        });

        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setApiClient(mRequest);
            mGiftManager.loadGifts();
        }

        // Starts the list at its newest row.
        mLvChat.setSelection(mLvChat.getCount() - 1);

        // Picks the layout from the recording state so a recreated window matches the live
        // session.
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
        // Starts the per-second tick that keeps mRecordTime and the notification current.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Before recording, the logo toggles between the tips and the start controls with no
     * auto-hide; while recording, it toggles between the ticker and the living controls and
     * schedules the hide only when the controls appear.
     */
    private void clickLogo(){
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
     * Trims the input and rejects empty text, text longer than 100 display units, text containing
     * "#@", and a repeat of the last sent text; otherwise it sends to mRoomId and clears the
     * field. Focus is cleared in every case.
     */
    private void sendChat() {
        String content = mSendChatEd.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (FormatUtil.getDisplayLength(content) > 100) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
            } else if (content.contains("#@")) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.chat_words_unavailable, Toast.LENGTH_SHORT);
            } else if (content.equals(mLastContent)) {
                ToastUtil.showToastRes(getApplicationContext(),
                        R.string.please_do_not_send_repeat_chat,
                        Toast.LENGTH_SHORT);
            } else {
                // mLastContent changes only on a successful send, so "hi", "hi" blocks the second,
                // while "hi", "yo", "hi" sends all three.
                mLastContent = content;
                mMessageApi.sendChatMessage(mRoomId, 0, content);
                mSendChatEd.setText("");
            }
        } else {
            ToastUtil.showToastRes(getApplicationContext(),
                    R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
        }
        mSendChatEd.clearFocus();

    }

    /**
     * Registered for mRoomId in startLive. Every room message first refreshes the adapter;
     * messages without an extend or msg stop there. The sender name prefers the UserInfo nick over
     * the message text and is XMPP-unescaped before display.
     */
    private void initMsgReceiver() {
        mMsgReceiver = new DsXmppServiceImpl.RoomCallback() {
            @Override
            public void refreshRoomMsg(final DsMessageInfo message) {
                mChatAdapter.notifyDataSetChanged();
                ExtendInfo extendInfo = message.getExtend();
                if (extendInfo == null || extendInfo.getMsg() == null) {
                    return;
                }
                MsgInfo msgInfo = extendInfo.getMsg();
                String userName = message.getText();
                if (extendInfo != null) {
                    UserInfo userInfo = extendInfo.getUser();
                    if (userInfo != null) {
                        userName = userInfo.getNick();
                    }
                }
                userName = EscapeUtils.unescape(userName);

                // Presence, affiliation, chat, level-up and event types go to comesOrChange, type
                // 1 is a gift, and any other type only refreshes the list.
                switch (msgInfo.getType()) {
                    case -2:
                    case -1:
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 110:
                    case 111:
                        comesOrChange(message, userName);
                        break;
                    case 1:
                        String userNick = currentUer.getNick();
                        // Gifts must be DsGiftExtend; when both a receiver and the own nick are
                        // set and they differ, the gift belongs to someone else and is not shown.
                        if (!(msgInfo instanceof DsGiftExtend)) {
                            return;
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        DsGiftExtend gift = (DsGiftExtend) msgInfo;
                        String receiver = gift.getReceiver();
                        if (!TextUtils.isEmpty(receiver)) {
                            if (!TextUtils.isEmpty(userNick)) {
                                if (!userNick.equals(receiver)) {
                                    return;
                                }
                            }
                        }

                        long time = message.getTimestamp();
                        int giftId = gift.getGiftId();
                        int num = gift.getCount();

                        Product product =  mGiftManager
                                .getProduct(giftId);

                        // A combo continues only for the same sender name, gift id and count
                        // within 5000 ms of the previous gift, e.g. sends at 0, 3000 and 9000 ms
                        // count as 1, 2 and then 1 again because 6000 ≥ 5000.
                        int doubleHit = 1;
                        DoubleHitInfo hitInfo = maps.get(userName);
                        if (hitInfo == null) {
                            hitInfo = new DoubleHitInfo();
                            hitInfo.setGiftId(giftId);
                            hitInfo.setNum(num);
                        } else {
                            if (time - hitInfo.getTime() < 5000
                                    && hitInfo.getNum() == num
                                    && hitInfo.getGiftId() == giftId)
                                doubleHit = hitInfo.getDoubleHit() + 1;
                            hitInfo.setGiftId(giftId);
                            hitInfo.setNum(num);
                        }
                        hitInfo.setTime(time);
                        hitInfo.setDoubleHit(doubleHit);
                        // The combo count is written into the message index.
                        message.setIndex(doubleHit);
                        DoubleHitInfo.checkMapsSize(time, maps);
                        maps.put(userName, hitInfo);
                        // Ticker text is the sender name, the formatted gift line (empty gift name
                        // if the product is unknown), and the combo count with a combo suffix when
                        // above 1.
                        stringBuffer.append(userName);
                        stringBuffer.append(getString(R.string.gift_send_from_user, " ", gift.getCount(), product != null ? product.getName() : ""));
                        if (doubleHit > 1) {
                            stringBuffer.append(doubleHit);
                            stringBuffer.append("连击");
                        }
                        if (mTvMsg != null) {
                            mTvMsg.setText(stringBuffer
                                    .toString());
                        }
                        break;
                }
            }

            @Override
            public void refreshRoomAffiStatus(Affiliation affiliation) {
            }

            @Override
            public void onRoomOccupantsReceived(List<Occupant> roomOccupants) {
            }
        };
    }

    @Override
    public boolean onHide(int id, Window window) {
        Logger.d(TAG, "onHide , id = " + id);
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        return super.onHide(id, window);
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        StandOutLayoutParams params = new StandOutLayoutParams(id, mMinWidth,
                LayoutParams.WRAP_CONTENT, 0, 0);
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        params.minWidth = mMinWidth;
        params.minHeight = mMinHeight;
        params.maxHeight = (int) (mMinWidth * 2f);

        // On devices whose manufacturer name matches the token in isXiaoMi, the window uses the
        // TYPE_TOAST window type.
        if (isXiaoMi()) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return params;
    }

    private boolean isXiaoMi() {
        String manufacturer = android.os.Build.MANUFACTURER;
        // The manufacturer name is upper-cased first, so the match ignores case.
        if (manufacturer.toUpperCase().contains("XIAOMI")) {
            return true;
        }
        return false;
    }

    @Override
    public int getFlags(int id) {
        // Allows dragging the window body, hides the focus indicator, brings the window to the
        // front on touch and keeps it inside the screen edges.
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @TargetApi(15)
    @Override
    public void onMove(int id, Window window, View view, MotionEvent event) {
        super.onMove(id, window, view, event);
        // hasOnClickListeners needs API 15, which is why the method carries TargetApi(15).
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
                    Logger.d(TAG,
                            String.format("%f, %f, %f, %f, %f, %f", xLast - xDown,
                                    yLast - yDown, xLast, xDown, yLast, yDown));


                    if((Math.abs(xLast - xDown) < 10) && ((Math.abs(yLast - yDown) < 10))){
                        view.performClick();
                    }

                    break;
            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged");
        Window window = getWindow(LIVE_WINDOWS_ID);
        if (window == null) {
            return;
        }
        StandOutLayoutParams params = window.getLayoutParams();
        // The ratios must be taken before the size fields are refreshed below, or they would be
        // computed against the new size.
        float rateW = (float) params.x / mViewWidth;
        float rateH = (float) params.y / mViewHeight;
        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
        int xValue = (int) (rateW * mViewWidth);
        int yValue = (int) (rateH * mViewHeight);
        window.edit().setPosition(xValue, yValue).commit();

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnGag && mDsExtendMsg != null) {
            block(mDsExtendMsg);

        } else if (v == mBtnBlock && mDsExtendMsg != null) {
            beAdmin(mDsExtendMsg);
        }
    }

    /**
     * Changes affiliation by the sender's uid and does nothing when the message has no extend or
     * user info.
     */
    private void grant(ExtendInfo extendInfo, Affiliation affiliation) {
        if (extendInfo != null) {
            UserInfo userInfo = extendInfo.getUser();
            if (userInfo != null) {
                mMessageApi.grantAffiliation(mRoomId, userInfo.getUid(), extendInfo,
                        affiliation);
            }
        }
    }

    /**
     * The grant runs on a new thread while the target is cleared and the popup closed at once,
     * without waiting for the result.
     */
    private void block(final DsMessageInfo msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                grant(msg.getExtend(), Affiliation.outcast);
            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    private void beAdmin(final DsMessageInfo msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                grant(msg.getExtend(), Affiliation.admin);
            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    private void dismissPop() {
        if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
            mAuthroityPop.dismiss();
        }
    }

    /**
     * Another StandOut window can ask for the live manager with REQUEST_LIVE_MANAGER; this works
     * only after startLive has stored the room settings.
     */
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data,
                              Class<? extends StandOutWindow> fromCls, int fromId) {
        super.onReceiveData(id, requestCode, data, fromCls, fromId);
        if (REQUEST_LIVE_MANAGER == requestCode) {
            if (mXmppConfInfo != null) {
                LiveManagerActivity.start(DsV2LiveToolbar.this, mXmppConfInfo);
            } else {
                ToastUtil.showToast(getApplicationContext(), "正在连接直播间，请稍后再试",
                        Toast.LENGTH_SHORT);
                LogUtils.error("can not go to live manager without xmppConfinfo");
            }
        }
    }

    @Override
    public int getHiddenIcon() {
        return R.mipmap.dashen_logo;
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "点击显示直播聊天信息窗";
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return "大神互动";
    }

    /**
     * Tapping the hidden-window notification shows the same window id again.
     */
    @Override
    public Intent getHiddenNotificationIntent(int id) {
        return getShowIntent(this, getClass(), id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * Runs only for anchor id 0 or above, and nothing happens on failure. On success it stores the
     * settings and room id, marks the adapter's room, adds a local joining message, and restarts
     * the heartbeat loop and the one-time push timer.
     */
    private void startLive() {
        int anchor_id = mController
                .getAnchorId();
        if (anchor_id >= 0)
            mRequest.startLive(
                    anchor_id,
                    new Callback<XmppConfigResult>() {

                        @Override
                        public void onCallback(XmppConfigResult result) {
                            if (result.isSuccess()) {
                                Logger.d("start live successfully");
                                XMPPConfigureInfo configureInfo = result
                                        .getResult_data();
                                mXmppConfInfo = configureInfo;
                                mRoomId = configureInfo.getXmpp_live_chat_id();
                                configXmppExtendUser(mXmppConfInfo);
                                mChatAdapter.setRoomJid(mRoomId);
                                DsMessageInfo joinMsg = createJoiningMsg();
                                mChatAdapter.sendMessage(joinMsg);
                                // Old posts are removed first, so a second successful start does
                                // not run two heartbeat chains.
                                mHandler.removeCallbacks(getBeatRunnable());
                                mHandler.removeCallbacks(getPushRunnable());
                                recordingBeat();
                                // The push request fires once, five minutes after joining.
                                mHandler.postDelayed(getPushRunnable(),
                                        5 * 60 * 1000);

                                // The listener is registered before entering the room so messages
                                // sent during the join reach mMsgReceiver.
                                mMessageApi.registerListener(mRoomId,
                                        mMsgReceiver);
                                mMessageApi.enterRoom(mRoomId);
                            }
                        }
                    });
    }

    /**
     * Builds a local message with type -10 and no sender or text, which the adapter receives as
     * the join marker.
     */
    private DsMessageInfo createJoiningMsg() {
        DsMessageInfo info = new DsMessageInfo();
        ExtendInfo extendInfo = new ExtendInfo();
        info.setExtend(extendInfo);
        MsgInfo msg = new MsgInfo(-10);
        extendInfo.setMsg(msg);
        return info;
    }

    /**
     * Writes system events to the ticker and does nothing until the views exist. The caller has
     * already checked that the extend and msg are non-null.
     */
    private void comesOrChange(DsMessageInfo msg, String nick) {
        if (mTvMsg != null) {
            ExtendInfo extendInfo = msg.getExtend();
            MsgInfo msgInfo = extendInfo.getMsg();
            boolean isGifted = msg.isGifted();
            Affiliation affiliation=msg.getAffiliation();
            int type = msgInfo.getType();
            // Presence with isGifted shows a live-started text; other presence shows "nick entered
            // the room" only when user info is present.
            if (type == -1) {
                if (isGifted) {
                    mTvMsg.setText("直播已经开启！");
                } else {
                    if (extendInfo.getUser() != null)
                        mTvMsg.setText(nick + " 进入房间");
                }
            } else if (type == -2) {
                UserInfo userInfo = extendInfo.getUser();
                Affiliation previousAffiliation = msg.getPreviousAffiliation();
                if (userInfo != null) {
                    if (previousAffiliation == Affiliation.admin) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(userInfo.getNick());
                        sb.append("解除房管");
                        mTvMsg.setText(sb.toString());
                    } else if (previousAffiliation == Affiliation.outcast) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(userInfo.getNick());
                        sb.append("解除禁言");
                        mTvMsg.setText(sb.toString());
                    } else if (previousAffiliation == Affiliation.none) {
                        if(affiliation==Affiliation.admin){
                            StringBuffer sb = new StringBuffer();
                            sb.append(userInfo.getNick());
                            sb.append("设为房管");
                            mTvMsg.setText(sb.toString());
                        }else if (affiliation==Affiliation.outcast){
                            StringBuffer sb = new StringBuffer();
                            sb.append(userInfo.getNick());
                            sb.append("已被禁言");
                            mTvMsg.setText(sb.toString());
                        }
                    }
                }
            } else if (type == 110) {
                // The level-up text reads the "dwlv" extra written by DsMessageApi.buildUserInfo,
                // with level 0 when the user has no extras.
                String name = nick;
                int level = 0;
                UserInfo info = extendInfo.getUser();
                if (info != null) {
                    name = info.getNick();
                    HashMap<String, String> extras = info.getExtras();
                    if (extras != null) {
                        level = FormatUtil.stringToInt(extras
                                .get("dwlv"));
                    }
                }
                StringBuffer sb = new StringBuffer();
                sb.append("恭喜啦！");
                sb.append(name);
                sb.append("的段位升级到");
                sb.append(SdkUtil.getLevelTitle(level));
                sb.append(SdkUtil.getLevelStar(level));
                sb.append("级啦！");
                mTvMsg.setText(sb.toString());
            } else if (type == 111) {
                // Event awards read the event, award and count extras into a congratulation line
                // of the form "nick in title won award*count".
                String title = msgInfo.getExtra("event");
                String keyword = msgInfo.getExtra("award");
                String count = msgInfo.getExtra("count");
                StringBuffer sb = new StringBuffer();
                sb.append("恭喜啦！");
                sb.append(nick);
                sb.append("在");
                sb.append(title);
                sb.append("活动中获得");
                sb.append(keyword);
                sb.append("*");
                sb.append(count);
                sb.append("奖励");
                mTvMsg.setText(sb.toString());
            } else {
                // Remaining chat-like types show "nick: text", type 3 joins the nick and text
                // without the colon, and empty text leaves the ticker unchanged.
                String msgStr = extendInfo.getMsg().getContext();
                if (!TextUtils.isEmpty(msgStr)) {
                    StringBuilder str = new StringBuilder();
                    str.append(nick);
                    str.append(": ");
                    str.append(msgStr);
                    if (3 == msgInfo.getType()) {
                        str.setLength(0);
                        str.append(nick);
                        str.append(msgStr);
                    }
                    mTvMsg.setText(str.toString());
                }
            }
        }
    }

    /**
     * Only leaves the chat room; stopping the recording is done by the caller.
     */
    private void endLive() {
        Logger.info("XMPP", "mXmppHelper.leaveRoom");
        mMessageApi.leaveRoom(mRoomId);
    }

    /**
     * The popup is focusable but not outside-touchable, with a transparent background; the list
     * stops auto-scrolling while it is open, and the dismiss listener turns auto-scroll back on.
     */
    private void initAuthorityPop() {
        Logger.d(TAG, "initAuthorityPop");
        View rootView = LayoutInflater.from(this).inflate(
                R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) rootView.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) rootView.findViewById(R.id.btn_gag);
        // Both buttons use this service's onClick, which tells them apart by identity.
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) rootView.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(rootView);
        mAuthroityPop.setWidth(LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setHeight(LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            }
        });
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
        mAuthroityPop.setFocusable(true);
        mAuthroityPop.setOutsideTouchable(false);
    }

    /**
     * Opens below the row and raises it 15 dp for each line past the first, e.g. a 3-line row is
     * raised 30 dp.
     */
    private void showAuthorityPop(View view) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int lineCount = ((TextView) view).getLineCount();
        int deltY = 0;
        if (lineCount > 1) {
            deltY = 15 * (lineCount - 1);
        }
        mAuthroityPop.showAsDropDown(view, 0,
                -CommonUtil.dip2px(mContext, deltY));
    }

    /**
     * Upward variant with an extra 84 dp lift so it sits above the row, e.g. a 2-line row is
     * raised 99 dp.
     */
    private void showAuthorityPopUp(View view) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int lineCount = ((TextView) view).getLineCount();
        int deltY = 0;
        if (lineCount > 1) {
            deltY = 15 * (lineCount - 1);
        }
        mAuthroityPop.showAsDropDown(view, 0,
                -CommonUtil.dip2px(mContext, deltY + 84));
    }

    /**
     * Both register methods add separate filters for the same receiver object.
     */
    private void createBroadCastReceiver() {
        Logger.d(TAG, "createBroadCastReceiver ");
        IntentFilter chatFilter = new IntentFilter();
        chatFilter.addAction(CHAT_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, chatFilter);
    }

    private void createComeBroadCastReceiver() {
        Logger.d(TAG, "createComeBroadCastReceiver ");
        IntentFilter chatFilter = new IntentFilter();
        chatFilter.addAction(COME_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, chatFilter);
    }

    /**
     * Types 2, 4 and 8 are gifts; all other types are plain text, where types 1 and 16 show only
     * the content and the rest prefix "name:" when a name exists. Gifts show the name, the gift
     * line, a square icon of half mMinHeight and a red combo count above 1.
     */
    private void parseChatItem(ChatItem item, final TextView view) {
        if (item != null) {
            if (item.type != 2 && item.type != 4 && item.type != 8) {
                if (item.type == 1) {
                    view.setText(item.content);
                } else if (item.type == 16) {
                    view.setText(item.content);
                } else {
                    if (TextUtils.isEmpty(item.name)) {
                        view.setText(item.content);
                    } else {
                        view.setText(item.name + ":");
                        view.append(item.content);
                    }
                }
                return;
            }
            ColorTextBuilder builder = new ColorTextBuilder();
            Product giftInfo = mGiftManager.getProduct(item.productId);
            if (giftInfo != null) {
                // An unknown product leaves the gift line empty and keeps whatever imgUrl the item
                // already had.
                item.extend = mGiftManager.context.getString(R.string.gift_send_from_user, " ", item.quantity, giftInfo.getName());
                item.imgUrl = giftInfo.getImage();
            } else {
                item.extend = "";
            }

            builder.append(item.name + item.extend);

            final URLDrawable drawable = new URLDrawable(mContext);
            // Glide loads the icon asynchronously; when it arrives the URLDrawable gets the image
            // and the ticker is laid out again to show it, and returning false lets Glide continue
            // its default handling.
            Glide.with(mContext)
                    .load(item.imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            drawable.setIconDrawable(resource);
                            if (view != null) {
                                view.requestLayout();
                            }
                            return false;
                        }
                    }).into(mMinHeight / 2, mMinHeight / 2);
            builder.append(drawable, mMinHeight / 2, mMinHeight / 2);
            if (item.currentDoubleHit > 1) {
                builder.append(item.currentDoubleHit + "连击",
                        Color.RED);
            }
            view.setText(builder.build());
        }
    }

    /**
     * Copies the server's host, port, domains, keys and credentials into a new XmppConfig, adds
     * the user's info when a user is loaded, and attaches device info carrying the app version and
     * type "Android".
     */
    private XmppConfig configXmppExtendUser(XMPPConfigureInfo configureInfo) {
        XmppConfig myXmppConfig = new XmppConfig();

        myXmppConfig.setDomain(configureInfo
                .getXmpp_domain());
        myXmppConfig
                .setHost(configureInfo.getXmpp_server());
        myXmppConfig.setPort(configureInfo
                .getXmpp_port());
        myXmppConfig
                .setRoomDomain(configureInfo.getXmpp_room_domain());
        myXmppConfig.setResource(configureInfo.getXmpp_c_key());
        myXmppConfig.setServiceAddress(configureInfo.getXmpp_s_key());

        myXmppConfig.setUsername(configureInfo.getXmpp_username());
        myXmppConfig.setNick(configureInfo.getXmpp_nick());
        myXmppConfig.setPassword(configureInfo
                .getXmpp_password());


        if (currentUer != null) {
            myXmppConfig.setConnectionOptions(DsMessageApi.buildUserInfo(currentUer));
        }
        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setVersion(DensityUtils.getVersion(mContext));
        deviceInfo.setType("Android");

        myXmppConfig.setSecurityConfig(deviceInfo);
        return myXmppConfig;
    }

}
