/*
 * Response whose payload is a plain ArrayList of OriginalComment entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.OriginalComment;

import java.util.ArrayList;

public class OriginalCommentListResult extends Result<ArrayList<OriginalComment>> {
}
