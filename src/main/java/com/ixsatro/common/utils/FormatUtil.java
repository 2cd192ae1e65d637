/*
 * Static helpers that turn strings, numbers and timestamps into display text, and parse loosely
 * formatted text into numbers. On empty or bad input they fall back to 0, an empty string or a
 * default label instead of throwing. The numeric parsers and formatCount share truncateDecimal,
 * which cuts fractional digits without rounding; counts of 10000 and above go through roundTo
 * instead. The time formatters first turn second values into milliseconds. They then pick a layout
 * by comparing with the current clock through isSameDay and isSameYear, both in the default time
 * zone. The class holds no state.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.gameshow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 格式转换及过滤类
 *
 */
public class FormatUtil {

    /**
     * True only for non-empty text that Integer.parseInt accepts, so "12a", "1.0" and values
     * beyond the int range all give false.
     */
    public static boolean isInteger(String str) {
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                Integer i = Integer.parseInt(str);
                flag = true;
            } catch (NumberFormatException nfe) {
                // 如果此处的字符串是汉字或其他非数字的字符串，则将抛出异常   　
            }
        }
        return flag;
    }

    //格式化时间 会把00:00时间的小时去掉 如00:01:23则为01:23
    public static String formatTime(String time) {
        // Null or empty input gives "00:00".
        if (TextUtils.isEmpty(time)) {
            time = "00:00";
        } else {
            // Everything from the first dot on is dropped before splitting, so "00:01:23.45"
            // becomes "00:01:23" and then "01:23".
            int secondIndex = time.indexOf(".");
            if (secondIndex > 0) {
                time = time.substring(0, secondIndex);
            }
            // Text with only two parts, such as "01:23", is returned as it is.
            String[] times = time.split(":");
            if (times != null && times.length > 2) {
                // Only a "00" hour is cut; substring(3) removes its two digits plus the colon.
                if ("00".equals(times[0])) {
                    time = time.substring(3);
                }
            }
        }
        return time;
    }

    /**
     * An empty label falls back to the string resource; any other label is URL-decoded through
     * SdkUtil.urlDecode.
     */
    public static String getSignLabel(Context context, String label) {
        if (TextUtils.isEmpty(label)) {
            return context.getString(R.string.sign_tv);
        }
        return SdkUtil.urlDecode(label);
    }

    public static String getRepeatLabel(Context context,String label) {
        if (TextUtils.isEmpty(label)) {
            return context.getString(R.string.repeat);
        }
        return SdkUtil.urlDecode(label);
    }

    /**
     * Null or empty parts become empty, so buildAtText("hi", null) gives "@:hi".
     */
    public static String buildAtText(String message, String nickname) {
        return "@" + (TextUtils.isEmpty(nickname) ? "" : nickname) + ":" + (TextUtils.isEmpty(message) ? "" : message);
    }


    /**
     * 过滤手机号
     *
     * @param phone
     * @return
     */
    public static String maskPhone(String phone) {
        // Null becomes "" rather than staying null.
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else if (phone.length() >= 11) {
            // Chars 3–6 are masked by position: "13812341234" becomes "138****1234". Input
            // shorter than 11 chars is returned unchanged.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 计算显示长度，非单字节字符（如汉字）计为2
     *
     * @param input
     * @return
     */
    public static int getDisplayLength(CharSequence input) {
        // Each char outside 0x00–0xFF matches once and adds one to the base length, so "ab汉" gives
        // 3 + 1 = 4. The input must not be null.
        String regex = "[^\\x00-\\xff]";
        int fontLength = input.length();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        while (m.find())
            fontLength++;
        return fontLength;
    }

    /**
     * One hour in milliseconds.
     */
    private static final int ONE_HOUR = 3600000;

    // 时间显示规则1.1分钟内，显示刚刚2.1小时内，显示 mm分钟前3.今天，显示 今天HH:mm

    // 4.今年，显示 MM月dd日 HH:mm 5.更早，显示 yyyy-MM-dd HH:mm

    public static String formatRelativeTime(long utctime) {
        // Values up to Integer.MAX_VALUE are taken as seconds, so 1500000000 becomes 1500000000000
        // ms. Millisecond values for any date after late January 1970 are larger than this and are
        // left alone.
        if (utctime <= Integer.MAX_VALUE) {
            utctime = utctime * 1000; // 秒
        }

        long curTime = System.currentTimeMillis();
        long diff = curTime - utctime;
        // Any difference under 60 s returns "刚刚", negative ones from future timestamps included.
        if (diff < 60 * 1000) {
            return "刚刚";
        }

        if (diff < ONE_HOUR) {
            // The difference is formatted as a UTC time of day, so its minute field equals the
            // whole minutes elapsed. A difference of 5 min 30 s gives "05分钟前", and the leading
            // zero is then cut to give "5分钟前".
            SimpleDateFormat sdf = new SimpleDateFormat("mm分钟前");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String minusOld = sdf.format(diff);
            if (minusOld.startsWith("0")) {
                minusOld = minusOld.substring(1);
            }
            return minusOld;
        }


        // Compares calendar days in the default time zone, not a 24-hour window.
        if (isSameDay(utctime, curTime))
            return new SimpleDateFormat("今天HH:mm").format(utctime);

        if (isSameYear(utctime, curTime)) {
            return new SimpleDateFormat("MM月dd日 HH:mm").format(utctime);
        }

        // Times from earlier years go to DateUtils with the full date pattern.
        return DateUtils.formatTimestamp(utctime, "yyyy-MM-dd HH:mm");

    }

    /**
     * When isUtcTime is true, this delegates to formatRelativeTime. Otherwise there is no "just
     * now", minutes or today step: only the same-year check picks between the short and the full
     * date.
     */
    public static String formatTimestamp(long timestamp, boolean isUtcTime) {

        String result = "";
        if (isUtcTime) {
            result = formatRelativeTime(timestamp);
            return result;
        }

        if (timestamp <= Integer.MAX_VALUE) {
            timestamp = timestamp * 1000; // 秒
        }

        long curTime = System.currentTimeMillis();

        if (isSameYear(timestamp, curTime)) {
            return new SimpleDateFormat("MM月dd日 HH:mm").format(timestamp);
        }
        return DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * Compares calendar years in the default time zone; both arguments must already be
     * milliseconds.
     */
    public static boolean isSameYear(long utc1, long utc2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(utc1));

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date(utc2));

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * DAY_OF_YEAR is checked together with YEAR, because on its own it would match the same date
     * in different years.
     */
    public static boolean isSameDay(long utc1, long utc2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(utc1));

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date(utc2));

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Below 10000 the value's text is cut to an integer, so 9999.7 gives "9999". From 10000 up to
     * but not including 100000000 it is divided by 10000, rounded to one decimal and given the
     * resource suffix: 123456 gives 12.3 plus the suffix. Because roundTo returns a Double, 10000
     * shows as "1.0" plus the suffix.
     */
    public static String formatCount(Context c, double count) {

        String w_num = c.getResources().getString(R.string.number_10000);

        if (count < 10000) {
            return truncateDecimal(count + "", 0);
        } else if (count >= 10000 && count < 100000) {
            return roundTo(count / 10000, 1) + w_num;
        } else if (count >= 100000 && count < 100000000) {
            return roundTo(count / 10000, 1) + w_num;
        } else if (count >= 100000000) {
            return c.getString(R.string.more_than_100000000);
        }

        // Reached only for NaN, since every comparison above is false for it.
        return roundTo(count, 1) + "";
    }

    /**
     * Differs from formatCount only below 10000, where one decimal is kept. 12.34 gives "12.3",
     * while 12.05 gives "12" because a zero first decimal drops the fraction.
     */
    public static String formatCountDecimal(Context c, double count) {

        String w_num = c.getResources().getString(R.string.number_10000);

        if (count < 10000) {
            return truncateDecimal(count + "", 1);
        } else if (count >= 10000 && count < 100000) {
            return roundTo(count / 10000, 1) + w_num;
        } else if (count >= 100000 && count < 100000000) {
            return roundTo(count / 10000, 1) + w_num;
        } else if (count >= 100000000) {
            return c.getString(R.string.more_than_100000000);
        }

        return roundTo(count, 1) + "";
    }

    /**
     * True only when the text parses as a JSON object; an array such as "[1]" gives false.
     */
    public static boolean isJson(String json) {
        boolean isJson = false;
        try {
            JSONObject jsonObject=new JSONObject(json);
            isJson = true;
        } catch (JSONException e) {
        }
        return isJson;
    }

    /**
     * Returns 0 both for empty or unparsable text and for a real "0", so callers can't tell these
     * apart.
     */
    public static int stringToInt(String value) {
        int number = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                number = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }


        return number;
    }

    /**
     * Parses the object's toString, so Integer 5 gives 5, but Double 5.0 becomes "5.0", fails to
     * parse and gives 0.
     */
    public static int objectToInt(Object object) {
        int number = 0;
        if (object != null) {
            try {
                number = Integer.parseInt(object.toString());
            } catch (Exception e) {
            }
        }
        return number;
    }


    /**
     * Returns a boxed Long that is never null; it is 0 for empty or unparsable text.
     */
    public static Long toLong(String value){
        long longValue=0;
        if(TextUtils.isEmpty(value)){
            longValue=0;
        }else {
            try {
                longValue = Long.parseLong(value);
            }catch (Exception e){
                longValue=0;
            }
        }
        return longValue;
    }

    /**
     * Text with a dot is cut to one fractional digit before parsing: "3.14" gives 3.1 and "3.05"
     * gives 3.0. Text without a dot goes through stringToInt, so "1e5" gives 0.
     */
    public static float toFloat(String value) {
        float number = 0;
        if (!TextUtils.isEmpty(value)) {

            if (value.contains(".")) {
                value = truncateDecimal(value, 1);
                try {
                    number = Float.parseFloat(value);
                } catch (Exception e) {

                }
            } else {
                number = stringToInt(value);
            }
        }
        return number;
    }

    /**
     * Same one-digit cut and fallbacks as toFloat, at double precision.
     */
    public static double toDouble(String value) {
        double number = 0;
        if (!TextUtils.isEmpty(value)) {

            if (value.contains(".")) {
                value = truncateDecimal(value, 1);
                try {
                    number = Double.parseDouble(value);
                } catch (Exception e) {

                }
            } else {
                number = stringToInt(value);
            }
        }
        return number;
    }


    /**
     * digits sets how many fractional digits are kept before parsing; 0 drops the fraction
     * entirely.
     */
    public static double toDoubleWithDigits(String value, int digits) {
        double number = 0;
        if (!TextUtils.isEmpty(value)) {

            if (value.contains(".")) {
                value = truncateDecimal(value, digits);
                try {
                    number = Double.parseDouble(value);
                } catch (Exception e) {

                }
            } else {
                number = stringToInt(value);
            }
        }
        return number;
    }

    /**
     * 小数点截取后取几位处理
     *
     * @param number
     * @param digtal
     * @return
     */
    private static String truncateDecimal(String number, int digtal) {
        // Null or empty input returns "0".
        if (TextUtils.isEmpty(number)) {
            number = "0";
            return number;
        }

        try {
            if (number.contains(".")) {
                // Uses the last dot in the text.
                int tempIndex = number.lastIndexOf(".");
                if (digtal == 0) {
                    // With zero digits, only the text before the dot is kept: "9999.7" gives
                    // "9999".
                    number = number.substring(0, tempIndex);
                } else {
                    // The text is only shortened when it has more than digtal chars after the dot,
                    // so "1.5" with 2 stays "1.5".
                    if (tempIndex + digtal < number.length()) {
                        //0.0截取1位变整数
                        if (digtal == 1 && number.charAt(tempIndex + 1) == '0'){
                            number = number.substring(0, tempIndex);
                        } else {
                            // Keeps the dot and digtal digits without rounding: "3.14159" with 2
                            // gives "3.14".
                            number = number.substring(0, tempIndex + digtal + 1);
                        }
                    }
                }

            }
        } catch (Exception e) {

        }

        return number;
    }


    public static String stripNonWord(String keyword){
        if(TextUtils.isEmpty(keyword)){
            return "";
        }
        // Every char outside letters, digits and underscore is removed: "a b-c_1" gives "abc_1".
        return keyword.replaceAll("\\W", "");
    }

    public static String toHalfWidth(String keyword) {
        char[] c = keyword.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space (12288) becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Fullwidth forms 65281–65374 are shifted down by 65248 onto ASCII 33–126; for example
            // 'Ａ' (65313) becomes 'A' (65). Null input throws.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    public static Double roundTo(double value, int bits) {

        Double result = null;
        try {
            double pow = Math.pow(10, bits);
            // Rounds half up through floor(x·10^bits + 0.5): 12.3456 with 1 gives floor(123.956) =
            // 123, which is 12.3. A negative tie moves toward positive infinity, so -1.25 gives
            // -1.2.
            result = Math.floor(value * pow + 0.5) / pow;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 清除非法字符
     *
     * @param sourceStr
     * @return
     */
    public static String filterValidChars(String sourceStr) {

        String finalString = "";
        if (!TextUtils.isEmpty(sourceStr)) {
            for (int i = 0; i < sourceStr.length(); i++) {
                char singleChar = sourceStr.charAt(i);
                String tempStr = String.valueOf(singleChar);
                // Each char is checked on its own by Validator.isValidUsername, and the chars it
                // accepts are joined in order. Each half of a surrogate pair is checked
                // separately.
                if (Validator.isValidUsername(tempStr)) {
                    finalString += tempStr;
                }
            }
        }
        return finalString;
    }

    /**
     * 格式化为 yyyy-MM-dd 换行 HH:mm
     *
     * @param time
     * @return
     */
    public static String formatDateLine(long time) {
        Date date = new Date(time);
        // Takes milliseconds, formats in the default time zone, and puts a newline between the
        // date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm");
        return sdf.format(date);
    }


    public static boolean isEmpty(String keyword){
        return TextUtils.isEmpty(keyword);
    }



    public static String formatDuration(String duration) {
        return formatTime(duration);
    }

    public static String formatPlayCount(Context c, int count) {
        // The int count widens to double, so the formatCount rules apply as they stand.
        return formatCount(c, count);
    }

    public static double parseDouble(String value) {
        return toDouble(value);
    }

    /** The digits of a uid given as text ("12.0" or " 12" give "12"). */
    public static String formatUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        // Trims before looking for the dot, so surrounding spaces don't hide it.
        String text = uid.trim();
        int dot = text.indexOf('.');
        if (dot >= 0) {
            text = text.substring(0, dot);
        }
        // Any char that is still not a digit is removed after the fraction is cut, so "-12.9"
        // gives "12".
        return text.replaceAll("[^0-9]", "");
    }
}
