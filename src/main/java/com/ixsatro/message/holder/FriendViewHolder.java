/*
 * Holds the views of a friend row, which a RecyclerView adapter fills in. The avatar, name, sex
 * icon, like count and address are each looked up once per inflated item, not on every bind.
 */
package com.ixsatro.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class FriendViewHolder extends RecyclerView.ViewHolder {
    public final ImageView userHead;
    public final TextView nameText;
    public final ImageView sexIcon;
    public final TextView likeNumText;
    public final TextView addressText;

    /**
     * Each field is final and set once. An id missing from the inflated layout leaves that field
     * null.
     */
    public FriendViewHolder(View itemView) {
        super(itemView);
        userHead = (ImageView) itemView.findViewById(R.id.civ_user_head);
        nameText = (TextView) itemView.findViewById(R.id.friend_tv_name);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
        likeNumText = (TextView) itemView.findViewById(R.id.tv_like_num);
        addressText = (TextView) itemView.findViewById(R.id.tv_address);
    }
}
