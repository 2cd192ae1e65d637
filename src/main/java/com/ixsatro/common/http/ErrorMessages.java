/*
 * Maps a numeric error code to display text from the app's string resources, with a fixed English
 * fallback.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.content.res.Resources;

public class ErrorMessages {

    public static final int DEFAULT_CODE = 1;
    public static final int UNKNOWN_CODE = 9999;
    public static final int SERVER_ERROR_CODE = 99999;

    public static String getErrorMessage(Context context, int errorCode) {
        String errorMessage = "unknown error";
        Resources resources = context.getResources();
        try {
            // For code 404 the name looked up is "code_404". A name with no matching resource
            // gives identifier 0, and getString(0) throws NotFoundException, which leaves the
            // default text.
            errorMessage = String.format(resources.getString(resources.getIdentifier("code_" + errorCode, "string", context.getPackageName())));
        } catch (Resources.NotFoundException e) {
            // no string for this code: keep the default message
        }
        return errorMessage;
    }
}
