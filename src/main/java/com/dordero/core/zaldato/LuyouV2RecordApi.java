/*
 * Drives screen recording and live streaming through two bound toolbar services that share a
 * single ServiceConnection. bindRecordService stores the requested type and binds the matching
 * service. onServiceConnected then stores mService, may show the floating window, and installs the
 * internal RecListener. RecListener forwards each service callback to the registered listeners,
 * and on quit-style method ids it unbinds and stops the service itself. Start, stop, show and hide
 * requests are ignored unless their type equals the bound type, and a shared static HandlerThread
 * runs the delayed hide-mode toggles.
 */
package com.dordero.core.zaldato;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.ds.luyoutools.LuYouV2Service;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.util.Logger;
import com.dordero.core.RecordApi;
import com.ixsatro.common.utils.SdkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuyouV2RecordApi implements RecordApi {
    private static final String TAG = "ZaldaToRecordApi";
    private Context mContext;
    private LuYouV2Service mService;

    // method ids delivered through onCustomMethod
    public static final int  METHOD_REC_BACK = 1;
    public static final int  METHOD_REC_SHARE = 2;
    public static final int  METHOD_LIVE_QUIT = 3;

    /**
     * REC_TYPE and LIVE_TYPE are the values of the public type arguments. NO_ALIVE means nothing
     * is bound, and bindRecordService returns at once when given it.
     */
    private static final int REC_TYPE  = 0;
    private static final int LIVE_TYPE = 1;
    private static final int NO_ALIVE =   -1;

    /**
     * Set before the connection arrives, so it can hold REC_TYPE or LIVE_TYPE while mService is
     * still null.
     */
    private int             mRecordType = NO_ALIVE;
    /**
     * Read by onServiceConnected to decide whether to show the floating window. RecListener clears
     * it on quit ids.
     */
    private boolean         mIsShowWindow = true;

    private RecordListener  mRecListener = new RecListener();
    private boolean isServiceBound = false;
    /**
     * CopyOnWriteArrayList lets the callback loops iterate while listeners are added or removed on
     * other threads without a ConcurrentModificationException.
     */
    private List<RecordListener> recorderListeners = new CopyOnWriteArrayList<>();
    private ZaldaToServiceConnection mConnection = new ZaldaToServiceConnection();

    /**
     * Started once in the static block and shared by every instance. Each instance builds its own
     * mHandler on this looper.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("LuyouV2RecordApi");
    /**
     * Pairs the timed wait in waitForServiceInit with the notify at the end of onServiceConnected.
     */
    private Object mWaitLock = new Object();
    private Handler mHandler;

    static {
        mHandlerThread.start();
    }
    public LuyouV2RecordApi(Context context) {

        Logger.debug(TAG,"LuyouV2RecordApi");
        // Keeping the application context means the binding does not depend on the lifetime of the
        // caller's component.
        this.mContext = context.getApplicationContext();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public synchronized void registerListener(RecordListener listener) {
        // The contains check makes registration idempotent, so a listener registered twice still
        // receives each callback once.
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
     * Picks the service class from rectype; any other value binds nothing and leaves
     * isServiceBound unchanged. A true result only means binding started, because the connection
     * callback arrives later.
     */
    private void bindService(int rectype) {

        Logger.debug(TAG, "bindService");
        if (rectype == REC_TYPE ) {

            Intent intent = new Intent(mContext,DsV2RecToolBar.class);
            isServiceBound = mContext.bindService(intent,mConnection, Context.BIND_AUTO_CREATE);

        } else if (rectype == LIVE_TYPE) {

            Intent intent = new Intent(mContext,DsV2LiveToolbar.class);
            isServiceBound = mContext.bindService(intent,mConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Blocks the caller for up to 5000 ms until onServiceConnected notifies, and returns at once
     * if mService is already set. After a timeout mService can still be null, so callers must
     * check it again.
     */
    private  void waitForServiceInit() {
        if (mService == null) {

            synchronized (mWaitLock) {
                try {
                    mWaitLock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void bindRecordService(int type,boolean isShowWindow) {

        if (type == NO_ALIVE) return;

        // First bind: remember the type and the show flag before binding, because
        // onServiceConnected reads both.
        if (mRecordType == NO_ALIVE) {
            mRecordType = type;
            mIsShowWindow = isShowWindow;
            bindService(type);

        } else if (mRecordType != type) {
            // change type service is bind
             if (!isRecording()) {
                 // A type switch only happens while not recording. If recording is in progress the
                 // call is ignored and the old service stays bound.
                 Logger.warn(TAG, "bindRecordService when other window is showing");
                 // unBindRecordService resets mRecordType to NO_ALIVE, so it must run before the
                 // new type is stored.
                 unBindRecordService();
                 mRecordType = type;
                 mIsShowWindow = isShowWindow;
                 bindService(type);
             }
        } else { // this[server] is bind
            Logger.warn(TAG, "bindRecordService this type service is started");

            // With the same type already bound, only a hidden-to-shown change does anything; for
            // example, bound with false and called again with true shows the window. If the
            // connection is still pending, it returns without updating mIsShowWindow.
            if (!mIsShowWindow && isShowWindow) {

                Logger.debug(TAG, "bindRecordService !mIsShowWindow && isShowWindow");
                if (mService == null) return;

                    if (mRecordType== REC_TYPE ) {
                        DsV2RecToolBar.show(mContext,DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                    } else if (mRecordType == LIVE_TYPE) {
                        DsV2LiveToolbar.show(mContext, DsV2LiveToolbar.class, 1);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                    }
            }
        }
    }

    @Override
    public void unBindRecordService() {

        // With nothing bound there is nothing to unbind or close, so no window calls are made.
        if (mRecordType == NO_ALIVE) {
            Logger.warn(TAG, "unBindRecordService mRecordType == NO_ALIVE");
            return;
        }
        if (isServiceBound) {
            mContext.unbindService(mConnection);
            isServiceBound = false;
        }
        // Cleared here because Android does not call onServiceDisconnected for an explicit unbind.
        mService = null;
        if (mRecordType == REC_TYPE ) {
            DsV2RecToolBar.closeAll(mContext, DsV2RecToolBar.class);
            DsV2RecToolBar.distory(mContext,DsV2RecToolBar.class);
            mRecordType = NO_ALIVE;
        } else if(mRecordType == LIVE_TYPE ){
            DsV2LiveToolbar.closeAll(mContext, DsV2LiveToolbar.class);
            DsV2LiveToolbar.distory(mContext, DsV2LiveToolbar.class);
            mRecordType = NO_ALIVE;
        }
    }

    @Override
    public int getRecordType() {
        // Reports NO_ALIVE until the connection is established, even after a bind was requested.
        return mService == null? NO_ALIVE : mRecordType;
    }

    @Override
    public boolean isRecording() {
        // Without a connected service these status getters return the fallbacks false, 0 and -1.0f
        // respectively.
        return (mService != null)&&(mRecordType != NO_ALIVE) ?mService.isRecording() : false;
    }

    @Override
    public long getRecordTime() {
        return (mService != null) && (mRecordType != NO_ALIVE) ?mService.getRecTime() : 0;
    }

    @Override
    public float getVideoLostFrame() {
        return (mService!= null) && (mRecordType != NO_ALIVE) ?mService.getVideoLostFrame() : -1.0f;
    }

    @Override
    public boolean getHideMode() {
        // Returns the flag last set by setHideMode, or cleared by stop, fail or quit ids; the
        // toolbar itself is not queried.
        return isHideModeOpen;
    }

    @Override
    public void setHideMode(final boolean isHide) {

        Logger.debug(TAG,"setHideMode");
        if (mService == null) {
            Logger.error(TAG,"setHideMode null == mService");
            return;
        }
        // Only live mode toggles hide mode, so in record mode the call does nothing. Opening is
        // delayed 1700 ms and closing 200 ms. The flag changes immediately, so getHideMode reports
        // the new value before the toolbar changes.
        if (mRecordType == LIVE_TYPE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isHide) {
                        DsV2LiveToolbar.openHideMode(mContext, DsV2LiveToolbar.class);
                    } else {
                        DsV2LiveToolbar.closeHideMode(mContext, DsV2LiveToolbar.class);
                    }
                }
            }, isHide? 1700 : 200 );
            isHideModeOpen = isHide;
        }
    }
    @Override
    public void isHDSupport(LuyouRecordDataListener listener) {
        // Answers 1 synchronously without consulting the service.
        listener.onHDSupportRespone(1);
    }

    @Override
    public void startRecord(int type) {

        // A mismatched type is logged and ignored; for example, startRecord(LIVE_TYPE) while the
        // record service is bound does nothing. mService is not checked here.
        if (type != mRecordType) {
            Logger.debug(TAG, "startRecord type not equal");
            return;
        }
        if (type == REC_TYPE ) {
            // Recording receives an output path from getVideoPath, while live start passes null.
            DsV2RecToolBar.startRec(mContext,DsV2RecToolBar.class,DsV2RecToolBar.getVideoPath(mContext));

        } else if(type == LIVE_TYPE){
            DsV2LiveToolbar.startLive(mContext, DsV2LiveToolbar.class, null);
        }
    }

    @Override
    public void stopRecord(int type) {
        if (type != mRecordType) {
            Logger.debug(TAG, "stopRecord type not equal");
            return;
        }
        if (type == REC_TYPE ) {
            DsV2RecToolBar.stop(mContext, DsV2RecToolBar.class);
        } else if (type == LIVE_TYPE){
            DsV2LiveToolbar.stop(mContext,DsV2LiveToolbar.class);
        }
    }

    @Override
    public void hideStandOutWindows(int type) {
        if (type != mRecordType) {
            Logger.debug(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (type == REC_TYPE ) {
            // The window ids must match those used by show: REC_WINDOWS_ID for recording and 1 for
            // the live toolbar.
            DsV2RecToolBar.hide(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);

        } else if (type == LIVE_TYPE){
            DsV2LiveToolbar.hide(mContext,DsV2LiveToolbar.class, 1);
        }
    }

    @Override
    public void showStandOutWindows(int type) {
        if (type != mRecordType) {
            Logger.debug(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (type == REC_TYPE ) {
            DsV2RecToolBar.show(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);

        } else if (type == LIVE_TYPE){
            DsV2LiveToolbar.show(mContext,DsV2LiveToolbar.class,1);
        }
    }
    /**
     * Shared by getHideMode, setHideMode and the RecListener callbacks.
     */
    private boolean isHideModeOpen = false;

    private class ZaldaToServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            Logger.debug(TAG, "onServiceConnected REC_TYPE = 0");
            // isServiceBound is set when bindService succeeds and is set again here.
            isServiceBound = true;
            if (mRecordType == REC_TYPE && iBinder instanceof DsV2RecToolBar.ZaldaToRecToolBarBinder) {
                // The one connection object serves both toolbar services, so the binder cast
                // depends on mRecordType at the moment of connection and on the binder class.
                mService = ((DsV2RecToolBar.ZaldaToRecToolBarBinder)iBinder).getService();
                Logger.debug(TAG, "onServiceConnected  REC_TYPE mService = " + mService);
                // The window appears only if requested, but the listener is installed either way,
                // so callbacks still reach registered listeners while the window is hidden.
                if (mIsShowWindow) {
                    DsV2RecToolBar.show(mContext,DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
                }
                mService.setRecListener(mRecListener);
            } else if (mRecordType == LIVE_TYPE && iBinder instanceof DsV2LiveToolbar.ZaldaToLiveToolbarBinder){

                mService = ((DsV2LiveToolbar.ZaldaToLiveToolbarBinder)iBinder).getService();
                Logger.debug(TAG, "onServiceConnected LIVE_TYPE mService = "+mService);
                if (mIsShowWindow) {
                    DsV2LiveToolbar.show(mContext, DsV2LiveToolbar.class, 1);
                }
                mService.setRecListener(mRecListener);
            }
            // Runs even when neither branch matched, so a thread in waitForServiceInit can wake
            // with mService still null.
            synchronized (mWaitLock) {
                mWaitLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            Logger.debug(TAG, "onServiceDisconnected");
            // Android calls this when the service process ends unexpectedly. Resetting the type
            // lets the next bindRecordService take the first-bind path; isServiceBound is left
            // unchanged.
            mService = null;
            mRecordType = NO_ALIVE;
        }
    }

    private class RecListener implements RecordListener {
        @Override
        public void onCustomMethod(int methodId) {

            Logger.debug(TAG,"onCustomMethod methodId = "+methodId + " REC_TYPE = 0");
            // Quit-style ids tear down the service here. If the service is already unbound, the
            // method returns early and the registered listeners are not told about the id. Other
            // ids skip teardown and are only forwarded.
            if ((methodId == METHOD_REC_BACK) || (methodId == METHOD_REC_SHARE) || (methodId == METHOD_LIVE_QUIT)) {
                // close windows
                if (!isServiceBound) return;
                mContext.unbindService(mConnection);
                isServiceBound = false;

                if (mRecordType == REC_TYPE) {
                    Intent intent = new Intent(mContext,DsV2RecToolBar.class);
                    // Calls stopService in addition to unbinding. It does not clear mService, but
                    // mRecordType becomes NO_ALIVE, so getRecordType still reports NO_ALIVE.
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                } else if (mRecordType == LIVE_TYPE){
                    Intent intent = new Intent(mContext,DsV2LiveToolbar.class);
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                }

                mIsShowWindow = false;
                isHideModeOpen = false;
            }
            // Forwarding runs after teardown, so listeners observe the reset state.
            if (recorderListeners != null) {
                for (RecordListener recordListener : recorderListeners) {
                    if(recordListener != null)
                        recordListener.onCustomMethod(methodId);
                }
            }
        }

        @Override
        public void onRecordStart() {

            Logger.debug(TAG,"onRecordStart");
            if (recorderListeners != null) {
                for (RecordListener recordListener : recorderListeners) {
                    if(recordListener != null)
                        recordListener.onRecordStart();
                }
            }
            // Sends the analytics event after the listeners run; with NO_ALIVE no event is sent.
            if(mRecordType == LIVE_TYPE){
                uMengMobclickAgent(true);
            }else if(mRecordType == REC_TYPE){
                uMengMobclickAgent(false);
            }
        }

        @Override
        public void onRecordStop() {

            Logger.debug(TAG,"onRecordStop");
            if (recorderListeners != null) {
                for (RecordListener recordListener : recorderListeners) {
                    if(recordListener != null)
                        recordListener.onRecordStop();
                }
            }
            // Stop and fail clear the hide flag, but pause leaves it as it was.
            isHideModeOpen = false;
        }

        @Override
        public void onRecordPause() {
            Logger.debug(TAG,"onRecordPause");

            if (recorderListeners != null) {
                for (RecordListener recordListener : recorderListeners) {
                    if(recordListener != null)
                        recordListener.onRecordPause();
                }
            }
        }

        @Override
        public void onRecordFail(int code, String msg) {
            Logger.debug(TAG,"onRecordFail");
            if (recorderListeners != null) {
                for (RecordListener recordListener : recorderListeners) {
                    if(recordListener != null)
                        recordListener.onRecordFail(code,msg);
                }
            }
            isHideModeOpen = false;
        }
    }

    /**
     * Builds event parameters from the saved RecordConfig plus the SDK level and sends them
     * through SdkUtil, choosing the live or record event name.
     */
    private void uMengMobclickAgent(boolean isLive){
        Map<String,String> map = new HashMap<>();
        RecordConfig config = RecordConfig.load(mContext);
        map.put("androidversion",String.valueOf(Build.VERSION.SDK_INT));
        map.put("recversion","2.0");
        map.put("videoReverseColour",config.colorInverse?"open":"close");
        map.put("videoRotate",String.valueOf(config.rotate));
        // Live events always report audio as "open" and omit bitrate. Record events report video
        // quality, bitrate and the configured audio setting.
        if(isLive){
            map.put("videoDefinition",config.liveQuality);
            map.put("audioEnable","open");
        }else {
            map.put("videoDefinition",config.videoQuality);
            map.put("videoBitrate",String.valueOf(config.bitRate));
            map.put("audioEnable",config.audioEnable?"open":"close");
        }
        // Capture method is added only below API 21; for example, API 19 includes it and API 21 or
        // higher omits it.
        if(Build.VERSION.SDK_INT < 21){
            map.put("videoCaptureMethod",config.recMethodLow21);
        }
        if(isLive)SdkUtil.trackEventWithParams(mContext,"click_start_live_configure",map);
        else SdkUtil.trackEventWithParams(mContext,"click_start_rec_configure",map);
    }
}
