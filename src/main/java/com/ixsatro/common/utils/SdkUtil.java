/*
 * Static Android helpers for soft-keyboard control, hex and URL string conversion, file and HTTP
 * byte reads, bitmap sampling and thumbnail extraction, level names and icons, and forwarding
 * analytics events. The only shared state is one progress dialog and one toast held in static
 * fields, so each new dialog or toast replaces the previous one. Many methods catch failures, log
 * or print them, and return null, an empty string or 0 instead of throwing. Icon helpers split a
 * level number into a group of five plus a star within it, then resolve a drawable name at
 * runtime, which gives 0 when no such drawable exists.
 */
package com.ixsatro.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.model.Level;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Util of TestSDK
 */
public class SdkUtil {
	/**
	 * Pixel budget for a decoded thumbnail, 1280 * 720 * 3 = 2,764,800; extractThumbnail raises
	 * the sample size until the estimated pixel count fits.
	 */
	private final static int MAX_PIXELS = 1280 * 720 * 3;//最大像素值
	private static final String TAG = "SDK_Sample.Util";
	/**
	 * Holds the one progress dialog currently shown, so showProgressDialog can close it before
	 * opening another and dismissProgressDialog can find it.
	 */
	private static Dialog dialog;
	/**
	 * Holds the last toast so a new one cancels it instead of queuing behind it; it is only
	 * touched inside runOnUiThread.
	 */
	private static Toast toast;
	
	// 关闭软键盘
	public static void hideKeyboard(Activity ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = ctx.getCurrentFocus();
		// With no focused view there is no window token to close the keyboard for, so nothing
		// happens.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 弹出软键盘
	public static void showKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			// Focus is requested first because the input method shows only for the view that has
			// focus.
			view.requestFocus();
			imm.showSoftInput(view, 
					InputMethodManager.SHOW_FORCED);
		}
	}
	
	
	// hexadecimal to bytes
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase digits match the upper-case lookup table in hexCharToNibble.
		hex = hex.toUpperCase();
		// Two characters make one byte, so an odd trailing character is ignored; for example "ABC"
		// gives the single byte 0xAB.
		int length = hex.length() / 2;
		char[] hexChars = hex.toCharArray();

		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The first character becomes the high nibble and the second the low nibble, e.g. "3F"
			// gives 3 << 4 | 15 = 0x3F.
			bytes[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
		}
		return bytes;
	}

	private static byte hexCharToNibble(char c) {
		// The character's position in the digit string is its value, 0 to 15.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// bytes to hexadecimal
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder("");
		// A null or empty array returns null, not an empty string.
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				int number = bytes[i] & 0xFF; // Java没有unsigned类型，扩展int最高位0xFF
				String byteHexString = Integer.toHexString(number);
				// toHexString drops leading zeros, so a single digit is padded, e.g. byte 0x05
				// gives "05" rather than "5".
				if (byteHexString.length() < 2) {
					sb.append(0);
				}
				sb.append(byteHexString);
			}
			return sb.toString();
		}
		return null;
	}

	private static String HEX_CHARS = "0123456789ABCDEF";

	/**
	 * 字符到十六进制字符串
	 */
	public static String stringToHex(String plain) {
		// getBytes uses the platform default charset and each byte becomes two upper-case hex
		// digits, e.g. "A" (0x41) becomes "41".
		byte[] bytes = plain.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX_CHARS.charAt((bytes[i] & 0xF0) >> 4));
			sb.append(HEX_CHARS.charAt((bytes[i] & 0x0F) >> 0));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串到字符
	 */
	public static String hexToString(String hex) {
		// Only a lowercase "0x" prefix is stripped before the pairs are parsed.
		if (hex.startsWith("0x")) {
			hex = hex.substring(2);
		}
		byte[] baKeyword = new byte[hex.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						hex.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// On success the hex argument is replaced by the UTF-8 text; if decoding fails the
			// original hex string is returned.
			hex = new String(baKeyword, "utf-8");// 使用指定的字符集将字节数组构造成字符串
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return hex;
	}

	// bitmap to png bytes
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean destroyAtOnce) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not affect the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written all bytes to the buffer, so the caller
		// can free the bitmap without losing the result.
		if (destroyAtOnce) {
			bitmap.recycle();
		}
		byte[] bytes = output.toByteArray();

		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	// download file, return bytes array
	public static byte[] downloadBytes(String urlString) {
		InputStream responseStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// Only a 200 response opens a stream; any other code leaves responseStream null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseStream = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With a null stream readStreamBytes hits a NullPointerException inside its try block and
		// returns null, so a failed or non-200 request yields null.
		byte[] bytes = readStreamBytes(responseStream);
		if (responseStream != null) {
			try {
				responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		return bytes;
	}

	// read stream, return bytes array
	public static byte[] readStreamBytes(InputStream input) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int b;
			// Reads one byte per call until end of stream (-1).
			while ((b = input.read()) != -1) {
				output.write(b);
			}
			byte[] bytes = output.toByteArray();
			output.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// read file, return bytes array
	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			Log.i(TAG, "readFromFile: file not found");
			return null;
		}
		if (len == -1) {
			// The -1 case is resolved before validation, so an empty file with -1 fails the len <=
			// 0 check.
			len = (int) file.length();
		}
		Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len
				+ " offset + len = " + (offset + len));
		if (offset < 0) {
			Log.e(TAG, "readFromFile invalid offset:" + offset);
			return null;
		}
		if (len <= 0) {
			Log.e(TAG, "readFromFile invalid len:" + len);
			return null;
		}
		// Rejects a range that runs past the end, e.g. offset 10 and len 20 on a 25-byte file.
		if (offset + len > (int) file.length()) {
			Log.e(TAG, "readFromFile invalid file len:" + file.length());
			return null;
		}
		byte[] b = null;
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len]; // 创建合适文件大小的数组
			in.seek(offset);
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Rounds the raw ratio up to a power of two when it is 8 or less, and up to a multiple of 8
	 * above that; e.g. 3 becomes 4, 5 becomes 8, and 10 becomes 16.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int mInSampleSize=computeSampleRatio( options,  minSideLength,  maxNumOfPixels);
		
	    if(mInSampleSize<=8){
	    	int s=1; 
	         while(s<mInSampleSize){
	        	 s<<=1;
	         }
	        return s;
	    }else{
	    	 return (mInSampleSize+7)/8*8;
	    }
	   
	}
	
	
	/**
	 * Gives the lower bound from the pixel budget, e.g. 4000x3000 with maxNumOfPixels 1,000,000
	 * gives ceil(sqrt(12)) = 4, and the upper bound from the minimum side, where -1 in either
	 * argument means no constraint. When the bounds conflict, the lower bound wins so the pixel
	 * budget is kept.
	 */
	private static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;
        
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        
        int upperBound;
        if (minSideLength == -1) {
        	upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor((double) w / minSideLength), Math.floor((double) h / minSideLength));
        }
        
        if (upperBound >= lowerBound) {
        	if (maxNumOfPixels == -1 && minSideLength == -1) {
        		return 1;
        	} else if (minSideLength == -1) {
        		return lowerBound;
        	} else {
        		return upperBound;
        	}
        } else {
            return lowerBound;
        }
    }
	
	public static Bitmap loadTestImage(String path) {
		Bitmap img = null;
		FileInputStream fis = null;
		try {
			// The file name is appended directly, so path must already end with a separator.
			fis = new FileInputStream(new File(path+"test.jpg"));
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at 1/8 scale on each side; any exception leaves img null and is swallowed.
			opt.inSampleSize = 8;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
			
			img = bitmap;
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return img;
	}

	
	public static Bitmap extractThumbnail(final String path, final int h, final int w, boolean crop) {
		// Requires a non-empty path and positive target sizes; otherwise the assertion throws
		// before any decoding.
		Assert.assertTrue(path != null && !path.equals("") && h > 0 && w > 0);

		Bitmap bmp1 = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			// The first decode reads only the image dimensions into opts, so the sample size can
			// be chosen before any pixels are allocated.
			opts.inJustDecodeBounds = true;
			bmp1 = BitmapFactory.decodeFile(path, opts);
			if (bmp1 != null) {
				bmp1.recycle();
			}
			
			Log.d(TAG, "extractThumbNail: round=" + w + "x" + h + ", crop=" + crop);
			// beX is the height ratio and beY the width ratio. Crop mode samples by the smaller
			// ratio so both sides still cover the target; fit mode samples by the larger one.
			final double beX = opts.outHeight * 1.0 / h;
			final double beY = opts.outWidth * 1.0 / w;
			Log.d(TAG, "extractThumbNail: extract beX = " + beY + ", beY = " + beX);
			opts.inSampleSize = (int) (crop ? (beX > beY ? beY : beX) : (beX < beY ? beY : beX));
			if (opts.inSampleSize <= 1) {
				opts.inSampleSize = 1;
			}
			
			// Divides the full pixel count by inSampleSize and steps the sample up by 1 until the
			// result is at most MAX_PIXELS.
			while (opts.outHeight * opts.outWidth / opts.inSampleSize > MAX_PIXELS) {
				opts.inSampleSize++;
			}
			
			int desWidth = 0;
			int desHeight = 0;
			// Worked case: a 2000x1000 source with w = h = 100 and crop gives beX 10 and beY 20.
			// The sample is 10, desHeight is 100*2000/1000 = 200 and desWidth is 100, so the image
			// is scaled to 200x100 and then cropped at (50, 0) to 100x100.
			if (crop) {
				if (beX > beY) {
					desWidth = (int)(w * 1.0 * opts.outHeight / opts.outWidth);
					desHeight = w;
				} else {
					desHeight = (int)(h * 1.0 * opts.outWidth / opts.outHeight);
					desWidth = h;
				}
			} else {
				if (beX < beY) {
					desWidth = (int)(w * 1.0 * opts.outHeight / opts.outWidth);
					desHeight = w;
				} else {
					desHeight = (int)(h * 1.0 * opts.outWidth / opts.outHeight);
					desWidth = h;
				}
			}
			opts.inJustDecodeBounds = false;
			Log.i(TAG, "bitmap required size=" + desHeight + "x"
					+ desWidth + ", orig=" + opts.outWidth + "x" + opts.outHeight
					+ ", sample=" + opts.inSampleSize);
			
			Bitmap bmp2 = BitmapFactory.decodeFile(path, opts);
			if (bmp2 == null) {
				Log.e(TAG, "bitmap decode failed");
				return null;
			}
			
			Log.i(TAG, "bitmap decoded size=" + bmp2.getWidth() + "x" + bmp2.getHeight());
			// desHeight is passed as the new width and desWidth as the new height, matching how
			// the branches above assign them.
			final Bitmap bmp3 = Bitmap.createScaledBitmap(bmp2, desHeight, desWidth, true);
			// the scaled bitmap may be the decoded one itself, which must not be recycled then
			if (bmp3 != null && bmp3 != bmp2) {
				bmp2.recycle();
				bmp2 = bmp3;
			}

			if (!crop) {
				return bmp2;
			}
			
			// Takes a w x h region centred in the scaled bitmap; the shift by 1 halves the
			// leftover width and height.
			final Bitmap bmp4 = Bitmap.createBitmap(bmp2, (bmp2.getWidth() - w) >> 1, (bmp2.getHeight() - h) >> 1, w, h);
			if (bmp4 == null || bmp4 == bmp2) {
				return bmp2;
			}
			
			bmp2.recycle();
			Log.i(TAG, "bitmap croped size=" + bmp4.getWidth() + "x" + bmp4.getHeight());
			return bmp4;

		} catch (final OutOfMemoryError e) {
			Log.e(TAG, "decode bitmap failed: " + e.getMessage());
		}

		return null;
	}

	public static final void logMessage(Context context, String title, String message){
		if(title != null){
			// Logs only the title, with each comma turned into a line break; a null title logs
			// nothing.
			Log.d("Util", title.replace(",", "\n"));
		}
	}
	
	public static final void showProgressDialog(Context context, String title, String message){
		dismissProgressDialog();
		// Closing any previous dialog first keeps a single dialog in the static field; empty
		// arguments fall back to fixed default texts.
		dialog = ProgressDialog.show(context, TextUtils.isEmpty(title)?"请稍候":title, TextUtils.isEmpty(message)?"正在加载...":message); 
	}
	
	public static final void dismissProgressDialog(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * show small toast text on screen under phone  
	 * @param text - toast content 
	 * @param log - log level, "w" "e"
	 */
	public static final void showToast(final Activity act, final String text, final String log) {
		// Any value other than "w" or "e", including null, logs at debug level.
		if("w".equals(log)){
			Log.w("sdkDemo", text);
		}else if("e".equals(log)){
			Log.e("sdkDemo", text);
		}else{
			Log.d("sdkDemo", text);
		}
		// The toast work is posted to the UI thread, so this method may be called from background
		// threads.
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(toast != null){
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(act, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
    }  
	
	public static final void showToast(final Activity act, final String text) {
		showToast(act, text, null);
    }  
	
	
	public static Bitmap downloadBitmap(String url){
		Log.v(TAG, "getbitmap:"+url);
		Bitmap bmp =null;
		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream may return null for data it cannot decode, so a null result is possible
			// even without an IOException.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.v(TAG, "image download finished."+url);
		} catch (IOException e) {
			e.printStackTrace();
			Log.v(TAG, "getbitmap bmp fail---");
			return null;
		}
		return bmp;  
	}

	public static final String KEY_NATURE_GROUPS = "nature_group";

	public static void saveLevels(Context context, List<Level> levels) {
		// A null or empty list leaves the stored JSON unchanged instead of clearing it.
		if (!CollectionUtils.isEmpty(levels)) {
			Gson mGson = new Gson();
			String jsonlevels = mGson.toJson(levels);
			PrefUtils.putString(context, KEY_NATURE_GROUPS, jsonlevels);
		}
	}

	public static String getLevelName(Context context, int level_id) {
		// Id 0 returns the default name at once, without reading preferences.
		if (level_id == 0) {
			return "普系青年";
		}
		String level_name = "";
		String response = PrefUtils.getString(context, KEY_NATURE_GROUPS, "");
		if (!TextUtils.isEmpty(response)) {
			Gson mGson = new Gson();
			List<Level> levels = mGson.fromJson(response,
					new TypeToken<ArrayList<Level>>() {
					}.getType());
			// The first stored level with a matching id wins; with no stored data or no match, the
			// name stays empty and the fixed table below applies.
			for (Level g : levels) {
				if (g.getId() == level_id) {
					level_name = g.getName();
					break;
				}
			}
		}
		if (TextUtils.isEmpty(level_name)) {
			switch (level_id) {
				case 1:
					level_name = "普系青年";
					break;
				case 2:
					level_name = "文系青年";
					break;
				case 3:
					level_name = "二系青年";
					break;
				// Unknown ids fall back to the same name as id 1.
				default:
					level_name = "普系青年";
					break;
			}
		}
		return level_name;
	}


	/**
	 * 编码 url字符串
	 * @param str:字符串
	 */
	public static String urlEncode(String str){
		if(str == null){
			return "";
		}
		try {
			// On an encoding failure the original string is returned unchanged.
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 解码 url字符串
	 * @param str:字符串
	 */
	public static String urlDecode(String str){
		if(str == null){
			return "";
		}
		try {
			// Malformed input such as a lone "%" is printed and returned as it was given.
			str = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return str;
	}


	public static void trackEvent(android.content.Context context, java.lang.String eventId){
		MobclickAgent.onEvent(context, eventId);
	}

	public static void trackEventWithParams(Context context, String eventId, Map params){
		MobclickAgent.onEvent(context, eventId, params);
	}

	public static int getSpecialLevelIcon(Context context, int level) {
		if (level <= 0) {
			return 0;
		}
		// Five levels per group: level 7 gives group 2 and star 2, and level 5 gives group 1 and
		// star 5.
		int group = (level - 1) / 5 + 1;
		int star = (level - 1) % 5 + 1;
		return context.getResources().getIdentifier("ds_dwspcl_" + group + "_lv_" + star, "drawable", context.getPackageName());
	}

	public static int getNorLevelIcon(Context context, String user_name) {
		String match_key;
		// A name such as "LV3" becomes "lv_3"; an empty or null name uses "lv_1".
		match_key = TextUtils.isEmpty(user_name)? "lv_1" : user_name.toLowerCase().replace("lv", "lv_");
		return context.getResources().getIdentifier("ds_nor_" + match_key, "drawable", context.getPackageName());
	}

	public static int getLevelIcon(Context context, int level_id, boolean hasBack) {
		String suffix;
		int group_index;
		// Id 0 maps to the first group's gray icon whatever hasBack says.
		if (level_id == 0) {
			group_index = 1;
			suffix = "gray";
		} else {
			group_index = (level_id - 1) / 5 + 1;
			suffix = hasBack ? "gray" : "nor";
		}
		return context.getResources().getIdentifier(
				"ds_dw_" + group_index + "_" + suffix, "drawable",
				context.getPackageName());
	}

	/**
	 * @param context
	 * @param level : 7->"ds_dw_2_lv_2"
	 * @return
     */
	public static int getDwLevelIcon(Context context, int level) {
		if (level <= 0) {
			return 0;
		}
		int group = (level - 1) / 5 + 1;
		int star = (level - 1) % 5 + 1;
		return context.getResources().getIdentifier("ds_dw_" + group + "_lv_" + star, "drawable", context.getPackageName());
	}

	public static String getLevelTitle(int level){
		String title="";
		if (level == 0) {
			title = "青铜";
		} else {
			// Groups 1 to 6 cover levels 1 to 30; higher levels match no branch and return "".
			int levelGroup = (level-1)/5 + 1;
			if(levelGroup == 1){
				title = "青铜";
			}
			else if(levelGroup == 2){
				title = "白银";
			}
			else if(levelGroup == 3){
				title = "黄金";
			}
			else if(levelGroup == 4){
				title = "铂金";
			}
			else if(levelGroup == 5){
				title = "钻石";
			}
			else if(levelGroup == 6){
				title = "大师";
			}

		}
		return title;
	}
	public static int getLevelStar(int level){
		int star=0;
		if (level == 0) {
			star =0;
		} else {
			// Gives 1 to 5 within each group of five, e.g. level 11 gives star 1.
			star = (level-1)%5+1;
		}
		return star;
	}

    public static int getLiveViewWorkhardTopIcon(Context context, int top) {
        if (top <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier(
                "liveview_workhard_top_" + top, "drawable",
                context.getPackageName());
    }

    public static int getLiveWorkhardTopIcon(Context context, int top) {
        if (top <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier(
                "live_workhard_top_" + top, "drawable",
                context.getPackageName());
    }

    public static int getLiveRichmanTopIcon(Context context, int top) {
        if (top <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier(
                "live_richman_top_" + top, "drawable",
                context.getPackageName());
    }
}
