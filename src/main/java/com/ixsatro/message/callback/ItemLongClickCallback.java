package com.ixsatro.message.callback;

import android.view.View;

/**
 * Long click on the item at position; returns true when the click is consumed.
 */
public interface ItemLongClickCallback {
    boolean onItemLongClick(View v, int position);
}
