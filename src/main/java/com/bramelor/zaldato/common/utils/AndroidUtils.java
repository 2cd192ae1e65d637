/*
 * Static Android helpers, stateless apart from the shared log TAG. They convert between px, dp and
 * sp using the display density, and they query network state, free memory, storage, permissions
 * and build or package details. They also read media duration and grab video frames with
 * MediaMetadataRetriever, saving a frame as a JPEG beside the video or in SDCardFileObserver's
 * video icon directory. The private three-argument createVideoThumbnail does the work for both
 * public file-writing overloads, and getSDAvailableSize relies on the private getAvailableSize.
 */
package com.bramelor.zaldato.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramelor.common.tools.SDCardFileObserver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {	
	
	private static final String TAG = AndroidUtils.class.getSimpleName();
	
	/**
	 * A null view is ignored. The soft keyboard tied to the view's window token is hidden only
	 * when the input manager reports it is active, and flag 0 requests no extra hide behavior.
	 */
	public static void hideKeyboard(View view) {
		if(view != null) {
			InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
    
	/**
	 * Each character counts once, and each character outside the range \x00-\xff counts once more,
	 * so "ab中" gives 3 + 1 = 4.
	 */
	public static int calcTextSize(CharSequence cSequence) {
        int n = 0;
        n = cSequence.length();
        Pattern p = Pattern.compile("[^\\x00-\\xff]");
        Matcher m = p.matcher(cSequence);
        while (m.find()) {
            n++;
        }
        return n;
    }

	/**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 45 px at
        // density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding applies here: 10 dp at density 1.5 gives 15.0 + 0.5, truncated to 15.
        return (int) (dipValue * scale + 0.5f);
    }    

    /**
     * 通过url获取文件名
     * 
     * @param url
     * @return 文件名
     */
    public static String getFileNameFromUrl(String url) {
        String tempUrl = url;
        int indexOfParameter = tempUrl.lastIndexOf('?');
        if (indexOfParameter > 1) {
            tempUrl = tempUrl.substring(tempUrl.lastIndexOf('/', indexOfParameter) + 1,
                    indexOfParameter);
        } else {
            tempUrl = tempUrl.substring(tempUrl.lastIndexOf('/') + 1);
        }
        // A URL that ends in '/', or has '/' right before '?', leaves an empty name, which is
        // replaced by a random UUID with an ".apk" suffix.
        if (tempUrl == null || "".equals(tempUrl.trim())) {
            tempUrl = UUID.randomUUID() + ".apk";
        }
        return tempUrl;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity also reflects the user's font size setting, so these sp results differ
        // from the dp ones whenever that scale isn't 1.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    
    /**
     * 获取可用内存大小，单位MB
     * 
     * @param act
     * @return
     */
    public static float getAvailableMemory(Context act) {
        ActivityManager am = (ActivityManager) act
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes and is divided as a float by 1048576, so 536870912 bytes becomes
        // 512.0 MB.
        return mi.availMem / (1024 * 1024F);
    }
    
    /**
     * 获取sdcard可用存储空间（单位：Byte）
     * 
     * @param path
     * @return
     */
    private static long getAvailableSize(String path) {
        // Both counts are widened to long before multiplying, so a free space above 2 GB does not
        // overflow int arithmetic.
        StatFs fileStats = new StatFs(path);
        fileStats.restat(path);
        // 空闲的Block数量
        long availableBlocks = fileStats.getAvailableBlocks();
        // 每个Block的容量
        long blockSize = fileStats.getBlockSize();
        // 计算总容量
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取SD卡可用容量
     * 
     * @return 容量
     */
    public static float getSDAvailableSize() {
        // The result is in MB, and 0 is returned when storage isn't mounted, so callers cannot
        // tell an unmounted card from a full one.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            long available = getAvailableSize(Environment
                    .getExternalStorageDirectory().toString());
            return available / (1024 * 1024F);
        }
        return 0.0F;
    }

    /**
     * 是否能联网，包括wify和2,3G1
     * 
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // Any exception from the system service, such as a SecurityException when the network
        // state permission is missing, is swallowed and reported as no connection.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取当前活动网络信息
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 判断是否连上wify网络
     * 
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when the Wi-Fi network info reports connected. There is no try/catch here, so
        // exceptions from the service reach the caller, unlike in isConnect.
        return connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnected();
    }

    /**
     * 判断是否连上手机网络
     * 
     * @param context
     * @return
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null info, meaning the device reports no mobile network type, counts as not connected.
        return mobInfo != null && mobInfo.isConnected();
    }

	/***
	 * 获得音频文件时长 （MediaMetadataRetriever）
	 */
	public static String getMediaDuration(String path) {
		// The duration metadata is in milliseconds and is formatted by DateUtil.formatTime.
		// Missing metadata, a non-numeric value (whose NumberFormatException is a
		// RuntimeException), or any other failure all yield "00:00". The finally block releases
		// the retriever even on the early return.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		String duration = null;
		try {
			retriever.setDataSource(path);		
			duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// 格式化为时间字符串
			if (!TextUtils.isEmpty(duration)) {
				return DateUtil.formatTime(Long.parseLong(duration));
			} else {
				LogUtils.e(TAG, "Extract metadata failed.");
			}
		} catch (IllegalArgumentException ex) {
			LogUtils.e(TAG, "IllegalArgumentException = " + ex.getMessage());
		} catch (RuntimeException e) {
			LogUtils.e(TAG, "RuntimeException = " + e.getMessage());
		} catch (Exception e) {
			LogUtils.e(TAG, "exception = " + e.getMessage());
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				LogUtils.e(TAG,"IllegalArgumentException = " + ex.getMessage());
			}
		}
		return "00:00";
	}

	/***
	 * 获得音频文件时长 （MediaMetadataRetriever）
	 */
	public static long getMediaDurationTime(String path) {
		// Works like getMediaDuration but returns raw milliseconds. Failure also returns 0, so
		// callers cannot tell a failure from a zero-length file.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		long duration = 0;
		try {
			retriever.setDataSource(path);					
			String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// 时长(ms)
			if (!TextUtils.isEmpty(strDuration)) {
				 duration = Long.parseLong(strDuration);
				return duration;				
			} else {
				LogUtils.e(TAG, "Extract metadata failed.");
			}
		} catch (IllegalArgumentException ex) {
			LogUtils.e(TAG, "IllegalArgumentException = " + ex.getMessage());
		} catch (RuntimeException e) {
			LogUtils.e(TAG, "RuntimeException = " + e.getMessage());
		} catch (Exception e) {
			LogUtils.e(TAG, "exception = " + e.getMessage());
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				LogUtils.e(TAG,"IllegalArgumentException = " + ex.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * 创建视频缩略图
	 * 
	 * @param path
	 *            视频文件path
	 */
	public static String createVideoThumbnail(String path,float percentage) {
		// With isName false, "clip.mp4" is saved as "clip.jpg".
		return createVideoThumbnail(path,percentage,false);
	}

	/**
	 * 创建视频缩略图
	 * 
	 * @param path
	 *            视频文件path
	 * @isName 是为小的缩略图命名
	 */
	public static String createVideoThumbnail(String path,boolean isName) {
		// Always scales the frame to half width and half height.
		return createVideoThumbnail(path,0.5f, isName);
	}
	
	/**
	 * 创建视频缩略图
	 * 
	 * @param path
	 *            视频文件path
	 */
	private static String createVideoThumbnail(String path,float percentage,boolean isName) {
		// The steps are: read the duration, grab a frame, optionally scale it, and release the
		// retriever. Then it derives the JPEG path and writes the file only if none exists. It
		// returns null when no frame could be read or the write fails.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// The duration is in ms, but getFrameAtTime takes microseconds, so it is multiplied by
			// 1000 and then by 2/3, picking the frame two-thirds in. For example, 9000 ms becomes
			// 6,000,000 µs, i.e. 6 s. A null duration makes parseLong throw, the outer catch logs
			// it, bitmap stays null and null is returned.
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// 取得视频的长度(ms)
			long seconds = Long.parseLong(duration);
			// 取得视频 2/3 处的帧
			bitmap = retriever.getFrameAtTime(seconds * 1000L * 2L / 3L);
			// 缩略
			if (percentage != 1.0f) {
				// A percentage of 0.5 halves each side, so a 1280x720 frame becomes 640x360 with
				// filtering. If createBitmap throws, for example on a null frame, a warning is
				// logged and the unscaled bitmap is kept.
				Matrix m = new Matrix();
				m.postScale(percentage, percentage);
				try {
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),m, true);
					if (bitmap != null) {
						// The source is recycled only after the scaled copy exists, because
						// createBitmap reads from it.
						bitmap.recycle();
					}
					bitmap = scaled;
				} catch (Exception e) {
					LogUtils.w(TAG, "Exception = " + e.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, LogUtils.getStackTraceString(e));
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				LogUtils.e(TAG, "Exception = " + e.getMessage());
			}
		}
		if (bitmap == null)
			return null;

		String thumbPath = null;
		if(isName){
			// replace changes every occurrence of ".mp4" in the path, not just the extension. With
			// isName, "clip.mp4" becomes "clip_.jpg".
			thumbPath = path.replace(".mp4", "_.jpg");
		} else {
			thumbPath = path.replace(".mp4", ".jpg");
		}
		// When the path contains no ".mp4", it is unchanged, so the suffix is appended ("clip.mov"
		// becomes "clip.mov.jpg"). This keeps the JPEG from being written over the video itself.
		if (thumbPath.equals(path)) {
			thumbPath = path + (isName ? "_.jpg" : ".jpg");
		}
		
		File file = new File(thumbPath);
		// An existing file is returned untouched, so a thumbnail from an earlier call is reused
		// and the new frame is discarded.
		if (file.exists())
			return thumbPath;

		FileOutputStream outStream = null;
		BufferedOutputStream bufferToStream = null;
		try {
			outStream = new FileOutputStream(file);
			bufferToStream = new BufferedOutputStream(outStream);
			// JPEG quality is 100, and the boolean result of compress is not checked.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferToStream);
			bufferToStream.flush();
		} catch (FileNotFoundException e) {
			LogUtils.e("FileNotFoundException!", "e = " + e.getMessage());
			return null;
		} catch (IOException e) {
			LogUtils.e(TAG, "e = " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			LogUtils.e("AndroidUtils", "OOM is Show ");
			return null;
		} finally {
			// On the success path the buffer has already been flushed, so closing the file stream
			// first loses no written bytes.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
			if (bufferToStream != null) {
				try {
					bufferToStream.close();
				} catch (IOException e) {
				}
			}
		}
		LogUtils.d("AndroidUtils", "pic is finish!");
		return thumbPath;
	}

	/**
	 * 获取区域媒体资源封面
	 * 
	 * @param path
	 *            区域媒体资源路径
	 * @return
	 */
	public static Bitmap createVideoThumbnail(String path) {
		// This overload returns the frame as a Bitmap instead of writing a file. It returns null
		// for an empty path, a missing file, or any caught failure. The frame is taken two-thirds
		// in, as in the file-writing version.
		Bitmap bitmap = null;

		if (TextUtils.isEmpty(path)) {
			LogUtils.i(TAG, "loadThumbnailFromFilePath filePath == null");
			return bitmap;
		}

		File file = new File(path);
		if (!file.exists()) {
			LogUtils.i(TAG, "loadThumbnailFromFilePath !file.exists()");
			return bitmap;
		}
				
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// 取得视频的长度(ms)
			long seconds = Long.parseLong(duration);
			// 取得视频 2/3 处的帧
			bitmap = retriever.getFrameAtTime(seconds * 1000L * 2L / 3L);
		} catch (IllegalArgumentException e) {
			LogUtils.e(TAG, "IllegalArgumentException e = " + e.getMessage());
		} catch (RuntimeException e) {
			LogUtils.e(TAG, "RuntimeException e = " + e.getMessage());
		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, "OutOfMemoryError e = " + e.getMessage());
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// Ignore failures while cleaning up.
			}
		}
		
		return bitmap;
	}
    
    /**
     * 生成视频缩略图并保存到视频图标目录
     * 
     * @param videoPath
     * @return 缩略图路径，失败时为 null
     */
    public static String getVideoThumbnail(Context context, String videoPath) {
        // Uses the platform ThumbnailUtils at MINI_KIND rather than MediaMetadataRetriever, and
        // saves under SDCardFileObserver's video icon directory using only the file name. Videos
        // with the same name in different folders therefore share one thumbnail, and an existing
        // one is reused. A name without ".mp4" is kept as is. It returns null when the platform
        // yields no thumbnail or the write fails.
        String path = null;
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);

        if (thumb != null) {
            // 获取视频文件名字			
    		String name = new File(videoPath).getName();
    		name=name.replace(".mp4", ".jpg");
    		
            path = SDCardFileObserver.getVideoIconDir(context)+File.separator+name;
            
            LogUtils.d(TAG, "icons path == "+path);
            
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
            FileOutputStream outStream = null;;
            BufferedOutputStream bufferToStream = null;
            try {
                outStream = new FileOutputStream(file);
                bufferToStream = new BufferedOutputStream(outStream);
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bufferToStream);
                bufferToStream.flush();
            } catch (FileNotFoundException e) {
                LogUtils.e("FileNotFoundException!", "e = " + e.getMessage());
                return null;
            } catch (IOException e) {
                LogUtils.e(TAG, "e = " + e.getMessage());
                return null;
            } catch (OutOfMemoryError e) {
                LogUtils.e("AndroidUtils", "OOM is Show ");
                return null;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                    }
                }
                if (bufferToStream != null) {
                    try {
                        bufferToStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            LogUtils.d(TAG, "system get Thumbnail pic is finish!");
        }
        return path;
    }

    /**
     * 格式化时间
     * 
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds and then split. For example, 3,723,500 ms
        // becomes 3723 s, which prints as "01:02:03". Hours are not capped, so values of 100 or
        // more print three digits.
        duration /= 1000;
        int hour = (int) ((duration) / 3600);
        int min = (int) (((duration) % 3600) / 60);
        int sec = (int) (((duration) % 3600) % 60);
		return String.format("%02d:%02d:%02d", hour, min, sec);
    }

	public static String getPhoneInfo() {
        // Joins manufacturer and model with a hyphen.
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Only non-empty, all-digit strings are parsed, so "-5" and " 5" give 0. A digit string too
     * large for int makes parseInt throw, which is caught, leaving 0.
     */
    public static int toInt(String value) {
        int result = 0;
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
	 * 转换布尔值
	 * 
	 * @param value
	 * @return
	 */
	public static boolean toBoolean(String value) {
		// Boolean.parseBoolean is true only for "true" in any letter case, so every other string,
		// including "1" and "yes", gives false.
		boolean result = false;

		if (!TextUtils.isEmpty(value)) {
			try {
				result = Boolean.parseBoolean(value);
			} catch (NumberFormatException e) {
			}
		}

		return result;
	}
	
    /**
     * Requires an active connection, and also Wi-Fi unless isLocalTest is true, so a mobile-only
     * connection passes only in local test mode.
     */
    public static boolean checkNetWork(Context context,boolean isLocalTest) {
        boolean isAccessNetWork = AndroidUtils.isConnect(context)
                && (AndroidUtils.isWifiConnected(context) || isLocalTest);
        return isAccessNetWork;
    }
    
    public static String getAppVersion(Context context){
    	String appVersion = "unknown";
    	PackageInfo info;		
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Produces versionName_versionCode, for example "1.2.0_12". A null versionName prints
			// as "null", and a failed lookup leaves "unknown".
			appVersion = info.versionName+"_"+info.versionCode;
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
    	return appVersion;
    }
    
    public static boolean hasPermission(Context ctx, String permission) {
        try {
            // The permission is checked for this process's own pid and uid, and a
            // SecurityException is reported as false.
            return android.content.pm.PackageManager.PERMISSION_GRANTED ==
                ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        } catch (SecurityException ex) {
            return false;
        }
    }
    
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isSysVersionSupported() {
        // True on API level 14 and above.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }   
    
    public static boolean isCocos2dx() {
        try {
            // Class.forName never returns null, so this is true exactly when the class loads.
            // Loading also runs its static initializers, and a ClassNotFoundException gives false.
            // Errors such as linkage failures are not Exceptions and therefore propagate.
            return Class.forName("org.cocos2dx.lib.Cocos2dxActivity") != null;
        } catch (Exception e) {
            return false;
        }
    }
    
    public static boolean isUnity3d() {
        try {
            // Uses the same class-presence test as isCocos2dx, applied to the Unity player class.
            return Class.forName("com.unity3d.player.UnityPlayer") != null;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 获取Android 唯一识别码
     * @param context
     * @return
     */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ID is normalized to "", so callers never receive null.
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}

	public static boolean isJson(String preJson) {
		boolean result = false;
		try {
			// Only a JSON object counts, so a valid array such as "[1]" returns false.
			new JSONObject(preJson);
			result = true;
		} catch (JSONException e) {
		}
		return result;
	}
}
