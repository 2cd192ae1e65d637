/*
 * Holds the views of a recommended-user row, which a RecyclerView adapter binds: avatar, name, sex
 * icon, VIP flag, level text and an add button. Each view is looked up once when the item view is
 * created.
 */
package com.ixsatro.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    public ImageView userHead;
    public TextView nameText;
    public ImageView sexIcon;
    public ImageView vipFlag;
    public TextView levelText;
    public Button addButton;

    /**
     * An id absent from the item layout leaves its field null. The fields are public and mutable,
     * so adapters may reassign them.
     */
    public RecommendViewHolder(View itemView) {
        super(itemView);
        userHead = (ImageView) itemView.findViewById(R.id.civ_user_head);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
        vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
        levelText = (TextView) itemView.findViewById(R.id.tv_level);
        addButton = (Button) itemView.findViewById(R.id.btn_add);
    }
}
