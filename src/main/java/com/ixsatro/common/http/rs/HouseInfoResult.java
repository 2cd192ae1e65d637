/*
 * Specializes Result with a HouseInfo payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HouseInfo;

public class HouseInfoResult extends Result<HouseInfo> {
}
