/*
 * Static helpers turn epoch times into text with SimpleDateFormat, split millisecond durations
 * into clock strings, map a month and day to a zodiac sign name, and shorten large counts with
 * Chinese unit suffixes. Each formatting call builds its own formatter, so no mutable state is
 * shared between calls; the two lookup arrays are only read. Formatters use the default time zone,
 * except the single-argument formatDate, which pins UTC.
 */
package com.bramelor.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
	/**
	 * Pattern the two-argument formatDate falls back to when the format is null or empty.
	 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String YMD_FORMAT = "yyyy-MM-dd";
	/**
	 * Used by getCurrentDate: an underscore joins date and time, and no colons appear.
	 */
	public static final String YMDHMS_FORMAT = "yyyy-MM-dd_HHmmss";
	public static final String YMDHMS_FORMAT_KEY = "yyyy-MM-dd_HH-mm-ss";

	public static String getDateFormat(long timestamp, String format) {
		Date date = new Date(timestamp);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}


	public static String formatDate(long timeStamp, String format) {

        if (format == null || format.length() <= 0) {
            // 默认的时间格式
            format = DEFAULT_FORMAT;
        }
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// 秒级时间戳转换为毫秒
		if (timeStamp <= 0x7fffffff) {
			timeStamp = timeStamp * 1000;
		}
		return sdf.format(timeStamp);
	}
    /**
     * 每个星座在对应月份的开始日期
     */
    private static final int[] dayArr = new int[] { 20, 19, 21, 20, 21, 22, 23,
            23, 23, 24, 23, 22 };
    // 12星座
    private static final String[] constellationArr = new String[] { "摩羯座",
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座", "摩羯座" };

    public static String getStarByMonthAndDay(int month, int day) {
        // month runs 1 to 12. The sign array has 13 entries, so month itself can index the next
        // sign. Month 1, day 15: 15 < 20 gives index 0. Month 12, day 25: 25 ≥ 22 gives index 12,
        // the repeated first name.
        return day < dayArr[month - 1] ? constellationArr[month - 1]
                : constellationArr[month];
    }
    public static String formatDate(long time){

        SimpleDateFormat sdf;
        String hourPrefix = "";
        // Whole hours go into a two-digit prefix, and the UTC formatter prints only the minutes
        // and seconds within the hour: 3,725,000 ms gives "01:" plus "02:05".
        if (time > 60*60*1000) {
            hourPrefix = String.format(Locale.US, "%02d:", time / (60*60*1000));
            sdf = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
        }else {
            sdf = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
        }
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        return hourPrefix + sdf.format(date);
    }
    public static String showTimeCount(long time) {

        // This cap keeps hours at two digits, because each field keeps only its last two
        // characters.
        if (time >= 360000000) { // 100小时
            return "00:00:00";
        }
        long timeCount = time;
        long temp = 60*60*1000;
        String hh = timeCount / temp + "";
        // Adding "0" and keeping the last two characters pads one digit: "1" becomes "01". For
        // 3,725,000 ms this gives 1 hour with 125,000 left, 2 minutes with 5,000 left, and 5
        // seconds, so "01:02:05".
        hh = ("0"+hh).substring(("0"+hh).length()-2,("0"+hh).length());
        timeCount = timeCount - timeCount / temp * temp;//减去小时的毫秒数
        temp = 60*1000;
        String mm = timeCount / temp + "";
        mm = ("0"+mm).substring(("0"+mm).length()-2,("0"+mm).length());
        timeCount = timeCount - timeCount / temp * temp;//减去分钟的毫秒数
        temp = 1*1000;
        String ss = timeCount / temp + "";
        ss = ("0"+ss).substring(("0"+ss).length()-2,("0"+ss).length());
        return hh+":"+mm+":"+ss;
    }

    public static long getDateTime(String date) {
        long dateTime = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parses in the default time zone, giving local midnight in milliseconds. Unparseable
            // text prints a stack trace and returns 0.
            Date today = formatter.parse(date);
            dateTime = today.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String getDateTime(long timeLong) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date(timeLong);
        String time = formatter.format(today);
        return time;
    }

    public static String getLargeDate(String num) {
        if (StringUtils.isEmpty(num)) {
            return "0";
        }
        long number = 0;
        String result;
        // The cast truncates a decimal, so "12345.9" becomes 12345. Non-numeric text throws
        // NumberFormatException.
        if (num.contains(".")) {
            number = (long) Double.parseDouble(num);
        } else {
            number = Long.parseLong(num);
        }
        if (number < 10000) {
            result = "" + number;
        } else if (number >= 10000 && number < 100000000) {
            // 123456 becomes 12.3456, which prints as "12.3万". From one hundred million up, the
            // divisor is 100000000 and "亿+" is appended.
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            result = decimalFormat.format(number * 1.0f / 10000f) + "万";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            result = decimalFormat.format(number * 1.0f / 100000000f) + "亿+";
        }
        return result;
    }

    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(YMDHMS_FORMAT);
        return sdf.format(date);
    }

    public void temp() {
        long start = System.currentTimeMillis();

        // Logs the milliseconds between two adjacent clock reads under the tag "duration".
        LogUtils.e("duration", "" + (System.currentTimeMillis() - start));
    }
}
