package com.ixsatro.common.utils;

public class NumericUtils {

    /**
     * Throws NumberFormatException unless text is a whole number.
     */
    public static long checkNumeric(String text) {
        return Long.parseLong(text);
    }
}
