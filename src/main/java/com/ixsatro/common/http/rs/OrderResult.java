/*
 * Response type carrying one PayOrder as its result data field.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PayOrder;

public class OrderResult extends Result<PayOrder> {
}
