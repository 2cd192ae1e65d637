/*
 * Runs a floating screen-recording toolbar as a StandOutWindow service built on LuYouService. It
 * creates a ToolbarView inside the window, lets the user drag it, and snaps it to the left or
 * right screen edge on release or rotation. It also turns the recording callbacks of LuYouService
 * into toolbar states and persistent-notification updates. ToolbarView holds two mirrored control
 * sets, one per edge, and shows only the set for its current Location; what that set displays is a
 * FloatViewStatus value that taps, recording callbacks and delayed runnables on a main-looper
 * Handler move between. A one-second timer thread posts ticks to mTimeHandler, which reads the
 * recorded time, refreshes the time labels and notification, and stops recording when storage runs
 * low; mNotifType and mRecordTime are shared by the callbacks, the timer and the notification
 * builders, so each state change sets mNotifType before calling upDateNotification.
 */
package com.dordero.core.luyou;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.LuYouService;
import com.ds.luyoutools.util.CommonUtil;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.ResourceUtil;
import com.ds.luyoutools.util.ToastUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.SdCardVideoObserver;

import java.io.File;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.Utils;
import wei.mark.standout.ui.Window;

/**
 * 视频录制服务视图管理类
 */
public class DsRecToolBar extends LuYouService {
    private static String TAG = DsRecToolBar.class.getSimpleName();
    /**
     * Window id used to look up the toolbar window on rotation and to rebuild its persistent
     * notification; onConfigurationChanged does nothing when getWindow finds no window for this
     * id.
     */
    public static int REC_WINDOWS_ID = 1;
    //persistent notification
    private int mNotifType = 1;
    /**
     * Last text built by getPersistentNotificationMessage; each of the five notification types
     * reassigns it, so this starting value is returned as-is only while mNotifType holds a value
     * outside those constants.
     */
    private String mNotifMessage = "点击开始录制";
    /**
     * Values taken by mNotifType, which starts at 1 (RECORD_NONE); each recording callback sets
     * one of them before upDateNotification, so the notification text and tap intent follow the
     * recording state.
     */
    private static final int RECORD_NONE = 1;
    private static final int RECORD_START = 2;
    private static final int RECORD_PAUSE = 3;
    private static final int RECORD_STOP = 4;
    private static final int RECORD_FAIL = 5;
    /**
     * Created in createAndAttachView; the recording callbacks check it for null, so they leave the
     * UI alone until the window has been built.
     */
    private ToolbarView mToolbarView;
    /**
     * Screen width and height in pixels, first taken from the visible display frame and then
     * replaced with display metrics on every toolbar touch and rotation; half the width is the
     * line that decides which edge the toolbar snaps to.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Elapsed recording time in whole seconds, written by the timer handler on each tick, reset to
     * 0 on start and stop, and read when the notification text is built.
     */
    private int mRecordTime;


    /**
     * Builds the toolbar view, starts it in its left-edge layout (third refreshStatus argument
     * true), adds it wrapped to its content in the window frame, then records the screen size.
     */
    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        mToolbarView = new ToolbarView(this);
        mToolbarView.refreshStatus(isRecording(), isPaused(), true);
        frame.addView(mToolbarView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Must run after mToolbarView exists because the size is read through that view;
        // onConfigurationChanged later divides by the height stored here.
        getEffectiveViewHeight();
    }

    /**
     * Takes the right and bottom edges of the visible display frame as width and height, so any
     * top offset is counted inside the height rather than subtracted from it.
     */
    private void getEffectiveViewHeight() {
        Rect outRect = new Rect();
        mToolbarView.getWindowVisibleDisplayFrame(outRect);
        mViewWidth = outRect.right;
        mViewHeight = outRect.bottom;
        Logger.debug(TAG, "getEffectiveViewHeight mViewWidth = " + mViewWidth + " mViewHeight = " + mViewHeight);
    }

    /**
     * Builds a new .mp4 path in the default video folder from the application label followed by a
     * time stamp of the current moment, so the name depends on when this is called.
     */
    public static String getVideoPath(Context context) {
        String fileName = CommonUtil.formatTime(System.currentTimeMillis(), "") + "";
        // The label is read as a text resource through labelRes, so the application must declare
        // its label as a string resource.
        fileName = context.getText(context.getApplicationInfo().labelRes) + fileName;
        String videoDefaultPath = SdCardVideoObserver.getVideoDefaultPath();
        String videoPath = videoDefaultPath + File.separator + fileName + ".mp4";
        return videoPath;
    }

    /**
     * Rebuilds the persistent notification for the toolbar window and reposts it under id
     * getClass().hashCode() - 1; that id has to equal the one the persistent notification was
     * first posted with, or a second notification appears instead of the first being replaced.
     * Called on each recording state change and once per timer tick.
     */
    private void upDateNotification() {
        Notification notification = getPersistentNotification(REC_WINDOWS_ID, true);
        if (notification != null) {
            // Clearing the ticker keeps these frequent repostings, one per second while recording,
            // from carrying ticker text each time.
            notification.tickerText = null;
            mNotificationManager.notify(getClass().hashCode() - 1, notification);
        }
    }

    /**
     * Picks the notification text from mNotifType and caches it in mNotifMessage; it is read again
     * only when the notification is rebuilt, which upDateNotification does through
     * getPersistentNotification.
     */
    @Override
    public String getPersistentNotificationMessage(int id) {
        switch (mNotifType) {
            case RECORD_NONE:
                mNotifMessage = "点击开始录制";
                break;
            case RECORD_PAUSE:
                mNotifMessage = "";
                break;
            case RECORD_START:
                // mRecordTime is split into minutes and seconds for the format call, for example
                // 125 seconds gives 2 and 5.
                mNotifMessage = "" + String.format("", mRecordTime / 60, mRecordTime % 60) + "";
                break;
            case RECORD_FAIL:
                mNotifMessage = "";
                break;
            case RECORD_STOP:
                mNotifMessage = "点击开始录制";
                break;
        }
        return mNotifMessage;
    }

    /**
     * Picks the notification's tap intent from mNotifType, passing createIntent a numeric code for
     * this service plus a freshly built video path; RECORD_NONE and RECORD_STOP share code 1, and
     * RECORD_FAIL has no case, so after a failure the intent is null.
     */
    @Override
    public Intent getPersistentNotificationIntent(int id) {
        Intent intent = null;
        switch (mNotifType) {
            case RECORD_NONE:
                // getVideoPath runs while the notification is being built, so the file name
                // carries the build time, not the moment the notification is tapped.
                intent = createIntent(getApplicationContext(), DsRecToolBar.class, 1, getVideoPath(getApplicationContext()));
                break;
            case RECORD_PAUSE:
                intent = createIntent(getApplicationContext(), DsRecToolBar.class, 4, getVideoPath(getApplicationContext()));
                break;
            case RECORD_START:
                intent = createIntent(getApplicationContext(), DsRecToolBar.class, 5, getVideoPath(getApplicationContext()));
                break;
            case RECORD_STOP:
                intent = createIntent(getApplicationContext(), DsRecToolBar.class, 1, getVideoPath(getApplicationContext()));
                break;
        }
        return intent;
    }

    /**
     * The window wraps its content; x 0 matches the left-edge layout the toolbar is created in,
     * and y is passed as Integer.MIN_VALUE for StandOutLayoutParams to resolve.
     */
    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        return new StandOutWindow.StandOutLayoutParams(id, StandOutWindow.StandOutLayoutParams.WRAP_CONTENT,
                StandOutWindow.StandOutLayoutParams.WRAP_CONTENT, 0,
                Integer.MIN_VALUE);
    }

    /**
     * Lets the whole body drag the window (onToolbarTouch checks this same flag before moving it),
     * enables edge limits, and keeps the window from taking input focus so the app underneath
     * keeps receiving key input.
     */
    @Override
    public int getFlags(int id) {
        return wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
    }

    /**
     * On rotation, keeps the toolbar at the same fraction of the screen height and re-snaps it to
     * an edge. Example: y 540 on a height of 1920 gives 0.28125, so with a new height of 1080 the
     * toolbar moves to y 303.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        Window window = getWindow(REC_WINDOWS_ID);
        if (window != null) {
            // The fraction is taken before mViewHeight is replaced on the next lines, because it
            // must use the old height.
            float viewCenter = ((float) window.getLayoutParams().y) / ((float) mViewHeight);
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            int y = (int) (mViewHeight * viewCenter);
            // The side comes from the last touch x against half of the new width: with width 1080,
            // lastX 539 snaps left and 540 snaps right, and a negative lastX also snaps right. The
            // right edge is set as x equal to the width, and the refreshStatus flag picks the
            // matching layout.
            if (0 <= window.touchInfo.lastX && window.touchInfo.lastX < mViewWidth / 2) {
                window.edit().setPosition(0, y).commit();
                if (null != mToolbarView) {
                    mToolbarView.refreshStatus(isRecording(), isPaused(), true);
                }
            } else {
                window.edit().setPosition(mViewWidth, y).commit();
                if (null != mToolbarView) {
                    mToolbarView.refreshStatus(isRecording(), isPaused(), false);
                }
            }
        }
    }

    @Override
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        // Body touches go straight to StandOutWindow; the drag and tap handling lives in
        // onTouchHandleMove.
        return super.onTouchBody(id, window, view, event);
    }

    @Override
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        // The base handling runs first; the value returned is that of onToolbarTouch, which always
        // consumes the event.
        super.onTouchHandleMove(id, window, view, event);
        return onToolbarTouch(window, view, event);
    }

    /**
     * Tells a tap from a drag by comparing movement since ACTION_DOWN with params.threshold on
     * each axis: a drag moves the window by each event's step and snaps it to the nearer edge on
     * release, while a tap expands or collapses the toolbar through moveSmallRange. A null window
     * is only logged, and true is returned in every case.
     */
    public boolean onToolbarTouch(Window window, View view, MotionEvent event) {
        if (null == window) {
            Logger.debug(TAG, "onToolbarTouch null == window");
        } else {
            StandOutWindow.StandOutLayoutParams params = window
                    .getLayoutParams();
            // dx and dy are read before this event updates touchInfo, so they measure up to the
            // previous event; on ACTION_DOWN they hold the last gesture and go unused. Example
            // with threshold 10: firstX 100 and a last lastX of 105 count as a tap.
            int dx = window.touchInfo.lastX - window.touchInfo.firstX;
            int dy = window.touchInfo.lastY - window.touchInfo.firstY;

            // Read on every event so the snap line follows the current orientation.
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;

            switch (event.getAction()) {

                // Pending collapse steps are cancelled so the toolbar does not change layout under
                // the finger, and the first and last positions both start at the raw touch point.
                case MotionEvent.ACTION_DOWN:
                    // remember the initial position.
                    mToolbarView.removeAllRunnable();
                    window.touchInfo.lastX = (int) event.getRawX();
                    window.touchInfo.lastY = (int) event.getRawY();
                    window.touchInfo.firstX = window.touchInfo.lastX;
                    window.touchInfo.firstY = window.touchInfo.lastY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Clearing the drag flag means the next gesture must cross the threshold again
                    // before it moves the window.
                    window.touchInfo.moving = false;
                    if (Math.abs(dx) < params.threshold
                            && Math.abs(dy) < params.threshold) {
                        // A tap leaves the position untouched; moveSmallRange changes the layout
                        // and restarts its delayed step.
                        mToolbarView.moveSmallRange();
                        break;
                    }
                    // Same edge rule as onConfigurationChanged, keeping the dragged y and
                    // comparing the last raw x with half the screen width.
                    if (0 <= window.touchInfo.lastX && window.touchInfo.lastX < mViewWidth / 2) {
                        window.edit().setPosition(0, params.y).commit();
                        mToolbarView.refreshStatus(isRecording(), isPaused(), true);
                    } else {
                        window.edit().setPosition(mViewWidth, params.y).commit();
                        mToolbarView.refreshStatus(isRecording(), isPaused(), false);
                    }
                    break;

                // offsetDx and offsetDy are the step since the previous event, while dx and dy
                // measure from where the gesture began.
                case MotionEvent.ACTION_MOVE:
                    // calculate the total change
                    // 变化偏移量
                    int offsetDx = (int) event.getRawX() - window.touchInfo.lastX;
                    int offsetDy = (int) event.getRawY() - window.touchInfo.lastY;

                    window.touchInfo.lastX = (int) event.getRawX();
                    window.touchInfo.lastY = (int) event.getRawY();
                    // Once moving is set it stays set until ACTION_UP, so the drag goes on even if
                    // the pointer comes back inside the threshold. Because dx and dy lag one
                    // event, with threshold 10 and steps of 4, 8 and 3 the third event is the
                    // first to move the window, and only by 3.
                    boolean canMove = window.touchInfo.moving || Math.abs(dx) >= params.threshold
                            || Math.abs(dy) >= params.threshold;
                    if (canMove) {
                        window.touchInfo.moving = true;
                        if (Utils.isSet(window.flags,
                                wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
                            // With more than one pointer the unchanged position is still
                            // committed.
                            if (event.getPointerCount() == 1) {
                                //拖动改变Toolbar位置
                                params.x += offsetDx;
                                params.y += offsetDy;
                            }
                            window.edit().setPosition(params.x, params.y).commit();
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Forwards to the view, which posts its UI work to its main-looper handler, then marks the
     * notification as recording and reposts it.
     */
    @Override
    protected void onRecordingStarted() {
        super.onRecordingStarted();
        Logger.debug(TAG, "onRecordingStarted");
        if (mToolbarView != null) {
            mToolbarView.onRecordingStarted();
        }
        //Update Notification
        mNotifType = RECORD_START;
        upDateNotification();
    }

    /**
     * Shows the continue layout and stops the one-second timer, posted through the view so both
     * run on its thread; the notification switches to the paused type.
     */
    @Override
    protected void onRecordingPaused() {
        super.onRecordingPaused();
        Logger.debug(TAG, "onRecordingPaused");
        if (mToolbarView != null) {
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    mToolbarView.continueRecordingUI();
                    mToolbarView.stopRecordingTime();
                }
            });
        }
        //Update Notification
        mNotifType = RECORD_PAUSE;
        upDateNotification();
    }

    /**
     * Shows the recording badge again and restarts the timer, which replaces any older timer
     * thread still sleeping; the notification goes back to the recording type with the time.
     */
    @Override
    protected void onRecordingResumed() {
        super.onRecordingResumed();
        Logger.debug(TAG, "onRecordingResumed");
        if (mToolbarView != null) {
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    mToolbarView.startRecordingUI();
                    mToolbarView.startRecordingTime();
                }
            });
        }
        //Update Notification
        mNotifType = RECORD_START;
        upDateNotification();
    }

    /**
     * The error code and message go to the view, which shows a toast only for code 0; the
     * notification becomes RECORD_FAIL, whose tap intent is null.
     */
    @Override
    protected void onRecordingFailed(int errCode, String msg) {
        super.onRecordingFailed(errCode, msg);
        Logger.debug(TAG, "onRecordingFailed errCode = " + errCode + " msg = " + msg);
        if (mToolbarView != null) {
            mToolbarView.onRecordingFailed(errCode, msg);
        }
        //Update Notification
        mNotifType = RECORD_FAIL;
        upDateNotification();
    }

    /**
     * The view resets the time and shows the finish layout; the notification returns to the idle
     * text and the start intent.
     */
    @Override
    protected void onRecordingStoped() {
        super.onRecordingStoped();
        Logger.debug(TAG, "onRecordingStoped");
        if (mToolbarView != null) {
            mToolbarView.onRecordingStopped();
        }
        //Update Notification
        mNotifType = RECORD_STOP;
        upDateNotification();
    }

    /**
     * A refused media projection only produces a toast; the toolbar state and the notification
     * stay as they are.
     */
    @Override
    protected void onMediaProjectionResult(boolean result) {
        super.onMediaProjectionResult(result);
        Logger.debug(TAG, "onMediaProjectionResult");
        if (!result)
            ToastUtils.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);

    }

    /**
     * Floating toolbar layout built in code: one row holding a right-edge controller, two
     * record-time badges and a left-edge controller, each side the mirror of the other so its logo
     * sits at the edge the toolbar is snapped to. nearLeft and nearRight show one side and lay it
     * out for the current status, and the delayed runnables and taps move that status between
     * expanded and collapsed forms.
     */
    @SuppressLint("ViewConstructor")
    class ToolbarView extends LinearLayout implements View.OnClickListener {

        /**
         * Outer row that carries the background; its children, in order, are the right controller,
         * the right and left time badges, and the left controller.
         */
        private LinearLayout mView;
        private LinearLayout mLeftControllerLayout;
        private LinearLayout mRightControllerLayout;
        private ImageView mLeftTipsImg;
        private ImageView mRightTipsImg;
        private Button mRightStartRecordBtn;
        private Button mRightStopRecordBtn;
        private Button mRightPauseRecordBtn;
        private Button mRightContinueRecordBtn;
        private Button mRightShareVideoBtn;
        private Button mRightBackBtn;
        private Button mLeftStartRecordBtn;
        private Button mLeftStopRecordBtn;
        private Button mLeftPauseRecordBtn;
        private Button mLeftContinueRecordBtn;
        private Button mLeftShareVideoBtn;
        private Button mLeftBackBtn;
        private TextView mLeftRecordTipsText;
        private TextView mRightRecordTipsText;
        /**
         * Group holding back, share and start on the right side, and start, share and back on the
         * left, so the idle controls are shown or hidden together.
         */
        private LinearLayout mRightOtherControlLayout;
        private LinearLayout mLeftOtherControlLayout;
        private Context mContext;
        private RelativeLayout mRightRecordStatusLayout;
        private TextView mRightRecordStatusText;
        private RelativeLayout mLeftRecordStatusLayout;
        private TextView mLeftRecordStatusText;
        /**
         * Copied from mView's layout params in the constructor, so they hold WRAP_CONTENT rather
         * than measured pixel sizes.
         */
        public int viewWidth;
        public int viewHeight;
        private int statusBarHeight;
        /**
         * Current edge; null until the first nearLeft or nearRight call, and while null the timer
         * runnables and the RecordingUI methods change status without redrawing anything.
         */
        private Location location;
        private Handler mHandler;
        /**
         * Which layout the visible side shows; starts as RECORDING_INITIAL and is changed by taps,
         * recording callbacks and the delayed runnables.
         */
        private FloatViewStatus status;
        /**
         * Delayed layout steps posted on mHandler, each with its delay chosen at the postDelayed
         * call: twoSecondsRunnable returns to INITIAL, threeSecondsRunnable collapses an expanded
         * layout, and fiveSecondsRunnable dims the time badge.
         */
        private Runnable twoSecondsRunnable;
        private Runnable threeSecondsRunnable;
        private Runnable fiveSecondsRunnable;
        /**
         * Timer thread; its loop runs only while it is still the thread stored here, so replacing
         * it ends an older loop at that loop's next check.
         */
        private Thread mThread;
        /**
         * Keeps the timer thread ticking; set before the thread starts and cleared by
         * stopRecordingTime and stopRecordingUI.
         */
        private boolean mIsTimerStart;

        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Posted to mHandler so the view changes run on the main thread; stopRecordingUI drops
         * every pending message on mHandler before the finish layout posts its own 2-second step,
         * so that step is the only one left.
         */
        public void onRecordingStopped() {
            mHandler.post(new Runnable() {

                @Override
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
         * Shows the recording badge, then zeroes mRecordTime before the timer starts, so the
         * notification does not show the previous take's time before the first tick.
         */
        public void onRecordingStarted() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    startRecordingUI();
                    mRecordTime = 0;
                    startRecordingTime();
                }
            });
        }

        /**
         * errCode 0 is what onClick passes when a stop, pause or continue tap finds no recording,
         * so only those cases get the toast; every failure ends in the finish layout.
         */
        public void onRecordingFailed(final int errCode, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLeftRecordTipsText.setText("");
                    mRightRecordTipsText.setText("");
                    if (errCode == 0) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                    }
                    stopRecordingUI();
                }
            });
        }

        /**
         * Cancels the three delayed layout steps; timer ticks go to mTimeHandler and are not
         * affected.
         */
        public void removeAllRunnable() {
            mHandler.removeCallbacks(threeSecondsRunnable);
            mHandler.removeCallbacks(twoSecondsRunnable);
            mHandler.removeCallbacks(fiveSecondsRunnable);
        }

        @SuppressWarnings("deprecation")
        private Drawable getImage(String imageName) {
            String need = imageName.substring(0, imageName.lastIndexOf("."));
            Drawable d = getResources().getDrawable(getId(need, "drawable"));
            return d;
        }

        /**
         * Resolves a resource id by name and type in the package given by this view's own
         * getPackageName; getIdentifier returns 0 when nothing matches.
         */
        public int getId(String str, String type) {
            int id = getResources().getIdentifier(str, type, getPackageName());
            return id;
        }

        /**
         * Loads a drawable by resource id; all button and logo images go through here.
         */
        private Drawable getLocalImage(int imageId) {
            return getResources().getDrawable(imageId);
        }

        public ToolbarView(Context context) {
            super(context);
            this.mContext = context;
            Logger.debug(TAG, "SDK_float_view init");
            // Returns a finished or tip layout to INITIAL; drawing INITIAL posts
            // threeSecondsRunnable, so the idle toolbar collapses 3 seconds later.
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
            // Collapses after 3 seconds without interaction: the idle INITIAL layout becomes the
            // gray LOGO, and the expanded recording controls (STOP, CONTINUE) become the FOCUS
            // badge, which then posts fiveSecondsRunnable; PAUSE and any other status are left as
            // they are.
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
                    } else if (status == FloatViewStatus.RECORDING_STOP
                            || status == FloatViewStatus.RECORDING_CONTINUE) {
                        status = FloatViewStatus.RECORDING_FOCUS;
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }
                    }
                }
            };
            // Dims the time badge; UNFOCUS posts nothing further, so the toolbar stays dimmed
            // until it is tapped or the recording state changes.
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
            // Bound to the main looper of the given context, so runnables posted from the
            // recording callbacks run on the main thread where the views live.
            mHandler = new Handler(context.getMainLooper());
            mView = new LinearLayout(context);
            mView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dpToPx(context, 3);
            mView.setPadding(padding, padding, padding, padding);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
            // 布局
            mLeftControllerLayout = new LinearLayout(context);
            mRightControllerLayout = new LinearLayout(context);
            // Both controllers start hidden; the first nearLeft or nearRight call, made by
            // refreshStatus right after construction, shows one of them.
            mLeftControllerLayout.setVisibility(View.GONE);
            mRightControllerLayout.setVisibility(View.GONE);
            mLeftTipsImg = new ImageView(context);
            mRightTipsImg = new ImageView(context);
            mRightStartRecordBtn = new Button(context);
            mRightStopRecordBtn = new Button(context);
            mRightPauseRecordBtn = new Button(context);
            mRightContinueRecordBtn = new Button(context);
            mRightShareVideoBtn = new Button(context);
            mRightBackBtn = new Button(context);
            // Stop, pause and continue start hidden; start, share and back are shown or hidden as
            // a group through the other-control layouts.
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mLeftStartRecordBtn = new Button(context);
            mLeftStopRecordBtn = new Button(context);
            mLeftPauseRecordBtn = new Button(context);
            mLeftContinueRecordBtn = new Button(context);
            mLeftShareVideoBtn = new Button(context);
            mLeftBackBtn = new Button(context);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordTipsText = new TextView(context);
            mLeftRecordTipsText.setTextColor(Color.WHITE);
            mLeftRecordTipsText.setGravity(Gravity.CENTER);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mRightRecordTipsText = new TextView(context);
            mRightRecordTipsText.setTextColor(Color.WHITE);
            mRightRecordTipsText.setGravity(Gravity.CENTER);
            mRightRecordTipsText.setVisibility(View.GONE);
            // Shared by both tip texts: a fixed box 120 dp wide and 30 dp high.
            LayoutParams params = new LayoutParams(
                    CommonUtil.dpToPx(context, 120), CommonUtil.dpToPx(context,
                    30));
            // Shared by both other-control groups so each is centred vertically in its controller.
            LayoutParams params1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER_VERTICAL;
            // Right side order is stop, pause, continue, the back-share-start group, tip text,
            // then logo, which puts the logo at the outer right; the left side below is the mirror
            // image with the logo first.
            mRightOtherControlLayout = new LinearLayout(context);
            mRightOtherControlLayout.addView(mRightBackBtn);
            mRightOtherControlLayout.addView(mRightShareVideoBtn);
            mRightOtherControlLayout.addView(mRightStartRecordBtn);
            mRightControllerLayout.addView(mRightStopRecordBtn);
            mRightControllerLayout.addView(mRightPauseRecordBtn);
            mRightControllerLayout.addView(mRightContinueRecordBtn);
            mRightControllerLayout.addView(mRightOtherControlLayout, params1);
            mRightControllerLayout.addView(mRightRecordTipsText, params);
            mRightControllerLayout.addView(mRightTipsImg);
            mLeftOtherControlLayout = new LinearLayout(context);
            mLeftOtherControlLayout.addView(mLeftStartRecordBtn);
            mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
            mLeftOtherControlLayout.addView(mLeftBackBtn);
            mLeftControllerLayout.addView(mLeftTipsImg);
            mLeftControllerLayout.addView(mLeftRecordTipsText, params);
            mLeftControllerLayout.addView(mLeftPauseRecordBtn);
            mLeftControllerLayout.addView(mLeftStopRecordBtn);
            mLeftControllerLayout.addView(mLeftContinueRecordBtn);
            mLeftControllerLayout.addView(mLeftOtherControlLayout, params1);
            // A 30dp badge area for the time text, centred horizontally; the same params object is
            // added to both badges.
            RelativeLayout.LayoutParams recordTimeParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(context, 30),
                    CommonUtil.dpToPx(context, 30));
            recordTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            LayoutParams recordTimeTvParams = new LayoutParams(CommonUtil.dpToPx(context, 30), LayoutParams.WRAP_CONTENT);
            /*RightRecordStatusLayout*/
            mRightRecordStatusLayout = new RelativeLayout(context);
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);
            mRightRecordStatusText = new TextView(context);
            mRightRecordStatusText.setLayoutParams(recordTimeTvParams);
            // The 20dp top padding pushes the time text toward the bottom of the 30dp badge image.
            mRightRecordStatusText.setPadding(0, CommonUtil.dpToPx(context, 20), 0, 0);
            mRightRecordStatusText.setTextColor(Color.WHITE);
            mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Seventy percent of the float-view text dimension, applied to both time labels.
            float size = (float) (getResources().getDimension(R.dimen.luyou_tv_size_float_view) * 0.7);
            mRightRecordStatusText.setText("00:00");
            mRightRecordStatusText.setTextSize(size);
            mRightRecordStatusLayout.addView(mRightRecordStatusText, recordTimeParams);
            mRightRecordStatusLayout.setVisibility(GONE);
            /*LeftRecordStatusLayout*/
            mLeftRecordStatusLayout = new RelativeLayout(context);
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);
            mLeftRecordStatusText = new TextView(context);
            mLeftRecordStatusText.setLayoutParams(recordTimeTvParams);
            mLeftRecordStatusText.setPadding(0, CommonUtil.dpToPx(context, 20), 0, 0);
            mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            mLeftRecordStatusText.setText("00:00");
            mLeftRecordStatusText.setTextColor(Color.WHITE);
            mLeftRecordStatusText.setTextSize(size);
            mLeftRecordStatusLayout.addView(mLeftRecordStatusText, recordTimeParams);
            mLeftRecordStatusLayout.setVisibility(GONE);
            // Set before any layout call, because nearLeft and nearRight switch on it and log it.
            status = FloatViewStatus.RECORDING_INITIAL;
            // Listeners, images and sizes are set on the children before they are added to the
            // row.
            setupListener();
            setupBackground(context);
            setupLayoutParams();
            mView.addView(mRightControllerLayout);
            mView.addView(mRightRecordStatusLayout);
            mView.addView(mLeftRecordStatusLayout);
            mView.addView(mLeftControllerLayout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(mView, layoutParams);
            // These read mView's layout params, which are WRAP_CONTENT here, so they hold that
            // constant and not measured pixels.
            viewWidth = mView.getLayoutParams().width;
            viewHeight = mView.getLayoutParams().height;
            Logger.debug(TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);
        }

        /**
         * Gives every button a 30dp square; param and param1 leave 18dp on the side away from the
         * logo and 10dp toward it, while param2 and param3 leave only 10dp toward the logo. The
         * wider margin goes on the buttons that end each group away from the logo: stop, continue
         * and back on the right, and the same three on the left.
         */
        private void setupLayoutParams() {
            LayoutParams param = new LayoutParams(
                    CommonUtil.dpToPx(mContext, 30), CommonUtil.dpToPx(
                    mContext, 30));
            param.setMargins(CommonUtil.dpToPx(mContext, 18), 0,
                    CommonUtil.dpToPx(mContext, 10), 0);
            LayoutParams param1 = new LayoutParams(
                    CommonUtil.dpToPx(mContext, 30), CommonUtil.dpToPx(
                    mContext, 30));
            param1.setMargins(CommonUtil.dpToPx(mContext, 10), 0,
                    CommonUtil.dpToPx(mContext, 18), 0);
            LayoutParams param2 = new LayoutParams(
                    CommonUtil.dpToPx(mContext, 30), CommonUtil.dpToPx(
                    mContext, 30));
            param2.setMargins(0, 0, CommonUtil.dpToPx(mContext, 10), 0);
            mRightStartRecordBtn.setLayoutParams(param2);
            mRightStopRecordBtn.setLayoutParams(param);
            mRightPauseRecordBtn.setLayoutParams(param2);
            mRightContinueRecordBtn.setLayoutParams(param);
            mRightShareVideoBtn.setLayoutParams(param2);
            mRightBackBtn.setLayoutParams(param);
            LayoutParams param3 = new LayoutParams(
                    CommonUtil.dpToPx(mContext, 30), CommonUtil.dpToPx(
                    mContext, 30));
            param3.setMargins(CommonUtil.dpToPx(mContext, 10), 0, 0, 0);
            mLeftStartRecordBtn.setLayoutParams(param3);
            mLeftStopRecordBtn.setLayoutParams(param1);
            mLeftPauseRecordBtn.setLayoutParams(param3);
            mLeftContinueRecordBtn.setLayoutParams(param1);
            mLeftShareVideoBtn.setLayoutParams(param3);
            mLeftBackBtn.setLayoutParams(param1);
            // One params instance is shared by both logos and both badges, so a change to it
            // through any of these views reaches all four.
            LayoutParams logoParams = new LayoutParams(CommonUtil.dpToPx(mContext, 30),
                    CommonUtil.dpToPx(mContext, 30));
            mRightTipsImg.setLayoutParams(logoParams);
            mLeftTipsImg.setLayoutParams(logoParams);
            mRightRecordStatusLayout.setLayoutParams(logoParams);
            mLeftRecordStatusLayout.setLayoutParams(logoParams);
        }

        /**
         * Each button gets its normal and pressed drawables through
         * ResourceUtil.setStateBackground, with null as the third argument; both logos start with
         * the light image.
         */
        private void setupBackground(Context context) {
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            ResourceUtil.setStateBackground(mRightStartRecordBtn, getLocalImage(R.drawable.ds_rectool_start),
                    null, getLocalImage(R.drawable.ds_rectool_start_click));
            ResourceUtil.setStateBackground(mRightShareVideoBtn, getLocalImage(R.drawable.ds_rectool_share),
                    null, getLocalImage(R.drawable.ds_rectool_share_click));
            ResourceUtil.setStateBackground(mRightBackBtn, getLocalImage(R.drawable.ds_rectool_back),
                    null, getLocalImage(R.drawable.ds_rectool_back_click));
            ResourceUtil.setStateBackground(mRightStopRecordBtn, getLocalImage(R.drawable.ds_rectool_stop),
                    null, getLocalImage(R.drawable.ds_rectool_stop_click));
            ResourceUtil.setStateBackground(mRightPauseRecordBtn, getLocalImage(R.drawable.ds_rectool_pause),
                    null, getLocalImage(R.drawable.ds_rectool_pause_click));
            ResourceUtil.setStateBackground(mRightContinueRecordBtn, getLocalImage(R.drawable.ds_rectool_continue),
                    null, getLocalImage(R.drawable.ds_rectool_continue_click));
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            ResourceUtil.setStateBackground(mLeftStartRecordBtn, getLocalImage(R.drawable.ds_rectool_start),
                    null, getLocalImage(R.drawable.ds_rectool_start_click));
            ResourceUtil.setStateBackground(mLeftShareVideoBtn, getLocalImage(R.drawable.ds_rectool_share),
                    null, getLocalImage(R.drawable.ds_rectool_share_click));
            ResourceUtil.setStateBackground(mLeftBackBtn, getLocalImage(R.drawable.ds_rectool_back),
                    null, getLocalImage(R.drawable.ds_rectool_back_click));
            ResourceUtil.setStateBackground(mLeftStopRecordBtn, getLocalImage(R.drawable.ds_rectool_stop),
                    null, getLocalImage(R.drawable.ds_rectool_stop_click));
            ResourceUtil.setStateBackground(mLeftPauseRecordBtn, getLocalImage(R.drawable.ds_rectool_pause),
                    null, getLocalImage(R.drawable.ds_rectool_pause_click));
            ResourceUtil.setStateBackground(mLeftContinueRecordBtn, getLocalImage(R.drawable.ds_rectool_continue),
                    null, getLocalImage(R.drawable.ds_rectool_continue_click));
        }

        /**
         * All twelve buttons share one listener, onClick, which tells them apart by identity.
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
         * Shows the left controller, hides the right one and draws the current status on it;
         * RECORDING_PAUSE and RECORDING_CONTINUE both draw the continue layout. The location set
         * here is what later timer steps use to choose the side.
         */
        private void nearLeft() {
            if (null != location) {
                Logger.debug(TAG, "nearLeft Location = "
                        + location.toString() + " , state = "
                        + status.toString());
            }
            location = Location.LEFT;
            mLeftControllerLayout.setVisibility(View.VISIBLE);
            mRightControllerLayout.setVisibility(View.GONE);
            switch (status) {
                case RECORDING_INITIAL:
                    leftInitial();
                    break;
                case RECORDING_LOGO:
                    leftLogo();
                    break;
                case RECORDING_FOCUS:
                    leftRecordFocus();
                    break;
                case RECORDING_UNFOCUS:
                    leftRecordUnfocus();
                    break;
                case RECORDING_STOP:
                    leftRecordStop();
                    break;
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
                default:
                    break;
            }
        }

        /**
         * Right-edge counterpart of nearLeft with the same status mapping.
         */
        private void nearRight() {
            if (null != location) {
                Logger.debug(TAG, "nearRight Location = "
                        + location.toString() + " , state = "
                        + status.toString());
            }
            location = Location.RIGHT;
            mLeftControllerLayout.setVisibility(View.GONE);
            mRightControllerLayout.setVisibility(View.VISIBLE);
            Logger.debug(TAG, "status == " + status);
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
                default:
                    break;
            }
        }

        /**
         * Starts a recording only when getSupport() is not negative and nothing is already
         * recording. When CommonUtil.getSdAvailableSize reports below 100 it shows a toast and
         * schedules the 3-second collapse instead; otherwise it asks LuYouService to start with a
         * new video path. The toolbar layout changes only when onRecordingStarted arrives.
         */
        private void startRecord() {
            Logger.debug(TAG, "startRecord getSupport() = " + getSupport() + " isRecording() = " + isRecording());
            if (getSupport() >= 0 && !isRecording()) {
                float size = CommonUtil.getSdAvailableSize();
                Logger.debug(TAG, "sdAvailableSize = " + size);
                if (size < 100) {
                    ToastUtils.showToast(
                            getContext().getApplicationContext(), "",
                            Toast.LENGTH_LONG);
                    mHandler.postDelayed(threeSecondsRunnable, 3000);
                } else {
                    LuYouService.startRec(getApplicationContext(), DsRecToolBar.class, getVideoPath(getApplicationContext()));
                }
            }
        }


        /**
         * Cancels the three delayed layout steps first, so no collapse fires in the middle of the
         * action, then dispatches on which of the mirrored buttons was tapped.
         */
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            mHandler.removeCallbacks(fiveSecondsRunnable);
            mHandler.removeCallbacks(twoSecondsRunnable);
            mHandler.removeCallbacks(threeSecondsRunnable);
            if (v == mRightStartRecordBtn || v == mLeftStartRecordBtn) {
                Logger.debug(TAG, "click to start record btn");
                startRecord();
            } else if (v == mRightStopRecordBtn || v == mLeftStopRecordBtn) {
                Logger.debug(TAG, "click to stop record btn");
                // Stop and pause need an active recording; otherwise the service's own
                // onRecordingFailed is called with code 0, which shows a toast, draws the finish
                // layout and sets the fail notification.
                boolean recording = isRecording();
                Logger.debug(TAG, "isRecording = " + recording);
                if (recording) {
                    LuYouService.stop(getContext(), DsRecToolBar.class);
                } else {
                    DsRecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }
            } else if (v == mRightPauseRecordBtn || v == mLeftPauseRecordBtn) {
                Logger.debug(TAG, "click to pause record btn");
                boolean recording = isRecording();
                Logger.debug(TAG, "isRecording = " + recording);
                if (recording) {
                    LuYouService.pause(getContext(), DsRecToolBar.class);
                } else {
                    DsRecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }
            } else if (v == mRightContinueRecordBtn || v == mLeftContinueRecordBtn) {
                Logger.debug(TAG, "click to continue record btn");
                // Resume is requested and the badge drawn at once; onRecordingResumed draws it
                // again and restarts the timer.
                if (isRecording()) {
                    LuYouService.resume(getContext(), DsRecToolBar.class);
                    startRecordingUI();
                } else {
                    DsRecToolBar.this.onRecordingFailed(0, "recording state error!!");
                }
            } else if (v == mRightShareVideoBtn || v == mLeftShareVideoBtn) {
                Logger.debug(TAG, "click to share");
                Intent intent = new Intent();
                // Opens the video activity by class name in a new task, then closes every StandOut
                // window before telling mRecListener, with code 2.
                intent.setComponent(new ComponentName(getContext(), "com.ixsatro.tools.rec.activity.RecordVideoActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().getApplicationContext().startActivity(intent);
                closeAll();

                if (mRecListener != null) {
                    mRecListener.onCustomMethod(2);
                }
            } else if (v == mLeftBackBtn || v == mRightBackBtn) {
                Logger.debug(TAG, "click to back");
                // The recorder activity is launched only when isAppRunning reports the package as
                // not running; the windows close and mRecListener gets code 1 either way.
                if (!DensityUtils.isAppRunning(getApplicationContext(), getPackageName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getContext(), "com.ixsatro.tools.rec.activity.RecActivity"));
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
         * Idle expanded layout with back, share and start beside the light logo; posts the
         * 3-second collapse to LOGO.
         */
        private void rightInitial() {
            Logger.debug(TAG, "right Initial");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.VISIBLE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg
                    .setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Collapsed idle layout showing only the gray logo on a different background; it posts
         * nothing, so it stays until a tap expands it through moveSmallRange.
         */
        private void rightLogo() {
            Logger.debug(TAG, "right Logo");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg
                    .setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_gray));
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Recording collapsed to the white time badge; the left badge is hidden too because the
         * row holds both badges. Posts the 5-second dim.
         */
        private void rightRecordFocus() {
            Logger.debug(TAG, "right Record Focus");
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightRecordStatusText.setTextColor(Color.WHITE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 5000);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Dimmed recording badge with the gray image and 80% white text; it posts nothing, so it
         * stays until a tap or a state change.
         */
        @SuppressLint("NewApi")
        private void rightRecordUnfocus() {
            Logger.debug(TAG, "right Record UnFocus");
            mRightRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_gray);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightRecordStatusText.setTextColor(getResources().getColor(R.color.white_80_precent));
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_left_rd_bg);
        }

        /**
         * Recording with stop and pause beside the badge, drawn after a tap on the badge; posts
         * the 3-second collapse back to FOCUS.
         */
        private void rightRecordStop() {
            Logger.debug(TAG, "right Record stop");
            mRightStopRecordBtn.setVisibility(View.VISIBLE);
            mRightPauseRecordBtn.setVisibility(View.VISIBLE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Paused recording with only continue beside the badge; posts the 3-second collapse to
         * FOCUS.
         */
        private void rightRecordContinue() {
            Logger.debug(TAG, "right Record Continue");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.VISIBLE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * End of a recording: light logo with the tip text and the badge hidden; posts the
         * 2-second return to INITIAL.
         */
        private void rightRecordFinish() {
            Logger.debug(TAG, "right Record finish");
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(twoSecondsRunnable, 2000);
        }

        /**
         * Same views as rightRecordFinish, but the step posted after 2 seconds is
         * fiveSecondsRunnable, which moves to UNFOCUS instead of INITIAL.
         */
        private void rightRecordTimeTips() {
            Logger.debug(TAG, "right Record minimum time tips");
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mRightRecordTipsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(fiveSecondsRunnable, 2000);
        }

        /**
         * Left counterpart of rightInitial, posting the same 3-second collapse.
         */
        private void leftInitial() {
            Logger.debug(TAG, "left Initial");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg
                    .setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Left counterpart of rightLogo with the mirrored background; posts nothing.
         */
        private void leftLogo() {
            Logger.debug(TAG, "left Logo");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg
                    .setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_gray));
            mLeftRecordTipsText.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Left counterpart of rightRecordFocus; hides the right badge and posts the 5-second dim.
         */
        private void leftRecordFocus() {
            Logger.debug(TAG, "left Record Focus");
            mLeftRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_light);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftRecordStatusText.setTextColor(Color.WHITE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 5000);
            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Left counterpart of rightRecordUnfocus; posts nothing.
         */
        @SuppressLint("NewApi")
        private void leftRecordUnfocus() {
            Logger.debug(TAG, "left Record unFocus");
            mLeftRecordStatusLayout.setBackgroundResource(R.drawable.ds_reclive_logo_gray);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftRecordStatusText.setTextColor(getResources().getColor(R.color.white_80_precent));
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.rec_tool_right_rd_bg);
        }

        /**
         * Left counterpart of rightRecordStop; posts the 3-second collapse to FOCUS.
         */
        private void leftRecordStop() {
            Logger.debug(TAG, "left Record stop");
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.VISIBLE);
            mLeftPauseRecordBtn.setVisibility(View.VISIBLE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Left counterpart of rightRecordContinue; posts the 3-second collapse to FOCUS.
         */
        private void leftRecordContinue() {
            Logger.debug(TAG, "left Record Continue");
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
            mView.setBackgroundResource(R.drawable.rec_tool_bg);
        }

        /**
         * Left counterpart of rightRecordFinish; posts the 2-second return to INITIAL.
         */
        private void leftRecordFinish() {
            Logger.debug(TAG, "left Record Finish");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(twoSecondsRunnable, 2000);
        }

        /**
         * Left counterpart of rightRecordTimeTips; posts fiveSecondsRunnable after 2 seconds.
         */
        private void leftRecordTimeTips() {
            Logger.debug(TAG, "left Record minimum time tips");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftTipsImg.setImageDrawable(getLocalImage(R.drawable.ds_reclive_logo_light));
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 2000);
        }

        @SuppressWarnings("unused")
        private int getStatusBarHeight() {
            Rect rectgle = new Rect();
            getWindowVisibleDisplayFrame(rectgle);
            return rectgle.top;
        }

        /**
         * Draws the recording badge on the current side; while location is still null only the
         * status changes.
         */
        public void startRecordingUI() {
            Logger.debug(TAG, "startRecordingUI");
            status = FloatViewStatus.RECORDING_FOCUS;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * Called at attach, after a drag release and on rotation: isChange true draws the left
         * side and false the right. A true isRecording forces the FOCUS badge, while a false one
         * keeps whatever status is current.
         */
        public void refreshStatus(boolean isRecording, boolean isPaused, boolean isChange) {
            Logger.debug(TAG, "isRecording = " + isRecording + ", isLeft = " + isChange);
            if (isRecording) {
                status = FloatViewStatus.RECORDING_FOCUS;
            }
            if (isChange) {
                nearLeft();
            } else {
                nearRight();
            }
        }

        /**
         * Handles a tap: the gray LOGO expands to INITIAL, and a recording badge (FOCUS or
         * UNFOCUS) expands to the continue control when paused or to stop and pause otherwise.
         * Other statuses stay and are redrawn, which posts their delayed step again; with location
         * null the right side is drawn.
         */
        public void moveSmallRange() {
            if (status == FloatViewStatus.RECORDING_LOGO) {
                status = FloatViewStatus.RECORDING_INITIAL;
            } else if (status == FloatViewStatus.RECORDING_FOCUS
                    || status == FloatViewStatus.RECORDING_UNFOCUS) {
                if (isRecording() && isPaused()) {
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
         * Clearing the flag ends the timer loop at its next check, and every pending message and
         * runnable on mHandler is dropped before the finish layout posts its 2-second step; both
         * labels are reset afterwards.
         */
        public void stopRecordingUI() {
            Logger.debug(TAG, "stopRecordingUI");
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

        public void pauseRecordingUI() {
            // RECORDING_PAUSE is drawn with the same continue layout as RECORDING_CONTINUE, but
            // threeSecondsRunnable leaves PAUSE as it is, so this layout does not collapse.
            status = FloatViewStatus.RECORDING_PAUSE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * Called from onRecordingPaused to show the continue button; unlike RECORDING_PAUSE, this
         * status collapses to the badge after 3 seconds.
         */
        public void continueRecordingUI() {
            Logger.debug(TAG, "continueRecordingUI");
            status = FloatViewStatus.RECORDING_CONTINUE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * True when the toolbar is on the left edge, false on the right or before any side has
         * been drawn.
         */
        public boolean getLocation() {
            return location == Location.LEFT;
        }

        /**
         * Looks the context's package up through PackageManager and returns its packageName, or an
         * empty string when the lookup fails; inside ToolbarView, calls to getPackageName resolve
         * to this method.
         */
        public String getPackageName() {
            String packageName = "";
            try {
                ApplicationInfo info = getContext().getPackageManager()
                        .getApplicationInfo(getContext().getPackageName(), 0);
                packageName = info.packageName.toString();
            } catch (PackageManager.NameNotFoundException ex) {
            }
            return packageName;
        }

        /**
         * Starts a timer thread unless one is already ticking: a new one is made when the flag is
         * off, no thread exists, or the old one has ended. Example: a pause clears the flag while
         * the old thread sleeps; a resume within that second makes a new thread, and the old one
         * exits at its next check because mThread no longer refers to it, so ticks are not
         * doubled.
         */
        public void startRecordingTime() {
            Logger.debug(TAG, "startRecordingTime");
            if (!mIsTimerStart || mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (mIsTimerStart && mThread == Thread.currentThread()) {
                            try {
                                // An interrupt is only printed; the loop continues as long as the
                                // flag stays set.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The flag is checked again after the sleep, so a stop during that
                            // second sends no further tick.
                            if (mTimeHandler != null && mIsTimerStart) {
                                Message msg = mTimeHandler.obtainMessage();
                                msg.what = UPDATE_UI_TIME;
                                mTimeHandler.sendMessage(msg);
                            }
                        }
                    }
                });
                // Set before start so the loop condition already holds on the thread's first
                // check.
                mIsTimerStart = true;
                mThread.start();
            }
        }

        /**
         * Only clears the flag; the thread ends by itself after its current sleep.
         */
        public void stopRecordingTime() {
            Logger.debug(TAG, "stopRecordingTime");
            mIsTimerStart = false;
        }

        private static final int UPDATE_UI_TIME = 1;

        /**
         * Created without an explicit looper, so it binds to the looper of the thread that builds
         * the ToolbarView, which must have one. Each tick reads getRecTime() in milliseconds, for
         * example 125400 becomes 125 seconds and is split into 2 and 5 for the labels; because the
         * time comes from the recorder, a late or missed tick adds no drift.
         */
        private Handler mTimeHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == UPDATE_UI_TIME) {
                    int recordTime = getRecTime() / 1000;
                    String time = String.format("", recordTime / 60, recordTime % 60);
                    Logger.debug(TAG, "handleMessage time = " + time);
                    mRecordTime = recordTime;
                    mRightRecordStatusText.setText(time);
                    mLeftRecordStatusText.setText(time);
                    // Reposted on every tick so the notification text follows mRecordTime.
                    upDateNotification();

                    // Storage is checked once a second; below 100 a toast is shown and the
                    // recording is stopped through LuYouService.
                    float size = CommonUtil.getSdAvailableSize();
                    if (size < 100) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "", Toast.LENGTH_LONG);
                        LuYouService.stop(getContext(), DsRecToolBar.class);
                    }
                }
            }
        };
    }

    /**
     * Each bind returns a new binder whose getService hands this service instance to clients in
     * the same process.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new RecToolBarBinder();
    }

    public class RecToolBarBinder extends Binder {
        public DsRecToolBar getService() {
            return DsRecToolBar.this;
        }
    }

    /**
     * Edge the toolbar is snapped to; it decides which mirrored controller is shown.
     */
    private enum Location {
        LEFT, RIGHT;
    }

    /**
     * Display states of the toolbar; nearLeft and nearRight map each one to a layout, with PAUSE
     * and CONTINUE sharing the same one.
     */
    private enum FloatViewStatus {
        RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS,
        RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE,
        RECORDING_FINISH, RECORDING_TIPS;
    }

    @Override
    public String getAppName() {
        return "";
    }

    /**
     * Drawable resource returned to StandOutWindow as this service's icon.
     */
    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }
}
