/*
 * Shows OriginalComment items in a RecyclerView, one OriginalView per row. onCreateViewHolder
 * builds a full-width, content-height view and keeps it in the holder, so onBindViewHolder can
 * hand each comment to bindComment without a view lookup.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.video.view.OriginalView;

import java.util.ArrayList;
import java.util.List;

public class OriginalCommentAdapter extends RecyclerView.Adapter<OriginalCommentAdapter.OriginalCommentViewHolder> {

    private Context context;

    private List<OriginalComment> comments;

    public OriginalCommentAdapter(Context context, ArrayList<OriginalComment> comments) {
        this.context = context;
        // Keeps the caller's list itself, so changes the caller makes to it show only after the
        // next notify.
        this.comments = comments;
    }

    public void setComments(ArrayList<OriginalComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public OriginalCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OriginalView view = new OriginalView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        OriginalCommentViewHolder holder = new OriginalCommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OriginalCommentViewHolder holder, int position) {
        OriginalView originalView = holder.originalView;
        // Binding runs only while comments is non-null, because getItemCount reports zero for a
        // null list.
        OriginalComment comment = comments.get(position);
        originalView.bindComment(comment);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public static class OriginalCommentViewHolder extends RecyclerView.ViewHolder {

        OriginalView originalView;

        public OriginalCommentViewHolder(OriginalView itemView) {
            super(itemView);
            originalView = itemView;
        }
    }
}
