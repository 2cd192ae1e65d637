package com.ixsatro.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;

/**
 * Body adapter of a FixedHeaderListView. The list tags each row view with the adapter's section
 * type, so that a row of one kind of list is not recycled into another.
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {

    protected Context context;

    public FixedHeaderListViewBaseAdapter(Context context) {
        this.context = context;
    }

    /** Which kind of list this is (UserListAdapter returns 2); 0 unless overridden. */
    public int getListType() {
        return 0;
    }

    /** The type row views of this adapter are tagged with: its list type. */
    public int getSectionType() {
        return getListType();
    }

    /** The view type of a header row, -1 when the adapter has none. */
    public int getHeaderViewType() {
        return -1;
    }

    /** How many sections the rows form; one unless overridden. */
    public int getSectionCount() {
        return 1;
    }

    /** The logged-in user, or null. */
    protected User getCurrentUser() {
        return UserController.getInstance(context.getApplicationContext()).loadUser();
    }
}
