package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * AnchorInfo's popularity_ranking: the fans ranked by popularity and their count (the old anchor
 * page, gameshow.ui.AnchorPageActivity, reads both).
 */
public class PopularityRanking implements Serializable {
    private List<FunsPopularity> result;
    private int count;

    public List<FunsPopularity> getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
