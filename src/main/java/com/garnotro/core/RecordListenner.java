/*
 * Callbacks through which RecordManager reports connection, streaming, start, stop, upload-speed
 * and packet-loss events to the app, and asks it for the push URL when native code calls
 * getLiveUrl.
 */
package com.garnotro.core;

public interface RecordListenner {
    /**
     * 获取直播推流地址
     * @return 直播推流地址
     */
    String getLiveUrl();

    /**
     * 已连接上服务器
     */
    void onConnected();

    /**
     * 开始推送数据
     */
    void onStreaming();

    /**
     * 已断开连接
     */
    void onDisconnected();

    /**
     * 错误
     */
    void onError();

    /**
     * 上行速度更新
     */
    void onUpdateUpSpeed(long upSpeedByte, int delay);
    /**
     * 开始录制
     */
    void onStarted();

    /**
     * 停止录制
     */
    void onStopped();

    /**
     * 视频包丢失
     */
    void onVideoPacketDropout();

    /**
     * 音频包丢失
     */
    void onAudioPacketDropout();

    /**
     * 无音频包推送
     */
    void onNotPushAudioPacket();

}
