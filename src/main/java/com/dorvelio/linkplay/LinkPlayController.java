/*
 * Wraps the HpplayLinkControl singleton so a caller can find, connect to and control a cast
 * receiver. startSearch creates the Device browser that getDeviceList and getDeviceNames read.
 * Both of those cache the list in castDevices, which connectDeviceAt later indexes, so a list
 * fetch must come before connecting by index. Playback, volume and connection calls each start a
 * new thread and return at once, and their results are only logged. The exceptions are
 * setVolumeWithCallback and requestPlayRate, which pass results to a callback off the UI thread.
 * Because every call gets its own thread, two calls made in sequence have no guaranteed order.
 */
package com.dorvelio.linkplay;

import android.app.Activity;
import android.util.Log;

import com.dalvono.link.HpplayLinkControl;
import com.dalvono.link.HpplayLinkReversedControl;
import com.dalvono.link.device.CastDevice;
import com.dalvono.link.device.Device;
import com.dalvono.link.util.ReversedCallBack;

import java.util.ArrayList;
import java.util.List;

public class LinkPlayController {

    /**
     * Called on the worker thread that ran setPlayVolume(int), not on the UI thread, so any view
     * update must be posted to the UI thread.
     */
    public interface VolumeCallback {
        void onResult(boolean success);
    }
    private static final String TAG = "LinkPlay";

    /**
     * Passed on to Device and setCastDevice. After release sets it to null, startSearch and the
     * connect methods pass null.
     */
    private Activity activity;
    /**
     * Null until startSearch runs. stopSearch, getDeviceList and getDeviceNames use it unchecked,
     * so before the first search they throw NullPointerException.
     */
    private Device device;
    private HpplayLinkControl linkControl;
    /**
     * A snapshot replaced on each getDeviceList or getDeviceNames call, and read later by
     * connectDeviceAt on its worker thread.
     */
    private List<CastDevice> castDevices;

    public LinkPlayController(Activity activity) {
        Log.i(TAG, "LinkPlayController init");
        this.activity = activity;
        linkControl = HpplayLinkControl.getInstance();
    }

    public String getUpdateAction() {
        // The same action string that MainActivity's receiver filter registers for device updates.
        return "com.hpplaysdk.happycast.updatedevice";
    }

    public void startSearch() {
        Log.i(TAG, "start searching Device");
        // Stops the previous browser before replacing it, so repeated searches leave only one
        // browser running.
        if (device != null) {
            device.stopBrowse();
        }
        device = new Device(activity);
        device.startBrowse();
    }

    public void stopSearch() {
        Log.i(TAG, "stop searching Device");

        device.stopBrowse();
    }

    public List<CastDevice> getDeviceList() {
        castDevices = device.getDeviceList();

        return castDevices;
    }

    public List<String> getDeviceNames() {
        Log.i(TAG, "stop searching Device");

        List<String> deviceNames = new ArrayList<String>();
        // Names are added in list order, so index i here picks the same device as
        // connectDeviceAt(i), as long as no later fetch replaces castDevices.
        castDevices = device.getDeviceList();
        for (CastDevice castDevice : castDevices) {
            deviceNames.add(castDevice.getAirPlayName());
        }
        return deviceNames;
    }

    public void connectDeviceAt(final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The index is resolved when the thread runs, against whatever list castDevices
                // holds then. A bad index or a null list throws on the worker thread, not to the
                // caller.
                CastDevice castDevice = castDevices.get(index);
                linkControl.setCastDevice(activity, castDevice);
                Log.d("test", "connectDevice name = "
                        + castDevice.getAirPlayName());
            }
        }).start();
    }

    public void connectDevice(final CastDevice castDevice) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                linkControl.setCastDevice(activity, castDevice);

            }
        }).start();
    }

    public void pushVideo(final String url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("test", "pushVideoToTv isSucceed ? "
                        + linkControl.setPlayVideo(url));
            }
        }).start();
    }

    /**
     * Makes the same setPlayVideo call as pushVideo; the two differ only in their log text.
     */
    public void playVideo(final String url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("test", "isSucceed ? "
                        + linkControl.setPlayVideo(url));
            }
        }).start();
    }

    public void stopVideo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("test", "isSucceed ? " + linkControl.setStopVideo());
            }
        }).start();
    }

    public void requestPlayRate(final ReversedCallBack callback ) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The answer arrives through callback.onReversedCallBack, and MainActivity reads
                // that data as a VideoInfo.
                HpplayLinkReversedControl.getInstance().getPlayRateControl(
                        linkControl.getCastDevice(), callback, 1);
            }
        }).start();
    }

    /**
     * Uses the boolean overload, where true steps the volume up. setVolumeLevel and
     * setVolumeWithCallback use the int overload with an absolute level.
     */
    public void setVolume(final boolean plus) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                linkControl.setPlayVolume(plus);
            }
        }).start();
    }

    public void setVolumeWithCallback(final int value, final VolumeCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                 boolean success=linkControl.setPlayVolume(value);
                callback.onResult(success);
            }
        }).start();
    }

    public void setVolumeLevel(final int value) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                    linkControl.setPlayVolume(value);
            }
        }).start();
    }

    public void togglePlay(final boolean isPlay) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                  boolean success=linkControl.setPlayControl(isPlay);
                Log.d("test", "isPlay =" + isPlay + " isSucceed="
                            + success);
            }
        }).start();
    }

    public void setPlayRate(final int rate) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean success=linkControl.setPlayRateControl(rate);
                Log.d("test", "rate =" + rate + " isSucceed="
                        + success);
            }
        }).start();
    }

    public void setBackgroundPlay(final boolean isBackGround) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean success=linkControl.setIsBackgroundPlay(isBackGround);
                Log.d("test", "isBackGround =" + isBackGround + " isSucceed="
                        + success);
            }
        }).start();
    }


    public void close() {
       // Runs on the caller's thread, unlike the control methods above.
       linkControl.colseHpplayLink();
    }

    public void release()
    {
        // Only drops the activity reference and does not stop a running search, so call stopSearch
        // beforehand if one is active.
        activity=null;
    }

}
