package com.ixsatro.playtogether.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.playtogether.model.Aptitude;

import java.util.ArrayList;

/**
 * 资质列表结果
 */
public class AptitudeListResult extends Result<ArrayList<Aptitude>> {
}
