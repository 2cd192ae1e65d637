package com.zaldato.kuplaycamera.gpuimage;

import android.opengl.GLES20;

/**
 * An offscreen RGBA texture of a fixed size with its framebuffer object, the target GPUImage2 and the
 * camera input draw into. Create, use and destroy it on the GL thread.
 */
public class GPUImageFramebuffer {

    private final int mWidth;
    private final int mHeight;
    private final int[] mFramebuffer = new int[1];
    private final int[] mTexture = new int[1];

    public GPUImageFramebuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, mFramebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Makes this framebuffer the drawing target, with a viewport of its whole size. */
    public void activateFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    public int getTextureId() {
        return mTexture[0];
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void destroy() {
        GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
        GLES20.glDeleteTextures(1, mTexture, 0);
    }
}
