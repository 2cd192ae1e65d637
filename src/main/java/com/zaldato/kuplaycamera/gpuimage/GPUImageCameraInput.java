/*
 * The camera is opened and closed here, and its frames are turned into a GPU texture that filters
 * can read. init must run first, because startPreview refuses to open a camera without the
 * SurfaceTexture. Once the preview runs, each frame callback sets mFrameAvailable and asks
 * GPUImage2 to render. onDraw then consumes that flag and copies the frame into
 * mOutputFramebuffer, which callers read through getOutputFramebuffer. Start, stop and camera
 * switches report to GPUImage2 through onStartPreview and onStopPreview. destroy stops the preview
 * and frees the framebuffer, SurfaceTexture, texture and program.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The camera as GPUImage2's source: the preview goes into an external (OES) texture, and each new
 * frame is drawn upright (turned by the sensor and surface rotation, the front camera mirrored if
 * asked) into an output framebuffer of the preview size. Every method runs on GPUImage2's GL thread,
 * except the getters.
 */
public class GPUImageCameraInput implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "GPUImageCameraInput";

    /**
     * This is the upper bound on preview width that previewSize prefers.
     */
    private static final int PREFERRED_WIDTH = 1280;

    /**
     * textureTransform is the SurfaceTexture's per-frame matrix. It is applied after the rotation
     * and mirroring baked into inputTextureCoordinate.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}\n";

    /**
     * The extension is required because an external texture can only be sampled through
     * samplerExternalOES.
     */
    private static final String OES_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private final GPUImage2 mGPUImage;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    /**
     * Refilled from the SurfaceTexture on every drawn frame.
     */
    private final float[] mTransform = new float[16];

    private int mProgram;
    /**
     * -1 means no texture exists yet or it was deleted; destroy checks for it.
     */
    private int mOesTexture = -1;
    private SurfaceTexture mSurfaceTexture;
    private GPUImageFramebuffer mOutputFramebuffer;
    /**
     * Set by the frame callback and cleared by onDraw. volatile makes the write visible to
     * whichever thread reads it.
     */
    private volatile boolean mFrameAvailable;

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mSensorOrientation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mSurfaceRotation = Surface.ROTATION_0;
    private volatile boolean mPreview;
    private volatile boolean mTorchOn;
    private volatile boolean mMirrorFrontCamera;

    public GPUImageCameraInput(GPUImage2 gpuImage) {
        mGPUImage = gpuImage;
        // GL reads vertex data from direct, native-order memory, at 4 bytes per float.
        mCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(GPUImageRenderer.CUBE).position(0);
        // Only allocated here; onDraw refills it for each frame's rotation and mirroring.
        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Creates the external texture, its SurfaceTexture and the program that copies it. */
    public void init() {
        mProgram = OpenGlUtils.loadProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mOesTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The camera writes into this SurfaceTexture, and updateTexImage moves its latest frame
        // into mOesTexture.
        mSurfaceTexture = new SurfaceTexture(mOesTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The flag is set before the render request so that the resulting onDraw finds it.
        mFrameAvailable = true;
        mGPUImage.requestRender();
    }

    /** Draws the newest camera frame into the output framebuffer: 0, or -1 when there is none. */
    public int onDraw() {
        // -1 is returned when the preview is off, no new frame arrived since the last draw, or
        // init has not run.
        if (!mPreview || !mFrameAvailable || mSurfaceTexture == null) {
            return -1;
        }
        // The flag is cleared before updateTexImage. A frame that arrives during this draw sets it
        // again and is drawn next time.
        mFrameAvailable = false;
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransform);

        int rotation = frameRotation();
        // At 90 or 270 degrees, width and height swap: a 1280x720 preview turned 90 gives a
        // 720x1280 output.
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? mPreviewHeight : mPreviewWidth;
        int height = turned ? mPreviewWidth : mPreviewHeight;
        // The framebuffer is rebuilt only when the size changes, and GPUImage2 is told the new
        // size.
        if (mOutputFramebuffer == null || mOutputFramebuffer.getWidth() != width
                || mOutputFramebuffer.getHeight() != height) {
            if (mOutputFramebuffer != null) {
                mOutputFramebuffer.destroy();
            }
            mOutputFramebuffer = new GPUImageFramebuffer(width, height);
            mGPUImage.setCameraImageSize(width, height);
        }
        boolean mirror = isFrontCamera() && mMirrorFrontCamera;
        // The horizontal flip is the mirror and there is no vertical flip. position(0) makes GL
        // read from the start of the buffer.
        mTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.fromInt(rotation), mirror, false)).position(0);

        mOutputFramebuffer.activateFramebuffer();
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        // The input is two floats per vertex, four vertices drawn as the triangle strip below.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mCubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "textureTransform"), 1, false, mTransform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // The external texture and framebuffer are unbound so later drawing targets the default
        // framebuffer.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return 0;
    }

    /** Degrees the camera image is turned to stand upright on the current surface rotation. */
    private int frameRotation() {
        // Surface.ROTATION_0 to ROTATION_270 (0 to 3) become 0 to 270 degrees.
        int surfaceDegrees = mSurfaceRotation * 90;
        if (isFrontCamera()) {
            // Example: a front sensor at 270 with ROTATION_90 gives (270 + 90) % 360 = 0.
            return (mSensorOrientation + surfaceDegrees) % 360;
        }
        // Adding 360 keeps the result non-negative: a back sensor at 0 with ROTATION_270 gives (0
        // - 270 + 360) % 360 = 90.
        return (mSensorOrientation - surfaceDegrees + 360) % 360;
    }

    public GPUImageFramebuffer getOutputFramebuffer() {
        return mOutputFramebuffer;
    }

    public void destroy() {
        // The camera is stopped before the SurfaceTexture it writes into is released.
        stopPreview();
        if (mOutputFramebuffer != null) {
            mOutputFramebuffer.destroy();
            mOutputFramebuffer = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mOesTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mOesTexture}, 0);
            mOesTexture = -1;
        }
        GLES20.glDeleteProgram(mProgram);
    }

    public int getSurfaceRotation() {
        return mSurfaceRotation;
    }

    public void setSurfaceRotation(int surfaceRotation) {
        mSurfaceRotation = surfaceRotation;
    }

    public void startPreview() {
        if (mPreview) {
            return;
        }
        // cameraId gives -1 when no camera has this facing.
        int id = cameraId(mFacing);
        if (id < 0 || mSurfaceTexture == null) {
            Log.e(TAG, "no camera facing " + mFacing + " or not initialised");
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // Kept for frameRotation while this camera is open.
            mSensorOrientation = info.orientation;
            mCamera = Camera.open(id);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = previewSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            mCamera.setParameters(params);
            // The size is read back from the camera, which decides the size actually used; onDraw
            // sizes the output from it.
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = previewSize.width;
            mPreviewHeight = previewSize.height;
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
            // The stored torch choice is reapplied to the newly opened camera, so it carries over
            // camera switches.
            mPreview = true;
            applyTorch();
        } catch (Exception e) {
            Log.e(TAG, "startPreview err: " + e.getMessage());
            releaseCamera();
            return;
        }
        mGPUImage.onStartPreview();
    }

    public void stopPreview() {
        if (!mPreview) {
            return;
        }
        releaseCamera();
        mGPUImage.onStopPreview();
    }

    private void releaseCamera() {
        // mPreview is cleared first, so onDraw stops drawing at once.
        mPreview = false;
        if (mCamera != null) {
            // A failing stopPreview is only logged, so release still runs.
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview err: " + e.getMessage());
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /** Switches between the front and the back camera; a running preview goes on with the other. */
    public void rotateCamera() {
        int other = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Nothing changes when the device has no camera facing the other way.
        if (cameraId(other) < 0) {
            return;
        }
        // Remembered before stopPreview clears mPreview.
        boolean wasPreview = mPreview;
        stopPreview();
        mFacing = other;
        if (wasPreview) {
            startPreview();
        }
    }

    public boolean getTorchOn() {
        return mTorchOn;
    }

    /** Turns the back camera's torch on or off; false when the camera has none. */
    public boolean setTorchOn(boolean on) {
        // The choice is stored even when it cannot be applied now, and startPreview applies it
        // later.
        mTorchOn = on;
        return applyTorch();
    }

    private boolean applyTorch() {
        // A local copy, so the null check and the calls use the same camera object.
        Camera camera = mCamera;
        // Front cameras are never given a torch here, so false is returned.
        if (camera == null || isFrontCamera()) {
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = mTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // A null list means the camera reports no flash modes; an unsupported mode returns
            // false without changing anything.
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            params.setFlashMode(mode);
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "torch err: " + e.getMessage());
            return false;
        }
    }

    public boolean getIsMirrorFrontCamera() {
        return mMirrorFrontCamera;
    }

    public void setIsMirrorFrontCamera(boolean mirror) {
        mMirrorFrontCamera = mirror;
    }

    public boolean isFrontCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isBackCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean hadFrontCamera() {
        return cameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    public boolean hadBackCamera() {
        return cameraId(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0;
    }

    public boolean isPreview() {
        return mPreview;
    }

    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first id with the wanted facing.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /** The widest supported preview size up to 1280 wide, else the narrowest. */
    private static Camera.Size previewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // best is the largest area with width at most 1280. From 1920x1080, 1280x720 and
                // 640x480 it picks 1280x720.
                if (s.width <= PREFERRED_WIDTH && (best == null || s.width * s.height > best.width * best.height)) {
                    best = s;
                }
                // Used only when every size is wider than 1280: from 1920x1080 and 1600x1200 it
                // picks 1600x1200.
                if (smallest == null || s.width < smallest.width) {
                    smallest = s;
                }
            }
        }
        // null only for a null or empty list; startPreview then keeps the camera's default size.
        return best != null ? best : smallest;
    }
}
