package com.bramelor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public final static String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	/**
	 * True only for text that Integer.parseInt accepts, so decimals such as "1.5" and values
	 * beyond the int range return false; null and empty also return false.
	 */
	public static boolean isNummber(String num) {
		boolean is = false;
		if (!TextUtils.isEmpty(num)) {
			try {
				Integer.parseInt(num);
				is = true;
			} catch (NumberFormatException e) {
			}
		}
		return is;
	}
	
	/**
	 *   转换时间（22:11:22.21312331——>22:11:22）
	 */
	public static String formatDurtion(String durtion) {
		if (TextUtils.isEmpty(durtion)) {
			durtion = "00:00";
		} else {
			// Drops a fractional-seconds part; index > 0 means a string starting with '.' is left
			// whole.
			int index = durtion.indexOf(".");
			if (index > 0)
				durtion = durtion.substring(0, index);
			String[] time = durtion.split(":");
			// Example: "00:11:22.213" becomes "00:11:22", splits into three parts with a leading
			// "00", and substring(3) yields "11:22"; a two-part value such as "05:30" is returned
			// as is.
			if (time != null && time.length > 2) {
				if ("00".equals(time[0])) {
					durtion = durtion.substring(3);
				}
			}
		}
		return durtion;
	}

	public static String getUserSignature(Context context, String signature) {
		String sig;
		if (TextUtils.isEmpty(signature)) {
			// An empty or null signature falls back to a string resource; otherwise the stored
			// value is URL-decoded.
			sig = context.getString(R.string.sign_tv);
		} else {
			sig = urlDecode(signature);
		}
		return sig;
	}

	public static String urlDecode(String url) {
		try {
			if (null == url) {
				url = "";
			} else {
				// If decoding throws, url was never reassigned, so the original text is returned
				// unchanged; null becomes an empty string.
				url = URLDecoder.decode(url, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	public static String getAtAndNickByContent(String content,String nick) {
        StringBuilder sb = new StringBuilder();
        // Example: nick "Ann" and content "hi" give "@Ann:hi"; null or empty parts are left blank
        // but the '@' and ':' remain.
        sb.append("@").append(TextUtils.isEmpty(nick)?"":nick).append(":").
        append(TextUtils.isEmpty(content)?"":content);
        return sb.toString();
    }


	public static String getFormatPhone(String phone) {
		// Keeps the first three characters and everything from index 7 on, replacing four
		// characters; phone must be non-null with at least 7 characters or substring throws.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 计算文本长度 返回文本的长度
	 */
	public static int calcTextSize(CharSequence temp) {
		int len = temp.length();
		// Each character outside the 0x00-0xFF range is counted once more, so it weighs two;
		// example: "ab中" has length 3 plus one match, giving 4.
		String regEx = "[^\\x00-\\xff]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(temp);
		while (m.find()) {
			len++;
		}
		return len;
	}

	public static String getDateString(long times) {
		// Values up to Integer.MAX_VALUE are treated as seconds and scaled to milliseconds; larger
		// values are taken as milliseconds already.
		if (times <= 2147483647L) {
			times *= 1000;
		}
		long currentTime = System.currentTimeMillis();
		long diffInSec = currentTime - times;

		String ret;
		// diffInSec holds milliseconds. A difference under one minute, including a time in the
		// future, yields the fixed just-now text.
		if (diffInSec < 60 * 1000) {
			ret = "刚刚";
		} else if (diffInSec < 60 * 60 * 1000) {
			SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分钟前");
			// The elapsed milliseconds are formatted as a UTC time so the minute field equals
			// whole elapsed minutes; example: 300000 ms formats as "05" plus the suffix, and the
			// leading zero is then stripped.
			minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			ret = minuteFormat.format(diffInSec);
			if (ret.startsWith("0")) {
				ret = ret.substring(1);
			}
		} else if (isToday(times, currentTime)) {
			ret = new SimpleDateFormat("今天HH:mm").format(times);
		} else if (isThisYear(times, currentTime)) {
			ret = new SimpleDateFormat("MM月dd日 HH:mm").format(times);
		} else {
			// Times from an earlier calendar year fall through to the full year-month-day
			// hour:minute format.
			ret = DateUtil.formatDate(times, DATE_FORMAT_YMDHM);
		}
		return ret;
	}

	public static boolean isThisYear(long time, long nowTime) {
		Calendar tc = Calendar.getInstance();
		tc.setTime(new Date(time));
		int timeYear = tc.get(Calendar.YEAR);
		Calendar nc = Calendar.getInstance();
		nc.setTime(new Date(nowTime));
		int nowYear = nc.get(Calendar.YEAR);
		return timeYear == nowYear;
	}

	/**
	 * Both dates use the default time zone; comparing the year as well keeps the same day-of-year
	 * in different years from matching.
	 */
	public static boolean isToday(long time, long nowTime) {
		Calendar tc = Calendar.getInstance();
		tc.setTime(new Date(time));
		int timeDay = tc.get(Calendar.DAY_OF_YEAR);
		Calendar nc = Calendar.getInstance();
		nc.setTime(new Date(nowTime));
		int nowDay = nc.get(Calendar.DAY_OF_YEAR);
		return tc.get(Calendar.YEAR) == nc.get(Calendar.YEAR) && timeDay == nowDay;
	}

	public static int toInt(String intStr) {
		int number = 0;
		if (!TextUtils.isEmpty(intStr)) {
			try {
				number = Integer.parseInt(intStr);

			} catch (Exception e) {
			}
		}
		return number;
	}

	public static long toLong(String intStr) {
		long number = 0l;
		if (!TextUtils.isEmpty(intStr)) {
			try {
				number = Long.parseLong(intStr);
			} catch (Exception e) {
			}
		}
		return number;
	}

	public static double toDouble(String str) {
		double value = 0.0;
		if (!TextUtils.isEmpty(str)) {
			// Example: "3.14" is trimmed to "3.1" and parses as 3.1, while "3.05" is cut to "3"
			// because its first decimal is '0'; text without a dot goes through toInt, so "1e3"
			// gives 0.
			if (str.contains(".")) {
				String strIn = keepDecimalAfterPoint(str, 1);
				try {
					value = Double.parseDouble(strIn);
				} catch (Exception e) {
				}
			} else {
				value = toInt(str);
			}
		}
		return value;
	}

	/**
	 * i counts decimals to keep after the last dot, and i == 0 drops the fraction; when fewer than
	 * i decimals exist, str is returned unchanged, so "3." stays "3.".
	 */
	private static String keepDecimalAfterPoint(String str, int i) {
		if (TextUtils.isEmpty(str)) {
			str = "0";
		} else {
			try {
				if (str.contains(".")) {
					int second = str.lastIndexOf(".");
					if (i == 0) {
						str = str.substring(0, second);
					} else if (second + i < str.length()) {
						// With one decimal, a '0' right after the dot removes the whole fraction
						// instead of keeping "x.0".
						if (i == 1 && str.charAt(second + 1) == '0') {
							str = str.substring(0, second);
						} else {
							str = str.substring(0, second + i + 1);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return str;
	}

	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			// Each line is followed by \n, so original line endings are normalized and non-empty
			// output always ends with a newline; a read error returns what was read so far.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static boolean isEmpty(String value) {
		boolean is = true;
		// Whitespace-only text counts as non-empty here.
		if (value != null && value.length() > 0) {
			is = false;
		}
		return is;
	}
	
	public static String splitDecimalToInt(String value){
		// Returns the text before the first dot: "12.34" gives "12" and ".5" gives an empty
		// string; value must not be null.
		if(value.contains(".")){
			 String mValueDou[]= value.split("\\.");
			 return mValueDou[0];
		}
		return value;
	}
}
