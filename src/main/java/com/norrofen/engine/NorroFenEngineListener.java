package com.norrofen.engine;

/**
 * Engine Delegate
 * delivers channel events (join, leave, reconnect) and local/remote YUV frames
 */
public interface NorroFenEngineListener {

    /**
     * The frame callbacks hand over raw YUV bytes with pixel sizes, remote and local separately.
     */
    void norroFenEngineJoinedChannel(String channelName, NorroFenErrorCode errorCode);
    void norroFenEngineLeftChannel(String channelName, NorroFenErrorCode errorCode);
    void norroFenEngineDisconnectedChannelAndWillReconnect(String channelName, int reconnectTimes);

    void norroFenEngineRemoteViewUpdateWithYUVFrame(byte[] data, int width, int height);
    void norroFenEngineLocalViewUpdateWithYUVFrame(byte[] data, int width, int height);
}
