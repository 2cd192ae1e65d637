package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.ApplyAptitudeBaseInfo;

/**
 * 资质申请基础信息结果
 */
public class ApplyAptitudeResult extends Result<ApplyAptitudeBaseInfo> {
}
