/*
 * Shows a list of order comments in a RecyclerView, one row per comment with the author's avatar,
 * nickname, sex icon, time, star rating and text. Comments come in through setComments or
 * appendComments, which keep the adapter's own list. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it from the comment and its user. Avatar loads go through Glide and are
 * cleared when a row is recycled.
 */
package com.ixsatro.playtogether.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.model.OrderComment;

import java.util.ArrayList;

public class PlayOrderCommentApdater extends RecyclerView.Adapter<PlayOrderCommentApdater.CommentViewHolder> {

    private ArrayList<OrderComment> comments;
    private Context context;
    private Fragment fragment;

    public PlayOrderCommentApdater(Context context) {
        this.context = context;
    }

    public PlayOrderCommentApdater(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Creates the list on first use; a null or empty argument adds nothing but still refreshes
     * every row.
     */
    public void appendComments(ArrayList<OrderComment> newComments) {
        if (comments == null) {
            comments = new ArrayList<OrderComment>();
        }
        if (newComments != null && !newComments.isEmpty()) {
            comments.addAll(newComments);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given comments into a new list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setComments(ArrayList<OrderComment> newComments) {
        comments = new ArrayList<OrderComment>();
        appendComments(newComments);
    }

    /**
     * Unlike the two methods above, this does not notify the RecyclerView; a caller that needs a
     * redraw must call notifyDataSetChanged itself.
     */
    public void clearComments() {
        comments = new ArrayList<OrderComment>();
    }


    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the width and height set on the row layout's root are not applied.
        View messageItemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_play_order_comment, null);
        CommentViewHolder gv = new CommentViewHolder(messageItemView);
        return gv;
    }


    public OrderComment getComment(int position) {
        // Throws for a position outside the list, or when no comments have been set yet.
        return comments.get(position);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        View itemView = holder.itemView;
        OrderComment comment = getComment(position);
        // The comment's user must be non-null; its fields feed the avatar, nickname and sex icon.
        User user = comment.getUser();
        ImageUtils.loadCircleImage(itemView.getContext(), user.getHead_image_url(), holder.headerImage, R.drawable.default_user_header_icon);
        holder.nickName.setText(user.getNick());
        // The sex value becomes the icon's drawable level, which the drawable uses to choose what
        // it shows.
        holder.sexIcon.setImageLevel(user.getSex());
        // The creation time string is parsed to a long before it is formatted, with false as the
        // second formatting argument.
        holder.timeText.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(comment.getCreated_at()), false));
        // The point must be a numeric string, for example "4.5" gives 4.5 stars. A null or empty
        // point gives 0 stars; other non-numeric text throws from Float.parseFloat.
        String point = comment.getPoint();
        holder.ratingBar.setRating(point == null || point.isEmpty() ? 0f : Float.parseFloat(point));
        holder.contentText.setText(comment.getContent());
    }


    @Override
    public void onViewRecycled(CommentViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels a pending avatar load so it cannot land on the row after the row is rebound to
        // another comment.
        Glide.clear(holder.headerImage);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nickName;
        ImageView sexIcon;
        TextView timeText;
        AppCompatRatingBar ratingBar;
        TextView contentText;

        /**
         * Looks up each child view once per holder instead of on every bind.
         */
        public CommentViewHolder(View proxyView) {
            super(proxyView);
            headerImage = (ImageView) proxyView.findViewById(R.id.iv_play_order_user_header);
            nickName = (TextView) proxyView.findViewById(R.id.tv_play_order_user_nick);
            sexIcon = (ImageView) proxyView.findViewById(R.id.iv_play_order_user_sex);
            timeText = (TextView) proxyView.findViewById(R.id.tv_play_order_comment_time);
            ratingBar = (AppCompatRatingBar) proxyView.findViewById(R.id.rb_play_order_star);
            contentText = (TextView) proxyView.findViewById(R.id.tv_play_order_comment);
        }
    }

}
