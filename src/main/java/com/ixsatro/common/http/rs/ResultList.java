package com.ixsatro.common.http.rs;

import java.util.ArrayList;

/**
 * One page of a list answer: the total count and the items of this page
 * ({"count": n, "result": [...]}).
 */
public class ResultList<T> {

    private int count;
    private ArrayList<T> result;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<T> getResult() {
        return result;
    }

    public void setResult(ArrayList<T> result) {
        this.result = result;
    }
}
