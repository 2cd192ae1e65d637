/*
 * Declares the recording operations the app uses: binding the record service, starting and
 * stopping by mode, reading state and timing, hide mode, floating windows and listeners.
 */
package com.dordero.core;

import com.ds.luyoutools.RecordListener;

/**
 * open api for luyou record
 *
 */
public interface RecordApi {

    boolean getHideMode();

    void setHideMode(boolean hideMode);

    void bindRecordService(int type, boolean isShowPluginWindow);

    void unBindRecordService();

    int getRecordType();

    boolean isRecording();

    long getRecordTime();

    float getVideoLostFrame();

    void isHDSupport(final LuyouRecordDataListener listener);

    /**
     * Receives the result of isHDSupport asynchronously as an error code.
     */
    public interface LuyouRecordDataListener {
        public void onHDSupportRespone(int errorCode);
    }

    void startRecord(int mode);

    void stopRecord(int mode);

    void hideStandOutWindows(int type);

    void showStandOutWindows(int type);

    void registerListener(RecordListener listener);

    void unRegisterListener(RecordListener listener);
}
