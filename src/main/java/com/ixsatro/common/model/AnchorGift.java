package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of AnchorGiftResult: the gifts an anchor received (the old gameshow.adapter.AnchorAlbumAdapter reads them).
 */
public class AnchorGift implements Serializable {

    private List<Gift> result;

    public List<Gift> getResult() {
        return result;
    }
}
