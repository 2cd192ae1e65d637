package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.gameshow.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * True only when Integer.parseInt accepts the text: "12" gives true, while "1.5", "3000000000"
     * (beyond int range), null and "" give false.
     */
    public static boolean isNummber(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                Integer.parseInt(str);
                result = true;
            } catch (NumberFormatException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Drops any fraction and, for three or more fields, an hour field of "00". For
     * example, "00:03:25.5" becomes "00:03:25" and then "03:25". Empty input gives "00:00".
     */
    public static String formatDurtion(String durtion) {
        if (TextUtils.isEmpty(durtion))
            return "00:00";
        int index = durtion.indexOf(".");
        if (index > 0) {
            durtion = durtion.substring(0, index);
        }
        String[] split = durtion.split(":");
        // substring(3) removes a leading "00:" only when there are at least three fields. An hour
        // written as "0:03:25" does not equal "00" and is left as it is.
        if (split != null && split.length > 2) {
            if ("00".equals(split[0])) {
                durtion = durtion.substring(3);
            }
        }
        return durtion;
    }

    /**
     * 获取用户签名
     */
    public static String getUserSignature(Context context, String sign) {
        return TextUtils.isEmpty(sign) ? context.getString(R.string.sign_tv)
                : SdkUtil.urlDecode(sign);
    }

    /**
     * 获取转发评论，为空时返回默认文字
     */
    public static String getReprintComment(Context context, String content) {
        return TextUtils.isEmpty(content) ? context.getString(R.string.repeat)
                : SdkUtil.urlDecode(content);
    }

    /**
     * 获取用户@的内容
     *
     * @param content
     *            评论内容
     * @param user_nick
     *            被@用户的昵称
     */
    public static String getAtAndNickByContent(String content, String user_nick) {
        // A null or empty part becomes empty, so ("hi", null) gives "@:hi".
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append((TextUtils.isEmpty(user_nick)) ? "" : user_nick);
        sb.append(":");
        sb.append((TextUtils.isEmpty(content)) ? "" : content);
        return sb.toString();
    }

    /**
     * 手机号码设置*
     *
     * @return 188****3333
     */
    public static String getFormatPhone(String sPhone) {
        // Keeps the first three characters and everything from index 7 on, so an 11-digit number
        // keeps its last four digits. Input shorter than 7 characters throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        return sPhone.substring(0, 3) + "****" + sPhone.substring(7);
    }

    /**
     * 计算文本长度，非ASCII字符算两个字符,ASCII字符算一个字符
     */
    public static int calcTextSize(CharSequence str) {
        // 首先获取实际长度
        int sum = str.length();
        // The class covers code points 0 to 255, so Latin-1 letters such as "é" also count once.
        // For example, "ab中" gives 3 + 1 = 4.
        String regEx = "[^\\x00-\\xff]"; // 表示不是ascall码的项目
        // Pattern 是一个正则表达式经编译后的表现模式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find())
            sum++;// 每个非ASCII字符再多算一个
        return sum;

    }

    /**
     * 根据传入的时间戳返回对应的时间字符串
     *
     * @param timestamp 时间戳
     */
    public static String getDateString(long timestamp) {
        // Values up to Integer.MAX_VALUE are taken as seconds and larger values as milliseconds;
        // for example, 100 becomes 100000 ms.
        if (timestamp <= Integer.MAX_VALUE) {
            timestamp *= 1000;
        }
        String result;
        long now = System.currentTimeMillis();
        long time = now - timestamp;
        // Anything under one minute old is shown as "刚刚", and so is any future timestamp, because
        // its difference is negative.
        if (time < 60 * 1000) {
            result = "刚刚";
        } else if (time < 60 * 60 * 1000) {
            // The elapsed time is formatted as a UTC time of day. Since it is under one hour, the
            // minute field equals the elapsed minutes: 5 min 30 s gives "05分钟前", which becomes
            // "5分钟前" once the leading zero is stripped.
            SimpleDateFormat sdf = new SimpleDateFormat("mm分钟前");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = sdf.format(time);
            if (result.startsWith("0")) {
                result = result.substring(1);
            }
        } else if (isToday(timestamp, now)) {
            SimpleDateFormat sdf = new SimpleDateFormat("今天HH:mm");
            result = sdf.format(timestamp);
        } else if (isThisYear(timestamp, now)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            result = sdf.format(timestamp);
        } else {
            result = DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm");//2014-02-05 15:20
        }
        return result;
    }

    /**
     * 判断两个时间戳是不是同年的时间
     *
     * @param time1 时间戳1
     * @param time2 时间戳2
     * @return true 表示相同年, false表示不同年
     */
    public static boolean isThisYear(long time1, long time2) {

        // Uses Calendar.getInstance, so the year boundary follows the default time zone and
        // locale.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(time1));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(time2));

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        return year1 == year2;
    }

    /**
     * 根据给定的一个时间戳和当前时间戳  判断他们是否是同一天的时间
     *
     * @param time    给定的时间戳
     * @param timeNow 当前的时间
     * @return true 表示是同一天, false表示不是同一天
     */
    public static boolean isToday(long time, long timeNow) {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(time));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(timeNow));

        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
        // The year must match as well, because the same DAY_OF_YEAR recurs every year.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && day1 == day2;
    }

    /**
     * 把数据格式化为简短的数据展示
     *
     * @param context 当前上下文
     * @param num     需要格式化的数量
     * @return 格式化之后的数据字符串
     */
    public static String getShortString(Context context, int num) {
        String s10000 = context.getResources().getString(R.string.number_10000);
        String result = "0";
        // For example, 9999 gives "9999", and 12345 gives 1.2345, formatted as "1.2" plus the
        // unit. 123456 gives 12 plus the unit because integer division truncates. From 10000000
        // on, a fixed string is returned, and negative numbers take the first branch.
        if (num < 10000) {
            result = String.valueOf(num);
        } else if (num >= 10000 && num < 100000) {
            float d = (float) num / 10000;
            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format(d) + s10000;
        } else if (num >= 100000 && num < 10000000) {
            int d = num / 10000;
            result = String.valueOf(d) + s10000;
        } else if (num >= 10000000) {
            result = context.getString(R.string.more_than_10000000);
        } else {
            result = String.valueOf(num);
        }
        return result;
    }

    /**
     * 把数据格式化为简短的数据展示
     *
     * @param context 当前上下文
     * @param num     需要格式化的数量
     * @return 格式化之后的数据字符串
     */
    public static String getShortString(Context context, double num) {
        String s10000 = context.getResources().getString(R.string.number_10000);
        String result = "0";
        // Differs from the int version in the 100000–10000000 band: String.valueOf(double) keeps
        // the fraction, so 123456 gives "12.3456" plus the unit. Below 10000, (int) drops the
        // fraction. NaN fails every comparison, reaches the last branch and gives "0".
        if (num < 10000) {
            result = String.valueOf((int) num);
        } else if (num >= 10000 && num < 100000) {
            double d = num / 10000;
            DecimalFormat df = new DecimalFormat("0.0");
            result = String.valueOf(df.format(d)) + s10000;
        } else if (num >= 100000 && num < 10000000) {
            double d = num / 10000;
            result = String.valueOf(String.valueOf(d)) + s10000;
        } else if (num >= 10000000) {
            result = context.getString(R.string.more_than_10000000);
        } else {
            result = String.valueOf((int) num);
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or unparsable text, including values outside int range.
     */
    public static int toInt(String str) {
        int value = 0;
        if (!TextUtils.isEmpty(str))
            try {
                value = Integer.parseInt(str);
            } catch (Exception ex) {
                // 解析失败时返回0
            }
        return value;
    }

    /**
     * Only text containing "." is parsed as a double; anything else goes through toInt. As a
     * result, "1e3" and "3000000000" both give 0.
     */
    public static double toDouble(String str) {
        double value = 0D;
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("."))
                try {
                    value = Double.parseDouble(str);
                } catch (Exception ex) {
                    // 解析失败时返回0
                }
            else
                value = toInt(str);
        }
        return value;
    }

}
