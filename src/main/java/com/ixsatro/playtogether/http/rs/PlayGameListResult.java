package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.PlayGame;

import java.util.List;

/**
 * 陪玩游戏列表结果
 */
public class PlayGameListResult extends Result<List<PlayGame>> {
}
