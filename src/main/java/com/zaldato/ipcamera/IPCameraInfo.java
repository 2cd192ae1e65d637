package com.zaldato.ipcamera;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The device's cameras as IPCamera sees them: type 1 is the back camera, type 2 the front one. */
public class IPCameraInfo {

    private final static String TAG = "IPCameraInfo";

    private static final int PREFERRED_WIDTH = 640;

    private static IPCameraInfo instance;

    private int backCameraID = -1;
    private int frontCameraID = -1;
    private ArrayList<IPCameraSize> backSizes = new ArrayList<IPCameraSize>();
    private ArrayList<IPCameraSize> frontSizes = new ArrayList<IPCameraSize>();

    private IPCameraInfo() {
        int count = Camera.getNumberOfCameras();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraID < 0) {
                frontCameraID = id;
                readSizes(id, frontSizes);
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraID < 0) {
                backCameraID = id;
                readSizes(id, backSizes);
            }
        }
    }

    public static synchronized IPCameraInfo getInstance() {
        if (instance == null) {
            instance = new IPCameraInfo();
        }
        return instance;
    }

    private static void readSizes(int id, ArrayList<IPCameraSize> sizes) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
            List<Camera.Size> list = camera.getParameters().getSupportedPreviewSizes();
            if (list != null) {
                for (Camera.Size s : list) {
                    sizes.add(new IPCameraSize(s.width, s.height));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read camera " + id + " sizes err :" + e.getMessage());
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public boolean supportCamera(int cameraType) {
        return getCameraID(cameraType) >= 0;
    }

    public int getCameraID(int cameraType) {
        return cameraType == 2 ? frontCameraID : backCameraID;
    }

    public ArrayList<IPCameraSize> getFrontCameraSupportSizeList() {
        return frontSizes;
    }

    public ArrayList<IPCameraSize> getBackCameraSupportSizeList() {
        return backSizes;
    }

    /** The preview size captured for a camera type: the widest supported one up to 640 wide, else the narrowest. */
    public IPCameraSize getCameraSize(int cameraType) {
        ArrayList<IPCameraSize> sizes = cameraType == 2 ? frontSizes : backSizes;
        IPCameraSize best = null;
        IPCameraSize smallest = null;
        for (IPCameraSize s : sizes) {
            if (s.width <= PREFERRED_WIDTH && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
            if (smallest == null || s.width < smallest.width) {
                smallest = s;
            }
        }
        if (best == null) {
            best = smallest;
        }
        return best == null ? new IPCameraSize(PREFERRED_WIDTH, 480) : best;
    }
}
