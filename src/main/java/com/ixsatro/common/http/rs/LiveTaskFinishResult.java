/*
 * Specializes Result with a LiveTaskFinish payload, exposed through a getter gated on isSuccess().
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveTaskFinish;

public class LiveTaskFinishResult extends Result<LiveTaskFinish> {

    /**
     * Gives null whenever isSuccess() is false, and otherwise gives getResult_data() unchanged,
     * which may itself be null.
     */
    public LiveTaskFinish getLiveTaskFinish() {
        if (!isSuccess()) {
            return null;
        }
        LiveTaskFinish result = getResult_data();
        return result == null ? null : result;
    }
}
