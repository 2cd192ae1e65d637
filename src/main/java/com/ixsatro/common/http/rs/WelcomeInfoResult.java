/*
 * Response holding WelcomeInfo. The download flag is true only on success with a payload whose
 * download_switch is non-zero.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.WelcomeInfo;

public class WelcomeInfoResult extends Result<WelcomeInfo> {

    public boolean isShowDownload() {
        if (isSuccess() && getResult_data() != null) {
            return getResult_data().getDownload_switch() != 0;
        }
        return false;
    }

}
