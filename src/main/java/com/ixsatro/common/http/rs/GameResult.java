/*
 * Specializes Result with a Game payload, and getGame returns it only when isSuccess() holds,
 * otherwise null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

public class GameResult extends Result<Game> {

    public Game getGame() {
        if (!isSuccess()) {
            return null;
        }

        Game result = getResult_data();
        return result == null ? null : result;
    }
}
