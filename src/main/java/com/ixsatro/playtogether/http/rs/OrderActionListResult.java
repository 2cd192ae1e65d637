package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.OrderAction;

import java.util.ArrayList;

/**
 * 订单事件列表结果
 */
public class OrderActionListResult extends Result<ArrayList<OrderAction>> {
}
