/*
 * Binds a list of AskFriend friend requests into item_message_user rows through UserViewHolder.
 * The list is kept by reference: setData swaps it and redraws every row. Each bind fills the
 * avatar, nick, status line, sex icon and VIP flag, then shows either the accept button or a
 * status label. Button clicks report the holder's current adapter position to the callback. The
 * callback is read at click time, so setItemClickCallback can be called before or after rows are
 * bound.
 */
package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.holder.UserViewHolder;
import com.ixsatro.message.model.AskFriend;

import java.util.List;

/**
 * Friend requests. A request neither accepted nor sent by the user shows the accept button, whose
 * click goes to the ItemClickCallback; otherwise a label says "added" or "waiting".
 */
public class AskFriendAdapter extends RecyclerView.Adapter<UserViewHolder> {

    private List<AskFriend> datas;
    private ItemClickCallback itemClickCallback;

    public AskFriendAdapter(List<AskFriend> datas) {
        this.datas = datas;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setData(List<AskFriend> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        AskFriend askFriend = datas.get(position);
        ImageUtils.loadAvatar(holder.itemView.getContext(), askFriend.getHeadUrl(), holder.userHead,
                R.drawable.default_user_header_icon);
        holder.nameText.setText(askFriend.getNick());
        // A null or empty status falls back to the fixed line saying the user asks to add you as a
        // friend.
        holder.signatureText.setText(TextUtils.isEmpty(askFriend.getStatus()) ? "请求添加你为好友" : askFriend.getStatus());
        // Sex is a string here: only "1" picks the boy icon, and null or any other value shows the
        // girl icon.
        holder.sexIcon.setImageResource("1".equals(askFriend.getSex()) ? R.drawable.my_boy_icon : R.drawable.my_girl_icon);
        // The flag shows for any non-null level other than "0". INVISIBLE keeps its space, so the
        // row layout does not shift.
        holder.vipFlag.setVisibility(askFriend.getViplv() != null && !"0".equals(askFriend.getViplv())
                ? View.VISIBLE : View.INVISIBLE);
        // isFriend is a nullable Boolean: null counts as not yet a friend, and testing for null
        // first avoids unboxing it.
        boolean isFriend = askFriend.getIsFriend() != null && askFriend.getIsFriend();
        // A friend shows the "added" label, and a request the user sent that is not yet accepted
        // shows "waiting for verification". Both cases hide the accept button.
        if (isFriend || askFriend.getIsMy()) {
            holder.moneyButton.setVisibility(View.GONE);
            holder.addedText.setVisibility(View.VISIBLE);
            holder.addedText.setText(isFriend ? "已添加" : "等待验证");
        } else {
            holder.addedText.setVisibility(View.GONE);
            holder.moneyButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind. getAdapterPosition at click time keeps the
            // reported index right even if rows moved after binding.
            holder.moneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
