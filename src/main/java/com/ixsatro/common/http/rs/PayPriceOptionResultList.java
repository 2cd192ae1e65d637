/*
 * Response type whose payload is an ArrayList of PayPriceOption values.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PayPriceOption;

import java.util.ArrayList;

public class PayPriceOptionResultList extends Result<ArrayList<PayPriceOption>> {
}
