/*
 * Gives null-tolerant emptiness checks, treating null the same as an empty collection.
 */
package com.ixsatro.common.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean bothEmpty(Collection<?> a, Collection<?> b) {
        return isEmpty(a) && isEmpty(b);
    }
}
