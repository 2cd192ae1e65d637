package com.bramelor.common.utils;

import java.net.URLDecoder;

/**
 * Small text helpers of the werewolf app.
 */
public class Util {

    /** UTF-8 URL-decodes str; null gives "", undecodable text is returned as it is. */
    public static String urlDecode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
