/*
 * Paged response of User items. Each helper checks isSuccess and a non-null payload, and then
 * passes through the inner list or the server's count.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.User;

import java.util.ArrayList;

public class UserResultList extends Result<ResultList<User>> {

    public ArrayList<User> getList() {
        ArrayList<User> list = null;
        if (isSuccess()) {
            ResultList<User> videoResults = getResult_data();
            if (videoResults == null) {
                list = null;
            } else {
                list = videoResults.getResult();
            }
        }
        return list;
    }

    /**
     * Uses the ResultList count field, which may differ from the returned list's size.
     */
    public int getTotalCount() {
        int count = 0;
        if (isSuccess()) {
            ResultList<User> result = getResult_data();
            if (result == null) {
                count = 0;
            } else {
                count = result.getCount();
            }
        }
        return count;
    }
}
