// Stand-in for the app's own missing claw-machine module com.ixsatro.wawa (not in the tree): only the members this app calls.
package com.ixsatro.wawa.game;

/**
 * The machine's camera stream shown in a game screen. Range type 1 shows the remote picture full
 * screen, 2 fitted (the claw's directions then turn a quarter in the claw-machine screen).
 */
public class GameVideoEngine {

    private int remoteDisplayRangeType = 1;

    public int getRemoteDisplayRangeType() {
        return remoteDisplayRangeType;
    }

    public void setRemoteDisplayRangeType(int type) {
        remoteDisplayRangeType = type;
    }
}
