package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.HallPlayOrder;

import java.util.ArrayList;

/**
 * 大厅订单列表结果
 */
public class HallPlayOrderListResult extends Result<ArrayList<HallPlayOrder>> {
}
