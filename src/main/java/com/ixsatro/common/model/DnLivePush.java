/*
 * Holds one string array; the getter returns that array itself.
 */
package com.ixsatro.common.model;

public class DnLivePush {
    private String[] sug;

    public String[] getSug() {
        return sug;
    }

    public void setSug(String[] sug) {
        this.sug = sug;
    }
}
