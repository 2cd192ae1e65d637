package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.OrderComment;

import java.util.ArrayList;

/**
 * 游戏订单评论列表
 */
public class PlayOrderCommentListResult extends Result<ArrayList<OrderComment>>{
}
