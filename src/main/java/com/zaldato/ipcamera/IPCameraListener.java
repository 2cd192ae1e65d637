/*
 * Callbacks an app implements to follow session start and stop, supply the push URL, and receive
 * connection and packet events.
 */
package com.zaldato.ipcamera;

public interface IPCameraListener {

    public void onStarted();
    public void onStoped();

    public String getLiveUrl();

    public void onConnected();

    public void onDisconnected();

    public void onNotPushAudioPacket();

    public void onVideoPacketDrapout();

    public void onAudioPacketDrapout();

    public void onError();
}
