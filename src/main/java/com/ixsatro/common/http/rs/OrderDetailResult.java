/*
 * Binds the generic response wrapper to a single OrderRecord payload.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.OrderRecord;

public class OrderDetailResult extends Result<OrderRecord> {
}
