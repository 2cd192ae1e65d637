package com.ixsatro.gameshow.ui;

/**
 * The answer to a resent code: handled as the first send.
 */
class ResendCodeCallback extends SendCodeCallback {

    ResendCodeCallback(RegisteSMSCodeActivity activity) {
        super(activity);
    }
}
