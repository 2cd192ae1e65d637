/*
 * Binds User rows into item_message_user through UserViewHolder, on top of BaseHeaderAdapter,
 * which handles the header offset and click reporting. onBind fills only the avatar, nick,
 * signature and sex. It hides the VIP flag, the action button and the status label, so the shared
 * row layout shows as a plain friend entry.
 */
package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.holder.UserViewHolder;

import java.util.List;

/**
 * Friend list rows (avatar, nick, signature, sex) under an optional header row.
 */
public class UserListAdapter extends BaseHeaderAdapter<User> {

    private int type;

    public UserListAdapter(List<User> datas, int type) {
        super(datas);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, User user) {
        // onCreate builds only UserViewHolder, and the base class never calls onBind for the
        // header, so this cast holds.
        UserViewHolder holder = (UserViewHolder) viewHolder;
        ImageUtils.loadAvatar(holder.itemView.getContext(), user.getHead_image_url(), holder.userHead,
                R.drawable.default_user_header_icon);
        holder.nameText.setText(user.getNick());
        // A null or empty signature is set as blank text, so a recycled row never keeps the
        // previous user's signature.
        holder.signatureText.setText(TextUtils.isEmpty(user.getSignature()) ? "" : user.getSignature());
        holder.sexIcon.setImageResource(user.getSex() == 1 ? R.drawable.my_boy_icon : R.drawable.my_girl_icon);
        holder.vipFlag.setVisibility(View.INVISIBLE);
        // These are hidden on every bind because the same layout shows them for friend requests.
        holder.moneyButton.setVisibility(View.GONE);
        holder.addedText.setVisibility(View.GONE);
    }
}
