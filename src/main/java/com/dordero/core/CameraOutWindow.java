/*
 * A floating window service that shows a live camera preview through a GL texture view with a
 * preview filter. onCreate works out the size limits in pixels and records the screen size.
 * createAndAttachView inflates the layout and wires touches on the preview to window moves and
 * touches on the corner view to resizing. Each onShow builds a new camera pipeline, a camera
 * helper and a CameraLoader. onHide stops the camera through the loader. onConfigurationChanged
 * keeps the window at the same relative screen position and passes the new display rotation to the
 * pipeline.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.camera.GLTextureView;
import com.camera.gpuimage.CameraInputListener;
import com.camera.gpuimage.GPUImageFilter;
import com.camera.gpuimage.PreviewFilter;
import com.camera.preivew.utils.CameraHelper;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.CommonUtil;
import com.ixsatro.gameshow.R;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class CameraOutWindow extends StandOutWindow {
    /**
     * The id that onConfigurationChanged uses to look up this window.
     */
    public static final int WINDOWS_ID = 4562;
    private CameraHelper mCameraHelper;
    private CameraInputListener mGPUImage;
    private GLTextureView mSurfaceView;
    private View mIvCorner;
    private CameraLoader mCamera;
    private int mMinWidth;
    private int mMinHeight;
    private int mMaxWidth;
    private static final String TAG = CameraOutWindow.class.getSimpleName();
    private int mViewWidth;
    private int mViewHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // Converts dp to pixels: both dimensions may shrink to 150 dp, and getParams uses the 250
        // dp value as both maximum width and maximum height.
        mMinWidth = CommonUtil.dp2px(this, 150.0F);
        mMinHeight = CommonUtil.dp2px(this, 150.0F);
        mMaxWidth = CommonUtil.dp2px(this, 250.0F);
        // The screen size is kept so a configuration change can turn the window position into a
        // fraction of the screen.
        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        Logger.i(TAG, "createAndAttachView");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.camera_out_window_layout, frame, true);
        mSurfaceView = (GLTextureView) view.findViewById(R.id.camera_surfaceView);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b;
                // When the window is gone, the touch is still consumed by returning true.
                if (null == getWindow(id)) {
                    Logger.w(TAG, "onTouch mTvLiveLogo null == getWindow(id)");
                    b = true;
                } else {
                    // The floating-window base class moves the window to follow the drag.
                    b = onTouchHandleMove(id, getWindow(id), v, event);
                }
                return b;
            }
        });
        mIvCorner = view.findViewById(R.id.camera_corner);
        mIvCorner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "onTouch mCornerView event = " + event);
                boolean b;
                if (null == getWindow(id)) {
                    Logger.d(TAG, "onTouch mIvCorner null == getWindow(id)");
                    b = true;
                } else {
                    // Dragging the corner view resizes the window through the base class handler.
                    b = onTouchHandleResize(id, getWindow(id), v, event);
                }
                return b;
            }
        });
    }

    @Override
    public boolean onShow(int id, Window window) {
        Logger.d(TAG, "onShow");
        mGPUImage = new CameraInputListener(new EmptyListener());
        // Preview rate and the front camera are set on the controller before the texture view is
        // attached.
        mGPUImage.getController().setPreviewFps(200);
        mGPUImage.getController().setFrontCamera(true);
        // 横竖屏设置
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        mGPUImage.getController().setRotation(rotation);

        mGPUImage.setTextureView(mSurfaceView);

        // A new helper and loader are created on every show, replacing those of any earlier show.
        mCameraHelper = new CameraHelper(this);

        mCamera = new CameraLoader();
        switchFilterTo(new PreviewFilter());
        return false;
    }

    @Override
    public boolean onHide(int id, Window window) {
        Logger.d(TAG, "onHide");
        // Stops the camera through the controller; mCamera was created by onShow.
        mCamera.onPause();
        return false;
    }

    /**
     * Only logs pipeline events; drawn frames are ignored.
     */
    private class EmptyListener implements CameraInputListener.Callback {
        @Override
        public void onSurfaceCreated() {
            Logger.i(TAG, "onSurfaceCreated");
        }

        @Override
        public void onDraw(int texId, int texWidth, int texHeight) {
        }

        @Override
        public void onStartPreview() {
            Logger.i(TAG, "onStartPreview");
        }

        @Override
        public void onStopPreview() {
            Logger.i(TAG, "onStopPreview");
        }
    }

    private class CameraLoader {

        private int mCurrentCameraId = 0;


        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through the camera ids: with two cameras, 0 goes to 1 and 1 back to 0.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getCameraCount();
            setUpCamera(mCurrentCameraId);
        }

        private void setUpCamera(final int id) {
            // Id 1 is treated as the front camera and any other id as a rear camera.
            mGPUImage.getController().setFrontCamera((1 == id) ? true : false);
            mGPUImage.getController().startCamera();
        }

        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Returns null when opening the camera throws; the stack trace is printed.
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        private void releaseCamera() {
            mGPUImage.getController().stopCamera();
        }
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Does nothing before onShow has created the pipeline.
        if (mGPUImage != null) {
            mGPUImage.setFilter(filter);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAppName() {
        return "示例应用";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged");
        Window window = getWindow(WINDOWS_ID);
        if (null != window) {
            StandOutLayoutParams params = window.getLayoutParams();
            // Fractions are taken before the stored size is refreshed: x = 270 on a
            // 1080-pixel-wide screen gives 0.25, and after rotating to a width of 2340 the new x
            // is 585.
            float hScale = (float) params.x / mViewWidth;
            float vScale = (float) params.y / mViewHeight;
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            int newX = (int) (hScale * mViewWidth);
            int newY = (int) (vScale * mViewHeight);
            window.edit().setPosition(newX, newY).commit();
            // 横竖屏设置
            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // Runs only when the window exists; mGPUImage is the pipeline made in onShow.
            mGPUImage.getController().setRotation(rotation);
        }

    }

    @Override
    public int getFlags(int id) {
        // Enables dragging by the body, hides the focus indicator, brings the window to the front
        // on touch and keeps it inside the screen edges.
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
                | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @Override
    public StandOutLayoutParams getParams(final int id, final Window window) {
        // The initial width and height are both mMinWidth, and the position arguments are
        // Integer.MAX_VALUE and 0.
        StandOutLayoutParams params = new StandOutLayoutParams
                (id, mMinWidth, mMinWidth, Integer.MAX_VALUE, 0);
        params.minWidth = mMinWidth;
        params.minHeight = mMinHeight;
        params.maxWidth = mMaxWidth;
        params.maxHeight = mMaxWidth;
        if (isXiaoMi()) {
            // Only when the manufacturer check below matches does the window use the TYPE_TOAST
            // window type.
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return params;
    }

    private boolean isXiaoMi() {
        // Upper-casing makes the match ignore the case of the manufacturer string.
        return Build.MANUFACTURER.toUpperCase().contains("XIAOMI");
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "已开启摄像头直播";
    }

    @Override
    public int getHiddenIcon() {
        return R.mipmap.dashen_logo;
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return "示例应用";
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "";
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        // Tapping the hidden-window notification sends a show intent for the same window id.
        return StandOutWindow.getShowIntent(this, getClass(), id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }
}
