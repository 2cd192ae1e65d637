/*
 * Specializes Result with a paged UserSpendProp payload, and getList returns the page's items, or
 * null on failure or when no page arrived.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.UserSpendProp;

import java.util.ArrayList;

public class GetUserSpendPropResult extends Result<ResultList<UserSpendProp>> {

    public ArrayList<UserSpendProp> getList() {

        if (!isSuccess()) {
            return null;
        }

        ResultList<UserSpendProp> result = getResult_data();
        return result == null ? null : result.getResult();
    }

}
