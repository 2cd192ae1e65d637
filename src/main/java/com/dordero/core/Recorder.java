package com.dordero.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The GL frame recorder of the oldest record stack, as Cocos2dxRecordRenderer uses it: after
 * initRecording(width, height) each frame drawn between beginDrawData and endDrawData is read back
 * from the current GL surface into the frame buffer (RGBA, bottom row first).
 */
public class Recorder {

    private static Recorder instance;
    private ByteBuffer frame;
    private int width;
    private int height;

    public static synchronized Recorder getInstance() {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    /** 0 when frames of this size can be recorded, -1 for an empty size. */
    public synchronized int initRecording(int width, int height) {
        if (width <= 0 || height <= 0) {
            frame = null;
            return -1;
        }
        this.width = width;
        this.height = height;
        frame = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        return 0;
    }

    /** 1 when the next frame drawn is captured, 0 when nothing is captured (not initialized). */
    public synchronized int beginDrawData() {
        return frame == null ? 0 : 1;
    }

    public synchronized void endDrawData() {
        if (frame == null) {
            return;
        }
        frame.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame);
    }
}
