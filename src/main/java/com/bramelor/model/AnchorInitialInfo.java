/*
 * Groups an anchor's starting data: an LrsTagInfo, the AnchorDefaultInfo profile and two lists of
 * AnchorTag. Setters store each by reference and getters return it as is.
 */
package com.bramelor.model;

import com.ixsatro.common.model.AnchorTag;

import java.util.List;

public class AnchorInitialInfo {
    /**
     * Its accessors are named getLrsTagInfo and setLrsTagInfo, so anything that matches by field
     * name must use lrs_info.
     */
    private LrsTagInfo lrs_info;
    private AnchorDefaultInfo user_info;
    private List<AnchorTag> user_tag_one;
    private List<AnchorTag> user_tag_two;

    public LrsTagInfo getLrsTagInfo() {
        return this.lrs_info;
    }

    public void setLrsTagInfo(LrsTagInfo lrsTagInfo) {
        this.lrs_info = lrsTagInfo;
    }

    public AnchorDefaultInfo getUser_info() {
        return this.user_info;
    }

    public List<AnchorTag> getUser_tag_one() {
        return this.user_tag_one;
    }

    public List<AnchorTag> getUser_tag_two() {
        return this.user_tag_two;
    }

    public void setUser_info(AnchorDefaultInfo user_info) {
        this.user_info = user_info;
    }

    public void setUser_tag_one(List<AnchorTag> user_tag_one) {
        this.user_tag_one = user_tag_one;
    }

    public void setUser_tag_two(List<AnchorTag> user_tag_two) {
        this.user_tag_two = user_tag_two;
    }
}
