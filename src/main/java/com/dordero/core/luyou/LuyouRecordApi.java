/*
 * Manages one screen-recording or live-streaming session at a time by binding to the matching
 * toolbar service and forwarding its recording callbacks to registered listeners.
 * bindRecordService picks the type and binds; LuyouServiceConnection then stores the service,
 * shows its floating window, attaches RecListener and wakes any thread blocked in
 * waitForServiceInit. mRecordType, mService and isServiceBound are the shared state that every
 * public method checks first. RecListener relays callbacks to recorderListeners, tears the session
 * down on the back, share and quit method ids, and reports start settings through SdkUtil. Methods
 * that must wait for the binding run on one static HandlerThread, so the caller's thread is not
 * blocked.
 */
package com.dordero.core.luyou;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.ds.luyoutools.LuYouService;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.util.Logger;
import com.dordero.core.RecordApi;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.SdkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuyouRecordApi implements RecordApi {
    private static final String TAG = "LuyouRecordApi";
    /**
     * Sentinel for "no session type"; getRecordType returns it, and isHDSupport reports it to its
     * listener as the "unknown" answer.
     */
    private static final int NO_ALIVE = -1;
    private static final int REC_TYPE = 0, LIVE_TYPE = 1;
    /**
     * Custom method ids that the service reports through onCustomMethod; any of these three ends
     * the session in RecListener.
     */
    public static final int METHOD_REC_BACK = 1, METHOD_REC_SHARE = 2, METHOD_LIVE_QUIT = 3;

    private Context mContext;
    /**
     * Set as soon as binding starts, before the service connects, so it can be REC_TYPE or
     * LIVE_TYPE while mService is still null.
     */
    private int mRecordType = NO_ALIVE;
    /**
     * Whether the floating window should be shown once the service connects; reset to false when a
     * custom method ends the session.
     */
    private boolean mIsShowWindow = true;
    private LuYouService mService;
    private RecordListener mRecListener = new RecListener();
    /**
     * Tracks whether unbindService may be called, so unbinding happens at most once per bind.
     */
    private boolean isServiceBound = false;

    /**
     * Copy-on-write so the callback loops iterate a snapshot, even if a listener registers or
     * unregisters from inside a callback.
     */
    private List<RecordListener> recorderListeners = new CopyOnWriteArrayList<RecordListener>();

    /**
     * Duplicate registrations are ignored, so each listener gets each callback once.
     */
    @Override
    public synchronized void registerListener(RecordListener listener) {
        if (recorderListeners != null && !recorderListeners.contains(listener)) {
            recorderListeners.add(listener);
        }
    }

    @Override
    public synchronized void unRegisterListener(RecordListener listener) {
        if (recorderListeners != null && recorderListeners.contains(listener)) {
            recorderListeners.remove(listener);
        }
    }

    /**
     * One shared instance is used for every bind and unbind; the binder cast must match the
     * toolbar class that bindService used for mRecordType.
     */
    private class LuyouServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected REC_TYPE = " + REC_TYPE);
            isServiceBound = true;
            // mRecordType was set before binding, so it selects the binder type to cast to; if it
            // was reset to NO_ALIVE meanwhile, neither branch runs and only the waiter is woken.
            if (mRecordType == REC_TYPE) {
                mService = ((DsRecToolBar.RecToolBarBinder) service).getService();
                Logger.debug(TAG, "onServiceConnected  REC_TYPE mService = " + mService);
                if (mIsShowWindow) {
                    DsRecToolBar.show(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
                }
                // The extra LuYouService check runs only on API level 20 and below.
                if (Build.VERSION.SDK_INT <= 20) {
                    LuYouService.checkLuyou(mContext, DsRecToolBar.class);
                }
                mService.setRecListener(mRecListener);
                saveSupportHdState();
            } else if (mRecordType == LIVE_TYPE) {
                mService = ((DsLiveToolbar.DsLiveToolbarBinder) service).getService();
                Logger.debug(TAG, "onServiceConnected LIVE_TYPE mService = " + mService);
                if (mIsShowWindow) {
                    DsLiveToolbar.show(mContext, DsLiveToolbar.class, 1);
                }
                if (Build.VERSION.SDK_INT <= 20) {
                    LuYouService.checkLuyou(mContext, DsLiveToolbar.class);
                }
                mService.setRecListener(mRecListener);
                saveSupportHdState();
            }
            // Wakes a handler-thread task blocked in waitForServiceInit; this runs even when no
            // branch matched, so the waiter then sees mService still null.
            synchronized (mWaitLock) {
                mWaitLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            // Clearing mRecordType makes the next bindRecordService take the fresh-bind path.
            mService = null;
            mRecordType = NO_ALIVE;
        }
    }

    /**
     * Registered on the service as its only listener; it relays each callback to every entry in
     * recorderListeners.
     */
    private class RecListener implements RecordListener {
        @Override
        public void onCustomMethod(int methodId) {
            Logger.debug(TAG, "onCustomMethod methodId = " + methodId + " REC_TYPE = " + REC_TYPE);
            // Back, share and quit end the session: unbind, stop the service, reset the type, and
            // turn off window and hide mode.
            if (methodId == METHOD_REC_BACK || methodId == METHOD_REC_SHARE || methodId == METHOD_LIVE_QUIT) {
                // If the service is already unbound, these three ids return here, so registered
                // listeners are not notified of them.
                if (!isServiceBound) {
                    return;
                }
                mContext.unbindService(mConnection);
                isServiceBound = false;
                if (mRecordType == REC_TYPE) {
                    Intent intent = new Intent(mContext, DsRecToolBar.class);
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                } else if (mRecordType == LIVE_TYPE) {
                    Intent intent = new Intent(mContext, DsLiveToolbar.class);
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                }
                mIsShowWindow = false;
                isHideModeOpen = false;
            }
            // Every other method id is forwarded without touching the session state.
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onCustomMethod(methodId);
                    }
                }
            }
        }

        @Override
        public void onRecordStart() {
            Logger.debug(TAG, "onRecordStart");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }

            // Reports the start settings only after listeners are told, using the live or
            // recording variant according to the current type.
            if (mRecordType == LIVE_TYPE) {
                uMengMobclickAgent(true);
            } else if (mRecordType == REC_TYPE) {
                uMengMobclickAgent(false);
            }
        }

        @Override
        public void onRecordStop() {
            Logger.debug(TAG, "onRecordStop");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordStop();
                    }
                }
            }
            // Hide mode does not outlast a stopped or failed session, so getHideMode reads false
            // afterwards.
            isHideModeOpen = false;
        }

        @Override
        public void onRecordPause() {
            Logger.debug(TAG, "onRecordPause");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordPause();
                    }
                }
            }
        }

        @Override
        public void onRecordFail(int errorCode, String errorMsg) {
            Logger.debug(TAG, "onRecordFail");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordFail(errorCode, errorMsg);
                    }
                }
            }
            isHideModeOpen = false;
        }
    }

    /**
     * Shared by all instances and started once when the class loads; every mHandler posts its
     * tasks onto this single thread.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("LuyouRecordApi");

    static {
        mHandlerThread.start();
    }

    private Handler mHandler;

    /**
     * Keeps the application context, so the binding is not tied to the lifetime of the caller's
     * Activity.
     */
    public LuyouRecordApi(Context context) {
        Logger.debug(TAG, "LuyouRecordApi");
        mContext = context.getApplicationContext();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * A stored value of -1 means the answer is not known yet; the service is asked once and 1 or 0
     * is saved, and later connections leave it unchanged.
     */
    private void saveSupportHdState() {
        if (mService != null) {
            int isSupportHD = AppPreferences.getSupportHdRecord(mContext);
            Logger.debug(TAG, "saveSupportHdState isSupportHD = " + isSupportHD);
            if (isSupportHD == -1) {
                boolean isSupportHDRecord = mService.isSupportHdRecord();
                Logger.debug(TAG, "saveSupportHdState isSupportHDRecord = " + isSupportHDRecord);
                AppPreferences.setSupportHdRecord(mContext, isSupportHDRecord ? 1 : 0);
            }
        }
    }

    private Object mWaitLock = new Object();

    private LuyouServiceConnection mConnection = new LuyouServiceConnection();

    /**
     * Does nothing for a type other than REC_TYPE or LIVE_TYPE; the result of bindService records
     * whether a later unbind is needed.
     */
    private void bindService(int recordType) {
        Logger.debug(TAG, "bindService");
        if (recordType == REC_TYPE) {
            Intent intent = new Intent(mContext, DsRecToolBar.class);
            isServiceBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Logger.debug(TAG, "bindService run REC_TYPE bindservice end");
        } else if (recordType == LIVE_TYPE) {
            Intent intent = new Intent(mContext, DsLiveToolbar.class);
            isServiceBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Logger.debug(TAG, "bindService run LIVE_TYPE bindservice end");
        }
    }

    /**
     * Returns at once if the service is already connected; otherwise blocks up to 5000 ms or until
     * onServiceConnected notifies. On timeout mService can still be null, so callers must check
     * it.
     */
    private void waitForServiceInit() {
        if (mService == null) {
            synchronized (mWaitLock) {
                try {
                    Logger.debug(TAG, "waitForServiceInit wati start");
                    mWaitLock.wait(5000);
                    Logger.debug(TAG, "waitForServiceInit wati end");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Three cases: nothing bound binds the requested type; a different type replaces the current
     * session only when it is not recording (for example, REC_TYPE idle plus a LIVE_TYPE request
     * unbinds and then binds live), and a request made while recording is dropped silently; the
     * same type only brings back a hidden window.
     */
    @Override
    public void bindRecordService(int recordType, boolean isShowWindow) {
        if (recordType == NO_ALIVE) {
            return;
        }
        if (mRecordType == NO_ALIVE) {
            mRecordType = recordType;
            mIsShowWindow = isShowWindow;
            bindService(mRecordType);
        } else if (mRecordType != recordType) {
            if (!isRecording()) {
                Logger.warn(TAG, "bindRecordService when other window is showing");
                unBindRecordService();
                mRecordType = recordType;
                mIsShowWindow = isShowWindow;
                bindService(mRecordType);
            }
        } else {
            Logger.warn(TAG, "bindRecordService this type service is started");
            // Only the change from no window to window is handled; asking to hide an already bound
            // session's window here does nothing.
            if (!mIsShowWindow && isShowWindow) {
                Logger.debug(TAG, "bindRecordService !mIsShowWindow && isShowWindow");
                if (mService != null) {
                    if (mRecordType == REC_TYPE) {
                        DsRecToolBar.show(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                        saveSupportHdState();
                    } else if (mRecordType == LIVE_TYPE) {
                        DsLiveToolbar.show(mContext, DsLiveToolbar.class, 1);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                        saveSupportHdState();
                    }
                }
            }
        }
    }

    @Override
    public void unBindRecordService() {
        if (mRecordType == NO_ALIVE) {
            Logger.warn(TAG, "unBindRecordService mRecordType == NO_ALIVE");
            return;
        }
        if (isServiceBound) {
            mContext.unbindService(mConnection);
            isServiceBound = false;
        }
        mService = null;
        if (mRecordType == REC_TYPE) {
            DsRecToolBar.closeAll(mContext, DsRecToolBar.class);
            DsRecToolBar.distory(mContext, DsRecToolBar.class);
            mRecordType = NO_ALIVE;

        } else if (mRecordType == LIVE_TYPE) {
            DsLiveToolbar.closeAll(mContext, DsLiveToolbar.class);
            DsLiveToolbar.distory(mContext, DsLiveToolbar.class);
            mRecordType = NO_ALIVE;
        }
    }

    /**
     * Reports NO_ALIVE until the service has connected, even while a bind is pending.
     */
    @Override
    public int getRecordType() {
        if (mService == null) {
            return NO_ALIVE;
        }
        return mRecordType;
    }

    @Override
    public boolean isRecording() {
        // Without a connected service these getters return defaults: false, 0 and -1.
        if (mService != null && mRecordType != NO_ALIVE) {
            return mService.isRecording();
        }
        return false;
    }

    @Override
    public long getRecordTime() {
        if (mService != null && mRecordType != NO_ALIVE) {
            return mService.getRecTime();
        }
        return 0;
    }

    @Override
    public float getVideoLostFrame() {
        if (mService != null && mRecordType != NO_ALIVE) {
            return mService.getVideoLostFrame();
        }
        return -1;
    }

    /**
     * The listener is always answered: -1 at once when no type is set, otherwise from the handler
     * thread after waiting for the connection, with -1 on timeout and 1 or 0 from the service.
     */
    @Override
    public void isHDSupport(final LuyouRecordDataListener listener) {
        if (mRecordType == NO_ALIVE) {
            listener.onHDSupportRespone(-1);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                waitForServiceInit();
                // Read into a local once, so the null check and the call use the same reference
                // even if a disconnect clears mService.
                LuYouService service = mService;
                if (service == null) {
                    listener.onHDSupportRespone(-1);
                    return;
                }
                listener.onHDSupportRespone(service.isSupportHdRecord() ? 1 : 0);
            }
        });
    }

    @Override
    public boolean getHideMode() {
        return isHideModeOpen;
    }

    /**
     * Set as soon as setHideMode is called, before the delayed window change runs, so getHideMode
     * reflects the request and not the window's current state.
     */
    private boolean isHideModeOpen = false;

    /**
     * Only live sessions with a connected service change hide mode; the window is changed 1700 ms
     * after a hide request and 200 ms after a show request.
     */
    @Override
    public void setHideMode(final boolean isHide) {
        Logger.debug(TAG, "setHideMode");
        if (mService == null) {
            Logger.debug(TAG, "setHideMode null == mService");
            return;
        }
        if (mRecordType == LIVE_TYPE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isHide) {
                        DsLiveToolbar.openHideMode(mContext, DsLiveToolbar.class);
                    } else {
                        DsLiveToolbar.closeHideMode(mContext, DsLiveToolbar.class);
                    }
                }
            }, isHide ? 1700 : 200);
            isHideModeOpen = isHide;
        }

    }

    /**
     * The start, stop, hide and show calls are ignored unless the given type matches the bound
     * session, so a stale type cannot drive the other toolbar.
     */
    @Override
    public void startRecord(int recordType) {
        if (recordType != mRecordType) {
            Logger.debug(TAG, "startRecord type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            // Recording gets its output path from DsRecToolBar.getVideoPath; live start passes
            // null instead.
            DsRecToolBar.startRec(mContext, DsRecToolBar.class, DsRecToolBar.getVideoPath(mContext));
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.startLive(mContext, DsLiveToolbar.class, null);
        }
    }

    @Override
    public void stopRecord(int recordType) {
        if (recordType != mRecordType) {
            Logger.debug(TAG, "stopRecord type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.stop(mContext, DsRecToolBar.class);
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.stop(mContext, DsLiveToolbar.class);
        }
    }

    @Override
    public void hideStandOutWindows(int recordType) {
        if (recordType != mRecordType) {
            Logger.debug(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.hide(mContext, DsRecToolBar.class,
                    DsRecToolBar.REC_WINDOWS_ID);
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.hide(mContext, DsLiveToolbar.class,
                    1);
        }
    }


    @Override
    public void showStandOutWindows(int recordType) {
        if (recordType != mRecordType) {
            Logger.debug(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.show(mContext, DsRecToolBar.class,
                    DsRecToolBar.REC_WINDOWS_ID);
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.show(mContext, DsLiveToolbar.class,
                    1);
        }
    }

    /**
     * Builds the event parameters from the saved RecordConfig; the live variant always reports
     * audio as open, and only the recording variant adds the bitrate.
     */
    private void uMengMobclickAgent(boolean isLive) {
        Map<String, String> map = new HashMap<String, String>();
        RecordConfig config = RecordConfig.load(mContext);
        map.put("androidversion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("recversion", "1.0");
        map.put("videoReverseColour", config.colorInverse ? "open" : "close");
        map.put("videoRotate", String.valueOf(config.rotate));
        if (isLive) {
            map.put("videoDefinition", config.liveQuality);
            map.put("audioEnable", "open");
        } else {
            map.put("videoDefinition", config.videoQuality);
            map.put("videoBitrate", String.valueOf(config.bitRate));
            map.put("audioEnable", config.audioEnable ? "open" : "close");
        }
        map.put("videoDefinition", config.liveQuality);

        // The capture method is added only below API level 21.
        if (Build.VERSION.SDK_INT < 21) {
            map.put("videoCaptureMethod", config.recMethodLow21);
        }

        if (isLive) {
            SdkUtil.trackEventWithParams(mContext, "click_start_live_configure", map);
        } else {
            SdkUtil.trackEventWithParams(mContext, "click_start_rec_configure", map);
        }
    }
}
