/*
 * Specializes Result with a paged UserBagProp payload, and getList returns the page's items, or
 * null on failure or a missing page.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.UserBagProp;

import java.util.ArrayList;

public class GetUserPropBagResult extends Result<ResultList<UserBagProp>> {

    public ArrayList<UserBagProp> getList() {

        if (!isSuccess()) {
            return null;
        }

        ResultList<UserBagProp> result = getResult_data();
        return result == null ? null : result.getResult();
    }

}
