package com.dorvelio.camera.utils;

/**
 * The camera SDK's preview view, as far as this app uses it: the callback that tells a toolbar
 * whether the camera is on (LiveFloatView implements it).
 */
public class CameraView {

    public interface CallBack {
        void cameraState(boolean state);
    }
}
