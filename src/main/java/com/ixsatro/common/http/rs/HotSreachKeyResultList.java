/*
 * Specializes Result with an unpaged HotSreachKey list, and getList returns it directly when
 * isSuccess() holds, else null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HotSreachKey;

import java.util.ArrayList;

public class HotSreachKeyResultList extends Result<ArrayList<HotSreachKey>> {

    public ArrayList<HotSreachKey> getList() {
        return isSuccess() ? getResult_data() : null;
    }
}
