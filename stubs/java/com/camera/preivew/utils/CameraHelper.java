// Stand-in for the in-house camera/GPUImage module com.camera (missing, not served by any registry): only the members this app calls.
package com.camera.preivew.utils;

import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

	public CameraHelper(Context context) {
	}

	public int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	public Camera openCamera(int id) {
		return Camera.open(id);
	}
}
