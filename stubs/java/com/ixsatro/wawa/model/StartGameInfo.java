// Stand-in for the app's own missing claw-machine module com.ixsatro.wawa (not in the tree): only the members this app calls.
package com.ixsatro.wawa.model;

import java.io.Serializable;

/**
 * What the API answers when a claw-machine round starts: the coin balance after paying, the
 * seconds the round lasts and the prize (raffle) code of the round.
 */
public class StartGameInfo implements Serializable {

    private String new_yb;
    private int time;
    private String prize_code;

    public String getNew_yb() {
        return new_yb;
    }

    public int getTime() {
        return time;
    }

    public String getPrize_code() {
        return prize_code;
    }
}
