package com.ixsatro.common.utils;

/**
 * The same preferences as PrefUtils, under the name some callers use.
 */
public class PreferenceUtils extends PrefUtils {
}
