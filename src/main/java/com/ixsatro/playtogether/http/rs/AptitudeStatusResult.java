package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.Aptitude;

/**
 * 资质审核状态结果
 */
public class AptitudeStatusResult extends Result<Aptitude> {
}
