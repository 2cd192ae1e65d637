// Stand-in for the app's missing GL helper module com.dordero.gles (Grafika-style, not in the tree):
// only the members com.dordero.core.VideoRecorder uses. An EGL window surface on a Surface.
package com.dordero.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface {
    private final EglCore eglCore;
    private final EGLSurface eglSurface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }
}
