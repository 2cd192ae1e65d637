package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;

/**
 * An answer whose data nobody reads: only its result code.
 */
public class EmptyResult extends Result<Object> {

    public int getCode() {
        return getResult_code();
    }
}
