/*
 * Carries two separate lists of AnchorTag, lrs_tags and lrs_tag, each with its own getter and
 * setter; nothing links the two, and either stays null until set.
 */
package com.bramelor.model;

import com.ixsatro.common.model.AnchorTag;

import java.util.ArrayList;

public class LrsTagInfo {

    private ArrayList<AnchorTag> lrs_tags;

    private ArrayList<AnchorTag> lrs_tag;

    public ArrayList<AnchorTag> getLrs_tags() {
        return lrs_tags;
    }

    public void setLrs_tags(ArrayList<AnchorTag> lrs_tags) {
        this.lrs_tags = lrs_tags;
    }

    public ArrayList<AnchorTag> getLrs_tag() {
        return lrs_tag;
    }

    public void setLrs_tag(ArrayList<AnchorTag> lrs_tag) {
        this.lrs_tag = lrs_tag;
    }
}
