/*
 * Shows User search results in item_message_search_user rows held by RecommendViewHolder. The list
 * reference is stored as given, and setData swaps it and redraws all rows. type is fixed at
 * construction and only decides whether the add button is visible. On each bind, the row and the
 * add button share one listener, so the callback tells them apart only by its View argument.
 */
package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.holder.RecommendViewHolder;

import java.util.List;

/**
 * Users found by a search. With type 1 each row has an add button; clicks on the row and on the
 * button go to the ItemClickCallback with the row's position.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

    private List<User> datas;
    private int type;
    private ItemClickCallback itemClickCallback;

    public SearchAdapter(List<User> datas, int type) {
        this.datas = datas;
        this.type = type;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setData(List<User> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_search_user, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, int position) {
        User user = datas.get(position);
        ImageUtils.loadAvatar(holder.itemView.getContext(), user.getHead_image_url(), holder.userHead,
                R.drawable.default_user_header_icon);
        holder.nameText.setText(user.getNick());
        // Sex is an int here: 1 shows the boy icon, and any other value shows the girl icon.
        holder.sexIcon.setImageResource(user.getSex() == 1 ? R.drawable.my_boy_icon : R.drawable.my_girl_icon);
        holder.levelText.setText(user.getUser_level());
        // Search rows never show the VIP flag; INVISIBLE still keeps its space in the layout.
        holder.vipFlag.setVisibility(View.INVISIBLE);
        // GONE takes the button out of the layout when type is not 1.
        holder.addButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(v, holder.getAdapterPosition());
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.addButton.setOnClickListener(listener);
    }
}
