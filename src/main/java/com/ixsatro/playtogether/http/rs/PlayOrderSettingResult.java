package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.PlayOrderSetting;

/**
 * 订单基础设置结果
 */
public class PlayOrderSettingResult extends Result<PlayOrderSetting> {
}
