/*
 * Specializes Result with a paged MyAdmin payload, and getList returns the page's items, or null
 * on failure or a missing page.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.MyAdmin;

import java.util.ArrayList;

public class GetMyLiveAdminListResult extends Result<ResultList<MyAdmin>> {

    public ArrayList<MyAdmin> getList() {

        if (!isSuccess()) {
            return null;
        }

        ResultList<MyAdmin> result = getResult_data();
        return result == null ? null : result.getResult();
    }
}
