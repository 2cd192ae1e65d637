/*
 * Wraps a play-mate list response and exposes its list and total count; each value is read only
 * when the response reports success.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.gameshow.model.PlayMate;

import java.util.ArrayList;

public class PlayMateResultList extends Result<ResultList<PlayMate>> {

    /**
     * Returns null, not an empty list, when the response failed or carries no result_data, so
     * callers must null-check the result.
     */
    public ArrayList<PlayMate> getList() {
        ArrayList<PlayMate> list = null;
        if (isSuccess()) {
            ResultList<PlayMate> result_data = getResult_data();
            if (result_data != null) {
                list = result_data.getResult();
            }
        }
        return list;
    }
    
    /**
     * Falls back to 0 in the same cases, which looks the same as a successful empty page.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<PlayMate> result_data = getResult_data();
            if (result_data != null) {
                totalCount = result_data.getCount();
            }
        }
        return totalCount;
    }
}
