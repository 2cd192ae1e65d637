/*
 * Response whose payload is a paged ResultList of Tag items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Tag;

public class SearchTagResult extends Result<ResultList<Tag>> {
}
