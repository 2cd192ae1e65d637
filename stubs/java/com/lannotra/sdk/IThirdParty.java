// Stand-in for the H5 game SDK's host-app interface (com.lannotra.sdk, not served by any registry): the members
// WMJavascriptInterface calls. The app implements it; the SDK's page asks it to sign in, for the profile and to share.
package com.lannotra.sdk;

import android.os.Bundle;

public interface IThirdParty {

    boolean isLoginSupported();

    void login();

    /**
     * The signed-in user as "uid", "name" and "avator", or null when nobody is signed in.
     */
    Bundle getProfile();

    boolean share(Bundle shareInfo);
}
