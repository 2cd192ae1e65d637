/*
 * Typed response for live-room user data, with a LiveResult of LiveInfo as its payload. Each
 * getter first checks isSuccess and a non-null payload, and otherwise falls back to null or 0. The
 * entry and leave lists are passed through as they are, so a caller may get the payload's own list
 * or null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

public class LiveUserResultList extends Result<LiveResult<LiveInfo>>{
    public ArrayList<LiveInfo> getEntryList() {
        ArrayList<LiveInfo> list = null;
        if (isSuccess() && getResult_data() != null) {
            list = getResult_data().getEntry_list();
        }
        return list;
    }

    public ArrayList<LiveInfo> getLeaveList(){
        ArrayList<LiveInfo> list = null;
        if (isSuccess() && getResult_data() != null) {
            list = getResult_data().getLeave_list();
        }
        return list;
    }

    /**
     * Returns the server-supplied t_count rather than counting a list, so it can differ from
     * getEntryTotalCount.
     */
    public int getUserTotalCount(){
        int count = 0;
        if (isSuccess()) {
            LiveResult<LiveInfo> data = getResult_data();
            if (data == null) {
                count = 0;
            } else {
                count = data.getT_count();
            }
        }
        return count;
    }

    /**
     * Counts locally: success with an entry list of 3 items gives 3, while a null list or a failed
     * response gives 0.
     */
    public int getEntryTotalCount(){
        int count = 0;
        if (isSuccess() && getResult_data() != null) {
            ArrayList<LiveInfo> list = getResult_data().getEntry_list();
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }
}
