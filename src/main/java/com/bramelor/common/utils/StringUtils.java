package com.bramelor.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.R;
import com.bramelor.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * 判断是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNummber(String str) {
        // Accepts only what Integer.parseInt accepts: "+5" and "-5" pass, while "1.5" or a value
        // beyond the int range gives false. Null or empty input gives false without parsing.
        boolean isN = false;
        if (!TextUtils.isEmpty(str)) {// 是否符合验证规则
            try {
                Integer.parseInt(str);
                isN = true;
            } catch (NumberFormatException e) {
                isN = false;
            }
        }
        return isN;
    }

    /**
     * 格式化时长：去掉小数部分，小时为00时去掉小时部分
     */
    public static String formatDurtion(String duration) {
        // Null or empty input becomes "00:00". A dot after the first character cuts off the
        // fraction, so "01:02.75" becomes "01:02"; a dot at index 0 is left in place.
        if (TextUtils.isEmpty(duration)) {
            duration = "00:00";
        } else {
            int index = duration.indexOf(".");
            if (index > 0) {
                duration = duration.substring(0, index);
            }
            String[] parts = duration.split(":");
            // The hour part is dropped only when there are three fields and the first is "00".
            // The first three characters are cut, so "00:05:30" becomes "05:30".
            if (parts != null && parts.length > 2 && "00".equals(parts[0])) {
                duration = duration.substring(3);
            }
        }
        return duration;
    }

    /**
     * 获取用户个性签名
     */
    public static String getUserSignature(Context ctx, String str) {
        // An empty signature shows the sign_tv resource text; otherwise the text is passed through
        // Util.urlDecode.
        return TextUtils.isEmpty(str) ? ctx.getString(R.string.sign_tv) : Util
                .urlDecode(str);
    }

    /**
     *
     * @param ctx
     * @param content
     * @return
     */
    public static String getReprintComment(Context ctx, String content) {
        // Follows the same pattern as getUserSignature, with the repeat resource as the fallback.
        return TextUtils.isEmpty(content) ? ctx.getString(R.string.repeat)
                : Util.urlDecode(content);
    }

    public static String getAtAndNickByContent(String content, String nick) {
        // Null or empty parts become empty, so a missing nick and content give "@:".
        StringBuilder sb = new StringBuilder("@");
        sb.append(TextUtils.isEmpty(nick) ? "" : nick).append(":")
                .append(TextUtils.isEmpty(content) ? "" : content);
        return sb.toString();
    }

    /**
     * Strings of 11 or more characters have the four characters at index 3 to 6 replaced, e.g.
     * "13812345678" becomes "138****5678". Shorter input is returned unchanged.
     */
    public static String getFormatPhone(String cellPhone) {
        if (TextUtils.isEmpty(cellPhone)) {
            cellPhone = "";
        } else {
            if (cellPhone.length() >= 11) {
                cellPhone = cellPhone.substring(0, 3) + "****" + cellPhone.substring(7);
            }
        }
        return cellPhone;
    }

    /*
     * 计算文本长度
     */
    public static int calcTextSize(CharSequence cs) {
        // Counts each char outside 0x00-0xff twice: the base length counts it once and each regex
        // match adds one. Two ASCII letters plus one CJK character therefore give 3 + 1 = 4.
        int len = cs.length();
        Pattern pattern = Pattern.compile("[^\\x00-\\xff]");// 双字节
        Matcher m = pattern.matcher(cs);
        while (m.find()) {
            len++;
        }
        return len;
    }

    /**
     * 格式化时间
     *
     * @param timestamp
     * @return
     */
    public static String getDateString(long timestamp) {

        // Values up to Integer.MAX_VALUE are taken as seconds and scaled to milliseconds; larger
        // values are used as milliseconds.
        if (timestamp <= Integer.MAX_VALUE) {
            // 秒->毫秒
            timestamp *= 1000;
        }

        String timeString = "";
        long now = System.currentTimeMillis();
        long offset = now - timestamp;
        // Covers offsets under one minute and also any future timestamp, since its offset is
        // negative.
        if (offset < 60 * 1000L) {
            timeString = "刚刚";
        } else if (offset < 60 * 60 * 1000L) {
            // The offset itself is formatted as a UTC time, so the minutes field equals the whole
            // elapsed minutes. For example, 330000 ms gives "05", and the leading zero is then
            // dropped to give "5".
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分钟前");
            minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeString = minuteFormat.format(offset);
            if (timeString.startsWith("0")) {
                timeString = timeString.substring(1);
            }
        } else if (isToday(timestamp, now)) {
            timeString = new SimpleDateFormat("今天HH:mm").format(timestamp);
        } else if (isThisYear(timestamp, now)) {
            timeString = new SimpleDateFormat("MM月dd日 HH:mm").format(timestamp);
        } else {
            // Timestamps from an earlier year go through DateUtil.formatDate with a pattern that
            // includes the year.
            timeString = DateUtil.formatDate(timestamp, "yyyy-MM-dd HH:mm");
        }

        return timeString;
    }

    /**
     * Compares only the YEAR field of both instants, in the default time zone.
     */
    public static boolean isThisYear(long timestamp ,long now) {
        Calendar cld1 = Calendar.getInstance();
        cld1.setTime(new Date(timestamp));

        Calendar cld2 = Calendar.getInstance();
        cld2.setTime(new Date(now));

        return cld1.get(Calendar.YEAR) == cld2.get(Calendar.YEAR);
    }

    /**
     * Same day means an equal YEAR and DAY_OF_YEAR, so midnight in the default zone is the
     * boundary.
     */
    public static boolean isToday(long timestamp, long now) {
        Calendar cld1 = Calendar.getInstance();
        cld1.setTime(new Date(timestamp));

        Calendar cld2 = Calendar.getInstance();
        cld2.setTime(new Date(now));

        return cld1.get(Calendar.YEAR) == cld2.get(Calendar.YEAR)
                && cld1.get(Calendar.DAY_OF_YEAR) == cld2.get(Calendar.DAY_OF_YEAR) ;
    }

    /**
     * 超过1万的以"万"为单位生成文案
     *
     * @param count
     * @return
     */
    public static String getShortString(Context ctx, final double count) {
        // Below 10000, the number's text is cut to an integer, so 1234.0 gives "1234". From 10000
        // up to 1e8, the count is divided by 10000 and rounded half up to one decimal before the
        // unit is added: 123456 gives 12.3456, then 12.3 plus the unit. From 1e8 up, a fixed
        // resource text is returned.
        String unit = ctx.getResources().getString(R.string.number_10000);
        double limit1 = 10000;
        double limit2 = 100000; // 10万
        double limit3 = 100000000; // 1亿

        if (count < limit1) {
            return keepDecimalAfterPoint(String.valueOf(count), 0);
        } else if ((count >= limit1) && (count < limit2)) {
            double base = limit1;
            double total = count / base; // 转换基本单位为：万

            String rounded = String.valueOf(roundDouble(total, 1));

            String retString = rounded + unit;
            return retString;

        } else if ((count >= limit2) && (count < limit3)) {
            // Both ranges below 1e8 use 10000 as the base, so 5000000 gives "500.0" plus the unit.
            double base = limit1;
            double total = count / base; // 转换基本单位为：万

            String rounded = String.valueOf(roundDouble(total, 1));

            String retString = rounded + unit;
            return retString;

        } else {
            if (count >= limit3) { // 转换基本单位为：亿
                String retString = ctx
                        .getString(R.string.more_than_100000000);
                return retString;
            }
        }

        // Reached only when count is NaN, since every other value falls into one of the ranges
        // above.
        return String.valueOf(roundDouble(count, 1));
    }

    /**
     * 超过1万的以"万"为单位生成文案，不足1万的保留一位小数
     *
     * @param count
     * @return
     */
    public static String getShortHourString(Context ctx, final double count) {
        // Differs from getShortString only below 10000, where one decimal is kept by truncation.
        // 12.34 gives "12.3", and a first decimal of 0 drops the fraction, so 5.06 gives "5".
        String unit = ctx.getResources().getString(R.string.number_10000);
        double limit1 = 10000;
        double limit2 = 100000; // 10万
        double limit3 = 100000000; // 1亿

        if (count < limit1) {
            return keepDecimalAfterPoint(String.valueOf(count), 1);
        } else if ((count >= limit1) && (count < limit2)) {
            double base = limit1;
            double total = count / base; // 转换基本单位为：万

            String rounded = String.valueOf(roundDouble(total, 1));

            String retString = rounded + unit;
            return retString;

        } else if ((count >= limit2) && (count < limit3)) {
            double base = limit1;
            double total = count / base; // 转换基本单位为：万

            String rounded = String.valueOf(roundDouble(total, 1));

            String retString = rounded + unit;
            return retString;

        } else {
            if (count >= limit3) { // 转换基本单位为：亿
                String retString = ctx
                        .getString(R.string.more_than_100000000);
                return retString;
            }
        }

        return String.valueOf(roundDouble(count, 1));
    }

    /**
     * Only text that parses as a JSON object counts; an array such as "[]" gives false.
     */
    public static boolean isJson(String str) {
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Null, empty or unparsable text, including decimals and values beyond the int range, yields
     * 0.
     */
    public static int toInt(String arg) {
        int value = 0;
        if (!TextUtils.isEmpty(arg)) {
            try {
                value = Integer.parseInt(arg);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns a boxed Long that is 0 rather than null for empty or unparsable input.
     */
    public static Long toLong(String arg) {
        Long value = 0l;
        if (TextUtils.isEmpty(arg)) {
            return value;
        }

        try {
            value = Long.parseLong(arg);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Text with a dot keeps one decimal by truncation before parsing, so "3.79" gives 3.7. Text
     * without a dot goes through toInt, so "3000000000" gives 0.
     */
    public static double toDouble(String arg) {
        double value = 0;
        if (!TextUtils.isEmpty(arg)) {
            if (arg.contains(".")) {
                String str = keepDecimalAfterPoint(arg, 1);
                try {
                    value = Double.parseDouble(str);
                } catch (Exception e) {
                }
            } else {
                value = toInt(arg);
            }
        }
        return value;
    }

    public static double toDouble(String arg, int afterPointIndex) {
        double value = 0;
        if (!TextUtils.isEmpty(arg)) {
            if (arg.contains(".")) {
                String str = keepDecimalAfterPoint(arg, afterPointIndex);
                try {
                    value = Double.parseDouble(str);
                } catch (Exception e) {
                }
            } else {
                value = toInt(arg);
            }
        }
        return value;
    }

    /**
     * 小数保留方法 传递0为不保留小数点后面的数
     *
     * @param arg
     * @param afterPointIndex
     *            从1开始
     * @return
     */
    private static String keepDecimalAfterPoint(String arg, int afterPointIndex) {
        // Works on the text and uses the last dot, so it truncates instead of rounding. When no
        // digit follows the dot at position afterPointIndex, the text is returned unchanged, so
        // "12." with 1 stays "12.".
        String value = "0";
        if (TextUtils.isEmpty(arg)) {
            return value;
        }
        value = arg;

        try {
            if (value.contains(".")) {
                int index = value.lastIndexOf(".");
                if (afterPointIndex == 0) {
                    value = value.substring(0, index);
                } else if (index + afterPointIndex < value.length()) {
                    // 去掉类似 10.0的情况
                    if((afterPointIndex == 1) && (value.charAt(index + afterPointIndex) == 48)){
                        // 48 is the character '0': when one decimal is requested, "10.04" becomes
                        // "10" rather than "10.0".
                        value = value.substring(0, index);
                    } else{
                        value = value
                                .substring(0, index + afterPointIndex + 1);
                    }
                }
            }
        } catch (Exception e) {
        }

        return value;
    }

    // 只允许汉字，数字，字母
    public static String checkStr(String word) {
        // Null or empty input returns "" before the regex runs.
        if (TextUtils.isEmpty(word))
            return "";

        String result = word.replaceAll("\\W", "");

        return result;
    }

    // 全角转化为半角
    public static String ToDBC(String input) {
        // Char 12288 becomes 32, a space. Chars strictly between 65280 and 65375 are shifted down
        // by 65248, so 65297 becomes 49. Every other char is copied unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
                continue;
            }
        }
        return new String(c);
    }

    public static Double roundDouble(double unRoundedValue, final int accuracy) {
        // Rounds half up by adding 0.5 before floor: 12.3456 with accuracy 1 gives floor(123.956)
        // / 10 = 12.3. For negatives, -1.25 gives floor(-12.0) / 10 = -1.2, so negative halves
        // move toward zero.
        double power = Math.pow(10, accuracy);
        Double roundedValue = null;
        try {

            roundedValue = Math.floor((unRoundedValue * power) + 0.5) / power;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roundedValue;
    }

    /**
     * 过滤字符串中的特殊字符
     *
     * @param toCheckValue
     * @return
     */
    public static String CheckName(String toCheckValue) {
        // Keeps, in order, each character for which Validator.isCheckName returns true; empty
        // input gives "".
        String result = "";
        if (TextUtils.isEmpty(toCheckValue)) {
            return result;
        }

        for (int i = 0; i < toCheckValue.length(); i++) {
            String str = String.valueOf(toCheckValue.charAt(i));
            boolean flag = Validator.isCheckName(str);
            if (flag == true) {
                result += str;
            }
        }
        return result;
    }

    /**
     * time is in milliseconds, and the day is taken in the default time zone.
     */
    public static String getFormatwDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

}
