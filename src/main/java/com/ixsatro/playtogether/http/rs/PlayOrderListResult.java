package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.PlayOrder;

import java.util.ArrayList;

/**
 * 游戏订单列表结果
 */
public class PlayOrderListResult extends Result<ArrayList<PlayOrder>>{
}
