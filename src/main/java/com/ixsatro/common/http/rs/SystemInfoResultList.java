/*
 * Paged response of SystemMessage items. Both helpers return a value only when isSuccess holds and
 * the ResultList payload is present, and otherwise give 0 or null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.SystemMessage;

import java.util.ArrayList;

public class SystemInfoResultList extends Result<ResultList<SystemMessage>> {

    /**
     * Reports the ResultList's count field, not the size of its inner list.
     */
    public int getTotalCount() {
        int count = 0;
        if (isSuccess()) {
            ResultList<SystemMessage> result = getResult_data();
            if (result == null) {
                count = 0;
            } else {
                count = result.getCount();
            }
        }
        return count;
    }

    public ArrayList<SystemMessage> getList() {
        ArrayList<SystemMessage> list = null;
        if (isSuccess()) {
            ResultList<SystemMessage> result = getResult_data();
            if (result == null) {
                list = null;
            } else {
                list = result.getResult();
            }
        }
        return list;
    }
}
