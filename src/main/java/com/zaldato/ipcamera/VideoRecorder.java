/*
 * Opens an Android camera, shows its preview on a surface, and feeds NV21 preview frames into
 * IPCameraNative, stamped with milliseconds since a start time given by the caller. start stores
 * the settings and opens the camera, stop releases it, and surfaceChanged reopens it on a new
 * surface while recording. onPreviewFrame drops frames that arrive faster than the configured
 * rate, and the flash is toggled through torch mode.
 */
package com.zaldato.ipcamera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

public class VideoRecorder implements Camera.PreviewCallback
{
	private static final String TAG = "IPCameraVideoRecorder";

	/**
	 * Set only by start and stop; onPreviewFrame ignores frames while it is false.
	 */
	private boolean isRecord = false;
	private IPCameraNative ipCameraNative;
	private Camera camera = null;
	private int cameraType;
	private int cameraOrientation;
	private IPCameraSize cameraSize;
	private int framerate;
	private boolean cameraFlashON;
	private SurfaceHolder holder;
	/**
	 * The origin for every frame timestamp, supplied to start.
	 */
	private long startTime;
	private long firstFrameCaptureTime;
	/**
	 * Frames accepted in the current pacing window; it restarts at 1 every framerate*3 frames.
	 */
	private long frameCount;
	
	public VideoRecorder(IPCameraNative ipCameraNative)
	{
		this.ipCameraNative = ipCameraNative;
	}
	
	public void setFramerate(int fps)
	{
		this.framerate = fps;
		return;
	}
	
	public boolean getCameraFlashON()
    {
        return cameraFlashON;
    }

    /**
     * The flash setting is applied at once only while recording; otherwise startCamera applies it
     * when the camera next opens.
     */
    public void setCameraFlashON(boolean cameraFlash)
    {
        this.cameraFlashON = cameraFlash;
        synchronized ( this )
        {
            if ( isRecord() )
            {
                turnOnOffFlash();
            }
        }
    }

	private void turnOnOffFlash()
	{
		// camera type 2 is the front camera
		if (cameraType == 2)
		{
			Log.w(TAG, "Front camera maybe not have flash.");
		}
		
		if (camera != null)
		{
			try
			{
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(cameraFlashON ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			} 
			catch (Exception e)
			{
				Log.e(TAG, "Set camera flash failed. cameratype = " + cameraType);
			}
		}
		return;
	}
	
	public boolean isRecord()
	{
		return isRecord;
	}
	
	/**
	 * Returns false when the camera type is unsupported or when opening or configuring throws; any
	 * camera that opened is released before returning.
	 */
	private boolean startCamera()
	{
		boolean result = false;
		
		IPCameraInfo cameraInfo = IPCameraInfo.getInstance();
		if (!cameraInfo.supportCamera(cameraType))
		{
			Log.e(TAG, "Not support cameraType = " + cameraType);
			return result;
		}
		
		try
		{
			camera = Camera.open(cameraInfo.getCameraID(cameraType));

            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(cameraSize.width, cameraSize.height);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);

			// When the orientation is 2, the on-screen preview is rotated 90 degrees; the frame
			// bytes passed to the callback are not rotated.
			if (cameraOrientation == 2)
			{
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewCallback(this);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			result = true;
		} 
		catch (Exception e)
		{
			Log.e(TAG, "VideoRecorder start err :" + e.getMessage());
			if (camera != null)
			{
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
			isRecord = false;
			return result;
		}
		turnOnOffFlash();
		return result;
	}
	
	private void stopCamera()
	{
		if(camera != null) 
		{
        	camera.stopPreview();
			camera.setPreviewCallback(null);
        	camera.release();
        	camera = null;
 		}
		return;
	}
	
	private boolean restartCamera()
	{
		stopCamera();
		return startCamera();
	}
	
	/**
	 * Refuses a second start while recording. Otherwise it stores the settings, restarts the frame
	 * counter and reports whether the camera opened.
	 */
	public boolean start(int type, int orientation, IPCameraSize size, int fps, SurfaceHolder sfHolder, long time)
	{
		Log.i(TAG, "VideoRecorder start.");
		if (isRecord)
		{
			return false;
		}
		cameraType = type;
		cameraOrientation = orientation;
		cameraSize = size;
		framerate = fps;
		holder = sfHolder;
		startTime = time;
		frameCount = 1;
		isRecord = startCamera();
		return isRecord;
	}
	
	public void stop()
	{
		Log.i(TAG, "VideoRecorder stop.");
		isRecord = false;
		stopCamera();
	}
	
	public void surfaceChanged(SurfaceHolder sfHolder, int format, int width, int height)
	{
        synchronized ( this )
        {
            this.holder = sfHolder;
            if (isRecord())
            {
                // Closes and reopens the camera so that the preview is attached to the new
                // surface.
                restartCamera();
            }
        }
        return;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (!isRecord)
		{
			return;
		}
		
		// The pacing anchor is reset every three seconds' worth of frames so timing drift does not
		// build up; at 15 fps that is every 45 frames.
		if (frameCount >= framerate*3)
		{
			frameCount = 1;
		}
		
		long capturetimems = System.currentTimeMillis();
		// The timestamp is the wall-clock milliseconds since startTime, even for frames that are
		// later dropped.
		long pts = capturetimems - startTime;
		// For example, at 20 fps frame 5 is due 5*1000/20=250 ms after the anchor frame; if only
		// 200 ms have passed, 250-200=50 exceeds 10 ms, so the frame is dropped without counting.
		if (frameCount == 1)
		{
			firstFrameCaptureTime = capturetimems;
		}
		else
		{
			// drop frames that arrive ahead of the configured frame rate
			if (frameCount*1000/framerate - (capturetimems - firstFrameCaptureTime) > 10)
			{
				return;
			}
		}
		frameCount++;
		ipCameraNative.inputVideoData(data, data.length, pts);
		return;
	}
}
