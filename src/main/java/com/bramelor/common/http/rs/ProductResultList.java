package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.model.Product;

/**
 * Result of the werewolf API: the gifts on sale.
 */
public class ProductResultList extends Result<ResultList<Product>> {
}
