/*
 * Response whose payload is a paged ResultList of OrderRecord items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.OrderRecord;

public class OrderRecordResultList extends Result<ResultList<OrderRecord>> {
}
