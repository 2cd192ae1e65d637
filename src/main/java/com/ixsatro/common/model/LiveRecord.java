/*
 * Bundles a list of LiveReport entries, one more LiveReport held as total_result, and the anchor's
 * LiveIncome into one serializable result; the class only stores and prints them.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRecord implements Serializable{

    private static final long serialVersionUID = -7766453568916887573L;
    /**
     * Nothing in this class computes total_result from the entries in result; it holds whatever
     * the setter received, so the two can disagree.
     */
    private ArrayList<LiveReport> result;
    private LiveReport total_result;
    private LiveIncome anchor;

    public ArrayList<LiveReport> getResult() {
        return result;
    }

    public void setResult(ArrayList<LiveReport> result) {
        this.result = result;
    }

    public LiveReport getTotal_result() {
        return total_result;
    }

    public void setTotal_result(LiveReport total_result) {
        this.total_result = total_result;
    }

    public LiveIncome getAnchor() {
        return anchor;
    }

    public void setAnchor(LiveIncome anchor) {
        this.anchor = anchor;
    }

    @Override
    public String toString() {
        // result, total_result and anchor may be null; string concatenation prints them as "null".
        return "LiveRecord{" +
                "result=" + result +
                ", total_result=" + total_result +
                ", anchor=" + anchor +
                '}';
    }
}
