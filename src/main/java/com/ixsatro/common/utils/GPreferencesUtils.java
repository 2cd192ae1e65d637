package com.ixsatro.common.utils;

/**
 * The same preferences as PrefUtils (isNotWifiCanUpload is the upload-on-mobile switch).
 */
public class GPreferencesUtils extends PrefUtils {
}
