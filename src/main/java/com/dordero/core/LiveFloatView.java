/*
 * A draggable overlay widget, added through WindowManager, that docks to the left or right screen
 * edge and drives live recording with start, stop, camera-toggle and return-to-app buttons. There
 * are two mirrored control rows, one per edge. nearLeft and nearRight show one row, set the window
 * x and render the current FloatViewStatus. Each render step may post a delayed runnable on
 * mHandler that moves the status on (expanded to logo, bright timer to faded timer, finished tips
 * back to idle), while touches and clicks cancel pending steps. Recorder callbacks and a
 * one-second ticker thread feed the same UI. setParams must run before the view is attached,
 * because onAttachedToWindow applies mWparams.
 */
package com.dordero.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ZaldaTo.core.RecPlay;
import com.dorvelio.camera.utils.CameraView;
import com.ds.luyoutools.util.ResourceUtil;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.tools.streaming.activity.LiveFailedActivity;

import java.util.List;

/**
 * The CameraView.CallBack side is only cameraState, which stores whether the camera preview is
 * open so that a later failure report can carry it.
 */
public class LiveFloatView extends LinearLayout implements View.OnClickListener, CameraView.CallBack {

    private static String TAG = LiveFloatView.class.getSimpleName();

    private WindowManager windowManager;

    /**
     * Set in onAttachedToWindow and cleared on detach. Every updateViewLayout call outside
     * onAttachedToWindow checks it first, because WindowManager rejects updates for a view it does
     * not hold.
     */
    private boolean isAttched = false;

    /**
     * This is the very object the caller passed to setParams, so dragging and docking rewrite its
     * x and y in place for the caller too, then push it with updateViewLayout.
     */
    private WindowManager.LayoutParams mWparams;

    /**
     * Static, so every instance and any outside reader see the last value written. It is read from
     * mView's layout params at the end of the constructor and again on touch-down if still below
     * 1. It serves as the view width in the half-screen test on drag release.
     */
    public static int viewWidth;

    public static int viewHeight;

    private static int statusBarHeight;

    /**
     * Screen size in pixels, first set by setParams and then refreshed from display metrics by
     * refreshSize on each touch-down and each nearRight call.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * The edge the view is docked to. It is null until setParams or setLocation sets it, and for a
     * null location the timed runnables only change status without re-rendering.
     */
    private Location location;

    private LinearLayout mView;
    private LinearLayout mLeftControllerLayout;
    private LinearLayout mRightControllerLayout;

    private ImageView mLeftTipsImg;
    private ImageView mRightTipsImg;

    private Button mRightStartRecordBtn;
    private Button mRightStopRecordBtn;
    private Button mRightShareVideoBtn;
    private Button mRightBackBtn;
    private Button mRightCameraBtn;

    private Button mLeftStartRecordBtn;
    private Button mLeftStopRecordBtn;
    private Button mLeftShareVideoBtn;
    private Button mLeftBackBtn;
    private Button mLeftCameraBtn;

    private TextView mLeftRecordTipsText;
    private TextView mRightRecordTipsText;
    private Drawable leftRecordTipsDrawable;
    private Drawable rightRecordTipsDrawable;

    /**
     * One 40dp square LayoutParams instance given to every button, logo and status cell in
     * setupLayoutParams; since the instance is shared, changing it would resize all of them at
     * once.
     */
    private LinearLayout.LayoutParams normalParams;

    /**
     * The current display state. onTouchEvent, the timed runnables and the render switch in
     * nearLeft and nearRight all read or change it.
     */
    private FloatViewStatus status;
    private LinearLayout mRightOtherControlLayout;
    private LinearLayout mLeftOtherControlLayout;

    /**
     * Focus art backs the status cell while the timer is shown bright. Unfocus art is drawn at
     * alpha 35 after the fade and reset to alpha 100 when recording is started from a button.
     */
    private Drawable rightFocusDrawable;
    private Drawable rightUnfocusDrawable;
    private Drawable leftFocusDrawable;
    private Drawable leftUnfocusDrawable;
    /**
     * One status cell per edge, each showing the elapsed time as mm:ss over the focus or unfocus
     * background; only the docked side's cell is made visible.
     */
    private RelativeLayout mRightRecordStatusLayout;
    private TextView mRightRecordStatusText;
    private RelativeLayout mLeftRecordStatusLayout;
    private TextView mLeftRecordStatusText;

    private static final String UI_PACKAGE = "com.ixsatro.luyou.sdk.activity";
    private static final String CONTAINER_ACTIVITY = "com.dordero.core.ui.Container";

    /**
     * Builds the whole view tree in code. The right row is ordered stop, camera, logo, other
     * buttons, tips text, and the left row is the reverse, so in these horizontal LinearLayouts
     * the logo sits nearest the docked edge. Both rows and both status cells go into mView and all
     * start GONE, so nothing shows until setParams or refreshStatus picks an edge.
     */
    public LiveFloatView(Context context) {
        super(context);
        LogUtils.d(TAG, "SDK_float_view init");
        // Bound to the main looper, so the timed state runnables and recorder callbacks posted
        // here run on the UI thread whichever thread builds the view.
        mHandler = new Handler(context.getMainLooper());
        normalParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 40),
                AndroidUtils.dip2px(context, 40));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = new LinearLayout(context);
        mLeftControllerLayout = new LinearLayout(context);
        mRightControllerLayout = new LinearLayout(context);
        // Both rows start hidden; nearLeft and nearRight each make one visible and hide the other.
        mLeftControllerLayout.setVisibility(View.GONE);
        mRightControllerLayout.setVisibility(View.GONE);

        mLeftTipsImg = new ImageView(context);
        mRightTipsImg = new ImageView(context);

        mRightStartRecordBtn = new Button(context);
        mRightStopRecordBtn = new Button(context);
        mRightShareVideoBtn = new Button(context);
        mRightBackBtn = new Button(context);
        mRightCameraBtn = new Button(context);
        // Stop and camera buttons appear only in the STOP render, which hides the start/share/back
        // group in their place.
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);

        mLeftStartRecordBtn = new Button(context);
        mLeftStopRecordBtn = new Button(context);
        mLeftShareVideoBtn = new Button(context);
        mLeftBackBtn = new Button(context);
        mLeftCameraBtn = new Button(context);
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);

        mLeftRecordTipsText = new TextView(context);
        mLeftRecordTipsText.setTextColor(Color.WHITE);
        mLeftRecordTipsText.setGravity(Gravity.CENTER);
        mLeftRecordTipsText.setVisibility(View.GONE);

        mRightRecordTipsText = new TextView(context);
        mRightRecordTipsText.setTextColor(Color.WHITE);
        mRightRecordTipsText.setGravity(Gravity.CENTER);
        mRightRecordTipsText.setVisibility(View.GONE);

        // These images are looked up by resource name at run time through getImage, unlike the
        // R.drawable constants used in setupBackground.
        leftRecordTipsDrawable = getImage("left_record_tips_bg.png");
        rightRecordTipsDrawable = getImage("right_record_tips_bg.png");

        mLeftRecordTipsText.setBackgroundDrawable(leftRecordTipsDrawable);
        mRightRecordTipsText.setBackgroundDrawable(rightRecordTipsDrawable);

        // 120dp by 40dp, three button widths. The same instance is passed for the tips text in
        // both rows.
        LinearLayout.LayoutParams textTipLayoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 120),
                AndroidUtils.dip2px(context, 40));

        mRightOtherControlLayout = new LinearLayout(context);
        mRightOtherControlLayout.addView(mRightStartRecordBtn);
        mRightOtherControlLayout.addView(mRightShareVideoBtn);
        mRightOtherControlLayout.addView(mRightBackBtn);
        mRightControllerLayout.addView(mRightStopRecordBtn);
        mRightControllerLayout.addView(mRightCameraBtn);
        mRightControllerLayout.addView(mRightTipsImg);
        mRightControllerLayout.addView(mRightOtherControlLayout);
        mRightControllerLayout.addView(mRightRecordTipsText, textTipLayoutParams);

        mLeftOtherControlLayout = new LinearLayout(context);
        mLeftOtherControlLayout.addView(mLeftBackBtn);
        mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
        mLeftOtherControlLayout.addView(mLeftStartRecordBtn);
        mLeftControllerLayout.addView(mLeftRecordTipsText, textTipLayoutParams);
        mLeftControllerLayout.addView(mLeftCameraBtn);
        mLeftControllerLayout.addView(mLeftStopRecordBtn);
        mLeftControllerLayout.addView(mLeftOtherControlLayout);
        mLeftControllerLayout.addView(mLeftTipsImg);

        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(context, 40),
                AndroidUtils.dip2px(context, 40));
        // Centres the timer text horizontally inside the 40dp status cell.
        statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 40),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        rightFocusDrawable = getImage("right_recording_focus.png");
        rightUnfocusDrawable = getImage("right_recording_unfocus.png");
        leftFocusDrawable = getImage("left_recording_focus.png");
        leftUnfocusDrawable = getImage("left_recording_unfocus.png");

        mRightRecordStatusLayout = new RelativeLayout(context);
        mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
        mRightRecordStatusText = new TextView(context);
        mRightRecordStatusText.setLayoutParams(layoutParams);
        // The 25dp top padding pushes the timer text into the lower part of the 40dp cell.
        mRightRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);

        float size = getContext().getResources().getDimension(R.dimen.tv_size_float_view);
        mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        // 00:00 is the idle reading. stopRecordingUI resets both timers to it, and mTimeHandler
        // overwrites it every second while the ticker runs.
        mRightRecordStatusText.setText("00:00");
        mRightRecordStatusText.setTextSize(size);
        mRightRecordStatusText.setTextColor(Color.WHITE);

        mRightRecordStatusLayout.addView(mRightRecordStatusText, statusParams);
        mRightRecordStatusLayout.setVisibility(View.GONE);

        mLeftRecordStatusLayout = new RelativeLayout(context);
        mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
        mLeftRecordStatusText = new TextView(context);
        mLeftRecordStatusText.setLayoutParams(layoutParams);
        mLeftRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
        mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        mLeftRecordStatusText.setText("00:00");
        mLeftRecordStatusText.setTextSize(size);
        mLeftRecordStatusText.setTextColor(Color.WHITE);

        mLeftRecordStatusLayout.addView(mLeftRecordStatusText, statusParams);
        mLeftRecordStatusLayout.setVisibility(View.GONE);

        status = FloatViewStatus.RECORDING_INITIAL;

        // Listeners, art and sizes are set up before the children are added to mView.
        setupListener();
        setupBackground(context);
        setupLayoutParams();
        mView.addView(mRightControllerLayout);
        mView.addView(mLeftControllerLayout);
        mView.addView(mRightRecordStatusLayout);
        mView.addView(mLeftRecordStatusLayout);
        addView(mView);

        // mView only has layout params after addView(mView) above, so these reads must stay after
        // that call or getLayoutParams would return null.
        viewWidth = mView.getLayoutParams().width;
        viewHeight = mView.getLayoutParams().height;
        LogUtils.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);

    }

    /**
     * Only records the edge. The window does not move and nothing re-renders; the next docking
     * call or timed step uses the new value.
     */
    public void setLocation(LiveFloatView.Location location){
        this.location = location;
    }

    /**
     * Strips the extension after the last dot ('left_logo.png' becomes 'left_logo') and looks up
     * the drawable by name in this package. A name without a dot makes substring throw. An unknown
     * name gives id 0, which getDrawable rejects with Resources.NotFoundException.
     */
    private Drawable getImage(String imageName) {
        String name = imageName.substring(0, imageName.lastIndexOf("."));
        return getResources().getDrawable(getId(name, "drawable"));
    }

    /**
     * Resolves the resource in the package returned by this class's own getPackageName.
     */
    public int getId(String name, String defType) {
        return getResources().getIdentifier(name, defType, this.getPackageName());
    }

    private Drawable getLocalImage(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Fixes every button, both logo images and both status cells at 40dp square through the shared
     * normalParams.
     */
    private void setupLayoutParams() {
        mRightStartRecordBtn.setLayoutParams(normalParams);
        mRightStopRecordBtn.setLayoutParams(normalParams);
        mRightCameraBtn.setLayoutParams(normalParams);
        mRightShareVideoBtn.setLayoutParams(normalParams);
        mRightBackBtn.setLayoutParams(normalParams);

        mLeftStartRecordBtn.setLayoutParams(normalParams);
        mLeftStopRecordBtn.setLayoutParams(normalParams);
        mLeftCameraBtn.setLayoutParams(normalParams);
        mLeftShareVideoBtn.setLayoutParams(normalParams);
        mLeftBackBtn.setLayoutParams(normalParams);

        mRightRecordStatusLayout.setLayoutParams(normalParams);
        mLeftRecordStatusLayout.setLayoutParams(normalParams);

        mRightTipsImg.setLayoutParams(normalParams);
        mLeftTipsImg.setLayoutParams(normalParams);
    }

    /**
     * Gives each button a two-state background through ResourceUtil.setStateBackground, passing
     * normal and clicked drawables with null in the middle slot. Share and camera buttons start
     * with open-camera art, matching isCameraOpen starting true, and setCamearBtnState swaps them
     * later.
     */
    private void setupBackground(Context context) {
        mRightTipsImg.setImageDrawable(getImage("right_logo.png"));
        ResourceUtil.setStateBackground(mRightStartRecordBtn, getLocalImage(R.drawable.right_start_live_normal), null,
                getLocalImage(R.drawable.right_start_live_click));

        ResourceUtil.setStateBackground(mRightShareVideoBtn, getLocalImage(R.drawable.right_open_camera_normal), null,
                getLocalImage(R.drawable.right_open_camera_click));

        ResourceUtil.setStateBackground(mRightBackBtn, getLocalImage(R.drawable.right_break_normal), null,
                getLocalImage(R.drawable.right_break_click));

        ResourceUtil.setStateBackground(mRightStopRecordBtn, getLocalImage(R.drawable.right_stop_live_normal), null,
                getLocalImage(R.drawable.right_stop_live_click));

        ResourceUtil.setStateBackground(mRightCameraBtn, getLocalImage(R.drawable.right_open_camera_normal), null,
                getLocalImage(R.drawable.right_open_camera_click));

        mLeftTipsImg.setImageDrawable(getImage("left_logo.png"));
        ResourceUtil.setStateBackground(mLeftStartRecordBtn, getLocalImage(R.drawable.left_start_live_normal), null,
                getLocalImage(R.drawable.left_start_live_click));

        ResourceUtil.setStateBackground(mLeftShareVideoBtn, getLocalImage(R.drawable.left_open_camera_normal), null,
                getLocalImage(R.drawable.left_open_camera_click));

        ResourceUtil.setStateBackground(mLeftBackBtn, getLocalImage(R.drawable.left_break_normal), null,
                getLocalImage(R.drawable.left_break_click));

        ResourceUtil.setStateBackground(mLeftStopRecordBtn, getLocalImage(R.drawable.left_stop_live_normal), null,
                getLocalImage(R.drawable.left_stop_live_click));

        ResourceUtil.setStateBackground(mLeftCameraBtn, getLocalImage(R.drawable.left_open_camera_normal), null,
                getLocalImage(R.drawable.left_open_camera_click));
    }

    /**
     * Switches the share and camera buttons on both sides between open-camera and close-camera
     * art, then stores the state through cameraState for liveRecordingFailed. Both sides are
     * updated so the icon is correct whichever edge the view docks to next.
     */
    public void setCamearBtnState(boolean isOpen) {
        if (isOpen) {
            ResourceUtil.setStateBackground(mRightShareVideoBtn, getLocalImage(R.drawable.right_open_camera_normal), null,
                    getLocalImage(R.drawable.right_open_camera_click));

            ResourceUtil.setStateBackground(mLeftShareVideoBtn, getLocalImage(R.drawable.left_open_camera_normal), null,
                    getLocalImage(R.drawable.left_open_camera_click));
            ResourceUtil.setStateBackground(mLeftCameraBtn, getLocalImage(R.drawable.left_open_camera_normal), null,
                    getLocalImage(R.drawable.left_open_camera_click));

            ResourceUtil.setStateBackground(mRightCameraBtn, getLocalImage(R.drawable.right_open_camera_normal), null,
                    getLocalImage(R.drawable.right_open_camera_click));
        } else {
            ResourceUtil.setStateBackground(mRightShareVideoBtn, getLocalImage(R.drawable.right_close_camera_normal), null,
                    getLocalImage(R.drawable.right_close_camera_click));

            ResourceUtil.setStateBackground(mLeftShareVideoBtn, getLocalImage(R.drawable.left_close_camera_normal), null,
                    getLocalImage(R.drawable.left_close_camera_click));
            ResourceUtil.setStateBackground(mLeftCameraBtn, getLocalImage(R.drawable.left_close_camera_normal), null,
                    getLocalImage(R.drawable.left_close_camera_click));

            ResourceUtil.setStateBackground(mRightCameraBtn, getLocalImage(R.drawable.right_close_camera_normal), null,
                    getLocalImage(R.drawable.right_close_camera_click));
        }
        cameraState(isOpen);
    }

    /**
     * All ten buttons report to onClick, which tells them apart by identity; the left and right
     * buttons of each kind share one branch.
     */
    private void setupListener() {
        mLeftStartRecordBtn.setOnClickListener(this);
        mLeftStopRecordBtn.setOnClickListener(this);
        mLeftCameraBtn.setOnClickListener(this);
        mLeftShareVideoBtn.setOnClickListener(this);
        mLeftBackBtn.setOnClickListener(this);

        mRightStartRecordBtn.setOnClickListener(this);
        mRightStopRecordBtn.setOnClickListener(this);
        mRightCameraBtn.setOnClickListener(this);
        mRightShareVideoBtn.setOnClickListener(this);
        mRightBackBtn.setOnClickListener(this);


    }

    /**
     * Stores the window params and screen size, then docks to the edge saved in AppPreferences
     * (true means left) and renders the state matching whether RecPlay is recording. The x written
     * here is replaced at once, because refreshStatus ends in nearLeft or nearRight. This must run
     * before attachment, since onAttachedToWindow passes mWparams to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params, int width, int height) {
        mWparams = params;
        this.screenWidth = width;
        this.screenHeight = height;

        boolean isLeft = AppPreferences.isFloatViewLocation(getContext());
        if(isLeft){
            location = Location.LEFT;
            mWparams.x = 0;
        }else {
            mWparams.x = screenWidth ;
            location = Location.RIGHT;
        }

        mWparams.y = params.y;
        LogUtils.d(TAG, "mWparams.x = " + mWparams.x + ",mWparams.y = " + mWparams.y);

        boolean isRecording = RecPlay.Recorder.isRecording();
        refreshStatus(isRecording, location == Location.LEFT ? true : false);
    }

    /**
     * INITIAL shows the expanded start/share/back group, LOGO only the logo, FOCUS and UNFOCUS the
     * timer bright or faded, STOP the stop and camera buttons, and FINISH and TIPS the logo with
     * the tips text.
     */
    private static enum FloatViewStatus {
        RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_FINISH, RECORDING_TIPS
    }

    private static enum Location {
        LEFT, RIGHT
    }

    /**
     * Touch tracking in pixels. xInView and yInView are where the finger landed inside the view,
     * the Down values are where the press began on screen, and xInScreen and yInScreen hold the
     * latest point. Screen y values have the status bar height removed.
     */
    private float xInScreen;

    private float yInScreen;

    private float xDownInScreen;

    private float yDownInScreen;

    private float xInView;

    private float yInView;

    /**
     * True while the ticker thread should keep running. startRecordingTime sets it,
     * stopRecordingUI clears it, and the ticker loop reads it.
     */
    private boolean mIsTimerStart;

    /**
     * The latest ticker thread. A thread whose reference has been replaced here leaves its loop at
     * the next check.
     */
    private Thread mThread;

    /**
     * Drags the window with the finger and, on release, either treats the gesture as a tap or
     * docks to the nearer edge. Touch-down cancels all three pending state runnables so no timed
     * change fires mid-gesture; docking then re-posts whatever the new state needs. The event is
     * still passed on to the LinearLayout handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewWidth < 1) {
                    viewWidth = mView.getLayoutParams().width;
                    viewHeight = mView.getLayoutParams().height;
                }
                refreshSize();

                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Raw y minus the status bar height is the value that ACTION_MOVE later turns into
                // mWparams.y.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                mHandler.removeCallbacks(fiveSecondsRunnable);
                mHandler.removeCallbacks(twoSecondsRunnable);
                mHandler.removeCallbacks(threeSecondsRunnable);
                // Touch-down always puts the bright focus art on the docked side's status cell, so
                // a faded timer lights up while touched.
                if (location == Location.RIGHT) {
                    mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
                } else {
                    mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // Keeps the touched point under the finger. For example, if the view was pressed
                // 20px in from its left and the finger moves to raw x 300, the window x becomes
                // 280.
                mWparams.x = (int) (xInScreen - xInView);
                mWparams.y = (int) (yInScreen - yInView);
                if (isAttched) {
                    windowManager.updateViewLayout(this, mWparams);
                }
                break;
            case MotionEvent.ACTION_UP:

                // Movement under 30px counts as a tap, otherwise snap to the nearer edge
                if ((Math.abs(xDownInScreen - xInScreen) < 30) && (Math.abs(yDownInScreen - yInScreen) < 30)) {
                    // Tap transitions: LOGO expands back to INITIAL, a tap on the timer (FOCUS or
                    // UNFOCUS) opens the STOP controls, and other states re-dock on the same side,
                    // which re-posts their timer. Example: a press at (100, 200) released at (120,
                    // 215) moves 20 and 15 pixels, both under 30, so it counts as a tap.
                    if (status == FloatViewStatus.RECORDING_LOGO) {
                        status = FloatViewStatus.RECORDING_INITIAL;
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if ((status == FloatViewStatus.RECORDING_FOCUS) || (status == FloatViewStatus.RECORDING_UNFOCUS)) {
                        status = FloatViewStatus.RECORDING_STOP;
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_INITIAL) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FINISH) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_TIPS) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    }
                } else {
                    // Compares the release x with half the width left beside the view. With
                    // screenWidth 1080 and viewWidth 120 the line is at 480, so a release at 500
                    // docks right. A faded timer is brightened back to FOCUS on either side.
                    if (xInScreen < (screenWidth - viewWidth) / 2) {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        nearLeft();
                    } else {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        nearRight();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Docks to the left edge. It sets x to 0, shows only the left row and renders the status
     * through the matching left method, several of which post the next timed step. The window is
     * only updated while attached; otherwise the new x waits for onAttachedToWindow.
     */
    private void nearLeft() {
        if(location != null){
            LogUtils.d(TAG, "nearLeft Location = " + location.toString() + " , state = " + status.toString());
        }
        location = Location.LEFT;
        mWparams.x = 0;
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
            case RECORDING_FINISH:
                leftRecordFinish();
                break;
            case RECORDING_TIPS:
                leftRecordTimeTips();
                break;
            default:
                break;
        }
        if (isAttched) {
            windowManager.updateViewLayout(this, mWparams);
        }
    }

    /**
     * Prefers display metrics from RecPlay.context when it is set and falls back to this view's
     * context. The pixel sizes follow the current orientation.
     */
    private void refreshSize() {
        if (RecPlay.context != null) {
            screenWidth = RecPlay.context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = RecPlay.context.getResources().getDisplayMetrics().heightPixels;
        } else {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Mirrors nearLeft for the right edge, except that it first re-reads the screen size and sets
     * x to the larger of width and height, so the value is at least the current width in either
     * orientation. For example, 1080x2340 in portrait gives x 2340.
     */
    private void nearRight() {
        if(location != null){
            System.out.println("nearRight Location = " + location.toString() + " , state = " + status.toString());
        }

        location = Location.RIGHT;
        refreshSize();
        mWparams.x = screenWidth > screenHeight ? screenWidth : screenHeight;
        mLeftControllerLayout.setVisibility(View.GONE);
        mRightControllerLayout.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "status == " + status);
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
            case RECORDING_FINISH:
                rightRecordFinish();
                break;
            case RECORDING_TIPS:
                rightRecordTimeTips();
                break;
            default:
                break;
        }

        if (isAttched) {
            windowManager.updateViewLayout(this, mWparams);
        }
    }

    /**
     * Pushes the stored params on attachment, so a position set by setParams or docking beforehand
     * takes effect; mWparams must be non-null by now. isAttched becomes true only after this first
     * update.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");
        windowManager.updateViewLayout(this, mWparams);
        isAttched = true;
    }

    /**
     * After detaching, docking and dragging keep editing mWparams but skip updateViewLayout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        isAttched = false;
    }

    /**
     * Every click first cancels the pending state runnables, so any collapse or fade timer
     * restarts from the state the branch leaves.
     */
    @Override
    public void onClick(View view) {
        mHandler.removeCallbacks(fiveSecondsRunnable);
        mHandler.removeCallbacks(twoSecondsRunnable);
        mHandler.removeCallbacks(threeSecondsRunnable);
        Context context = getContext();
        if (view == mRightStartRecordBtn || view == mLeftStartRecordBtn) {

            // Resets the faded art to alpha 100; the unfocus render lowers it to 35 again each
            // time it runs.
            leftUnfocusDrawable.setAlpha(100);
            rightUnfocusDrawable.setAlpha(100);
            UserController.getInstance(context).getAnchorId();
            // RecPlay is initialized on demand with the application instance before its recorder
            // is queried.
            if(!RecPlay.isInitialize()){
                RecPlay.initialize(GameShowApp.getInstance());
            }
            // A live start is requested only when isSupported returns zero or more and nothing is
            // recording. The UI switches to the timer and the ticker starts in either case.
            // onRecordingStarted later repeats both calls, and startRecordingUI and
            // startRecordingTime ignore a repeat when already in that state.
            if (RecPlay.Recorder.isSupported() >= 0 && !RecPlay.Recorder.isRecording()) {
                RecorderService.sendLiveStart(context);
            }

            startRecordingUI();
            startRecordingTime();

        } else if (view == mRightStopRecordBtn || view == mLeftStopRecordBtn) {
            // When RecPlay is not initialized, the stopped callback runs directly. It resets the
            // UI, sends a record stop and stops the live session as if the recorder had reported
            // the stop.
            if(!RecPlay.isInitialize()){
                recorderListener.onRecordingStopped();
            }else {
                System.out.println("RecPlay.Recorder.isRecording() = " + RecPlay.Recorder.isRecording());
                if (RecPlay.Recorder.isRecording()) {
                    RecorderService.sendRecordStop(context);
                }
            }


        } else if (view == mRightCameraBtn || view == mLeftCameraBtn) {
            // The camera buttons only show in the STOP controls. The stop render runs again so its
            // three-second return to the timer restarts after the cancel above, and then the
            // preview is toggled exactly as the share button does.
            if (view == mRightCameraBtn) {
                rightRecordStop();
            } else if (view == mLeftCameraBtn) {
                leftRecordStop();
            }
            CameraToolBar mCameraToolBar = CameraToolBar.getInstance(context);
            if (!mCameraToolBar.isShown()) {
                // The preview is shown at 300 by 300 when hidden and hidden when shown; the button
                // art and isCameraOpen follow the new state.
                mCameraToolBar.showCameraView(300, 300);
                setCamearBtnState(true);
            } else {
                mCameraToolBar.hideCameraView();
                setCamearBtnState(false);
            }

        } else if (view == mRightShareVideoBtn || view == mLeftShareVideoBtn) {
            CameraToolBar mCameraToolBar = CameraToolBar.getInstance(context);
            if (!mCameraToolBar.isShown()) {
                mCameraToolBar.showCameraView(300, 300);
                setCamearBtnState(true);
            } else {
                mCameraToolBar.hideCameraView();
                setCamearBtnState(false);
            }
        } else if (view == mLeftBackBtn || view == mRightBackBtn) {

            // Bring the app's live info screen forward unless it is already on top
            if (!getPackageName().equals(getTopActivityPackage())) {
                // Started from the application context with FLAG_ACTIVITY_NEW_TASK, which Android
                // requires outside an activity context. SINGLE_TOP reuses the screen if it is
                // already at the top of its task.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, "com.ixsatro.gameshow.ui.LiveInfoActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.getApplicationContext().startActivity(intent);
            }
            // After returning to the app the overlay leaves the screen. The camera preview is
            // hidden, the float view is hidden through LiveToolBar when the context is an activity
            // or set GONE otherwise, and the recorder notification is cleared.
            CameraToolBar.getInstance(context).hideCameraView();
            if (context instanceof Activity) {
                LiveToolBar.getInstance((Activity) context).hideFloatView();
            } else {
                setVisibility(View.GONE);
            }
            RecorderService.sendClearNotification(context);
        }
    }

    /**
     * Asks ActivityManager for one running task and returns the package of its top activity, or
     * null when the list is null or empty. A null result never equals this package, so the back
     * button then launches the live info screen.
     */
    public String getTopActivityPackage() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos != null && !runningTaskInfos.isEmpty() ? runningTaskInfos.get(0).topActivity.getPackageName().toString() : null;
    }

    /**
     * Resolves the package name through PackageManager and returns an empty string when the lookup
     * throws NameNotFoundException.
     */
    public String getPackageName(){
        String packName = "";
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getContext().getPackageName(), 0);
            packName = appInfo.packageName.toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packName;
    }

    /**
     * Assigned in the constructor; the render methods post the timed state runnables on it and the
     * recorder callbacks post their UI work on it.
     */
    private Handler mHandler;

    /**
     * Posted by the FINISH render two seconds after recording ends. It returns to INITIAL and
     * re-docks on the same side, which shows the expanded controls and starts the three-second
     * collapse.
     */
    private Runnable twoSecondsRunnable = new Runnable() {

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

    /**
     * Posted by the INITIAL and STOP renders. From INITIAL it collapses to the logo; from STOP it
     * returns to the timer, whose render then starts the five-second fade. In any other status it
     * does nothing.
     */
    private Runnable threeSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (status == FloatViewStatus.RECORDING_INITIAL) {
                status = FloatViewStatus.RECORDING_LOGO;
                if (location == Location.RIGHT) {
                    nearRight();
                } else if (location == Location.LEFT) {
                    nearLeft();
                }
            } else if (status == FloatViewStatus.RECORDING_STOP) {
                status = FloatViewStatus.RECORDING_FOCUS;
                if (location == Location.RIGHT) {
                    nearRight();
                } else if (location == Location.LEFT) {
                    nearLeft();
                }
            }
        }
    };

    /**
     * Posted by the FOCUS render after 5000 ms and by the TIPS render after 2000 ms, and fades the
     * timer to UNFOCUS. The unfocus render posts nothing, so the view stays faded until a touch,
     * click or outside status change.
     */
    private Runnable fiveSecondsRunnable = new Runnable() {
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

    /**
     * Shows the logo and the start/share/back group and hides everything else; three seconds later
     * threeSecondsRunnable collapses the view to the logo.
     */
    private void rightInitial() {
        LogUtils.d(TAG, "right Initial");
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mRightOtherControlLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * Logo only. It posts nothing, so the view stays collapsed until tapped or until the status is
     * changed from outside.
     */
    private void rightLogo() {
        LogUtils.d(TAG, "right Logo");
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the bright timer and also hides the opposite side's status cell, then schedules the
     * fade five seconds later.
     */
    private void rightRecordFocus() {
        LogUtils.d(TAG, "right Record Focus");
        mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mHandler.postDelayed(fiveSecondsRunnable, 5000);
    }

    /**
     * The alpha is set on the shared unfocus drawable before it is applied and stays at 35 until a
     * start click raises it to 100.
     */
    private void rightRecordUnfocus() {
        LogUtils.d(TAG, "right Record UnFocus");
        rightUnfocusDrawable.setAlpha(35);
        mRightRecordStatusLayout.setBackgroundDrawable(rightUnfocusDrawable);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
    }

    /**
     * Shows the stop and camera buttons in place of the other controls; three seconds later
     * threeSecondsRunnable moves STOP back to the bright timer.
     */
    private void rightRecordStop() {
        LogUtils.d(TAG, "right Record stop");
        mRightStopRecordBtn.setVisibility(View.VISIBLE);
        mRightCameraBtn.setVisibility(View.VISIBLE);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * Shows the logo with the tips text, whose wording is set by the recorder callback, and
     * returns to INITIAL after two seconds.
     */
    private void rightRecordFinish() {
        LogUtils.d(TAG, "right Record finish");
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.VISIBLE);
        mHandler.postDelayed(twoSecondsRunnable, 2000);
    }

    /**
     * Same layout as the finish render, but its follow-up after 2000 ms is the fade to UNFOCUS
     * rather than the return to INITIAL.
     */
    private void rightRecordTimeTips() {
        LogUtils.d(TAG, "right Record minimum time tips");
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightCameraBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.VISIBLE);
        mHandler.postDelayed(fiveSecondsRunnable, 2000);
    }

    /**
     * The left renders mirror the right ones element for element and post the same runnables with
     * the same delays.
     */
    private void leftInitial() {
        LogUtils.d(TAG, "left Initial");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.GONE);
        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    private void leftLogo() {
        LogUtils.d(TAG, "left Logo");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.GONE);
    }

    private void leftRecordFocus() {
        LogUtils.d(TAG, "left Record Focus");
        mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
        mLeftShareVideoBtn.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);
        mHandler.postDelayed(fiveSecondsRunnable, 5000);
    }

    private void leftRecordUnfocus() {
        LogUtils.d(TAG, "left Record unFocus");
        leftUnfocusDrawable.setAlpha(35);
        mLeftRecordStatusLayout.setBackgroundDrawable(leftUnfocusDrawable);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);
    }

    private void leftRecordStop() {
        LogUtils.d(TAG, "left Record stop");
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftStopRecordBtn.setVisibility(View.VISIBLE);
        mLeftCameraBtn.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);
        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    private void leftRecordFinish() {
        LogUtils.d(TAG, "left Record Finish");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mHandler.postDelayed(twoSecondsRunnable, 2000);
    }

    private void leftRecordTimeTips() {
        LogUtils.d(TAG, "left Record minimum time tips");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftCameraBtn.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mHandler.postDelayed(fiveSecondsRunnable, 2000);
    }

    /**
     * Uses the top of this window's visible display frame as the status bar height.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * Switches to the bright timer unless it is already shown. The guard stops a repeated call
     * from posting a second fade runnable.
     */
    public void startRecordingUI() {
        if(status != FloatViewStatus.RECORDING_FOCUS){
            status = FloatViewStatus.RECORDING_FOCUS;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }
    }

    /**
     * Sets FOCUS or INITIAL from the recording flag and docks to the given side, re-rendering even
     * when nothing changed; setParams uses it for the first render.
     */
    public void refreshStatus(boolean isRecording, boolean isLeft) {
        LogUtils.d(TAG, "isRecording = " + isRecording + ", isLeft = " + isLeft);
        if (isRecording) {
            status = FloatViewStatus.RECORDING_FOCUS;
        } else {
            status = FloatViewStatus.RECORDING_INITIAL;
        }
        if (isLeft) {
            nearLeft();
        } else {
            nearRight();
        }
    }


    /**
     * Stops the ticker, drops every pending runnable and message on mHandler, then shows FINISH,
     * whose render posts the two-second return to INITIAL. Clearing first keeps an older collapse
     * or fade from overriding FINISH. Both timers go back to 00:00.
     */
    public void stopRecordingUI() {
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
     * True when docked left, the same meaning as the saved preference read in setParams.
     */
    public boolean getLocation() {
        return location == Location.LEFT;
    }

    /**
     * Both this method and registerListener pass the same recorderListener field to
     * RecPlay.Recorder.
     */
    public void unRegisterListener() {
        RecPlay.Recorder.unRegisterListener(recorderListener);
    }

    public void registerListener() {
        RecPlay.Recorder.registerListener(recorderListener);
    }

    @Override
    public void cameraState(boolean state) {
        isCameraOpen = state;
    }

    /**
     * Starts true to match the open-camera art set in setupBackground; it is sent to
     * LiveFailedActivity on failure.
     */
    private boolean isCameraOpen = true;

    /**
     * Starts the one-second ticker that drives mTimeHandler. The flag is raised and mThread
     * assigned before start, so the new thread's loop condition holds on its first check.
     */
    public void startRecordingTime() {

        // Only one ticking thread at a time. A second call while the thread is ticking does nothing.
        if (!mIsTimerStart || mThread == null || !mThread.isAlive()) {
            // Ticks once a second to refresh the elapsed recording time
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Runs until mIsTimerStart is cleared or a newer thread replaces it. An
                    // interrupt is logged and the loop goes on. The flag is checked again after
                    // the sleep, so no tick is sent once stopRecordingUI has run.
                    while (mIsTimerStart && mThread == Thread.currentThread()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (mTimeHandler != null && mIsTimerStart) {
                            // The message only asks for a refresh; the handler reads the elapsed
                            // time from the recorder itself.
                            Message message = mTimeHandler.obtainMessage();
                            message.what = 1;
                            mTimeHandler.sendMessage(message);
                        }
                    }
                }
            });
            mIsTimerStart = true;
            mThread.start();

        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the view. That thread must have a looper, and the text updates run on it.
     */
    private Handler mTimeHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                LogUtils.d("tester", "RecPlay.Recorder.getRecTime()=" + RecPlay.Recorder.getRecTime());
                // Divides the recorder time by 1000 and truncates it, then prints minutes and
                // seconds: 125000 gives 125, shown as 02:05. Minutes are not capped, so 6000
                // seconds shows 100:00.
                int time = (int) (RecPlay.Recorder.getRecTime() / 1000);
                String timeStamp = String.format("%02d:%02d", time / 60, time % 60);
                mRightRecordStatusText.setText(timeStamp);
                mLeftRecordStatusText.setText(timeStamp);
            }

        }
    };

    /**
     * Every callback posts its work to mHandler, so UI updates and service calls run on the main
     * looper whichever thread RecPlay calls from.
     */
    private RecPlay.Recorder.RecorderListener recorderListener = new RecPlay.Recorder.RecorderListener() {

        private int time;

        // Sets the tips text shown by the FINISH render, shows a long toast and counts the
        // recording with StatUtils. It then resets the UI, sends a record stop and tells the
        // service the live session ended.
        @Override
        public void onRecordingStopped() {
            LogUtils.d(TAG, "onRecordingStopped ");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLeftRecordTipsText.setText("直播视频成功");
                    mRightRecordTipsText.setText("直播视频成功");


                    ToastUtil.showToast(getContext(), "直播结束，辛苦啦~", Toast.LENGTH_LONG);
                    StatUtils.onEvent(getContext(), "ixsatro_record_num", "record_num");
                    stopRecordingUI();
                    stopRecorderNotifi();
                    stopLive();
                }
            });
        }

        @Override
        public void onRecordingStarted() {
            LogUtils.d(TAG, "onRecordingStarted");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    startRecordingUI();
                    startRecordingTime();
                    startLive();
                }
            });
        }

        // Follows the stopped path but with failure text and without stopLive; instead it opens
        // LiveFailedActivity with the error code and message. The second log line runs at once,
        // before the posted work.
        @Override
        public void onRecordingFailed(final int errCode, final String msg) {

            LogUtils.d(TAG, "onRecordingFailed  : errCode = " + errCode + ", msg = " + msg);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLeftRecordTipsText.setText("直播视频失败");
                    mRightRecordTipsText.setText("直播视频失败");
                    stopRecordingUI();
                    stopRecorderNotifi();
                    liveRecordingFailed(errCode, msg);
                }
            });
            LogUtils.d("tester", "errCode = " + errCode + ", msg = " + msg);

        }

        // Only warning code 15 produces a toast; every other warning is only logged.
        @Override
        public void onRecordingWarning(final int errCode, final String msg) {
            LogUtils.d(TAG, "onRecordingWarning : errCode = " + errCode + ", msg = " + msg);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (errCode == 15) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.recorder_code_5), Toast.LENGTH_SHORT);
                    }

                }
            });
        }

    };

    /**
     * Sends a record stop through RecorderService; both recorder end paths call it after resetting
     * the UI.
     */
    public void stopRecorderNotifi() {
        RecorderService.sendRecordStop(getContext());
    }

    /**
     * Starts GameShowService with a command extra and the current user's anchor id; stopLive sends
     * the same kind of intent with a different command value.
     */
    public void startLive() {
        Intent intent = new Intent(getContext(), GameShowService.class);
        intent.putExtra("command", 237);
        // Needs a current user from UserController, since its anchor id is read without a check.
        int anchorId = UserController.getInstance(getContext()).getUser().getAnchor_id();
        intent.putExtra("anchor_id", anchorId);
        getContext().startService(intent);
    }

    public void stopLive() {
        Intent intent = new Intent(getContext(), GameShowService.class);
        intent.putExtra("command", 238);
        int anchorId = UserController.getInstance(getContext()).getUser().getAnchor_id();
        intent.putExtra("anchor_id", anchorId);
        getContext().startService(intent);
    }

    /**
     * Uses the application context with FLAG_ACTIVITY_NEW_TASK, which is required outside an
     * activity. EXCLUDE_FROM_RECENTS keeps the failure screen out of the recent apps list. The
     * intent also carries the last camera state stored by cameraState.
     */
    private void liveRecordingFailed(int errCode, String message) {
        Context context = getContext().getApplicationContext();
        Intent intent = new Intent(context, LiveFailedActivity.class);
        intent.putExtra("code", errCode);
        intent.putExtra("message", message);
        intent.putExtra("isCameraOpen", isCameraOpen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

}
