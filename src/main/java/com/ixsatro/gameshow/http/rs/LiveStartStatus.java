package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.AnchorHouse;

/**
 * Whether an anchor may start a live: result > 0 yes (with the anchor's house), -2 banned until
 * enddate (for duration), -1 and 0 no, with the server's msg.
 */
public class LiveStartStatus extends Result<Object> {

    private int result;
    private AnchorHouse anchor_house;
    private String enddate;
    private String duration;
    private String msg;

    public int getResult() {
        return result;
    }

    public AnchorHouse getAnchor_house() {
        return anchor_house;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getDuration() {
        return duration;
    }

    public String getMsg() {
        return msg;
    }
}
