/*
 * Supplies a scroll offset, which WebViewFragment requires to be zero before a pull can start.
 */
package com.ixsatro.common.offset;

public interface OffsetListener {
    public int getOffset();
}
