/*
 * Drives a native screen recorder: initialize unpacks a bundled raw zip into app storage when
 * needed, loads the native library from it and probes support, then start, pause, resume and stop
 * check the native recording status before acting and report through the RecordManager callbacks.
 * While recording, a one-second fixed-rate Timer runs checkStatus, which updates the elapsed time,
 * enforces the maximum length and a storage floor, and reacts to native errors or state changes.
 * startTime, pauseTime, recordTime and the timer fields are shared between caller threads and the
 * timer thread, and pause and resume move startTime so paused time is not counted.
 */
package com.dordero.core;

import android.content.Context;
import android.content.res.Resources;

import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 屏幕录制管理器<br/>
 * Record manager of SDK
 * @see RecordManager
 */
public class SdkRecordManager extends RecordManager implements LYCore.Recorder.RecorderListener {
	private static String TAG = SdkRecordManager.class.getSimpleName() ;
	private Context mContext ;
	private Recorder recordJNI ;
	private Timer timer;
    private TimerTask timerTask;
    /**
     * Wall-clock milliseconds the elapsed time is measured from; resumeRecording moves it forward
     * by the paused span.
     */
    private long startTime;
    /**
     * Moment of the last successful pause, read by resumeRecording to shift startTime.
     */
    private long pauseTime;
	/** 录制的视频时长 */
    private int recordTime;
    
    /**
     * Result of supportRecord(); Integer.MIN_VALUE until it has been checked.
     */
    private int isSupportRecord = Integer.MIN_VALUE;
	
	SdkRecordManager(Context context) {
		super(context);
		mContext = context;
		recordJNI = Recorder.getInstance();
	}
	
	/**
	 * Unzips the raw resource only when the target directory is missing or empty, so later calls
	 * reuse the extracted files. A missing resource id only logs and still goes on to load the
	 * library. On a resource or IO failure the partly extracted directory is removed and the
	 * method returns before loading, leaving isSupportRecord at its sentinel. onRecordingPrepared
	 * fires only when the support probe returns zero or more.
	 */
	@Override
	public void initialize() {
		String unzipOutputDir = mContext.getFilesDir() + File.separator + "20150528_1969";
		File unzipFile = new File(unzipOutputDir);
		try {
			if(!unzipFile.exists() || unzipFile.list() == null || unzipFile.list().length == 0){
				Resources rs = mContext.getResources();
				int resId = rs.getIdentifier("luyourec", "raw", mContext.getPackageName());
				if(resId > 0){
					FileUtils.unZipFile(rs.openRawResource(resId) , unzipOutputDir);
				}else{
					LogUtils.e("[res/raw/LUYOUREC_20150528_1969] not exists.");
				}
			}
		} catch (Resources.NotFoundException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			deleteDir(unzipFile);
			return;
		} catch (IOException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			deleteDir(unzipFile);
			return;
		} 
		
		loadCoreLibrary(mContext) ;
		isSupportRecord = recordJNI.supportRecord() ;
		if(isSupportRecord >= 0){
			onRecordingPrepared();
		}
	}
	
	/**
	 * Loads the native library from the extracted tree rather than from the APK and records the
	 * outcome in Recorder.isLoadSystemLib; a missing file or a link error leaves the flag false
	 * instead of throwing.
	 */
	private static void loadCoreLibrary(Context context) {
		LogUtils.i("load libluyou.so") ;
		try {
			String libFilePath = context.getFilesDir() + File.separator + "20150528_1969/" + "libluyou/libs/armeabi-v7a/libluyou.so";
			File libFile = new File(libFilePath);
			if (libFile.exists()) {
			    System.load(libFilePath);
			    Recorder.isLoadSystemLib = true;
			}
			else {
				LogUtils.e("libluyou.so not exists. [path=" + libFilePath + "]");
				Recorder.isLoadSystemLib = false;
			}
		} catch (UnsatisfiedLinkError e) {
			LogUtils.e("load libluyou.so failed , " + e.getMessage()) ;
			Recorder.isLoadSystemLib = false;
		}
	}

	/**
	 * Deletes depth-first because File.delete only removes empty directories; listFiles returns
	 * null for a plain file, which ends the recursion.
	 */
	private static void deleteDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	/**
	 * Stops the native recorder only when it reports recording or paused; the timer fields are
	 * cleared afterwards so a later start builds a fresh timer.
	 */
	@Override
	public void release() {
		if (isRecording() || isPaused()) {
			stopRecordingByError();
		}

		recordTime = 0;
		timer = null;
		timerTask = null;
	}

	/**
	 * Goes on only if the base class allows it. Already recording counts as success; otherwise the
	 * native status must be 1 before the user config is applied and the native start is called. On
	 * a zero return any old timer is cancelled and a new one polls checkStatus after one second
	 * and every second after.
	 */
	@Override
	public boolean startRecording(String recordSavePath) {
		boolean flag = super.startRecording(recordSavePath) ;
		if(flag){
			if (isRecording()) {
				LogUtils.i(TAG, "Recording now !");
				flag = true;
			}
			else {
				int recorderState = recordJNI.getRecordingStatus();
				if (recorderState != 1) {
					onRecordingFailed(0, "RECORD_STATE_ERROR [" + recorderState + "]");
					flag = false;
				}
				else{
					//get user set config
					RecordConfig config = RecordConfig.getConfig(mContext);
					LogUtils.i(TAG, "startRecording config = " + config.toString());
					// 设置录制视频清晰度
					recordJNI.set("videoDefinition", config.videoQuality);
					// 设置录制是否包含音频
					recordJNI.set("audioEnable", config.audioEnable ? "1" : "0");
					// 设置视频输出路径
					recordJNI.set("videoDstFilePath", recordSavePath);
					
					int r = recordJNI.startRecording() ;
					if (r == 0) {
						startTime = System.currentTimeMillis();
						recordTime = 0;
						if (timer != null) {
						    timer.cancel();
						    timer = null;
						}

						timer = new Timer();
						timerTask = new TimerTask() {
						    @Override
						    public void run() {
						    	checkStatus() ;
						    }
						};
						timer.scheduleAtFixedRate(timerTask, 1000, 1000);
						onRecordingStarted() ;
						flag = true;
					}
					else{
						onRecordingFailed(0, "RECORD_STATE_ERROR [" + r + "]");
						flag = false;
					}
				}
			}
		}

		return flag ;
	}

	/**
	 * Runs on the Timer thread each second. A non-zero native error reports failure, then stops
	 * and discards the recording. Any status other than 2 ends polling and clears the timer, then
	 * status 1 raises onRecordingPrepared and statuses 4 to 6 raise onRecordingStopped; other
	 * values raise nothing. In status 2 the elapsed whole seconds are recomputed, e.g. startTime
	 * 10,000 ms and now 75,500 ms gives 65.
	 */
	private synchronized void checkStatus() {
	    int errorNo = recordJNI.getErrorNo();
		// 1、是否有错误？
	    if (errorNo != 0) {
	        onRecordingFailed(0, "RECORD_STATE_ERROR [" + errorNo + "]");
	        stopRecordingByError();
	    } else {
	    	int recorderState = recordJNI.getRecordingStatus();
	        // 2、录制状态是否正确？
	        if (recorderState != 2) {
	            try {
	                if (timer != null) {
	                    timer.cancel();
	                }
	                if (timerTask != null) {
	                    timerTask.cancel();
	                }
	            } catch (Exception e) {

	            } finally {
	                timerTask = null;
	                timer = null;
	                recordTime = 0;
	            }

	            if (recorderState == 1) { // 录制正常结束
	            	onRecordingPrepared();
	            } else {
	                if (recorderState > 3 && recorderState <= 6) { // 录制正常结束
	                    onRecordingStopped();
	                }
	            }
	        } else {
	            recordTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
	            // Going past maxRecordTime warns with code 6 and stops; otherwise the time is
	            // reported, and at exact multiples of 60 seconds free storage is checked, with a
	            // warning code 10 and a stop when it is below 100.
	            if (recordTime > maxRecordTime) {
	            	onRecordingWarning(6, new StringBuilder().append(maxRecordTime).toString());
	            	stopRecording();
	            }else{
	            	onRecordingTime(recordTime);
	            	if (recordTime % 60 == 0) {
	            	    float avilable = AndroidUtils.getSDAvailableSize();
	            	    if (avilable < 100) {
	            	    	onRecordingWarning(10, "AVAILABLE_SDCARD_TOO_LOW [" + 100 +"M]");
	            	    	stopRecording();
	            	    }
	            	}
	            }
	        }
		}
	}

	/**
	 * Requires native status 2; on a zero native return the timer is cancelled so no time ticks
	 * while paused, and pauseTime is stamped for resumeRecording.
	 */
	@Override
	public synchronized boolean pauseRecording() {
		boolean flag = super.pauseRecording() ;
		if (flag) {
			int recorderState = recordJNI.getRecordingStatus();
			if (recorderState != 2) {
				flag  =  false ;
			}
			else{
				int r = recordJNI.pauseRecording();
				if (r == 0) {
					if (timer != null) {
					    timer.cancel();
					    timer = null;
					}

					if (timerTask != null) {
					    timerTask.cancel();
					    timerTask = null;
					}

					pauseTime = System.currentTimeMillis();
					flag =  true ;
				}
				else{
					flag = false ;
				}
			}
		}

		return flag ;
	}

	/**
	 * Requires native status 3. After a zero native return startTime is pushed forward by the
	 * pause length: started at 10,000 ms, paused at 25,000 ms, resumed at 40,000 ms gives
	 * startTime 25,000, so at 46,000 ms recordTime is 21 seconds. A fresh timer then resumes
	 * polling.
	 */
	@Override
	public synchronized boolean resumeRecording() {
		boolean flag = super.resumeRecording() ;
		if (flag) {
			int recorderState = recordJNI.getRecordingStatus();
			if (recorderState != 3) {
				flag = false ;
			}
			else {
				int r = recordJNI.resumeRecording();
				if (r == 0) {
					startTime = startTime + System.currentTimeMillis() - pauseTime;
					if (timer != null) {
					    timer.cancel();
					    timer = null;
					}

					if (timerTask != null) {
					    timerTask.cancel();
					    timerTask = null;
					}

					timer = new Timer();
					timerTask = new TimerTask() {
					    @Override
					    public void run() {
					    	checkStatus();
					    }
					};
					timer.scheduleAtFixedRate(timerTask, 1000, 1000);
					flag = true ;
				}
				else {
					flag = false ;
				}
			}
		}

		return flag ;
	}

	/**
	 * The native stop is attempted only when the base call returns false. A recording shorter than
	 * minRecordTime is not stopped, only warned with code 5. Otherwise the timer is cancelled; a
	 * zero native result reports onRecordingStopped, while any other result deletes the file
	 * through clearFile and reports failure code 1. recordTime is reset in both outcomes.
	 */
	@Override
	public boolean stopRecording() {
		boolean flag = super.stopRecording() ;
		if (!flag) {
			if(recordTime < minRecordTime){
				onRecordingWarning(5, new StringBuilder().append(minRecordTime).toString());
				flag = false ;
			}else{
				int r = recordJNI.stopRecording();

				if (timer != null) {
				    timer.cancel();
				    timer = null;
				}

				if (timerTask != null) {
				    timerTask.cancel();
				    timerTask = null;
				}
				//if file record is less than min time,delete it.
				if (r == 0 && recordTime >= minRecordTime) {
					onRecordingStopped() ;
					recordTime = 0;
					flag = true ;
				}
				else {
					recordTime = 0;
					clearFile() ;
					onRecordingFailed(1, "CODE_STOP_FAIL [" + r + "]");
					flag = true ;
				}
			}
		}

		return flag ;
	}

	/**
	 * Stops the native recorder whatever its status, since a status other than 2 is only logged,
	 * then cancels polling and deletes the output through clearFile. recordTime is reset only when
	 * a timer existed.
	 */
	private void stopRecordingByError() {
		LogUtils.i("stopRecordingByError");
		int status = recordJNI.getRecordingStatus();
		if (status != 2) {
		    LogUtils.i(TAG, "getRecordingStatus status != 2 = " + status);
		}

		recordJNI.stopRecording();

		if (timer != null) {
		    timer.cancel();
		    timer = null;
		    recordTime = 0;
		}

		if (timerTask != null) {
		    timerTask.cancel();
		    timerTask = null;
		}

		clearFile();
	}

	/**
	 * An isSupportRecord outside -1..1, including the Integer.MIN_VALUE sentinel before
	 * initialize, makes this return false without querying native status; otherwise status 2 means
	 * recording.
	 */
	@Override
	public boolean isRecording() {
		boolean flag = false ;
		if(isSupportRecord > 1 || isSupportRecord < -1){
			LogUtils.i(TAG, "isRecording isSupportRecord not initialize") ;
		}else{
			int recorderState = recordJNI.getRecordingStatus() ;
			flag = recorderState == 2 ? true : false ;
		}

		return flag ;
	}
	/**
	 * Same guard as isRecording; native status 3 means paused.
	 */
	@Override
	public boolean isPaused() {
		boolean flag  = false ;
		if(isSupportRecord > 1 || isSupportRecord < -1){
			LogUtils.i(TAG, "isPaused isSupportRecord not initialize") ;
		}else{
			int recorderState = recordJNI.getRecordingStatus() ;
			flag = recorderState == 3 ? true : false ;
		}

		return flag ;
	}

	/**
	 * Probes native support lazily while the cached value is outside -1..1, so a result inside
	 * that range is cached and returned on later calls without probing again.
	 */
	@Override
	public int isSupported() {
		if(isSupportRecord > 1 || isSupportRecord < -1){
			isSupportRecord = recordJNI.supportRecord() ;
		}

		return isSupportRecord ;
	}
	
	/**
	 * Queries HD support only once a support value inside -1..1 is cached; a native result of 1
	 * means supported.
	 */
	@Override
	public boolean isHDSupported() {
		boolean flag  = false ;
		if(isSupportRecord > 1 || isSupportRecord < -1){
			LogUtils.i(TAG, "isHDSupported isSupportRecord not initialize") ;
		}else{
			int r = recordJNI.supportHDRecord();
			flag = r == 1;
		}

		return flag ;
	}
}
