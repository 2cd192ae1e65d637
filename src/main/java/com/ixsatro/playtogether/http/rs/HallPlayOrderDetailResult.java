package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.HallPlayOrder;

/**
 * 大厅订单详情结果
 */
public class HallPlayOrderDetailResult extends Result<HallPlayOrder> {
}
