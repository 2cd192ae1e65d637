/*
 * Runs a floating recording toolbar as a window service. A ToolbarView draws a bar docked to the
 * left or right screen edge, with start, pause, continue, stop, share and back buttons and an
 * elapsed-time badge. Button clicks call the service's static start, pause, resume and stop entry
 * points, and the inherited onRecording callbacks feed the results back into the view's state and
 * into the persistent notification. The view's status and location fields decide which children
 * are visible, and delayed runnables on the main handler move the bar to collapsed, time-only or
 * grayed states after 2, 3 or 5 seconds. Touch handling tells taps from drags and snaps the window
 * to the nearer edge, while a background thread ticks once per second to refresh the time text and
 * notification.
 */
package com.dordero.core.zaldato;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.LuYouV2Service;
import com.ds.luyoutools.util.CommonUtil;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.ResourceUtil;
import com.ds.luyoutools.util.ToastUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.SdCardVideoObserver;

import java.io.File;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * 录制悬浮WINDOW
 */
public class DsV2RecToolBar extends LuYouV2Service {
    private static String TAG = DsV2RecToolBar.class.getSimpleName();

    /**
     * Window id used both to find this service's floating window in onConfigurationChanged and to
     * fetch its persistent notification; it is a mutable static, so changing it changes every
     * lookup.
     */
    public static int REC_WINDOWS_ID = 1;

    /**
     * Screen width and height in pixels, refreshed from display metrics on every touch event and
     * on configuration change; they choose the snap edge (left when lastX is below width / 2) and
     * rescale the vertical position after rotation.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Null until createAndAttachView runs, which is why each recording callback below checks it
     * before forwarding.
     */
    private ToolbarView mToolbarView;


    /**
     * Notification states kept in mNotifType; the same integers are also passed as codes to
     * createIntent in getPersistentNotificationIntent.
     */
    private static final int RECORD_NONE = 1;
    private static final int RECORD_START = 2;
    private static final int RECORD_PAUSE = 3;
    private static final int RECORD_STOP = 4;
    private static final int RECORD_FAIL = 5;

    /**
     * Elapsed recording time in whole seconds, written by the timer handler on each tick, reset to
     * 0 on start and stop, and read when the notification text is built.
     */
    private int mRecordTime;

    /**
     * Last recording event seen by the service callbacks, which selects the notification message
     * and intent; mNotifMessage keeps its previous text when the type matches no case.
     */
    private int mNotifType = RECORD_NONE;
    private String mNotifMessage = "点击开始录制";


    /**
     * Builds the toolbar and draws it docked left with the current recording state, then adds it
     * at wrap-content size; the screen size is then sampled from the view's visible display frame,
     * giving onConfigurationChanged a previous height to scale from.
     */
    @Override
    public void createAndAttachView(int id, final FrameLayout frame) {
        mToolbarView = new ToolbarView(this);
        mToolbarView.refreshStatus(isRecording(), isPaused(), true);
        frame.addView(mToolbarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        getEffectiveViewHeight();
    }

    /**
     * 根据当前view，获取当前顶部和底部的低洼高度
     */
    private void getEffectiveViewHeight() {
        // Only right and bottom are kept, so a frame of (0, 63, 1080, 2340) gives width 1080 and
        // height 2340; the top inset is not subtracted.
        Rect outRect = new Rect();
        mToolbarView.getWindowVisibleDisplayFrame(outRect);
        mViewWidth = outRect.right;
        mViewHeight = outRect.bottom;
        Logger.d(TAG, "getEffectiveViewHeight mViewWidth = " + mViewWidth + " mViewHeight = " + mViewHeight);
    }


    /**
     * Builds a fresh .mp4 path on each call: the default video directory, a separator, then the
     * app label directly followed by the formatted current time. Every start click and every
     * notification intent calls it anew, so each gets the time of that moment.
     */
    public static String getVideoPath(Context context) {
        String timestamp = CommonUtil.formatTime(System.currentTimeMillis(), "") + "";
        String fileName = context.getText(context.getApplicationInfo().labelRes) + timestamp;
        String videosDir = SdCardVideoObserver.getVideoDefaultPath();
        return videosDir + File.separator + fileName + ".mp4";
    }


    /**
     * Re-posts the persistent notification of the recording window, and does nothing when the base
     * class returns null. The ticker is cleared so the per-second updates carry no ticker text.
     * NotificationManager replaces a notification that has the same id, so this id must stay the
     * one the persistent notification uses, or a second entry would appear.
     */
    private void upDateNotification() {
        Notification noti = getPersistentNotification(REC_WINDOWS_ID, true);
        if (noti != null) {
            noti.tickerText = null;
            mNotificationManager.notify(getClass().hashCode() - 1, noti);
        }
    }

    /**
     * Horizontal bar holding two mirrored control sets, one for each docked side, of which only
     * one is visible at a time. Its status field is the UI state, and every state change ends in
     * nearLeft or nearRight, which redraws and may schedule the next timed change on mHandler.
     */
    class ToolbarView extends LinearLayout implements View.OnClickListener {

        /**
         * Null until the first nearLeft or nearRight call; while null, the methods that test for
         * LEFT or RIGHT redraw nothing, and the timed runnables change status without redrawing.
         */
        private Location location;
        /**
         * Current UI state, read by nearLeft, nearRight, the timed runnables and moveSmallRange;
         * the constructor sets it before any redraw, so the switch statements never see null.
         */
        private FloatViewStatus status;

        /**
         * Sets the side without redrawing; the next nearLeft or nearRight call overwrites it
         * anyway.
         */
        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Runs on the main looper through mHandler, so the views are touched only on the UI thread
         * whichever thread delivered the callback. The success text is written into both tip
         * labels before stopRecordingUI switches to FINISH, the state that shows that label.
         */
        public void onRecordingStopped() {
            mHandler.post(new Runnable() {
                public void run() {
                    mRecordTime = 0;
                    mLeftRecordTipsText.setText("录制视频成功");
                    mRightRecordTipsText.setText("录制视频成功");

                    ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                    stopRecordingUI();
                }
            });
        }

        /**
         * Shows the time badge first, then zeroes the counter and starts the one-second ticker, so
         * the notification does not keep the previous recording's time until the first tick
         * arrives.
         */
        public void onRecordingStarted() {
            mHandler.post(new Runnable() {
                public void run() {
                    startRecordingUI();
                    mRecordTime = 0;
                    startRecordingTime();
                }
            });
        }

        /**
         * Clears both tip labels and ends in FINISH, so the bar shows the logo with an empty tip
         * and returns to INITIAL after 2 seconds. Code 600 gets the missing screen-recording
         * permission toast, and code 0, which onClick uses for clicks in the wrong state, gets its
         * own toast; other codes show no toast.
         */
        public void onRecordingFailed(final int errCode, final String msg) {
            mHandler.post(new Runnable() {
                public void run() {
                    mLeftRecordTipsText.setText("");
                    mRightRecordTipsText.setText("");
                    stopRecordingUI();
                    if (errCode == 600) {
                        ToastUtils.showToast(DsV2RecToolBar.this.getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
                    } else if (errCode == 0) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                    }
                }
            });
        }

        /**
         * Cancels the three pending timed changes without touching status; used on ACTION_DOWN so
         * the bar does not collapse or gray out while it is held or dragged. Timer ticks go
         * through mTimeHandler and are unaffected.
         */
        public void removeAllRunnable() {
            mHandler.removeCallbacks(threeSecondsRunnable);
            mHandler.removeCallbacks(twoSecondsRunnable);
            mHandler.removeCallbacks(fiveSecondsRunnable);
        }


        /**
         * Inner container carrying the background and padding; its children, left to right, are
         * the right control set, the right time badge, the left time badge and the left control
         * set.
         */
        private LinearLayout mView;

        /**
         * Copied from mView's layout params right after addView and before any measure pass, so
         * both hold the WRAP_CONTENT constant (-2) rather than pixel sizes.
         */
        public int viewWidth;

        public int viewHeight;

        private int statusBarHeight;

        /**
         * Round time badge; FOCUS and UNFOCUS show it alone, while STOP, PAUSE and CONTINUE show
         * it beside the control buttons.
         */
        private RelativeLayout mRightRecordStatusLayout;

        private TextView mRightRecordStatusText;

        private RelativeLayout mLeftRecordStatusLayout;

        private TextView mLeftRecordStatusText;

        /**
         * Looks a drawable up by file name with the extension removed, so "start.png" becomes
         * "start". The name must contain a dot, since lastIndexOf returns -1 otherwise and
         * substring(0, -1) throws.
         */
        private Drawable getImage(String file) {
            file = file.substring(0, file.lastIndexOf("."));
            return getResources().getDrawable(getId(file, "drawable"));
        }

        /**
         * getIdentifier returns 0 when no resource with that name and type exists, and
         * getDrawable(0) then throws Resources.NotFoundException.
         */
        public int getId(String name, String type) {
            return getResources().getIdentifier(name, type, getPackageName());
        }

        /**
         * Reads the package name through PackageManager and returns the initial value when
         * NameNotFoundException is thrown. Inside ToolbarView this method hides the service's
         * getPackageName, so the back-button branch of onClick calls this one.
         */
        public String getPackageName() {
            String packageName = "";
            try {
                packageName = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0).packageName.toString();
            } catch (PackageManager.NameNotFoundException e) {
            }
            return packageName;
        }

        private Drawable getLocalImage(int resId) {
            return getResources().getDrawable(resId);
        }

        /**
         * A component of the application context.
         */
        private Context mContext;

        /**
         * 右边录制控制布局
         */
        private LinearLayout mRightControllerLayout;

        /**
         * 左边录制控制布局
         */
        private LinearLayout mLeftControllerLayout;

        /**
         * 右边录制提示Image
         */
        private ImageView mRightTipsImg;

        /**
         * 左边录制提示Image
         */
        private ImageView mLeftTipsImg;

        /**
         * 开始录制按钮
         */
        private Button mRightStartRecordBtn;
        /**
         * 停止录制按钮
         */
        private Button mRightStopRecordBtn;

        /**
         * 暂停录制按钮
         */
        private Button mRightPauseRecordBtn;

        /**
         * 继续录制按钮
         */
        private Button mRightContinueRecordBtn;

        /**
         * 分享按钮
         */
        private Button mRightShareVideoBtn;

        /**
         * 后退按钮
         */
        private Button mRightBackBtn;

        /**
         * 开始录制按钮
         */
        private Button mLeftStartRecordBtn;
        /**
         * 停止录制按钮
         */
        private Button mLeftStopRecordBtn;

        /**
         * 暂停录制按钮
         */
        private Button mLeftPauseRecordBtn;

        /**
         * 继续录制按钮
         */
        private Button mLeftContinueRecordBtn;

        /**
         * 分享按钮
         */
        private Button mLeftShareVideoBtn;

        /**
         * 后退按钮
         */
        private Button mLeftBackBtn;

        /**
         * Tip label shown only in the FINISH and TIPS states; onRecordingStopped fills it with the
         * success text and onRecordingFailed clears it.
         */
        private TextView mLeftRecordTipsText;

        private TextView mRightRecordTipsText;

        /**
         * Groups back, share and start so the three are shown or hidden as one; only the INITIAL
         * state shows them.
         */
        private LinearLayout mRightOtherControlLayout;

        private LinearLayout mLeftOtherControlLayout;

        /**
         * 更新计时的消息，也是计时间隔（秒）
         */
        private static final int UPDATE_UI_TIME = 1;

        /**
         * 主线程Handler
         */
        private Handler mHandler;

        /**
         * 计时线程
         */
        private Thread mThread;

        /**
         * 计时开始标记
         */
        private boolean mIsTimerStart;


        /**
         * 3秒后收起为logo或只显示录制时间
         */
        private Runnable threeSecondsRunnable;

        /**
         * 2秒后回到初始状态
         */
        private Runnable twoSecondsRunnable;

        /**
         * 5秒后录制时间置灰
         */
        private Runnable fiveSecondsRunnable;

        /**
         * Created with the no-argument Handler constructor, so it binds to the looper of the
         * thread that constructs the ToolbarView and runs handleMessage there. Each tick rereads
         * the total recording time instead of counting ticks, so a late tick does not make the
         * shown time drift.
         */
        private Handler mTimeHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == UPDATE_UI_TIME) {
                    // getRecTime is divided by 1000 as milliseconds and truncated to whole
                    // seconds: 125400 gives recTime 125, which passes minutes 2 and seconds 5 to
                    // the format call.
                    int recTime = getRecTime() / 1000;
                    String time = String.format("", recTime / 60, recTime % 60);
                    Logger.d(TAG, "handleMessage time = " + time);
                    // Stored in the outer field so that getPersistentNotificationMessage, reached
                    // through upDateNotification two lines below, formats the same value the
                    // badges show.
                    mRecordTime = recTime;
                    mRightRecordStatusText.setText(time);
                    mLeftRecordStatusText.setText(time);
                    upDateNotification();
                    // Checked on every tick: once CommonUtil reports less than 100 available, a
                    // toast is shown and recording is stopped through the service.
                    if (CommonUtil.getSdAvailableSize() < 100) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                        LuYouV2Service.stop(getContext(), DsV2RecToolBar.class);
                    }
                }
            }

        };


        /**
         * Builds every child in code. mHandler and the three timed runnables are created before
         * any redraw, because the draw methods post them. Status starts as INITIAL, but nothing is
         * drawn until location is set; createAndAttachView calls refreshStatus right after
         * construction for that.
         */
        public ToolbarView(Context context) {
            super(context);
            this.mContext = context;

            Logger.d(TAG, "SDK_float_view init");
            // Posted by the FINISH redraw: 2 seconds after a recording ends or fails, the bar goes
            // back to INITIAL, whose redraw then schedules the 3-second collapse.
            twoSecondsRunnable = new Runnable() {

                @Override
                public void run() {
                    status = FloatViewStatus.RECORDING_INITIAL;

                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                }
            };
            // Collapse step: INITIAL becomes LOGO, and STOP or CONTINUE become FOCUS with the time
            // only. PAUSE, FOCUS and every other state are left unchanged and not redrawn, so in
            // PAUSE the continue button stays visible.
            threeSecondsRunnable = new Runnable() {

                @Override
                public void run() {
                    if (status == FloatViewStatus.RECORDING_INITIAL) {
                        status = FloatViewStatus.RECORDING_LOGO;
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }

                    } else if (status == FloatViewStatus.RECORDING_STOP || status == FloatViewStatus.RECORDING_CONTINUE) {

                        status = FloatViewStatus.RECORDING_FOCUS;
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }

                    }
                }
            };
            // Moves to UNFOCUS, the grayed time badge, whatever the current state is; FOCUS posts
            // it after 5 seconds and TIPS after 2. UNFOCUS schedules nothing further, so the bar
            // stays grayed until a tap or a recording event.
            fiveSecondsRunnable = new Runnable() {

                @Override
                public void run() {
                    status = FloatViewStatus.RECORDING_UNFOCUS;

                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                }
            };
            // Bound to the main looper, so runnables posted here from any thread touch the views
            // on the UI thread; stopRecordingUI clears everything queued on it.
            mHandler = new Handler(mContext.getMainLooper());
            mView = new LinearLayout(context);
            mView.setGravity(Gravity.CENTER_VERTICAL);
            // 3 dp of padding on all sides, converted to pixels for the current screen density.
            int padding = DensityUtils.dipToPx(context, 3);
            mView.setPadding(padding, padding, padding, padding);

            mView.setBackgroundResource(R.drawable.rec_tool_bg);

            // Both control sets start hidden; nearLeft and nearRight each make exactly one of them
            // visible.
            mLeftControllerLayout = new LinearLayout(context);
            mRightControllerLayout = new LinearLayout(context);
            mLeftControllerLayout.setVisibility(GONE);
            mRightControllerLayout.setVisibility(GONE);

            mLeftTipsImg = new ImageView(context);
            mRightTipsImg = new ImageView(context);

            mRightStartRecordBtn = new Button(context);
            mRightStopRecordBtn = new Button(context);
            mRightPauseRecordBtn = new Button(context);
            mRightContinueRecordBtn = new Button(context);
            mRightShareVideoBtn = new Button(context);
            mRightBackBtn = new Button(context);
            // Stop, pause and continue start hidden; only the STOP, PAUSE and CONTINUE redraws
            // show them.
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);

            mLeftStartRecordBtn = new Button(context);
            mLeftStopRecordBtn = new Button(context);
            mLeftPauseRecordBtn = new Button(context);
            mLeftContinueRecordBtn = new Button(context);
            mLeftShareVideoBtn = new Button(context);
            mLeftBackBtn = new Button(context);
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);

            mLeftRecordTipsText = new TextView(context);
            mLeftRecordTipsText.setTextColor(Color.WHITE);
            mLeftRecordTipsText.setGravity(Gravity.CENTER);
            mLeftRecordTipsText.setVisibility(GONE);

            mRightRecordTipsText = new TextView(context);
            mRightRecordTipsText.setTextColor(Color.WHITE);
            mRightRecordTipsText.setGravity(Gravity.CENTER);
            mRightRecordTipsText.setVisibility(GONE);

            // Fixed 120 x 30 dp slot for the tip labels; one instance is shared by both sides, so
            // changing it resizes both labels.
            LinearLayout.LayoutParams oparams = new LinearLayout.LayoutParams(CommonUtil.dipToPx(context, 120),
                    CommonUtil.dipToPx(context, 30));

            LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tparams.gravity = Gravity.CENTER_VERTICAL;

            // Back, share, start on the right and start, share, back on the left: the start button
            // sits next to the logo on both sides.
            mRightOtherControlLayout = new LinearLayout(context);
            mRightOtherControlLayout.addView(mRightBackBtn);
            mRightOtherControlLayout.addView(mRightShareVideoBtn);
            mRightOtherControlLayout.addView(mRightStartRecordBtn);

            // The right set ends with the tip label and the logo, so the logo sits against the
            // right screen edge and the buttons extend inward from it.
            mRightControllerLayout.addView(mRightStopRecordBtn);
            mRightControllerLayout.addView(mRightPauseRecordBtn);
            mRightControllerLayout.addView(mRightContinueRecordBtn);
            mRightControllerLayout.addView(mRightOtherControlLayout, tparams);
            mRightControllerLayout.addView(mRightRecordTipsText, oparams);
            mRightControllerLayout.addView(mRightTipsImg);

            mLeftOtherControlLayout = new LinearLayout(context);
            mLeftOtherControlLayout.addView(mLeftStartRecordBtn);
            mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
            mLeftOtherControlLayout.addView(mLeftBackBtn);

            // The left set is the mirror image, with the logo first against the left screen edge.
            mLeftControllerLayout.addView(mLeftTipsImg);
            mLeftControllerLayout.addView(mLeftRecordTipsText, oparams);
            mLeftControllerLayout.addView(mLeftPauseRecordBtn);
            mLeftControllerLayout.addView(mLeftStopRecordBtn);
            mLeftControllerLayout.addView(mLeftContinueRecordBtn);
            mLeftControllerLayout.addView(mLeftOtherControlLayout, tparams);

            // 30 x 30 dp, centered horizontally; -1 is the value of RelativeLayout.TRUE for
            // addRule.
            RelativeLayout.LayoutParams qparams = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(context,
                    30), CommonUtil.dipToPx(context, 30));
            qparams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

            // The width comes from Recording_status_circle_px converted to pixels.
            LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(context, Recording_status_circle_px),
                    LayoutParams.WRAP_CONTENT);

            mRightRecordStatusLayout = new RelativeLayout(context);
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);

            mRightRecordStatusText = new TextView(context);
            // The qparams given to addView below replace these params, so the text ends up 30 x 30
            // dp and centered in the badge.
            mRightRecordStatusText.setLayoutParams(sparams);
            // 20 dp of top padding pushes the time text down inside the 30 dp badge.
            mRightRecordStatusText.setPadding(0, CommonUtil.dipToPx(context, 20), 0, 0);
            mRightRecordStatusText.setTextColor(Color.WHITE);
            mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            // 70% of the float-view text dimension, with the same value used for both badges.
            float textSize = (float) (getResources().getDimension(R.dimen.luyou_tv_size_float_view) * 0.7);
            mRightRecordStatusText.setText("00:00");
            mRightRecordStatusText.setTextSize(textSize);
            mRightRecordStatusLayout.addView(mRightRecordStatusText, qparams);
            mRightRecordStatusLayout.setVisibility(GONE);

            mLeftRecordStatusLayout = new RelativeLayout(context);
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);

            mLeftRecordStatusText = new TextView(context);
            mLeftRecordStatusText.setLayoutParams(sparams);
            mLeftRecordStatusText.setPadding(0, CommonUtil.dipToPx(context, 20), 0, 0);
            mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            mLeftRecordStatusText.setText("00:00");
            mLeftRecordStatusText.setTextColor(Color.WHITE);
            mLeftRecordStatusText.setTextSize(textSize);
            mLeftRecordStatusLayout.addView(mLeftRecordStatusText, qparams);
            mLeftRecordStatusLayout.setVisibility(GONE);

            // 初始化state
            status = FloatViewStatus.RECORDING_INITIAL;
            // These three calls touch every button and layout built above, so they must stay after
            // all the constructions; setupLayoutParams also resizes both badges to 30 dp squares.
            setupListener();
            setupBackground(context);
            setupLayoutParams();

            // The order here fixes the left-to-right placement inside mView; at any time only one
            // control set and at most one badge are visible.
            mView.addView(mRightControllerLayout);
            mView.addView(mRightRecordStatusLayout);
            mView.addView(mLeftRecordStatusLayout);
            mView.addView(mLeftControllerLayout);
            FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fparams.gravity = Gravity.CENTER_VERTICAL;
            addView(mView, fparams);

            viewWidth = mView.getLayoutParams().width;
            viewHeight = mView.getLayoutParams().height;
            Logger.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);

        }

        /**
         * Every button is 30 x 30 dp, and the buttons differ only in their margins. Param objects
         * are shared, so editing one changes every button that uses it. On the right, start, pause
         * and share get a 10 dp right margin, while stop, continue and back get 18 dp on the left
         * and 10 dp on the right. On the left, start, pause and share get a 10 dp left margin,
         * while stop, continue and back get 10 dp on the left and 18 dp on the right.
         */
        private void setupLayoutParams() {
            LinearLayout.LayoutParams rightStartBtnParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(mContext, 30), CommonUtil.dipToPx(mContext, 30));
            rightStartBtnParams.setMargins(CommonUtil.dipToPx(mContext, 18), 0, CommonUtil.dipToPx(mContext, 10), 0);
            LinearLayout.LayoutParams rightPauseStopContinueBtnParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(mContext, 30), CommonUtil.dipToPx(mContext, 30));
            rightPauseStopContinueBtnParams.setMargins(CommonUtil.dipToPx(mContext, 10), 0,
                    CommonUtil.dipToPx(mContext, 18), 0);

            LinearLayout.LayoutParams rightShareBackBtnParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(mContext, 30), CommonUtil.dipToPx(mContext, 30));
            rightShareBackBtnParams.setMargins(0, 0, CommonUtil.dipToPx(mContext, 10), 0);

            mRightStartRecordBtn.setLayoutParams(rightShareBackBtnParams);
            mRightStopRecordBtn.setLayoutParams(rightStartBtnParams);
            mRightPauseRecordBtn.setLayoutParams(rightShareBackBtnParams);
            mRightContinueRecordBtn.setLayoutParams(rightStartBtnParams);
            mRightShareVideoBtn.setLayoutParams(rightShareBackBtnParams);
            mRightBackBtn.setLayoutParams(rightStartBtnParams);

            LinearLayout.LayoutParams leftStartBtnParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(mContext, 30), CommonUtil.dipToPx(mContext, 30));
            leftStartBtnParams.setMargins(CommonUtil.dipToPx(mContext, 10), 0, 0, 0);

            mLeftStartRecordBtn.setLayoutParams(leftStartBtnParams);
            mLeftStopRecordBtn.setLayoutParams(rightPauseStopContinueBtnParams);
            mLeftPauseRecordBtn.setLayoutParams(leftStartBtnParams);
            mLeftContinueRecordBtn.setLayoutParams(rightPauseStopContinueBtnParams);
            mLeftShareVideoBtn.setLayoutParams(leftStartBtnParams);
            mLeftBackBtn.setLayoutParams(rightPauseStopContinueBtnParams);

            LinearLayout.LayoutParams tipsImgParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(mContext, 30), CommonUtil.dipToPx(mContext, 30));
            // Both logo images and both badges share this one 30 x 30 dp param object.
            mRightTipsImg.setLayoutParams(tipsImgParams);
            mLeftTipsImg.setLayoutParams(tipsImgParams);

            mRightRecordStatusLayout.setLayoutParams(tipsImgParams);
            mLeftRecordStatusLayout.setLayoutParams(tipsImgParams);

        }

        /**
         * Gives each button a normal and a pressed drawable through
         * ResourceUtil.setStateBackground, and starts both logos with the light image; the draw
         * methods later switch the logo between light and gray.
         */
        private void setupBackground(Context context) {
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));

            ResourceUtil.setStateBackground(mRightStartRecordBtn, getLocalImage(R.drawable.ds_rectool_start),
                    null, getLocalImage(R.drawable.ds_rectool_start_click));
            ResourceUtil.setStateBackground(mRightShareVideoBtn, getLocalImage(R.drawable.ds_rectool_share), null,
                    getLocalImage(R.drawable.ds_rectool_share_click));
            ResourceUtil.setStateBackground(mRightBackBtn, getLocalImage(R.drawable.ds_rectool_back), null,
                    getLocalImage(R.drawable.ds_rectool_back_click));
            ResourceUtil.setStateBackground(mRightStopRecordBtn, getLocalImage(R.drawable.ds_rectool_stop), null,
                    getLocalImage(R.drawable.ds_rectool_stop_click));
            ResourceUtil.setStateBackground(mRightPauseRecordBtn, getLocalImage(R.drawable.ds_rectool_pause), null,
                    getLocalImage(R.drawable.ds_rectool_pause_click));
            ResourceUtil.setStateBackground(mRightContinueRecordBtn, getLocalImage(R.drawable.ds_rectool_continue),
                    null, getLocalImage(R.drawable.ds_rectool_continue_click));

            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            ResourceUtil.setStateBackground(mLeftStartRecordBtn, getLocalImage(R.drawable.ds_rectool_start),
                    null, getLocalImage(R.drawable.ds_rectool_start_click));
            ResourceUtil.setStateBackground(mLeftShareVideoBtn, getLocalImage(R.drawable.ds_rectool_share), null,
                    getLocalImage(R.drawable.ds_rectool_share_click));
            ResourceUtil.setStateBackground(mLeftBackBtn, getLocalImage(R.drawable.ds_rectool_back), null,
                    getLocalImage(R.drawable.ds_rectool_back_click));
            ResourceUtil.setStateBackground(mLeftStopRecordBtn, getLocalImage(R.drawable.ds_rectool_stop), null,
                    getLocalImage(R.drawable.ds_rectool_stop_click));
            ResourceUtil.setStateBackground(mLeftPauseRecordBtn, getLocalImage(R.drawable.ds_rectool_pause), null,
                    getLocalImage(R.drawable.ds_rectool_pause_click));
            ResourceUtil.setStateBackground(mLeftContinueRecordBtn, getLocalImage(R.drawable.ds_rectool_continue),
                    null, getLocalImage(R.drawable.ds_rectool_continue_click));
        }

        /**
         * Every button sends its clicks to this view's onClick, which tells the buttons apart by
         * reference.
         */
        private void setupListener() {
            mLeftStartRecordBtn.setOnClickListener(this);
            mLeftStopRecordBtn.setOnClickListener(this);
            mLeftPauseRecordBtn.setOnClickListener(this);
            mLeftContinueRecordBtn.setOnClickListener(this);
            mLeftShareVideoBtn.setOnClickListener(this);
            mLeftBackBtn.setOnClickListener(this);

            mRightStartRecordBtn.setOnClickListener(this);
            mRightStopRecordBtn.setOnClickListener(this);
            mRightPauseRecordBtn.setOnClickListener(this);
            mRightContinueRecordBtn.setOnClickListener(this);
            mRightShareVideoBtn.setOnClickListener(this);
            mRightBackBtn.setOnClickListener(this);
        }

        /**
         * Docks the drawing to the left set: it records LEFT, swaps which control set is visible,
         * then draws the current status. Several draw methods post a timed runnable without
         * removing earlier ones, so onClick and ACTION_DOWN cancel pending runnables first, and
         * stopRecordingUI clears the handler.
         */
        private void nearLeft() {
            if (location != null) {// 更新UI是接着上次的状态
                Logger.d(TAG, "nearLeft Location = " + location.toString() + " , state = " + status.toString());
            }
            location = Location.LEFT;
            mLeftControllerLayout.setVisibility(View.VISIBLE);
            mRightControllerLayout.setVisibility(View.GONE);

            switch (status) {
                case RECORDING_INITIAL:
                    leftInitial();
                    break;

                // 缩小至logo
                case RECORDING_LOGO:
                    leftLogo();
                    break;

                // 常态显示时间
                case RECORDING_FOCUS:
                    leftRecordFocus();
                    break;

                // 未聚焦在录制应用时
                case RECORDING_UNFOCUS:
                    leftRecordUnfocus();
                    break;

                // 可以暂停录制或者停止录制
                case RECORDING_STOP:
                    leftRecordStop();
                    break;

                // PAUSE and CONTINUE draw the same layout, with only the continue button shown;
                // they differ only in how threeSecondsRunnable treats them.
                case RECORDING_PAUSE:
                    leftRecordContinue();
                    break;

                case RECORDING_CONTINUE:
                    leftRecordContinue();
                    break;

                case RECORDING_FINISH:
                    leftRecordFinish();
                    break;

                case RECORDING_TIPS:
                    leftRecordTimeTips();
                    break;
            }
        }

        /**
         * Same as nearLeft for the right set; moveSmallRange falls back here while location is
         * still null.
         */
        private void nearRight() {
            if (location != null) {// 更新UI是接着上次的状态
                Logger.d(TAG, "nearRight Location = " + location.toString() + " , state = " + status.toString());
            }

            location = Location.RIGHT;
            mLeftControllerLayout.setVisibility(View.GONE);
            mRightControllerLayout.setVisibility(View.VISIBLE);
            Logger.d(TAG, "status == " + status);
            switch (status) {
                case RECORDING_INITIAL:
                    rightInitial();
                    break;
                case RECORDING_LOGO:
                    rightLogo();
                    break;
                case RECORDING_FOCUS:
                    rightRecordFocus();
                    break;
                case RECORDING_UNFOCUS:
                    rightRecordUnfocus();
                    break;
                case RECORDING_STOP:
                    rightRecordStop();
                    break;
                case RECORDING_PAUSE:
                    rightRecordContinue();
                    break;
                case RECORDING_CONTINUE:
                    rightRecordContinue();
                    break;
                case RECORDING_FINISH:
                    rightRecordFinish();
                    break;
                case RECORDING_TIPS:
                    rightRecordTimeTips();
                    break;
            }
        }

        /**
         * Does nothing while already recording. With less than 100 available on the SD card it
         * shows a toast and posts the 3-second collapse again, because onClick cancelled it before
         * calling here. Otherwise it asks the service to record into a new path from getVideoPath;
         * the UI changes only when the service later calls onRecordingStarted.
         */
        private void startRecord() {
            Logger.d(TAG, "startRecord  isRecording() = " + DsV2RecToolBar.this.isRecording());
            if (!DsV2RecToolBar.this.isRecording()) {
                float sdAvailableSize = CommonUtil.getSdAvailableSize();
                Logger.d(TAG, "sdAvailableSize = " + sdAvailableSize);
                if (sdAvailableSize < 100) {
                    ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                    mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
                } else {
                    LuYouV2Service.startRec(DsV2RecToolBar.this.getApplicationContext(), DsV2RecToolBar.class, DsV2RecToolBar.getVideoPath(DsV2RecToolBar.this.getApplicationContext()));
                }
            }
        }

        /**
         * Cancels all pending timed changes first, so a collapse cannot redraw the bar while the
         * click is handled, then dispatches on the button pressed, treating the left and right
         * copies alike.
         */
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            mHandler.removeCallbacks(fiveSecondsRunnable);
            mHandler.removeCallbacks(twoSecondsRunnable);
            mHandler.removeCallbacks(threeSecondsRunnable);


            if (v == mRightStartRecordBtn || v == mLeftStartRecordBtn) {
                Logger.d(TAG, "click to start record btn");
                startRecord();

            } else if (v == mRightStopRecordBtn || v == mLeftStopRecordBtn) {
                Logger.d(TAG, "click to stop record btn");

                // Stop, pause and continue act only while the service reports recording; otherwise
                // they go through the service's onRecordingFailed with code 0, which puts the bar
                // into FINISH.
                boolean isRecording = DsV2RecToolBar.this.isRecording();
                Logger.d(TAG, "isRecording = " + isRecording);
                if (isRecording)
                    LuYouV2Service.stop(getContext(), DsV2RecToolBar.class);
                else {
                    DsV2RecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }

            } else if (v == mRightPauseRecordBtn || v == mLeftPauseRecordBtn) {
                Logger.d(TAG, "click to pause record btn");

                boolean isRecording = DsV2RecToolBar.this.isRecording();
                Logger.d(TAG, "isRecording = " + isRecording);
                if (isRecording)
                    LuYouV2Service.pause(getContext(), DsV2RecToolBar.class);
                else {
                    DsV2RecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }

            } else if (v == mRightContinueRecordBtn || v == mLeftContinueRecordBtn) {
                Logger.d(TAG, "click to continue record btn");

                boolean isRecording = DsV2RecToolBar.this.isRecording();
                if (isRecording) { //录制中
                    // The resume request is followed at once by the time badge; onRecordingResumed
                    // draws the same state again and restarts the ticker.
                    LuYouV2Service.resume(getContext(), DsV2RecToolBar.class);
                    startRecordingUI();
                } else {
                    DsV2RecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }


            } else if (v == mRightShareVideoBtn || v == mLeftShareVideoBtn) {
                Logger.d(TAG, "click to share");
                // Opens the recorded-video activity by class name in a new task, closes the
                // floating windows through closeAll, then tells mRecListener code 2.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getContext(),
                        "com.ixsatro.tools.rec.activity.RecordVideoActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().getApplicationContext().startActivity(intent);
                closeAll();
                if (mRecListener != null) {
                    mRecListener.onCustomMethod(2);
                }

            } else if (v == mLeftBackBtn || v == mRightBackBtn) {
                Logger.d(TAG, "click to back");
                // getPackageName here is ToolbarView's own method. The recording activity is
                // launched only when DensityUtils reports the app as not running; in both cases
                // the windows are closed and mRecListener gets code 1.
                if (!DensityUtils.isAppRunning(DsV2RecToolBar.this.getApplicationContext(), getPackageName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getContext(),
                            "com.ixsatro.tools.rec.activity.RecActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().getApplicationContext().startActivity(intent);
                }
                closeAll();
                if (mRecListener != null) {
                    mRecListener.onCustomMethod(1);
                }
            }
        }

        /**
         * Full bar with back, share, start and the light logo on the wide background; schedules
         * the 3-second collapse to LOGO.
         */
        private void rightInitial() {
            Logger.d(TAG, "right Initial");
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);
            mRightOtherControlLayout.setVisibility(View.VISIBLE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);

            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
        }

        /**
         * Collapsed state with only the gray logo on the rounded background; nothing is scheduled,
         * so it stays until a tap expands it.
         */
        private void rightLogo() {
            Logger.d(TAG, "right Logo");
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);
            mRightOtherControlLayout.setVisibility(GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_gray));
            mRightRecordTipsText.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Time badge alone, with white text on the light badge; fiveSecondsRunnable grays it after
         * 5 seconds. The left badge is hidden here because both badges sit in mView, outside the
         * control sets that nearRight toggles.
         */
        private void rightRecordFocus() {
            Logger.d(TAG, "right Record Focus");
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);

            mRightOtherControlLayout.setVisibility(GONE);
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);

            mLeftRecordStatusLayout.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightRecordStatusText.setTextColor(Color.WHITE);


            mRightTipsImg.setVisibility(GONE);
            mRightRecordTipsText.setVisibility(GONE);

            mHandler.postDelayed(fiveSecondsRunnable, 5 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Same layout as the focus state, but with the gray badge and 80% white text; nothing is
         * scheduled.
         */
        @SuppressLint("NewApi")
        private void rightRecordUnfocus() {
            Logger.d(TAG, "right Record UnFocus");
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_gray);

            mRightOtherControlLayout.setVisibility(GONE);
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);


            mLeftRecordStatusLayout.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightRecordStatusText.setTextColor(getResources().getColor(R.color.white_80_precent));


            mRightTipsImg.setVisibility(GONE);
            mRightRecordTipsText.setVisibility(GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Shows stop and pause next to the time badge on the wide background, and after 3 seconds
         * threeSecondsRunnable brings back FOCUS. moveSmallRange reaches it from FOCUS or UNFOCUS
         * whenever the service is not both recording and paused.
         */
        private void rightRecordStop() {
            Logger.d(TAG, "right Record stop");
            mRightStopRecordBtn.setVisibility(View.VISIBLE);
            mRightPauseRecordBtn.setVisibility(View.VISIBLE);
            mRightContinueRecordBtn.setVisibility(GONE);
            mRightOtherControlLayout.setVisibility(GONE);
            mRightTipsImg.setVisibility(GONE);
            mRightRecordTipsText.setVisibility(GONE);


            mRightRecordStatusLayout.setVisibility(View.VISIBLE);

            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Continue button beside the badge, drawn for both PAUSE and CONTINUE; the 3-second
         * runnable turns CONTINUE into FOCUS but leaves PAUSE as it is.
         */
        private void rightRecordContinue() {
            Logger.d(TAG, "right Record Continue");
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(View.VISIBLE);
            mRightOtherControlLayout.setVisibility(GONE);
            mRightTipsImg.setVisibility(GONE);
            mRightRecordTipsText.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);

            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Light logo with the tip label after a recording ends or fails; the background is left
         * unchanged, and twoSecondsRunnable returns the bar to INITIAL after 2 seconds.
         */
        private void rightRecordFinish() {
            Logger.d(TAG, "right Record finish");
            mRightOtherControlLayout.setVisibility(GONE);
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(View.VISIBLE);

            mHandler.postDelayed(twoSecondsRunnable, 2 * 1000);

        }

        /**
         * Same view as FINISH, but after 2 seconds it runs fiveSecondsRunnable, so it moves to the
         * grayed time badge instead of INITIAL.
         */
        private void rightRecordTimeTips() {
            Logger.d(TAG, "right Record minimum time tips");
            mRightOtherControlLayout.setVisibility(GONE);
            mRightStopRecordBtn.setVisibility(GONE);
            mRightPauseRecordBtn.setVisibility(GONE);
            mRightContinueRecordBtn.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(View.VISIBLE);

            mHandler.postDelayed(fiveSecondsRunnable, 2 * 1000);
        }

        /**
         * Mirror of rightInitial. The left draw methods match their right counterparts, except
         * that the compact left states use rec_tool_right_rd_bg where the right ones use
         * rec_tool_left_rd_bg.
         */
        private void leftInitial() {
            Logger.d(TAG, "left Initial");
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mLeftRecordStatusLayout.setVisibility(GONE);
            mLeftOtherControlLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Collapsed left state with only the gray logo; it stays until a tap.
         */
        private void leftLogo() {
            Logger.d(TAG, "left Logo");
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mLeftRecordStatusLayout.setVisibility(GONE);
            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_gray));
            mLeftRecordTipsText.setVisibility(GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Hides the right badge explicitly, since both badges sit in mView and not in the control
         * sets that nearLeft toggles; grays out after 5 seconds.
         */
        private void leftRecordFocus() {
            Logger.d(TAG, "left Record Focus");
            mLeftRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);

            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftRecordStatusText.setTextColor(Color.WHITE);
            mLeftTipsImg.setVisibility(GONE);
            mLeftRecordTipsText.setVisibility(GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 5 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Grayed badge with 80% white text; nothing is scheduled.
         */
        @SuppressLint("NewApi")
        private void leftRecordUnfocus() {
            Logger.d(TAG, "left Record unFocus");
            mLeftRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_gray);

            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mRightRecordStatusLayout.setVisibility(GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftRecordStatusText.setTextColor(getResources().getColor(R.color.white_80_precent));
            mLeftTipsImg.setVisibility(GONE);
            mLeftRecordTipsText.setVisibility(GONE);

            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Stop and pause beside the badge; FOCUS returns after 3 seconds.
         */
        private void leftRecordStop() {
            Logger.d(TAG, "left Record stop");
            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftStopRecordBtn.setVisibility(View.VISIBLE);
            mLeftPauseRecordBtn.setVisibility(View.VISIBLE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(GONE);
            mLeftRecordTipsText.setVisibility(GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Continue button beside the badge, for both PAUSE and CONTINUE.
         */
        private void leftRecordContinue() {
            Logger.d(TAG, "left Record Continue");
            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(GONE);
            mLeftRecordTipsText.setVisibility(GONE);

            mHandler.postDelayed(threeSecondsRunnable, 3 * 1000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Mirror of rightRecordFinish: light logo and tip label, then back to INITIAL after 2
         * seconds.
         */
        private void leftRecordFinish() {
            Logger.d(TAG, "left Record Finish");
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(GONE);
            mHandler.postDelayed(twoSecondsRunnable, 2 * 1000);
        }

        /**
         * Mirror of rightRecordTimeTips: the grayed badge follows after 2 seconds.
         */
        private void leftRecordTimeTips() {
            Logger.d(TAG, "left Record minimum time tips");
            mLeftStopRecordBtn.setVisibility(GONE);
            mLeftPauseRecordBtn.setVisibility(GONE);
            mLeftContinueRecordBtn.setVisibility(GONE);
            mLeftOtherControlLayout.setVisibility(GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(GONE);

            mHandler.postDelayed(fiveSecondsRunnable, 2 * 1000);
        }

        /**
         * Returns the top of this view's visible display frame, which is the height of the inset
         * above the visible area.
         */
        private int getStatusBarHeight() {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            return frame.top;
        }

        /**
         * 开始录屏
         */
        public void startRecordingUI() {
            Logger.d(TAG, "startRecordingUI");
            // Switches to FOCUS. While location is still null nothing is drawn, and the state
            // waits for the next nearLeft or nearRight.
            status = FloatViewStatus.RECORDING_FOCUS;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * Redraws on the requested side. Recording, paused or not, forces FOCUS; when not
         * recording the current status is kept, so an INITIAL or LOGO bar keeps its shape after a
         * drag or a rotation.
         */
        public void refreshStatus(boolean isRecording, boolean isPause, boolean isLeft) {
            Logger.d(TAG, "isRecording = " + isRecording + ", isLeft = " + isLeft);
            if (isRecording) {
                status = FloatViewStatus.RECORDING_FOCUS;
            }

            if (isLeft) {
                nearLeft();
            } else {
                nearRight();
            }
        }


        /**
         * Handles a tap on the window. LOGO expands to INITIAL. FOCUS or UNFOCUS opens the
         * controls: CONTINUE when the service is recording and paused, STOP otherwise. Any other
         * state is redrawn unchanged, and with no location yet it is drawn on the right.
         */
        public void moveSmallRange() {
            if (status == FloatViewStatus.RECORDING_LOGO) {
                status = FloatViewStatus.RECORDING_INITIAL;
            } else if (status == FloatViewStatus.RECORDING_FOCUS
                    || status == FloatViewStatus.RECORDING_UNFOCUS) {

                if (DsV2RecToolBar.this.isRecording() && DsV2RecToolBar.this.isPaused()) {
                    status = FloatViewStatus.RECORDING_CONTINUE;
                } else {
                    status = FloatViewStatus.RECORDING_STOP;
                }
            } else if (status == FloatViewStatus.RECORDING_INITIAL
                    || status == FloatViewStatus.RECORDING_FINISH) {
            } else if (status == FloatViewStatus.RECORDING_TIPS) {

            }

            if (location == Location.LEFT) {
                nearLeft();
            } else {
                nearRight();
            }

        }

        /**
         * 停止录屏
         */
        public void stopRecordingUI() {
            // Stops the ticker loop by clearing its flag, then removes every runnable and message
            // queued on mHandler before entering FINISH. The order matters: clearing after the
            // redraw would also remove the 2-second return to INITIAL that FINISH posts. Both
            // badges reset to 00:00 for the next recording.
            Logger.d(TAG, "stopRecordingUI");
            mIsTimerStart = false;
            mHandler.removeCallbacksAndMessages(null);
            status = FloatViewStatus.RECORDING_FINISH;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
            mRightRecordStatusText.setText("00:00");
            mLeftRecordStatusText.setText("00:00");
        }

        /**
         * 暂停录屏
         */
        public void pauseRecordingUI() {
            // Enters PAUSE, which is drawn like CONTINUE with the continue button;
            // threeSecondsRunnable does not collapse it.
            status = FloatViewStatus.RECORDING_PAUSE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /***
         * 继续录屏
         */
        public void continueRecordingUI() {
            // Enters CONTINUE. onRecordingPaused uses this, so after a pause the continue button
            // shows for 3 seconds and then the bar falls back to the time badge.
            Logger.d(TAG, "continueRecordingUI");
            status = FloatViewStatus.RECORDING_CONTINUE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * 当前是否靠左
         */
        public boolean getLocation() {
            // True only for LEFT; false for RIGHT and while location is still null.
            return location == Location.LEFT;
        }

        /**
         * 开始计时
         */
        public void startRecordingTime() {
            Logger.d(TAG, "startRecordingTime");
            // A new ticker thread is made unless one is flagged running and still alive, so
            // repeated calls during a recording start nothing. mThread is assigned and
            // mIsTimerStart set before start, because the loop checks both on entry. A thread that
            // finds mThread replaced leaves the loop at its next check, so only the newest thread
            // keeps ticking.
            if (!mIsTimerStart || mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new Runnable() {
                    public void run() {
                        while (mIsTimerStart && mThread == Thread.currentThread()) {
                            try {
                                // Sleeps one interval, 1000 ms since UPDATE_UI_TIME is 1; an
                                // interrupt only prints the stack trace, and the loop goes on.
                                Thread.sleep(UPDATE_UI_TIME * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The flag is checked again after the sleep, so no tick is sent once
                            // stopRecordingTime or stopRecordingUI cleared it during the wait.
                            if (mTimeHandler != null && mIsTimerStart) {
                                Message msg = null;
                                msg = mTimeHandler.obtainMessage();
                                msg.what = UPDATE_UI_TIME;
                                mTimeHandler.sendMessage(msg);
                            }
                        }
                    }
                });
                mIsTimerStart = true;
                mThread.start();
            }
        }

        /**
         * 停止计时
         */
        public void stopRecordingTime() {
            Logger.d(TAG, "stopRecordingTime");
            // Only clears the flag: the thread notices after its current sleep, up to one second
            // later, and sends no further tick.
            mIsTimerStart = false;
        }
    }

    /**
     * Selects the draw method that nearLeft and nearRight run; the timed runnables, moveSmallRange
     * and the recording callbacks move the view between these values.
     */
    private enum FloatViewStatus {
        /**
         * 初始状态，全显示（大图标）
         */
        RECORDING_INITIAL,
        /**
         * 小图标
         */
        RECORDING_LOGO,
        /**
         * 显示录制时间（高亮）
         */
        RECORDING_FOCUS,
        /**
         * 显示录制时间（置灰）
         */
        RECORDING_UNFOCUS,
        /**
         * 显示停止和暂停按钮
         */
        RECORDING_STOP,
        /**
         * 录制暂停状态
         */
        RECORDING_PAUSE,
        /**
         * 录制继续状态
         */
        RECORDING_CONTINUE,
        /**
         * 录制完成状态
         */
        RECORDING_FINISH,

        /**
         * 录制时间太短Tips状态
         */
        RECORDING_TIPS
    }

    /**
     * Docked side of the toolbar; the view's field holding it stays null until the first draw.
     */
    private enum Location {
        LEFT, RIGHT
    }

    private static final int Recording_status_circle_px = 30;// dp单位

    /**
     * Sizes the window to its content and places it at x 0, the left edge, which matches the
     * left-docked drawing made in createAndAttachView; y is passed as Integer.MIN_VALUE for the
     * StandOut layout params to resolve.
     */
    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        return new StandOutWindow.StandOutLayoutParams(id, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
    }

    /**
     * The window can be dragged by its body, is kept within the screen edges, and does not take
     * input focus from the app underneath.
     */
    @Override
    public int getFlags(int id) {
        return wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
    }

    /**
     * Keeps the window's relative height across a screen change: y becomes a fraction of the old
     * height and is applied to the new one, so y 540 on a 1080-pixel-high screen gives 0.5 and
     * becomes 360 on a 720-pixel-high screen. The window then docks to the edge nearest the last
     * touch X, judged against the new width, and that side is redrawn. With mViewHeight at 0 the
     * float division gives infinity or NaN, which the int cast turns into an extreme value or 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged");
        Window myWindow = getWindow(REC_WINDOWS_ID);
        if (myWindow != null) {
            float scale = myWindow.getLayoutParams().y / (float) mViewHeight;
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            int updateY = (int) (scale * mViewHeight);
            if (myWindow.touchInfo.lastX >= 0 && myWindow.touchInfo.lastX < mViewWidth / 2) {
                myWindow.edit().setPosition(0, updateY).commit();
                if (mToolbarView != null) {
                    mToolbarView.refreshStatus(isRecording(), isPaused(), true);
                }
            } else {
                myWindow.edit().setPosition(mViewWidth, updateY).commit();
                if (mToolbarView != null) {
                    mToolbarView.refreshStatus(isRecording(), isPaused(), false);
                }
            }
        }
    }

    /**
     * Passes body touches to the base class unchanged.
     */
    @Override
    public boolean onTouchBody(final int id, Window window, View view, MotionEvent event) {
        return super.onTouchBody(id, window, view, event);
    }

    /**
     * Lets the base class handle the move first, then runs the toolbar's own tap, drag and snap
     * handling and returns its result.
     */
    @Override
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        super.onTouchHandleMove(id, window, view, event);
        return onToolbarTouch(window, view, event);

    }

    /**
     * This method will be invoked only if the handle for this view is being
     * touched and moved.
     */
    public boolean onToolbarTouch(Window window, View view, MotionEvent event) {
        // Returns true for every event, the null-window case included, so each event is reported
        // as handled.
        if (window == null) {
            Logger.d(TAG, "onToolbarTouch null == window");
            return true;
        }
        StandOutWindow.StandOutLayoutParams myLayoutParams = window.getLayoutParams();
        // Total movement since ACTION_DOWN, taken from lastX and lastY before this event updates
        // them, so it lags one event behind the pointer.
        int screenTouchChangeX = window.touchInfo.lastX - window.touchInfo.firstX;
        int screenTouchChangeY = window.touchInfo.lastY - window.touchInfo.firstY;

        // The screen size is read again on every event so the snap edge follows rotation.
        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels pending collapse runnables so the bar keeps its shape while
                // held; the first and last positions both start at the down point.
                mToolbarView.removeAllRunnable();
                window.touchInfo.lastX = (int) event.getRawX();
                window.touchInfo.lastY = (int) event.getRawY();
                window.touchInfo.firstX = window.touchInfo.lastX;
                window.touchInfo.firstY = window.touchInfo.lastY;
                break;
            case MotionEvent.ACTION_UP:
                // Clears the drag flag for the next gesture. With a threshold of 10 px, a release
                // 5 px right and 3 px down from the start counts as a tap and goes to
                // moveSmallRange, while a 40 px move counts as a drag and snaps.
                window.touchInfo.moving = false;
                // 不能移动，判断为点击
                if (Math.abs(screenTouchChangeX) < myLayoutParams.threshold
                        && Math.abs(screenTouchChangeY) < myLayoutParams.threshold) {
                    // 点击按钮事件
                    mToolbarView.moveSmallRange();
                } else {
                    // 松手后贴到最近的左边或右边
                    if (window.touchInfo.lastX >= 0 && window.touchInfo.lastX < mViewWidth / 2) {
                        // The left half of the screen snaps to x 0 and the right half to x
                        // mViewWidth; y is kept in both cases, and that side is redrawn with the
                        // current recording state.
                        window.edit().setPosition(0, myLayoutParams.y).commit();
                        mToolbarView.refreshStatus(isRecording(), isPaused(), true);
                    } else {
                        window.edit().setPosition(mViewWidth, myLayoutParams.y).commit();
                        mToolbarView.refreshStatus(isRecording(), isPaused(), false);
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // calculate delta drag distance
                int deltaX = (int) event.getRawX() - window.touchInfo.lastX;
                // Movement since the previous event; it shifts the window only once the gesture
                // has become a drag.
                int deltaY = (int) event.getRawY() - window.touchInfo.lastY;

                // remember last seen touch position
                window.touchInfo.lastX = (int) event.getRawX();
                window.touchInfo.lastY = (int) event.getRawY();

                // 不能移动，判断为点击
                if (!window.touchInfo.moving
                        && (Math.abs(screenTouchChangeX) < myLayoutParams.threshold && Math
                        .abs(screenTouchChangeY) < myLayoutParams.threshold)) {

                } else {
                    // Once the threshold is crossed, moving stays true until ACTION_UP, so later
                    // small moves still shift the window. Moves with more than one pointer do not
                    // change x or y, but the current position is still committed.
                    window.touchInfo.moving = true;
                    if (wei.mark.standout.Utils.isSet(window.flags, wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
                        // only translate the position of the window itself if
                        // the flag is set
                        if (event.getPointerCount() == 1) {
                            myLayoutParams.x += deltaX;
                            myLayoutParams.y += deltaY;
                        }
                        // update the original position
                        window.edit().setPosition(myLayoutParams.x, myLayoutParams.y).commit();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Each service callback below calls super first, then forwards to the toolbar when it exists,
     * records the event in mNotifType and refreshes the notification, so its text and intent
     * follow the recording state.
     */
    @Override
    protected void onRecordingStarted() {
        super.onRecordingStarted();
        Logger.d(TAG, "onRecordingPaused");
        if (mToolbarView != null) {
            mToolbarView.onRecordingStarted();
        }
        mNotifType = RECORD_START;
        upDateNotification();
    }

    /**
     * Shows the continue button and stops the ticker, both posted through the view so they run on
     * the UI thread; mRecordTime keeps its last value while paused.
     */
    @Override
    protected void onRecordingPaused() {
        super.onRecordingPaused();
        Logger.d(TAG, "onRecordingPaused");

        if (mToolbarView != null) {
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    mToolbarView.continueRecordingUI();
                    mToolbarView.stopRecordingTime();
                }
            });
        }

        mNotifType = RECORD_PAUSE;
        upDateNotification();
    }

    /**
     * Goes back to the time badge and restarts the ticker; the ticker rereads getRecTime, so the
     * shown time carries on from the service's value.
     */
    @Override
    protected void onRecordingResumed() {
        super.onRecordingResumed();
        Logger.d(TAG, "onRecordingResumed");
        if (mToolbarView != null) {
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    mToolbarView.startRecordingUI();
                    mToolbarView.startRecordingTime();
                }
            });
        }
        mNotifType = RECORD_START;
        upDateNotification();
    }

    /**
     * Also reached directly from onClick with code 0 when stop, pause or continue is pressed while
     * not recording.
     */
    @Override
    protected void onRecordingFailed(final int errCode, String msg) {
        super.onRecordingFailed(errCode, msg);
        Logger.d(TAG, "onRecordingFailed errCode = " + errCode + " msg = " + msg);
        if (mToolbarView != null) {
            mToolbarView.onRecordingFailed(errCode, msg);
        }
        mNotifType = RECORD_FAIL;
        upDateNotification();
    }

    /**
     * Forwards the stop to the toolbar, which shows the success tip and enters FINISH.
     */
    @Override
    protected void onRecordingStoped() {
        super.onRecordingStoped();
        Logger.d(TAG, "onRecordingStoped");
        if (mToolbarView != null) {
            mToolbarView.onRecordingStopped();
        }
        mNotifType = RECORD_STOP;
        upDateNotification();
    }

    /**
     * A refused screen-capture permission only shows a toast; the toolbar state is not changed
     * here.
     */
    @Override
    protected void onMediaProjectionResult(boolean result) {
        super.onMediaProjectionResult(result);
        Logger.d(TAG, "onMediaProjectionResult");
        if (!result) {
            ToastUtils.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    @Override
    public String getAppName() {
        return "";
    }


    /**
     * Returns a new local binder on each bind; clients in the same process call getService on it
     * to reach this service instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ZaldaToRecToolBarBinder();
    }

    public class ZaldaToRecToolBarBinder extends Binder {

        public DsV2RecToolBar getService() {

            return DsV2RecToolBar.this;
        }
    }


    /**
     * Chooses the notification text from mNotifType: NONE and STOP give the tap-to-start prompt,
     * and START formats mRecordTime as minutes and seconds, so 125 gives 2 and 5. The result is
     * also kept in mNotifMessage, which is returned unchanged for an unknown type.
     */
    @Override
    public String getPersistentNotificationMessage(int id) {

        switch (mNotifType) {
            case RECORD_NONE:
                mNotifMessage = "点击开始录制";
                break;
            case RECORD_START:
                mNotifMessage = ""
                        + String.format("", mRecordTime / 60, mRecordTime % 60)
                        + "";
                break;
            case RECORD_PAUSE:
                mNotifMessage = "";
                break;
            case RECORD_STOP:
                mNotifMessage = "点击开始录制";
                break;
            case RECORD_FAIL:
                mNotifMessage = "";
                break;
            default:
                break;
        }
        return mNotifMessage;
    }

    /**
     * Builds the intent behind the notification from mNotifType: NONE and STOP pass RECORD_NONE,
     * START passes RECORD_FAIL, PAUSE passes RECORD_STOP, and FAIL or any other value returns
     * null. The STOP case has no break and falls into the FAIL case's break, which keeps its
     * intent. Each built intent gets a fresh path from getVideoPath.
     */
    @Override
    public Intent getPersistentNotificationIntent(int id) {
        Intent intent = null;
        switch (mNotifType) {
            case RECORD_NONE:
                intent = createIntent(getApplicationContext(), DsV2RecToolBar.class, RECORD_NONE,
                        getVideoPath(getApplicationContext()));
                break;
            case RECORD_START:
                intent = createIntent(getApplicationContext(), DsV2RecToolBar.class, RECORD_FAIL,
                        getVideoPath(getApplicationContext()));
                break;
            case RECORD_PAUSE:
                intent = createIntent(getApplicationContext(), DsV2RecToolBar.class, RECORD_STOP,
                        getVideoPath(getApplicationContext()));
                break;
            case RECORD_STOP:
                intent = createIntent(getApplicationContext(), DsV2RecToolBar.class, RECORD_NONE,
                        getVideoPath(getApplicationContext()));
            case RECORD_FAIL:
                break;
            default:
                break;
        }
        return intent;
    }


}
