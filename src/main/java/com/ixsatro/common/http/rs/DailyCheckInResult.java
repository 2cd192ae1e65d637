/*
 * Specializes Result with a DailyCheckIn payload, exposed through a getter gated on isSuccess().
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.DailyCheckIn;

public class DailyCheckInResult extends Result<DailyCheckIn> {

    /**
     * Gives null on failure, and on success gives getResult_data() unchanged, null included.
     */
    public DailyCheckIn getDailyCheckIn() {
        if (!isSuccess()) {
            return null;
        }
        DailyCheckIn result = getResult_data();
        return result == null ? null : result;
    }
}
