/*
 * Specializes Result with a BuyPropGoods payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.BuyPropGoods;

public class BuyPropGoodsResult extends Result<BuyPropGoods> {
}
