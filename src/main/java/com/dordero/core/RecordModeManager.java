/*
 * Holds one process-wide manager that picks a RecordApi implementation and forwards each recording
 * call to it. The choice is made at construction from the API level and a stored preference.
 * setPlanChanged can later swap the implementation, after which all forwarded calls go to the new
 * object. Logging is initialised into a log folder under the default video path before anything
 * else.
 */
package com.dordero.core;

import android.content.Context;
import android.os.Build;

import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.util.Logger;
import com.dordero.core.zaldato.LuyouV2RecordApi;
import com.dordero.core.luyou.LuyouRecordApi;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.tools.rec.SdCardVideoObserver;

public class RecordModeManager {
    private static final String TAG = RecordModeManager.class.getSimpleName();
    public static final int NO_ALIVE = -1;
    public static final int REC_TYPE = 0;
    public static final int LIVE_TYPE = 1;

    private boolean isNewPlan;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RecordModeManager mInstance = null;
    private Context mContext = null;
    private RecordApi mApi = null;

    private RecordModeManager(Context context) {
        String logFilePath = SdCardVideoObserver.getVideoDefaultPath() + "/log";
        Logger.init(logFilePath, "", "log");
        Logger.log(TAG, "RecordModeManager");
        // Keeps the application context so the singleton does not hold on to a short-lived context
        // such as an Activity.
        mContext = context.getApplicationContext();
        isNewPlan = isNewPlanForRecord();
        if (isNewPlan) {
            mApi = new LuyouV2RecordApi(mContext);
        } else {
            mApi = new LuyouRecordApi(mContext);
        }
    }

    public boolean isNewPlan() {
        return isNewPlan;
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static RecordModeManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecordModeManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordModeManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * SDK_INT > 20 means API 21 (Android 5.0) or later. On older devices the && short-circuits,
     * the preference is never read, and the older implementation is chosen.
     */
    private boolean isNewPlanForRecord() {
        // 判断是否是Android5.0以上，是否使用新地方案
        return Build.VERSION.SDK_INT > 20 && AppPreferences.isUsed50NewPlan(mContext);
    }

    /**
     * Writes the preference every time, but replaces mApi only when the value differs from the
     * current plan. For example, current false and newPlan true creates a LuyouV2RecordApi. The
     * next construction again combines the stored value with the API-level check.
     */
    public void setPlanChanged(boolean newPlan) {
        AppPreferences.setUsed50NewPlan(mContext, newPlan);
        // 判断方案改变是否需要重新创建api
        if (isNewPlan != newPlan) {
            if (newPlan) {
                mApi = new LuyouV2RecordApi(mContext);
            } else {
                mApi = new LuyouRecordApi(mContext);
            }
            isNewPlan = newPlan;
        }
    }

    /**
     * This and every method below delegate to whichever implementation mApi holds at the time of
     * the call.
     */
    public boolean getHideMode() {
        return mApi.getHideMode();
    }

    public void setHideMode(boolean hideMode) {
        mApi.setHideMode(hideMode);
    }

    public void bindRecordService(int type, boolean isShowPluginWindow) {
        mApi.bindRecordService(type, isShowPluginWindow);
    }

    public void unBindRecordService() {
        mApi.unBindRecordService();
    }

    public int getRecordType() {
        return mApi.getRecordType();
    }

    public boolean isRecording() {
        return mApi.isRecording();
    }

    public long getRecordTime() {
        return mApi.getRecordTime();
    }

    public float getVideoLostFrame() {
        return mApi.getVideoLostFrame();
    }

    public void isHDSupport(final RecordApi.LuyouRecordDataListener listener) {
        mApi.isHDSupport(listener);
    }

    public void startRecord(int mode) {
        mApi.startRecord(mode);
    }

    public void stopRecord(int mode) {
        mApi.stopRecord(mode);
    }

    public void hideStandOutWindows(int type) {
        mApi.hideStandOutWindows(type);
    }

    public void showStandOutWindows(int type) {
        mApi.showStandOutWindows(type);
    }

    public void registerListener(RecordListener listener) {
        mApi.registerListener(listener);
    }

    public void unRegisterListener(RecordListener listener) {
        mApi.unRegisterListener(listener);
    }

}
