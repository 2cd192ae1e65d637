package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import java.util.ArrayList;
import com.bramelor.model.VipRechargeType;

/**
 * Result of the werewolf API: the VIP packages on sale.
 */
public class VipRechargeResultList extends Result<ArrayList<VipRechargeType>> {
}
