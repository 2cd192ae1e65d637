package com.dordero.core;

import android.content.Context;

import wei.mark.standout.StandOutWindow;

/**
 * The camera preview of a live show, as the live float view and LiveToolBar drive it: the floating
 * CameraOutWindow (one window, its own size limits), shown and closed on request.
 */
public class CameraToolBar {

    private static CameraToolBar instance;
    private final Context context;
    private boolean shown;

    private CameraToolBar(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CameraToolBar getInstance(Context context) {
        if (instance == null) {
            instance = new CameraToolBar(context);
        }
        return instance;
    }

    public boolean isShown() {
        return shown;
    }

    /** The window sizes itself (CameraOutWindow's 150-250 dp limits), whatever width and height ask. */
    public void showCameraView(int width, int height) {
        StandOutWindow.show(context, CameraOutWindow.class, CameraOutWindow.WINDOWS_ID);
        shown = true;
    }

    public void hideCameraView() {
        StandOutWindow.closeAll(context, CameraOutWindow.class);
        shown = false;
    }
}
