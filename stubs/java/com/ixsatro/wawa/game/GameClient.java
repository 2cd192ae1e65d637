// Stand-in for the app's own missing claw-machine module com.ixsatro.wawa (not in the tree): only the members this app calls.
// No game server is reachable here: a round played through it never catches anything.
package com.ixsatro.wawa.game;

import telnolor.jaxmpp.core.client.JaxmppCore;

/**
 * Game-room client of the doll machines, riding on the app's XMPP connection. The XMPP service
 * creates it; a game screen joins a house, sends the player's moves and hears the room's events.
 */
public class GameClient {

    /** Events of the joined room, as a game screen hears them. */
    public interface GameListener {
        /** A claw round ended: ret 1 when uid caught the prize; data is the server's text. */
        void onOperateResult(int ret, int uid, String data);

        /** A pushed coin landed: result1 coins won, result2 the machine's extra count. */
        void onPushCoinResult(int result1, int result2);

        /** The player's time on the machine ran out. */
        void onPlayEnd();
    }

    private final JaxmppCore xmppClient;
    private String houseId;
    private int uid;
    private GameListener listener;

    public GameClient(JaxmppCore xmppClient) {
        this.xmppClient = xmppClient;
    }

    public void joinGame(String houseId, int uid, GameListener listener) {
        this.houseId = houseId;
        this.uid = uid;
        this.listener = listener;
    }

    /** Leaves the joined room; events stop. */
    public void leaveGame() {
        houseId = null;
        listener = null;
    }

    /** Joins the last room again after the XMPP connection came back. */
    public void rejoin() {
    }

    public void move(String direction) {
    }

    public void shake() {
    }

    /** Drops the claw; with no machine behind it the round ends without a catch. */
    public void go() {
        if (listener != null && houseId != null) {
            listener.onOperateResult(0, uid, "");
        }
    }

    /** Stops a running claw (category 3 machines); ends the round like go(). */
    public void stop() {
        go();
    }
}
