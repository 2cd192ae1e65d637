/*
 * Keeps one shared floating live toolbar over other apps and drives it from whichever Activity
 * last called getInstance. Every public UI method first checks canShowToolbar, then posts its work
 * to that Activity's UI thread. showFloatView creates the overlay if needed or refreshes it,
 * broadcasts LIVE_READY with the anchor id and reopens the DsLiveToolbar StandOutWindow.
 * hideFloatView saves the bar's side, hides it, hides the camera toolbar and destroys that window.
 * removeFloatView detaches the overlay so the next show builds a new one.
 */
package com.dordero.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.dordero.core.luyou.DsLiveToolbar;
import com.dorvelio.camera.utils.PreferencesCameraUtils;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.dashen.UserController;

import wei.mark.standout.StandOutWindow;

public class LiveToolBar implements RecPlay.Recorder.RecorderListener {

    /**
     * Static, so it outlives any one Activity. Hiding keeps it set; only removeFloatView clears
     * it, and after that initFloatView builds a fresh view.
     */
    private static LiveFloatView mFloatView;
    private static String TAG = LiveToolBar.class.getSimpleName();
    private static LiveToolBar mToolBar;
    private Activity mContext;
    private CameraToolBar mCameraToolBar;

    /**
     * Only getInstance calls this, and only while no instance exists, so the recorder listener is
     * registered once.
     */
    private LiveToolBar(Activity context) {
        RecPlay.Recorder.registerListener(this);
        mContext = context;
        mCameraToolBar = CameraToolBar.getInstance(mContext);
    }

    /**
     * The Activity from the latest call is kept, replacing any earlier one. Every UI call below
     * posts to that Activity.
     */
    public static LiveToolBar getInstance(Activity context) {
        if (mToolBar == null) {
            mToolBar = new LiveToolBar(context);
            LogUtils.d(TAG, "Config init!");
        } else if (context != null) {
            mToolBar.mContext = context;
        }
        return mToolBar;
    }

    public boolean isShown() {
        boolean result = false;
        if (mFloatView != null) {
            result = mFloatView.isShown();
        }
        return result;
    }

    /**
     * The camera button is on when the stored "isFront" flag is true, or when "default" is true;
     * "default" reads as true if unset. With nothing stored, the button is on. This does nothing
     * until the view exists.
     */
    public void reSetUiState() {
        if (mFloatView != null) {
            if (PreferencesCameraUtils
                    .getBoolean(mContext, "isFront")
                    || PreferencesCameraUtils.getBoolean(mContext, "default", true)) {
                mFloatView.setCamearBtnState(true);
            } else {
                mFloatView.setCamearBtnState(false);
            }
        }
    }

    /**
     * The view is built and attached only when none exists, so repeated calls still leave a single
     * overlay.
     */
    public void initFloatView() {
        if (canShowToolbar()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "initFloatView");
                    WindowManager windowManager = (WindowManager) mContext
                            .getApplicationContext().getSystemService(
                                    Context.WINDOW_SERVICE);
                    if (mFloatView == null) {
                        int screenWidth = windowManager.getDefaultDisplay()
                                .getWidth();
                        int screenHeight = windowManager.getDefaultDisplay()
                                .getHeight();
                        mFloatView = new LiveFloatView(mContext);
                        final LayoutParams smallWindowParams = new LayoutParams();
                        // This is a phone-type overlay that never takes focus, so key input stays
                        // with the app beneath it, but it is still told about touches outside its
                        // bounds.
                        smallWindowParams.type = LayoutParams.TYPE_PHONE;
                        smallWindowParams.format = PixelFormat.RGBA_8888;
                        smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                        smallWindowParams.width = LayoutParams.WRAP_CONTENT;
                        smallWindowParams.height = LayoutParams.WRAP_CONTENT;
                        // With top-left gravity, the start point is x at the full screen width and
                        // y at half the height. On a 1080x1920 display that is (1080, 960).
                        smallWindowParams.x = screenWidth;
                        smallWindowParams.y = screenHeight / 2;
                        windowManager.addView(mFloatView, smallWindowParams);
                        // The view gets the same params object that was passed to addView,
                        // together with the screen size.
                        mFloatView.setParams(smallWindowParams, screenWidth,
                                screenHeight);
                        mFloatView.registerListener();
                    }
                }
            });
        }
    }

    /**
     * When no recording is running, a visible recorder toolbar is closed before this bar is shown.
     */
    public void showFloatView() {
        LogUtils.i(TAG, "showFloatView");
        if (canShowToolbar()) {
            if (!RecPlay.Recorder.isRecording() && RecorderToolBar.getInstance(mContext).isShown()) {
                RecorderToolBar.getInstance(mContext).hideFloatView();
            }
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An existing view is refreshed with the current recording state and with the
                    // side that hideFloatView last saved.
                    if (mFloatView != null) {
                        boolean isRecording = RecPlay.Recorder.isRecording();
                        boolean isLeft = AppPreferences.isFloatViewLocation(mContext);
                        mFloatView.refreshStatus(isRecording, isLeft);
                        mFloatView.setVisibility(View.VISIBLE);
                    } else {
                        // This runnable already runs on the UI thread, and runOnUiThread runs at
                        // once when called there. So initFloatView assigns mFloatView before the
                        // check below.
                        initFloatView();
                    }
                    if (mFloatView != null) {
                        // Each show registers the listener again, because hideFloatView
                        // unregisters it. It also sends the anchor id so receivers of LIVE_READY
                        // get it.
                        mFloatView.registerListener();
                        // 发送主播准备
                        int anchorId = UserController.getInstance(mContext)
                                .getAnchorId();
                        Intent intent = new Intent(
                                RecorderService.RecorderAction.LIVE_READY);
                        intent.putExtra("KEY_ANCHOR_ID", anchorId);
                        mContext.sendBroadcast(intent);
                    }

                    StandOutWindow.closeAll(mContext, DsLiveToolbar.class);
                    StandOutWindow.show(mContext, DsLiveToolbar.class, 0);
                }
            });
        }
    }

    /**
     * A negative value from isSupported means recording is unsupported. Zero or more passes, but
     * only while an Activity is set. For example, -1 gives false, and 0 with an Activity gives
     * true.
     */
    private boolean canShowToolbar() {
        boolean result = false;
        int support = RecPlay.Recorder.isSupported();
        if (support < 0) {
            LogUtils.d(TAG, "not support[" + support + "]");
            result = false;
        } else if (mContext != null) {
            result = true;
        }
        return result;
    }

    /**
     * The view is hidden with GONE but stays attached, so a later showFloatView can refresh it in
     * place. Its current side is saved first so it reopens on the same edge.
     */
    public void hideFloatView() {
        LogUtils.i(TAG, "hideFloatView");
        if (canShowToolbar()) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mFloatView != null) {
                        boolean isLeft = mFloatView.getLocation();
                        AppPreferences.setFloatViewLocation(mContext, isLeft);
                        mFloatView.setVisibility(View.GONE);
                        mCameraToolBar.hideCameraView();
                        mFloatView.unRegisterListener();
                        mContext.sendBroadcast(new Intent(RecorderService.RecorderAction.CLEAR_NOTIFICATION));

                        StandOutWindow.distory(mContext, DsLiveToolbar.class);
                    }
                }
            });
        }
    }

    public void changeCameraBtn(boolean isOpen) {
        if (canShowToolbar() && mFloatView != null)
            mFloatView.setCamearBtnState(isOpen);
    }

    @Override
    public void onRecordingStarted() {
    }

    @Override
    public void onRecordingStopped() {
    }

    /**
     * Unlike hideFloatView, this detaches the overlay. The getParent check skips a view that is
     * not attached, and setting the field to null makes the next init rebuild the view.
     */
    public void removeFloatView() {
        if (canShowToolbar()) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mFloatView != null && mFloatView.getParent() != null) {
                        WindowManager windowManager = (WindowManager) mContext
                                .getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(mFloatView);
                        mFloatView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onRecordingFailed(int errCode, String msg) {
    }

    @Override
    public void onRecordingWarning(int warningCorde, String msg) {
    }

}
