/*
 * Specializes Result with a paged PropGoods payload, and getList returns the page's items, or null
 * on failure or a missing page.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PropGoods;

import java.util.ArrayList;

public class GetPropGoodsResult extends Result<ResultList<PropGoods>> {

    public ArrayList<PropGoods> getList() {

        if (!isSuccess()) {
            return null;
        }

        ResultList<PropGoods> result = getResult_data();
        return result == null ? null : result.getResult();
    }
}
