package com.bramelor.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the werewolf app's forms (phone numbers, passwords, nicknames).
 */
public class Validator {

    /** Eleven digits starting with 1. */
    public static boolean isMobileNum(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return Pattern.compile("^1\\d{10}$").matcher(mobile).matches();
    }

    /** True when the text contains a space (passwords may not). */
    public static boolean isBlank(String str) {
        return str != null && str.contains(" ");
    }

    /** True for letters, digits and Chinese characters, the characters a name may keep. */
    public static boolean isCheckName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$").matcher(str).matches();
    }
}
