/*
 * Maps integer error codes to user-facing text held in the app's string resources, with a set of
 * named code constants alongside. Each lookup method builds a resource name from a fixed prefix
 * plus the absolute value of the code, resolves it through Resources.getIdentifier against the
 * calling package, and returns that string. If the context is null, the method's built-in Chinese
 * default is returned. If the lookup throws, the exception is logged through Logger.error and the
 * default is returned. getRecorderCodeMsg alone falls back from its own prefix to the general
 * "code_" prefix.
 */
package com.ds.luyoutools.util;

import android.content.Context;

/**
 * 错误码
 *
 */

public class ErrorMessages {

    /**
     * Values repeat across the blank-line groups; for example -3, -4, -100, -2, 9, -1 and 100 each
     * appear twice. Two constants of equal value cannot both be case labels in one switch, and a
     * code value alone cannot tell which group it came from.
     */
    public static final int CODE_NEG_3_A = -3;
    public static final int CODE_NEG_4_B = -4;
    public static final int CODE_NEG_100_C = -100;
    public static final int CODE_NEG_2_A = -2;

    public static final int CODE_NEG_3_B = -3;
    public static final int CODE_NEG_4_C = -4;
    public static final int CODE_NEG_5_D = -5;
    public static final int CODE_NEG_6_E = -6;
    public static final int CODE_NEG_7_F = -7;
    public static final int CODE_NEG_100_G = -100;
    public static final int CODE_7_H = 7;

    public static final int CODE_0_I = 0;
    public static final int CODE_1_J = 1;
    public static final int CODE_NEG_1_K = -1;
    public static final int CODE_NEG_2_L = -2;
    public static final int CODE_9_M = 9;

    public static final int CODE_10_N = 10;
    public static final int CODE_100_O = 100;
    public static final int CODE_5_P = 5;
    public static final int CODE_6_Q = 6;
    public static final int CODE_15_R = 15;

    public static final int CODE_4_S = 4;
    public static final int CODE_500_T = 500;
    public static final int CODE_600_U = 600;

    public static final int CODE_100_V = 100;
    public static final int CODE_101_W = 101;

    public static final int CODE_9_X = 9;
    public static final int CODE_NEG_1_Y = -1;
    public static final int CODE_NEG_2_Z = -2;



    /**
     * 分享错误码
     */
    public static String getShareErrorMsg(Context context, int code) {
        // Default text, returned when the context is null or when no matching resource is found.
        String msg = "分享失败";
        if (context != null) {
            try {
                // Math.abs folds the sign into the name, so -4 and 4 both look up "error_share_4".
                // Integer.MIN_VALUE stays negative under Math.abs, so it yields a name containing
                // a minus sign.
                int resId = context.getResources().getIdentifier("error_share_" + Math.abs(code), "string", context.getPackageName());
                // getIdentifier returns 0 when no resource exists. The else branch then repeats
                // the same lookup and passes 0 to getString, which throws
                // Resources.NotFoundException, so the catch leaves msg at its default.
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("error_share_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getShareErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }

    /**
     * 录制错误码
     */
    public static String getRecordErrorMsg(Context context, int code) {
        String msg = "录制失败";
        if (context != null) {
            try {
                // Same scheme as getShareErrorMsg with the "error_record_" prefix; code -5
                // resolves "error_record_5" or falls back to the default.
                int resId = context.getResources().getIdentifier("error_record_" + Math.abs(code), "string", context.getPackageName());
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("error_record_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getRecordErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }

    /**
     * 初始化错误码
     */
    public static String getCoreErrorMsg(Context context, int code) {
        String msg = "初始化失败";
        if (context != null) {
            try {
                // Same scheme with the "error_core_" prefix; code -100 resolves "error_core_100".
                int resId = context.getResources().getIdentifier("error_core_" + Math.abs(code), "string", context.getPackageName());
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("error_core_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getCoreErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }

    /**
     * 鉴权错误码
     */
    public static String getAuthErrorMsg(Context context, int code) {
        String msg = "鉴权失败";
        if (context != null) {
            try {
                // Same scheme with the "error_auth_" prefix; code -7 resolves "error_auth_7".
                int resId = context.getResources().getIdentifier("error_auth_" + Math.abs(code), "string", context.getPackageName());
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("error_auth_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getAuthErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }

    /**
     * 部分Code信息
     */
    public static String getCodeMsg(Context context, int code) {
        String msg = "未知错误";
        if (context != null) {
            try {
                // Same scheme with the bare "code_" prefix, which getRecorderCodeMsg also uses as
                // its fallback.
                int resId = context.getResources().getIdentifier("code_" + Math.abs(code), "string", context.getPackageName());
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("code_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getCodeMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }

    /**
     * 部分Code信息，找不到录制专用文案时改用通用的code_文案
     */
    public static String getRecorderCodeMsg(Context context, int code) {
        String msg = "未知错误";
        if (context != null) {
            try {
                // Tries "recorder_code_N" first. If that is absent (id 0), the else branch looks
                // up "code_N" instead, so code -2 with no recorder_code_2 returns the text of
                // code_2. Only when both are missing does getString throw and the default remain.
                int resId = context.getResources().getIdentifier("recorder_code_" + Math.abs(code), "string", context.getPackageName());
                msg = resId > 0 ? context.getResources().getString(resId) : context.getString(context.getResources().getIdentifier("code_" + Math.abs(code), "string", context.getPackageName()));
            } catch (Exception e) {
                Logger.error("getCodeMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
            }
        }
        return msg;
    }
}
