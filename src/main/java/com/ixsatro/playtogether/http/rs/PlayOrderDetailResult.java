package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.PlayOrder;

/**
 * 游戏订单详情结果
 */
public class PlayOrderDetailResult extends Result<PlayOrder>{
}
