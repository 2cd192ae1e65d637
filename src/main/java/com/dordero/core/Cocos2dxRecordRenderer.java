/*
 * Extends the Cocos2d-x renderer so that each frame draw is wrapped in calls to the shared
 * Recorder. The surface size saved in setScreenWidthAndHeight is handed to initRecording when the
 * surface is created. If the size has not been set by then, initRecording receives 0 by 0.
 */
package com.dordero.core;

import com.zaldato.common.utils.LogUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class Cocos2dxRecordRenderer extends Cocos2dxRenderer {
    private static final String TAG = Cocos2dxRecordRenderer.class.getSimpleName();

    private Recorder recorder;
    private int width;
    private int height;

    public Cocos2dxRecordRenderer() {
        super();
        // Recorder.getInstance supplies the recorder this renderer uses for all frames.
        recorder = Recorder.getInstance();
    }

    @Override
    public void setScreenWidthAndHeight(int pSurfaceWidth, int pSurfaceHeight) {
        super.setScreenWidthAndHeight(pSurfaceWidth, pSurfaceHeight);
        width = pSurfaceWidth;
        height = pSurfaceHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig) {
        super.onSurfaceCreated(pGL10, pEGLConfig);
        int ret = recorder.initRecording(width, height);
        LogUtils.i(TAG, "onSurfaceCreated ["+width+", "+height+"] ret = "+ret);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The frame is drawn between beginDrawData and endDrawData. When beginDrawData returns 0,
        // the frame is drawn once more after endDrawData, so that second draw is not bracketed by
        // the recorder.
        int ret = recorder.beginDrawData();
        super.onDrawFrame(gl);
        recorder.endDrawData();
        if(ret == 0) { //数据完全没有采到, 需要再次绘制
            super.onDrawFrame(gl);
        }
    }
}
