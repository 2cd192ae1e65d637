/*
 * Wraps a native recording engine behind a singleton, guarding calls with the isLoadSystemLib flag
 * and catching UnsatisfiedLinkError so a missing library yields defaults such as false, 0, null or
 * LOAD_LIB_FAILED instead of a crash. startAudioRecord runs an AudioRecoderThread whose callback
 * pushes each microphone buffer into writeAudioData, and a nonzero native result ends capture. The
 * static helpers build paths under the app files directory through sContext, which getInstance
 * sets. getNetConfig either reads the downloaded white list file or starts downloadWhiteList in
 * the background to fetch and store it.
 */
package com.ZaldaTo.rec;

import android.app.Application;
import android.content.Context;

import com.ixsatro.dashen.config.AppConfig;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class Recorder {

	/**
	 * Returned by supportRecord when the library flag is false or the native call fails, and by
	 * set when setParam is not linked.
	 */
	private static final int LOAD_LIB_FAILED 			= -0x6;
	
	private static Recorder mRecordJNI = null;
	private static Context sContext;
	protected static boolean isLoadSystemLib = false;
	
	private  int mScreenWidth;
	private  int mScreenHeight;
	
	private int simpleRate = 8000; //音频采样率8KHz
	private Boolean hasAudio = true; //是否混入音频是否采集MIC音频
	private boolean mRecordInited;
	

	//单例模式
	public static Recorder getInstance(Context context) {
		// Only the first call builds the instance and later callers get it whatever context they
		// pass; the application context is stored so the static sContext does not hold an
		// Activity.
		if(null == mRecordJNI) {
			if (context instanceof Application) {
				mRecordJNI = new Recorder(context);
			} else {
				mRecordJNI = new Recorder(context.getApplicationContext());
			}
		}
		return mRecordJNI;
	}

	private Recorder(Context context) {
		sContext = context;
	 }
	
	//判断是否在录制视频
	public boolean isRecord() {
		boolean recording = false;
		if(isLoadSystemLib ) {
			try {
				recording = Recorder.this.isRecording();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("isRecord method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return recording;
	}
	
	//判断是否为暂停状态
	public boolean isPause() {
		boolean paused = false;
		if(isLoadSystemLib ){
			try {
				paused = isPaused();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("isPause method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return paused;
	}

	//获取录制时长
	public int getRecordTime() {
		int recTime = 0;
		if(isLoadSystemLib ){
			try {
				recTime = Recorder.this.getRecordTimeMS();
				LogUtils.d("test", "getRecordTime : ret == "+recTime);
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("getRecordTime method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return recTime;
	}
	
	//设置录像引擎参数
	protected int set(String key, String value) {
		LogUtils.i("set key = " + key + ",value = " + value);
			// A value that is not an integer, or is 0, turns hasAudio off; for example "1" enables
			// it and "abc" disables it. The pair is still forwarded to setParam.
			if("audioEnable".equals(key)) {
				try {
					hasAudio = Integer.parseInt(value) != 0;
				} catch (Exception e) {
					hasAudio = false;
				}			
			}
		int ret = 1;
		// Unlike the other wrappers, this does not test isLoadSystemLib and relies on the caught
		// link error alone.
		try {
			Recorder.this.setParam(key, value);
		} catch (UnsatisfiedLinkError e) {
			ret = LOAD_LIB_FAILED;
			LogUtils.e("setParam method UnsatisfiedLinkError. " + e.getMessage());
		}
	    return ret;
	}
	
	//开始编码
	protected boolean startRecording() {
		LogUtils.i("startRecording");
		boolean ret = false;
		if(isLoadSystemLib ) {
			try {
				ret = (Recorder.this.startRecord());
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("start method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return ret;
	}
	
	protected int supportRecord() {
		LogUtils.i("supportRecord");
		// Starts at LOAD_LIB_FAILED, so both an unloaded library and a link error report -6 rather
		// than 0.
		int ret = LOAD_LIB_FAILED;
		if(isLoadSystemLib) {
			try {
				ret = support();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("support method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return ret;
	}
	 
	protected boolean supportHDRecord() {
		LogUtils.i("supportHD");
		boolean ret = false;
		if(isLoadSystemLib ) {
			try {
				ret = supportUHD();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("supportHD method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return ret;
	}
	
	//编码暂停
	protected void pauseRecording() {
		if(isLoadSystemLib ) {
			try {
				Recorder.this.pauseRecord();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("pauseRecording method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
	}
	
	//编码恢复
	protected void resumeRecording() {
		LogUtils.i("resumeRecording");
		if(isLoadSystemLib ) {
			try {
				// Resumes only when the engine reports recording and paused both true; otherwise
				// it just logs the two states.
				boolean recoding = isRecording();
				boolean paused = isPaused();
				if (recoding && paused) {
					resumeRecord();
				} else {
					LogUtils.w("resumeRecording [isRecording() = " + recoding + " , isPaused() = " + paused + "]");
				}
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("resumeRecording method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
	}
	
	//停止编码
	protected boolean stopRecording() {
		LogUtils.i("stopRecording");
		boolean ret = false;
		if(isLoadSystemLib ) {
			try {
				ret = Recorder.this.stopRecord();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.w("stopRecord method UnsatisfiedLinkError. " + e.getMessage());
			}
		}else {
			LogUtils.w("system load lib failed");
		}
		return ret;
	}
	
	private  AudioRecoderThread mAudioRecoderThread = null;
	
	//音频数据交给本地编码
	final native int writeAudioData(byte[] buffer, int size);
	
	
	protected void startAudioRecord() {
		LogUtils.i("startAudioRecord");
		if(!isLoadSystemLib ) {
			LogUtils.e("system load lib failed");
			return ;
		}
		// A new thread is created on each call, since a finished Thread cannot be started again;
		// only the latest one is kept for stopAudioRecord to stop.
		mAudioRecoderThread = new AudioRecoderThread();
		mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback() {
			@Override
			public int onCallback(byte[] data, int size) {
				// A nonzero native return stops the capture thread after this buffer.
				return Recorder.this.writeAudioData(data, size);
			}
		});
		mAudioRecoderThread.startRecording();
		
	}
	protected void stopAudioRecord() {
		LogUtils.i("stopAudioRecord");
		if(!isLoadSystemLib ) {
			LogUtils.e("system load lib failed");
			return ;
		}
		// Stopping only clears the thread's flag; capture ends once the current blocking read
		// returns.
		if(null != mAudioRecoderThread){
			mAudioRecoderThread.stopRecording();
		}
	}
	
	protected static String getConfigPath() {
		// Returns null when the library flag is false, "" when no context was stored, and
		// otherwise the white_list.cfg path.
		String ret = null;
		if(isLoadSystemLib ) {
			ret = "";
			if (null != sContext) {
				ret = sContext.getFilesDir() + File.separator +
						"V1.0.21_1522" + File.separator +
						"white_list.cfg";
			}
			LogUtils.i("getConfigPath = " + ret);
		}else {
			LogUtils.e("system load lib failed");
		}	
		return ret;
	}

	protected static String getNetConfig(final String minsdkversion, final String devicename) {
		String ret = null;
		if(isLoadSystemLib ) {
			FileReader fr = null;
			File file = new File(sContext.getFilesDir() + File.separator + 
					"V1.0.21_1522" + File.separator +
					"white_list_download");
			try {
				// When the file is missing this returns "" at once and downloads on a separate
				// thread, so only a later call sees the stored list.
				if (file.exists()) {
					fr = new FileReader(file);
					int cha;
					char[] buffer = new char[1024];
					int count = 0;
					// Reads character by character into a 1024-char buffer, so a 1500-character
					// file yields only its first 1024 characters.
					while((cha = fr.read()) != -1 && count < 1024) {
						buffer[count++] = (char)cha;
					}
					fr.close();
					ret = new String(buffer, 0, count);
				} else {
					//没有配置文件，发起新文件下载
					new Thread(new Runnable(){
						@Override
						public void run() {
							LogUtils.i("initialize from server download white list");
							downloadWhiteList(minsdkversion, devicename);
						}
					}).start();
					ret = "";
				}
			} catch(FileNotFoundException e) {
				//不处理文件不存在这种异常
				ret = "";
			} catch(IOException e) {
				// Read errors also give "", the same as a missing file.
				ret = "";
			}finally {
				try {
					if(fr != null) 
						fr.close();
				} catch (IOException e) {}
			}
		}else {
			LogUtils.e("system load lib failed");
		}
		return ret;
	}

	static void downloadWhiteList(String sdkVersion, String mobileModel) {
		LogUtils.i("downloadWhiteList sdkVersion=" + sdkVersion + "mobileModel=" + mobileModel);
		if (isLoadSystemLib) {
	        RequestBody body = null;
			InputStream is = null;
	        String result = "";
			try {
		        // Posts the SDK version and device model as the form fields minsdkversion and
		        // devicename to the configured API host.
		        String config_url = AppConfig.apiHost + "/version/new_whitelist";
		        LogUtils.d("downloadWhiteList url = " + config_url);

		        body = new FormEncodingBuilder()
		        		.add("minsdkversion", sdkVersion)
		        		.add("devicename", mobileModel)
		        		.build();
		        // Only status 200 with a body produces a result. Other codes and exceptions write no
		        // file, so a later getNetConfig downloads again.
		        Response response = OkHttpUtils.execute(new Request.Builder().url(config_url).post(body).build());
				int statusCode = response.code();
		        if (statusCode == 200) {
		        	ResponseBody responseBody = response.body();
					if (null != responseBody) {
						result = responseBody.string();
					}
		        } else {
		        	LogUtils.w("downloadWhiteList statusCode = " + statusCode);
		        	ResponseBody errorBody = response.body();
		        	if (null != errorBody) {
		        		// The body of a non-200 answer is closed before returning so its
		        		// connection is freed.
		        		errorBody.close();
		        	}
		        	return;
		        }
			} catch (Exception e) {
				LogUtils.w("downloadWhiteList getNetConfig(" + sdkVersion + ", " + mobileModel + ")", e);
				return;
			}finally {
				try {
					if (null != is) {
						is.close();
					}
				} catch (IOException e) {
				}
			}
			LogUtils.d("downloadWhiteList result = " + result);
			//将数据写到本地
			FileWriter myFileWriter = null;
			try {
				File file = new File(sContext.getFilesDir() + File.separator +
						"V1.0.21_1522" + File.separator +
						"white_list_download");
				// A 200 answer without a body writes "". Later getNetConfig calls then find the
				// file, return "" and start no new download.
				if(!file.exists()) {
					file.createNewFile();
				}
				// FileWriter truncates the file, so each successful download replaces the stored
				// list rather than appending to it.
				myFileWriter = new FileWriter(file);
				myFileWriter.write(result);
				myFileWriter.flush();
			} catch (IOException e) {
				// A write failure is only logged; if the file was created but not written, later
				// getNetConfig calls find it and return "" without downloading.
				LogUtils.e("downloadWhiteList write online white list fail " + e.getMessage());
			} finally {
				try {
					if (myFileWriter != null) {
						myFileWriter.close();
					}
				} catch (IOException e) {}
			}
		}else {
			LogUtils.e("system load lib failed");
		}
	}

	private static BufferedWriter bw = null;
	
	
	/**
	 * Implemented in the native library; the wrappers above catch the UnsatisfiedLinkError thrown
	 * when it is not linked.
	 */
	private native void setParam(String key,String value);
	private native void pauseRecord();
	private native void resumeRecord();
	private native boolean startRecord();
	private native boolean stopRecord();
	private native boolean isPaused();
	private native boolean isRecording();
	private native boolean supportUHD();
	private native int support();
	private native int getRecordTimeMS();
}
