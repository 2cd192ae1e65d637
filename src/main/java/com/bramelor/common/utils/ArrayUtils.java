package com.bramelor.common.utils;

import java.util.Collection;

/**
 * Collection checks of the werewolf app.
 */
public class ArrayUtils {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
