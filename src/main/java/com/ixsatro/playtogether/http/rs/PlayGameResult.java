package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.PlayGame;

/**
 * 陪玩游戏结果
 */
public class PlayGameResult extends Result<PlayGame>{
}
