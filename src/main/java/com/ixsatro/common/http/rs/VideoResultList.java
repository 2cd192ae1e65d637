/*
 * Paged response of Video items. getList and getTotalCount return the inner list and the count
 * field only after success with a non-null payload, and otherwise null or 0.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

import java.util.ArrayList;

public class VideoResultList extends Result<ResultList<Video>> {
    public ArrayList<Video> getList() {
        ArrayList<Video> list = null;
        if (isSuccess()) {
            ResultList<Video> videoResults = getResult_data();
            if (videoResults == null) {
                list = null;
            } else {
                list = videoResults.getResult();
            }
        }
        return list;
    }

    /**
     * Count comes from the server's field, not the list size.
     */
    public int getTotalCount() {
        int count = 0;
        if (isSuccess()) {
            ResultList<Video> result = getResult_data();
            if (result == null) {
                count = 0;
            } else {
                count = result.getCount();
            }
        }
        return count;
    }
}
