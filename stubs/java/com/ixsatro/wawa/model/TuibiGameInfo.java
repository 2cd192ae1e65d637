// Stand-in for the app's own missing claw-machine module com.ixsatro.wawa (not in the tree): only the members this app calls.
package com.ixsatro.wawa.model;

import java.io.Serializable;

/**
 * What the API answers when a coin is pushed: the coin balance after paying and the seconds the
 * player may keep playing (0 when the server gives none).
 */
public class TuibiGameInfo implements Serializable {

    private String new_yb;
    private int time;

    public String getNew_yb() {
        return new_yb;
    }

    public int getTime() {
        return time;
    }
}
