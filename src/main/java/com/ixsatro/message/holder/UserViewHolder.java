/*
 * Holds the views of a user row, which a RecyclerView adapter binds: avatar, name, signature, sex
 * icon, VIP flag, an amount button and an added label. Each view is looked up once when the holder
 * is created.
 */
package com.ixsatro.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class UserViewHolder extends RecyclerView.ViewHolder {
    public ImageView userHead;
    public TextView nameText;
    public TextView signatureText;
    public ImageView sexIcon;
    public ImageView vipFlag;
    public Button moneyButton;
    public TextView addedText;

    public UserViewHolder(View itemView) {
        super(itemView);
        userHead = (ImageView) itemView.findViewById(R.id.civ_user_head);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        signatureText = (TextView) itemView.findViewById(R.id.tv_signature);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
        vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
        // The layout id tv_money is cast to Button, so that view must be a Button or a subclass,
        // or the constructor throws ClassCastException.
        moneyButton = (Button) itemView.findViewById(R.id.tv_money);
        addedText = (TextView) itemView.findViewById(R.id.tv_added);
    }
}
