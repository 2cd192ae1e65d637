package com.zaldato.common.utils;

import android.os.Build;

/**
 * Device helpers of the RecPlay SDK. The werewolf app keeps the full copy of this class
 * (com.bramelor.zaldato.common.utils.AndroidUtils); the main app calls only getPhoneInfo, taken
 * from it as it stands.
 */
public class AndroidUtils {

	public static String getPhoneInfo() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }
}
