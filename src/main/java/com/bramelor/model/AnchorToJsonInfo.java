package com.bramelor.model;

import com.ixsatro.common.model.KillUser;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user search: the users found and their total count.
 */
public class AnchorToJsonInfo implements Serializable {

    private ArrayList<KillUser> result;
    private int count;

    public ArrayList<KillUser> getResult() {
        return result;
    }

    public void setResult(ArrayList<KillUser> result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
