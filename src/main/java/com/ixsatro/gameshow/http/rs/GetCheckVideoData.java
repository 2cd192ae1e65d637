package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;

/**
 * Whether uploads are cut to a region (isConfine, "true"/"false") and the region's duration.
 */
public class GetCheckVideoData extends Result<Object> {

    private String isConfine;
    private String duration;

    public String getIsConfine() {
        return isConfine;
    }

    public String getDuration() {
        return duration;
    }
}
