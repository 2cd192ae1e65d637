package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.ChatOrder;

import java.util.ArrayList;

/**
 * 私聊订单列表结果
 */
public class ChatOrderListResult extends Result<ArrayList<ChatOrder>> {
}
