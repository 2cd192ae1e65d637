/*
 * Pairs a list of Achieve entries with a separate count; the two are set independently, so count
 * need not equal the list size.
 */
package com.ixsatro.common.model;

import java.util.List;

public class AchieveList {
    private List<Achieve> result;
    private int count;

    public List<Achieve> getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }

    public void setResult(List<Achieve> result) {
        this.result = result;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
