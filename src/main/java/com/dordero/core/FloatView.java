/*
 * Shows a draggable floating control that sits against the left or right screen edge and drives
 * screen recording through RecorderService and RecPlay.Recorder. The constructor builds two
 * mirrored sets of buttons, logo, tip label and time block. snapToLeft or snapToRight then shows
 * only the set for the current side, in the layout chosen by the status field. Touches, clicks,
 * delayed Runnables on mainHandler and recorder callbacks change status and then call a snap
 * method to redraw, and once the view is attached the snap methods push windowParams to the
 * WindowManager. initPosition must supply windowParams before any snap, and while running is true
 * a background thread drives timeHandler once per second to show the elapsed recording time.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.ds.luyoutools.util.ResourceUtil;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.ToastUtils;

import java.util.List;

/**
 * SDK FloatView that displays the recording control buttons.
 */
@TargetApi(11)
public class FloatView extends LinearLayout implements View.OnClickListener {
    /**
     * Display states of the control. The delayed Runnables step through them: INITIAL becomes LOGO
     * after 3 s, FOCUS becomes UNFOCUS after 5 s, STOP and CONTINUE go back to FOCUS after 3 s,
     * FINISH becomes INITIAL after 2 s, and TIPS becomes UNFOCUS after 2 s. PAUSE is drawn like
     * CONTINUE, but idleRunnable leaves it unchanged.
     */
    enum FloatViewStatus {RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE, RECORDING_FINISH, RECORDING_TIPS}
    /**
     * Screen edge the control is snapped to; it picks which side container the snap methods make
     * visible.
     */
    enum Location {LEFT, RIGHT}


    /**
     * Background ticker created by startTimer; its loop ends once this field points to a newer
     * thread or running turns false.
     */
    private Thread timerThread;
    /**
     * Set to true by startTimer and to false by finishRecording; the ticker thread reads it before
     * and after each sleep.
     */
    boolean  running;
    static String logTag = FloatView.class.getSimpleName();

    private WindowManager windowManager;
    /**
     * Stays null until initPosition or a snap method assigns it. The Runnables and callbacks only
     * check for RIGHT and LEFT, so they redraw nothing while it is null.
     */
    Location location; //悬浮窗的位置
    /**
     * Current display state. Every snap call redraws from it, so set it before calling snapToLeft
     * or snapToRight.
     */
    FloatViewStatus status;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; drags and snaps skip
     * updateViewLayout while it is false.
     */
    private boolean attached = false;
    /**
     * Window layout supplied by initPosition; drags and snaps write x and y into this same object.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Display size in pixels. updateScreenSize refreshes it on touch down and before each right
     * snap.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Raw pointer position at touch down, with the visible frame's top taken off y. On release it
     * is compared with downRawX and downRawY to tell a tap from a drag.
     */
    private float touchStartRawX;
    private float touchStartRawY;
    /**
     * Pointer position inside this view at touch down. Moves subtract it, so the window keeps the
     * same offset under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private LinearLayout rootLayout;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    /**
     * One 40 dp square LayoutParams instance, shared in applyButtonLayoutParams by every button,
     * both logos and both time blocks.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;
    private ImageView leftLogo;
    private ImageView rightLogo;
    private Button rightStartButton;
    private Button rightStopButton;
    private Button rightPauseButton;
    private Button rightContinueButton;
    private Button rightShareButton;
    private Button rightBreakButton;
    private Button leftStartButton;
    private Button leftStopButton;
    private Button leftPauseButton;
    private Button leftContinueButton;
    private Button leftShareButton;
    private Button leftBreakButton;

    /**
     * Tip labels shown in the FINISH and TIPS states. The recorder callbacks write the text on
     * both sides, so whichever side is snapped shows it.
     */
    TextView rightTipsText;
    TextView leftTipsText;
    private Drawable rightTipsBg;
    private Drawable leftTipsBg;

    /**
     * Rows holding the start, share and break buttons; they are visible only in the INITIAL state.
     */
    private LinearLayout rightButtons;
    private LinearLayout leftButtons;
    /**
     * Blocks holding the elapsed time text, drawn on the focus background or on the faded unfocus
     * background depending on state.
     */
    private RelativeLayout rightTimeLayout;
    private RelativeLayout leftTimeLayout;
    private Drawable rightFocusBg;
    private Drawable rightUnfocusBg;
    private Drawable leftFocusBg;
    private Drawable leftUnfocusBg;
    TextView rightTimeText;
    TextView leftTimeText;
    /**
     * Latest pointer position, set on down and on every move. On release it holds where the finger
     * was lifted.
     */
    private float downRawY;
    private float downRawX;
    /**
     * Bound to the context's main looper, so the delayed Runnables and the work posted by recorder
     * callbacks run on the main thread.
     */
    Handler mainHandler;
    /**
     * When set, share clicks go to this listener instead of opening the record list activity.
     */
    private View.OnClickListener shareClickListener;
    private static final String sdkActivityPackage = "com.ixsatro.luyou.sdk.activity";
    private static final String containerClassName = "com.dordero.core.ui.Container";

    /**
     * Size of the root layout, shared by all instances. The constructor reads it from
     * LayoutParams, which LinearLayout fills with WRAP_CONTENT (-2) by default. Because that is
     * below 1, the first touch down replaces it with the measured size.
     */
    public static int viewWidth;
    public static int viewHeight;

    /**
     * Builds every child view once and leaves every state-dependent piece hidden; nothing shows
     * until a snap call makes one container visible.
     */
    public FloatView(Context context) {
        super(context);
        LogUtils.d(logTag, "SDK_float_view init");
        // Uses the context's main looper rather than the current thread's, so posted work always
        // runs on the main thread.
        mainHandler = new Handler(context.getMainLooper());
        buttonLayoutParams = new LayoutParams(AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        rootLayout = new LinearLayout(context);
        leftContainer = new LinearLayout(context);
        rightContainer = new LinearLayout(context);
        // Both side containers start hidden, and each snap method makes exactly one of them
        // visible.
        leftContainer.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);

        leftLogo = new ImageView(context);
        rightLogo = new ImageView(context);
        rightStartButton = new Button(context);
        rightStopButton = new Button(context);
        rightPauseButton = new Button(context);
        rightContinueButton = new Button(context);
        rightShareButton = new Button(context);
        rightBreakButton = new Button(context);
        // Stop, pause and continue appear only in the STOP, PAUSE or CONTINUE layouts, so they
        // start hidden on both sides.
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        leftStartButton = new Button(context);
        leftStopButton = new Button(context);
        leftPauseButton = new Button(context);
        leftContinueButton = new Button(context);
        leftShareButton = new Button(context);
        leftBreakButton = new Button(context);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);

        leftTipsText = new TextView(context);
        leftTipsText.setTextColor(Color.WHITE);
        leftTipsText.setGravity(Gravity.CENTER);
        leftTipsText.setVisibility(View.GONE);
        rightTipsText = new TextView(context);
        rightTipsText.setTextColor(Color.WHITE);
        rightTipsText.setGravity(Gravity.CENTER);
        rightTipsText.setVisibility(View.GONE);

        // The tip backgrounds are looked up by resource name; loadDrawable strips the .png
        // extension first.
        leftTipsBg = loadDrawable("left_record_tips_bg.png");
        rightTipsBg = loadDrawable("right_record_tips_bg.png");

        leftTipsText.setBackgroundDrawable(leftTipsBg);
        rightTipsText.setBackgroundDrawable(rightTipsBg);
        // One 120 x 40 dp LayoutParams instance is given to both tip labels.
        LayoutParams tipsLayoutParams = new LayoutParams(AndroidUtils.dip2px(context, 120), AndroidUtils.dip2px(context, 40));

        // Right side order is stop, pause, continue, logo, the start/share/break row, then the tip
        // label.
        rightButtons = new LinearLayout(context);
        rightButtons.addView(rightStartButton);
        rightButtons.addView(rightShareButton);
        rightButtons.addView(rightBreakButton);

        rightContainer.addView(rightStopButton);
        rightContainer.addView(rightPauseButton);
        rightContainer.addView(rightContinueButton);
        rightContainer.addView(rightLogo);
        rightContainer.addView(rightButtons);
        rightContainer.addView(rightTipsText, tipsLayoutParams);
        // The left side puts the row before the logo, the reverse of the right side, so in the
        // INITIAL state the two layouts mirror each other.
        leftButtons = new LinearLayout(context);
        leftButtons.addView(leftBreakButton);
        leftButtons.addView(leftShareButton);
        leftButtons.addView(leftStartButton);
        leftContainer.addView(leftTipsText, tipsLayoutParams);
        leftContainer.addView(leftPauseButton);
        leftContainer.addView(leftStopButton);
        leftContainer.addView(leftContinueButton);
        leftContainer.addView(leftButtons);
        leftContainer.addView(leftLogo);

        // Centers the time text horizontally in its block; -1 is the value of RelativeLayout.TRUE.
        RelativeLayout.LayoutParams flayoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));
        flayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The time text is 40 dp wide to match its block, with wrapped height.
        LayoutParams timeTextLayoutParams = new LayoutParams(AndroidUtils.dip2px(context, 40), LayoutParams.WRAP_CONTENT);

        rightFocusBg = loadDrawableById(R.drawable.right_recording_focus);
        rightUnfocusBg = loadDrawableById(R.drawable.right_recording_unfocus);
        leftFocusBg = loadDrawableById(R.drawable.left_recording_focus);
        leftUnfocusBg = loadDrawableById(R.drawable.left_recording_unfocus);
        rightTimeLayout = new RelativeLayout(context);
        rightTimeLayout.setBackgroundDrawable(rightFocusBg);
        rightTimeText = new TextView(context);
        rightTimeText.setLayoutParams(timeTextLayoutParams);
        // The 25 dp top padding moves the digits into the lower part of the 40 dp block.
        rightTimeText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
        rightTimeText.setTextColor(Color.WHITE);
        rightTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX and is
        // not scaled a second time.
        float textSize = this.getResources().getDimension(R.dimen.tv_size_float_view);
        rightTimeText.setText("00:00");
        rightTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightTimeLayout.addView(rightTimeText, flayoutParams);
        rightTimeLayout.setVisibility(View.GONE);

        leftTimeLayout = new RelativeLayout(context);
        leftTimeLayout.setBackgroundDrawable(leftFocusBg);
        leftTimeText = new TextView(context);
        leftTimeText.setLayoutParams(timeTextLayoutParams);
        leftTimeText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
        leftTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        leftTimeText.setText("00:00");
        leftTimeText.setTextColor(Color.WHITE);
        leftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        leftTimeLayout.addView(leftTimeText, flayoutParams);
        leftTimeLayout.setVisibility(View.GONE);

        // The constructor sets the starting state but does not snap; initPosition or restoreState
        // draws the first layout.
        status = FloatViewStatus.RECORDING_INITIAL;
        setButtonClickListeners();
        setupBackground(context);
        // Must run after every target view exists, since it assigns params to each of them.
        applyButtonLayoutParams();

        // Both side containers and both time blocks sit in one row. The time blocks are not inside
        // a side container, so the show methods hide the other side's block themselves.
        rootLayout.addView(rightContainer);
        rootLayout.addView(leftContainer);
        rootLayout.addView(rightTimeLayout);
        rootLayout.addView(leftTimeLayout);
        this.addView(rootLayout);

        FloatView.viewWidth = rootLayout.getLayoutParams().width;
        FloatView.viewHeight = rootLayout.getLayoutParams().height;
        LogUtils.d(logTag, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);
    }

    /**
     * Only stores the side; nothing is redrawn until the next snap call.
     */
    public void setLocation(Location location){
        this.location = location;
    }

    /**
     * Cuts the name at its last dot, so "right_logo.png" becomes "right_logo", and resolves it as
     * a drawable of this app. A name with no dot makes substring throw, and an unknown name gives
     * id 0, for which getDrawable throws Resources.NotFoundException.
     */
    private Drawable loadDrawable(String fileName) {
        String drawableName = fileName.substring(0, fileName.lastIndexOf("."));
        return this.getResources().getDrawable(
                this.getResourceId(drawableName, "drawable"));
    }

    /**
     * Resolves a resource id by name and type in the package given by this class's getPackageName;
     * getIdentifier returns 0 when nothing matches.
     */
    public int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type,
                this.getPackageName());
    }

    private Drawable loadDrawableById(int drawableId){
        return this.getResources().getDrawable(drawableId);
    }

    /**
     * All sixteen views share one buttonLayoutParams object, so a change to that object resizes
     * every one of them.
     */
    private void applyButtonLayoutParams() {
        //record buttons
        rightStartButton.setLayoutParams(buttonLayoutParams);
        rightStopButton.setLayoutParams(buttonLayoutParams);
        rightPauseButton.setLayoutParams(buttonLayoutParams);
        rightContinueButton.setLayoutParams(buttonLayoutParams);
        rightShareButton.setLayoutParams(buttonLayoutParams);
        rightBreakButton.setLayoutParams(buttonLayoutParams);
        leftStartButton.setLayoutParams(buttonLayoutParams);
        leftStopButton.setLayoutParams(buttonLayoutParams);
        leftPauseButton.setLayoutParams(buttonLayoutParams);
        leftContinueButton.setLayoutParams(buttonLayoutParams);
        leftShareButton.setLayoutParams(buttonLayoutParams);
        leftBreakButton.setLayoutParams(buttonLayoutParams);
        rightTimeLayout.setLayoutParams(buttonLayoutParams);
        leftTimeLayout.setLayoutParams(buttonLayoutParams);
        rightLogo.setLayoutParams(buttonLayoutParams);
        leftLogo.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Gives each button a normal and a pressed background through ResourceUtil.setStateBackground,
     * with null as the third argument. The break buttons use compiled ids; the other images are
     * found by name.
     */
    private void setupBackground(Context context) {
        rightLogo.setImageDrawable(loadDrawable("right_logo.png"));

        ResourceUtil.setStateBackground(rightStartButton, loadDrawable("right_start_record_normal.png"), null, loadDrawable("right_start_record_click.png"));
        ResourceUtil.setStateBackground(rightShareButton, loadDrawable("right_share_bg_normal.png"), null, loadDrawable("right_share_bg_click.png"));
        ResourceUtil.setStateBackground(rightBreakButton, loadDrawableById(R.drawable.right_break_normal), null, loadDrawableById(R.drawable.right_break_click));
        ResourceUtil.setStateBackground(rightStopButton, loadDrawable("right_stop_record_normal.png"), null, loadDrawable("right_stop_record_click.png"));

        leftLogo.setImageDrawable(loadDrawable("left_logo.png"));
        ResourceUtil.setStateBackground(leftStartButton, loadDrawable("left_start_record_normal.png"), null, loadDrawable("left_start_record_click.png"));
        ResourceUtil.setStateBackground(leftShareButton, loadDrawable("left_share_bg_normal.png"), null, loadDrawable("left_share_bg_click.png"));
        ResourceUtil.setStateBackground(leftBreakButton, loadDrawableById(R.drawable.left_break_normal), null, loadDrawableById(R.drawable.left_break_click));
        ResourceUtil.setStateBackground(leftStopButton, loadDrawable("left_stop_record_normal.png"), null, loadDrawable("left_stop_record_click.png"));

        ResourceUtil.setStateBackground(leftPauseButton, loadDrawable("left_pause_live_normal.png"), null, loadDrawable("left_pause_live_click.png"));
        ResourceUtil.setStateBackground(leftContinueButton, loadDrawable("left_continue_live_normal.png"), null, loadDrawable("left_continue_live_click.png"));

        ResourceUtil.setStateBackground(rightPauseButton, loadDrawable("right_pause_live_normal.png"), null, loadDrawable("right_pause_live_click.png"));
        ResourceUtil.setStateBackground(rightContinueButton, loadDrawable("right_continue_live_normal.png"), null, loadDrawable("right_continue_live_click.png"));
    }

    /**
     * Replaces the default share action in onClick; passing null brings back the record list
     * activity.
     */
    public void setShareClickListener(View.OnClickListener listener){
        this.shareClickListener = listener;
    }

    /**
     * All twelve buttons route to onClick, which tells them apart by reference.
     */
    private void setButtonClickListeners() {
        leftStartButton.setOnClickListener(this);
        leftStopButton.setOnClickListener(this);
        leftPauseButton.setOnClickListener(this);
        leftContinueButton.setOnClickListener(this);
        leftShareButton.setOnClickListener(this);
        leftBreakButton.setOnClickListener(this);
        rightStartButton.setOnClickListener(this);
        rightStopButton.setOnClickListener(this);
        rightPauseButton.setOnClickListener(this);
        rightContinueButton.setOnClickListener(this);
        rightShareButton.setOnClickListener(this);
        rightBreakButton.setOnClickListener(this);
    }

    /**
     * Must run before the view is attached and before any snap, since both of those read
     * windowParams. The caller's wparams object is kept by reference, so later drags and snaps
     * change it in place.
     */
    public void initPosition(WindowManager.LayoutParams wparams, int screenWidth, int screenHeight) {
        this.windowParams = wparams;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        if (AppPreferences.isFloatViewLocation(this.getContext())) {
            // The side comes from the saved float-view location. Left pins x to 0, and right places x at the screen
            // width before restoreState snaps to that side.
            location = Location.LEFT;
            windowParams.x = 0;
        } else {
            windowParams.x = this.screenWidth;
            location = Location.RIGHT;
        }
        windowParams.y = windowParams.y;
        LogUtils.d(logTag, "mWparams.x = " + windowParams.x + ",mWparams.y = " + windowParams.y);
        // Starts in FOCUS if the recorder reports an active recording, otherwise in INITIAL, on
        // the side chosen above.
        restoreState(RecPlay.Recorder.isRecording(),  location == Location.LEFT ? true : false);
    }

    /**
     * Drags the whole window. Down records offsets and cancels pending state timers, move makes
     * the window follow the finger, and up either treats the gesture as a tap or snaps to the
     * nearer edge. Returns what LinearLayout's own onTouchEvent returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewWidth < 1) {
                    FloatView.viewWidth = rootLayout.getWidth();
                    viewHeight = rootLayout.getHeight();
                }
                updateScreenSize();
                touchOffsetX = evt.getX();
                touchOffsetY = evt.getY();
                touchStartRawX = evt.getRawX();
                // The start and latest positions begin equal, so a release with no move events
                // counts as a tap.
                touchStartRawY = evt.getRawY() - getStatusBarHeight();
                downRawX = evt.getRawX();
                downRawY = evt.getRawY() - getStatusBarHeight();
                // Cancels pending timers so the state does not change mid-drag; the snap on
                // release posts fresh ones.
                mainHandler.removeCallbacks(focusRunnable);
                mainHandler.removeCallbacks(finishRunnable);
                mainHandler.removeCallbacks(idleRunnable);
                // Puts the opaque focus background back at once, so a faded timer lights up as
                // soon as it is touched.
                if (location == Location.RIGHT) {
                    rightTimeLayout.setBackgroundDrawable(rightFocusBg);
                } else {
                    leftTimeLayout.setBackgroundDrawable(leftFocusBg);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                downRawX = evt.getRawX();
                downRawY = evt.getRawY() - getStatusBarHeight();
                // Window x and y are the finger's raw position minus the offset inside the view.
                // Example: a finger at raw x 500 that pressed 20 px into the view gives
                // windowParams.x 480.
                windowParams.x = (int) (downRawX - touchOffsetX);
                windowParams.y = (int) (downRawY - touchOffsetY);
                // Moves before attachment only update windowParams.
                if (attached) {
                    windowManager.updateViewLayout(this, windowParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                // a small movement counts as a tap, otherwise snap to the nearer side
                if (Math.abs(touchStartRawX - downRawX) < 30 && Math.abs(touchStartRawY - downRawY) < 30) {
                    // A tap on the collapsed logo expands it back into the INITIAL row.
                    if (status == FloatViewStatus.RECORDING_LOGO) {
                        status = FloatViewStatus.RECORDING_INITIAL;
                        if (location == Location.LEFT) {
                            snapToLeft();
                        } else {
                            snapToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FOCUS || status == FloatViewStatus.RECORDING_UNFOCUS) {
                        LogUtils.d("test","pause == " + RecPlay.Recorder.isPaused());
                        LogUtils.d("test","recording == " + RecPlay.Recorder.isRecording());
                        // A tap on the timer opens its controls: CONTINUE when the recording is
                        // paused, otherwise STOP, which shows the stop and pause buttons.
                        if (RecPlay.Recorder.isRecording() && RecPlay.Recorder.isPaused()) {
                            status = FloatViewStatus.RECORDING_CONTINUE;
                        } else {
                            status = FloatViewStatus.RECORDING_STOP;
                        }
                        if (location == Location.LEFT) {
                            snapToLeft();
                        } else {
                            snapToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_INITIAL) {
                        // INITIAL, FINISH and TIPS keep their state on a tap; the snap redraws
                        // them and restarts their timers.
                        if (location == Location.LEFT) {
                            snapToLeft();
                        } else {
                            snapToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FINISH) {
                        if (location == Location.LEFT) {
                            snapToLeft();
                        } else {
                            snapToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_TIPS) {
                        if (location == Location.LEFT) {
                            snapToLeft();
                        } else {
                            snapToRight();
                        }
                    }
                } else {
                    // Picks the side by comparing where the finger was lifted with (screenWidth -
                    // viewWidth) / 2. Example: a 1080 px screen and a 120 px view give 480, so a
                    // release at x 400 snaps left and one at x 600 snaps right.
                    if (downRawX < (screenWidth - viewWidth) / 2) {
                        // A faded timer that is dragged turns back to FOCUS, which shows it opaque
                        // and restarts the 5 s fade.
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        snapToLeft();
                    } else {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        snapToRight();
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(evt);
    }

    /**
     * Posted 2 s after FINISH is shown; returns the control to INITIAL on the current side.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            status = FloatViewStatus.RECORDING_INITIAL;
            if (location == Location.RIGHT) {
                snapToRight();
            } else if (location == Location.LEFT) {
                snapToLeft();
            }
        }
    };

    /**
     * Posted 3 s after INITIAL, STOP or CONTINUE is shown. INITIAL collapses to the logo, and STOP
     * or CONTINUE fall back to the FOCUS timer. Any other state, PAUSE included, is left as it is.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (status == FloatViewStatus.RECORDING_INITIAL) {
                status = FloatViewStatus.RECORDING_LOGO;
                if (location == Location.RIGHT) {
                    snapToRight();
                } else if (location == Location.LEFT) {
                    snapToLeft();
                }
            } else if (status == FloatViewStatus.RECORDING_STOP || status == FloatViewStatus.RECORDING_CONTINUE) {
                status = FloatViewStatus.RECORDING_FOCUS;
                if (location == Location.RIGHT) {
                    snapToRight();
                } else if (location == Location.LEFT) {
                    snapToLeft();
                }
            }
        }
    };

    /**
     * Posted 5 s after FOCUS or 2 s after TIPS is shown. It fades the control to the UNFOCUS
     * timer, which posts no further timer.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            status = FloatViewStatus.RECORDING_UNFOCUS;
            if (location == Location.RIGHT) {
                snapToRight();
            } else if (location == Location.LEFT) {
                snapToLeft();
            }
        }
    };
    /**
     * 靠左显示按钮
     */
    final void snapToLeft() {
        if (location != null) {
            LogUtils.d(logTag, "nearLeft Location = " + location.toString() + " , state = " + status.toString());
        }
        // A left snap always puts the window at x 0; y is kept.
        location = Location.LEFT;
        windowParams.x = 0;

        leftContainer.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.GONE);
        // Each show method sets the visibility of every piece on its side, so the result depends
        // only on status, not on what was visible before. PAUSE and CONTINUE draw the same
        // continue button.
        switch (status) {
            case RECORDING_INITIAL:
                showLeftInitial();
                break;
            case RECORDING_LOGO:
                showLeftLogo();
                break;
            case RECORDING_FOCUS:
                showLeftRecordFocus();
                break;
            case RECORDING_UNFOCUS:
                showLeftRecordUnfocus();
                break;
            case RECORDING_STOP:
                showLeftRecordStop();
                break;
            case RECORDING_PAUSE:
                showLeftRecordContinue();
                break;
            case RECORDING_CONTINUE:
                showLeftRecordContinue();
                break;
            case RECORDING_FINISH:
                showLeftRecordFinish();
                break;
            case RECORDING_TIPS:
                showLeftRecordTips();
                break;
        }
        // Pushes the position to the window only when attached; before that the values wait in
        // windowParams for onAttachedToWindow.
        if (attached) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    /**
     * 靠右显示按钮
     */
    final void snapToRight() {
        if (location != null) {
            System.out.println("nearRight Location = " + location.toString() + " , state = " + status.toString());
        }
        location = Location.RIGHT;
        // Refreshes the screen size so the x below reflects the current orientation.
        updateScreenSize();
        // Uses the larger of width and height, so x is at least the screen width in either
        // orientation. Example: 1080 x 1920 gives 1920.
        windowParams.x = screenWidth > screenHeight ? screenWidth : screenHeight;
        leftContainer.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        LogUtils.d(logTag,"status == " + status );
        switch (status) {
            case RECORDING_INITIAL:
                showRightInitial();
                break;
            case RECORDING_LOGO:
                showRightLogo();
                break;
            case RECORDING_FOCUS:
                showRightRecordFocus();
                break;
            case RECORDING_UNFOCUS:
                showRightRecordUnfocus();
                break;
            case RECORDING_STOP:
                showRightRecordStop();
                break;
            case RECORDING_PAUSE:
                showRightRecordContinue();
                break;
            case RECORDING_CONTINUE:
                showRightRecordContinue();
                break;
            case RECORDING_FINISH:
                showRightRecordFinish();
                break;
            case RECORDING_TIPS:
                showRightRecordTips();
                break;
        }
        if (attached) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    /**
     * Applies windowParams as soon as the window exists, then sets attached so later drags and
     * snaps update the layout directly. windowParams must already be set by initPosition.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(logTag, "onAttachedToWindow");
        windowManager.updateViewLayout(this, windowParams);
        this.attached = true;
    }

    /**
     * Uses RecPlay.context's display metrics when that context exists, otherwise this view's own
     * context.
     */
    private void updateScreenSize() {
        if (RecPlay.context != null) {
            this.screenWidth = RecPlay.context.getResources().getDisplayMetrics().widthPixels;
            this.screenHeight = RecPlay.context.getResources().getDisplayMetrics().heightPixels;
        } else {
            this.screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            this.screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Clears attached so drags and snaps stop sending updateViewLayout for this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(logTag, "onDetachedFromWindow");
        this.attached = false;

    }

    /**
     * Cancels all pending state timers first, then acts on the clicked button; the snap calls that
     * follow post new timers.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        mainHandler.removeCallbacks(focusRunnable);
        mainHandler.removeCallbacks(finishRunnable);
        mainHandler.removeCallbacks(idleRunnable);
        if (v == rightStartButton || v == leftStartButton ) {
            //点击开始录制：观察录制状态
            leftUnfocusBg.setAlpha(100);
            rightUnfocusBg.setAlpha(100);
            // On first use the recorder is initialized with the app instance.
            if(!RecPlay.isInitialize()){
                RecPlay.initialize(GameShowApp.getInstance());
            }
            // Starts only when isSupported() is not negative and no recording is running, so a
            // second tap during recording does nothing. The layout changes later, when
            // onRecordingStarted arrives.
            if (RecPlay.Recorder.isSupported()>=0 && !RecPlay.Recorder.isRecording()) {
                // When AndroidUtils.getSDAvailableSize reports below 100, the start is refused
                // with a toast and idleRunnable is posted to move on from the current layout after
                // 3 s.
                if(AndroidUtils.getSDAvailableSize() < 100){
                    ToastUtils.showToast(getContext(), "存储空间不足100M，录制失败。",Toast.LENGTH_LONG);
                    mainHandler.postDelayed(idleRunnable,3000);
                }else{
                    RecorderService.sendRecordStart(getContext());
                }
            }
        } else if (v == rightStopButton || v == leftStopButton ) {
            // With no initialized recorder, the stop is handled locally by calling the listener's
            // onRecordingStopped, which runs the finish path. Otherwise a stop is sent only while
            // recording.
            if(!RecPlay.isInitialize()){
                this.recorderListener.onRecordingStopped();
            }else{
                System.out.println("RecPlay.Recorder.isRecording() = " + RecPlay.Recorder.isRecording() );
                if (RecPlay.Recorder.isRecording()) {
                    RecorderService.sendRecordStop(getContext());
                }
            }
        } else if (v == rightPauseButton || v == leftPauseButton) {
            // After the pause is sent, resumeRecording sets CONTINUE, so the continue button
            // replaces the stop and pause buttons.
            if (RecPlay.Recorder.isRecording()) {
                RecorderService.sendRecordPause(getContext());
                this.resumeRecording();
            }
        } else if (v == rightContinueButton || v == leftContinueButton) {
            // After the resume is sent, startRecordingFocus goes back to the timer layout.
            if (RecPlay.Recorder.isRecording()) {
                RecorderService.sendRecordResume(getContext());
                //直接显示录制状态
                this.startRecordingFocus();
            }
        } else if (v == rightShareButton || v == leftShareButton) {
            // The default path hides this view and opens the record list activity.
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
            if(shareClickListener != null){
                shareClickListener.onClick(v);
            }else{
                setVisibility(View.GONE);
                Intent it = new Intent();
                ComponentName comp = new ComponentName(this.getContext(), "com.ixsatro.gameshow.ui.RecordVideoListActivity");
                it.setComponent(comp);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().getApplicationContext().startActivity(it);
            }
        } else if (v == leftBreakButton || v == rightBreakButton) {
            //点击入口播放界面
            String packname = this.getTopActivityPackage();
            // The playback activity is launched only when another package is in front. A null top
            // package never equals this package name, so that case launches as well. Either way
            // the control hides and the notification is cleared.
            if (!this.getPackageName().equals(packname)) {
                Intent it = new Intent();
                ComponentName comp = new ComponentName(this.getContext(), "com.ixsatro.gameshow.ui.RecActivity");
                it.setComponent(comp);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().getApplicationContext().startActivity(it);
            }
            this.setVisibility(View.GONE);
            RecorderService.sendClearNotification(getContext());
        }
    }

    /**
     * Receives recorder events after registerRecorderListener. Each callback posts its work to
     * mainHandler so the view changes run on the main looper. time is set to 0 at start and is the
     * base for the warning countdown.
     */
    private RecPlay.Recorder.RecorderListener recorderListener = new RecPlay.Recorder.RecorderListener() {
        int time;
        @Override
        public void onRecordingStarted() {
            LogUtils.d(logTag, "onRecordingStarted");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Shows the timer first, then starts the ticker that updates it every second.
                    startRecordingFocus();
                    time = 0;
                    startTimer();
                }
            });
        }

        @Override
        public void onRecordingFailed(final int errCode, final String msg) {
            LogUtils.d(logTag, "onRecordingFailed  : errCode = " + errCode + ", msg = " + msg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failure writes the failure tip into both labels, shows the FINISH layout,
                    // and asks RecorderService to stop and clear its notification.
                    leftTipsText.setText("录制视频失败");
                    rightTipsText.setText("录制视频失败");
                    finishRecording();
                    stopRecordingService();
                }
            });
        }

        @Override
        public void onRecordingWarning(final int errCode, final String msg) {
            LogUtils.d(logTag, "onRecordingWarning : errCode = " + errCode + ", msg = " + msg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only warning code 5 is handled. msg is read as an int, and its distance from
                    // time becomes the countdown in the tips. Example: msg "8" with time 0 shows
                    // 8; the TIPS layout then fades to UNFOCUS after 2 s.
                    if (5 == errCode) {
                        int remainTime = Math.abs(AndroidUtils.toInt(msg) - time);
                        LogUtils.i(logTag, "onRecordingWarning : remainTime = " + remainTime);
                        status = FloatViewStatus.RECORDING_TIPS;
                        leftTipsText.setText(String.format("%1d秒后可结束录制", remainTime));
                        rightTipsText.setText(String.format("%1d秒后可结束录制", remainTime));
                        if (location == Location.RIGHT) {
                            snapToRight();
                        } else if (location == Location.LEFT) {
                            snapToLeft();
                        }
                    }
                }
            });


        }

        @Override
        public void onRecordingStopped() {
            LogUtils.d(logTag, "onRecordingStopped ");
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A success writes the success tip, shows a toast and records a stat event,
                    // then runs the same finish and service stop as a failure.
                    leftTipsText.setText("录制视频成功");
                    rightTipsText.setText("录制视频成功");
                    ToastUtils.showToast(getContext(),"录制成功",Toast.LENGTH_LONG);
                    StatUtils.onEvent(getContext(), "ixsatro_record_num", "record_num");
                    finishRecording();
                    stopRecordingService();
                }
            });

        }
    };

    /**
     * The show methods set visibility for one side only; the snap method hides the other side's
     * container. INITIAL shows the logo and the start/share/break row, and posts idleRunnable for
     * 3 s later.
     */
    private void showRightInitial() {
        LogUtils.d(logTag, "right Initial");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        rightButtons.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * LOGO shows only the logo and posts no timer, so it stays until the next tap or drag.
     */
    private void showRightLogo() {
        LogUtils.d(logTag, "right Logo");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        rightButtons.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
    }

    /**
     * FOCUS shows the timer on the opaque background and posts focusRunnable to fade it after 5 s.
     * It also hides leftTimeLayout, which lies outside the hidden left container.
     */
    private void showRightRecordFocus() {
        LogUtils.d(logTag, "right Record Focus");
        rightTimeLayout.setBackgroundDrawable(rightFocusBg);
        rightButtons.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(focusRunnable, 5000);
    }

    /**
     * UNFOCUS sets the shared drawable's alpha to 35, which makes the timer look faded. Touch down
     * shows the focus drawable again, and the start click sets this one back to 100.
     */
    @SuppressLint("NewApi")
    private void showRightRecordUnfocus() {
        LogUtils.d(logTag, "right Record UnFocus");
        rightUnfocusBg.setAlpha(35);
        rightTimeLayout.setBackgroundDrawable(rightUnfocusBg);
        rightButtons.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
    }

    /**
     * STOP shows the stop and pause buttons for 3 s before idleRunnable returns to FOCUS.
     */
    private void showRightRecordStop() {
        LogUtils.d(logTag, "right Record stop");
        rightStopButton.setVisibility(View.VISIBLE);
        rightPauseButton.setVisibility(View.VISIBLE);
        rightContinueButton.setVisibility(View.GONE);
        rightButtons.setVisibility(View.GONE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Used for both PAUSE and CONTINUE. It shows only the continue button and posts idleRunnable,
     * which returns CONTINUE to FOCUS but leaves PAUSE showing.
     */
    private void showRightRecordContinue() {
        LogUtils.d(logTag, "right Record Continue");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.VISIBLE);
        rightButtons.setVisibility(View.GONE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);

    }

    /**
     * FINISH shows the logo with the result tip for 2 s, then finishRunnable returns to INITIAL.
     */
    private void showRightRecordFinish() {
        LogUtils.d(logTag, "right Record finish");
        rightButtons.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(finishRunnable, 2000);
    }

    /**
     * TIPS shows the logo with the countdown tip for 2 s, then focusRunnable moves to UNFOCUS.
     */
    private void showRightRecordTips() {
        LogUtils.d(logTag, "right Record minimum time tips");
        rightButtons.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(focusRunnable, 2000);
    }

    /**
     * Left-side INITIAL, with the same pieces and the same 3 s idleRunnable as the right side.
     */
    private void showLeftInitial() {
        LogUtils.d(logTag, "left Initial");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.GONE);
        leftButtons.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Left-side LOGO; like the right side, it posts no timer.
     */
    private void showLeftLogo() {
        LogUtils.d(logTag, "left Logo");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.GONE);
        leftButtons.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.GONE);
    }

    /**
     * Left FOCUS hides rightTimeLayout for the same reason the right side hides the left block,
     * then posts the 5 s fade.
     */
    private void showLeftRecordFocus() {
        LogUtils.d(logTag, "left Record Focus");
        leftTimeLayout.setBackgroundDrawable(leftFocusBg);
        leftButtons.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(focusRunnable, 5000);
    }

    /**
     * Changes the alpha of the shared leftUnfocusBg drawable, so every view that uses it looks
     * faded as well.
     */
    @SuppressLint("NewApi")
    private void showLeftRecordUnfocus() {
        LogUtils.d(logTag, "left Record unFocus");
        leftUnfocusBg.setAlpha(35);
        leftTimeLayout.setBackgroundDrawable(leftUnfocusBg);
        leftButtons.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        rightTimeLayout.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
    }

    /**
     * Left STOP shows the stop and pause buttons for 3 s.
     */
    private void showLeftRecordStop() {
        LogUtils.d(logTag, "left Record stop");
        leftButtons.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.VISIBLE);
        leftPauseButton.setVisibility(View.VISIBLE);
        leftContinueButton.setVisibility(View.GONE);
        leftTimeLayout.setVisibility(View.GONE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Serves both PAUSE and CONTINUE on the left side, as on the right.
     */
    private void showLeftRecordContinue() {
        LogUtils.d(logTag, "right Record Continue");
        leftButtons.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.VISIBLE);
        leftTimeLayout.setVisibility(View.GONE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Left FINISH uses the same 2 s delay before finishRunnable as the right side.
     */
    private void showLeftRecordFinish() {
        LogUtils.d(logTag, "left Record Finish");
        leftStopButton.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        leftButtons.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.VISIBLE);
        leftTimeLayout.setVisibility(View.GONE);
        mainHandler.postDelayed(finishRunnable, 2000);
    }

    /**
     * Left TIPS uses the same 2 s delay before focusRunnable as the right side.
     */
    private void showLeftRecordTips() {
        LogUtils.d(logTag, "left Record minimum time tips");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);
        leftButtons.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.VISIBLE);
        leftTimeLayout.setVisibility(View.GONE);
        mainHandler.postDelayed(focusRunnable, 2000);
    }

    /**
     * Returns the top of this window's visible display frame in pixels, which the touch code
     * subtracts from raw y.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Sets FOCUS and redraws on the current side; nothing is redrawn while location is null.
     */
    public void startRecordingFocus(){
        status = FloatViewStatus.RECORDING_FOCUS;
        if (location == Location.RIGHT) {
            snapToRight();
        } else if (location == Location.LEFT) {
            snapToLeft();
        }
    }

    /**
     * Resets status from the recorder state and snaps to the given side, which also posts that
     * state's timer.
     */
    public void restoreState(boolean isRecording, boolean isLeft) {
        LogUtils.d(logTag, "isRecording = " + isRecording + ", isLeft = " + isLeft);
        if (isRecording) {
            status = FloatViewStatus.RECORDING_FOCUS;
        } else {
            status = FloatViewStatus.RECORDING_INITIAL;
        }
        if (isLeft) {
            snapToLeft();
        } else {
            snapToRight();
        }
    }

    /**
     * Stops the ticker, which exits after its current sleep, and drops every pending message and
     * Runnable on mainHandler. It then shows FINISH and resets both time texts to 00:00. The snap
     * runs after the removal, so its 2 s finishRunnable stays queued.
     */
    public void finishRecording() {
        running = false;
        mainHandler.removeCallbacksAndMessages(null);

        status = FloatViewStatus.RECORDING_FINISH;
        if (location == Location.RIGHT) {
            snapToRight();
        } else if (location == Location.LEFT) {
            snapToLeft();
        }
        rightTimeText.setText("00:00");
        leftTimeText.setText("00:00");
    }

    /**
     * Shows the continue button and stays in PAUSE, since idleRunnable does not move on from
     * PAUSE.
     */
    public void pauseRecording() {
        status = FloatViewStatus.RECORDING_PAUSE;
        if (location == Location.RIGHT) {
            snapToRight();
        } else if (location == Location.LEFT) {
            snapToLeft();
        }
    }

    public void resumeRecording() {
        status = FloatViewStatus.RECORDING_CONTINUE;
        if (location == Location.RIGHT) {
            snapToRight();
        } else if (location == Location.LEFT) {
            snapToLeft();
        }
    }

    /**
     * Returns true when snapped left, and false for right or while location is still null.
     */
    public boolean getLocation() {
        return location == Location.LEFT;
    }

    /**
     * Pairs with registerRecorderListener and removes the same listener instance.
     */
    public void unregisterRecorderListener() {
        RecPlay.Recorder.unRegisterListener(recorderListener);
    }

    public void registerRecorderListener() {
        RecPlay.Recorder.registerListener(recorderListener);
    }

    public String getTopActivityPackage() {
        ActivityManager am = (ActivityManager) this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        // Only the top running task is requested. The result is null when the list is null or
        // empty.
        return rti != null && !rti.isEmpty() ? rti.get(0).topActivity.getPackageName().toString() : null;
    }

    /**
     * Reads this app's package name through PackageManager and returns an empty string if the
     * lookup throws NameNotFoundException.
     */
    public String getPackageName() {
        String packName = "";
        try {
            packName = this.getContext().getPackageManager().getApplicationInfo(this.getContext().getPackageName(), 0).packageName.toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packName;
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates this view. On message 1 it shows the recorder's elapsed time and stops recording
     * when storage falls below 100.
     */
    Handler timeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // Example: getRecTime 75500 ms gives 75 s and "01:15". Minutes do not wrap, so
                // 3725 s shows "62:05".
                int second = (int)(RecPlay.Recorder.getRecTime()/1000);
                String txt = String.format("%02d:%02d", second/60, second%60);
                rightTimeText.setText(txt);
                leftTimeText.setText(txt);

                if(AndroidUtils.getSDAvailableSize() < 100){
                    ToastUtils.showToast(getContext(), "存储空间不足，将停止录制。",Toast.LENGTH_LONG);
                    RecPlay.Recorder.stopRecording();
                }


            }
        }


    };

    public void startTimer() {
        // A new thread is started only if none is alive or the timer was stopped, so repeated starts
        // do not stack timers; an old thread still asleep then ends without ticking.
        if(!running || timerThread == null || !timerThread.isAlive()){
            timerThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Sleeps first, so the first tick comes about one second after start. An
                    // interrupt is printed and the loop goes on.
                    while(running && timerThread == Thread.currentThread()){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // running is checked again after the sleep, so no tick is sent once
                        // finishRecording has cleared it.
                        if(timeHandler != null && running){
                            Message message = timeHandler.obtainMessage();
                            message.what = 1;
                            timeHandler.sendMessage(message);
                        }
                    }
                }
            });
            // running is set before start so the new thread's loop condition holds on entry.
            running = true;
            timerThread.start();
        }
    }

    /**
     * Asks RecorderService to stop and then to clear its notification; both the success and the
     * failure callbacks call it.
     */
    public void stopRecordingService() {
        RecorderService.sendRecordStop(this.getContext());
        RecorderService.sendClearNotification(this.getContext());
    }

    interface CallBack{
        public void refreshUi();
    }

}
