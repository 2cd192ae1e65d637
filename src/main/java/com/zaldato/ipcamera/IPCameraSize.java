package com.zaldato.ipcamera;

public class IPCameraSize {

    public int width;
    public int height;

    public IPCameraSize() {
    }

    public IPCameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
