/*
 * Response holding a UserMsgCount. Both getters return 0 when the code is not success or the
 * payload is null, so callers can show the number without checks.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.UserMsgCount;

public class UserMsgCountResult extends Result<UserMsgCount> {

    public int getUnReadMsgCount() {
        int count = 0;
        if (isSuccess()) {
            UserMsgCount msgCount = getResult_data();
            if (msgCount != null) {
                count = msgCount.getCount();
            }
        }
        return count;
    }

    /**
     * Reads the payload's focus_count field instead of the count field used above.
     */
    public int getNewFocusUserCount() {
        int count = 0;
        if (isSuccess()) {
            UserMsgCount msgCount = getResult_data();
            if (msgCount != null) {
                count = msgCount.getFocus_count();
            }
        }
        return count;
    }
}
