package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.model.ChatHistory;

import java.util.List;

/**
 * Shows one conversation per row using a single layout.
 */
public class ChatHistoryAdapter extends BaseRecyclerAdapter {

    public ChatHistoryAdapter(List items) {
        super(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ChatHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false);
        return new ChatHistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatHistory((ChatHistoryHolder) holder, position);
    }

    public void bindChatHistory(final ChatHistoryHolder holder, int position) {
        // Row click handlers are bound by position before the item is read.
        bindClickListener(holder.itemView,position);
        bindLongClickListener(holder.itemView, position);
        final ChatHistory chatHistory = (ChatHistory) items.get(position);
        ImageUtils.loadAvatar(holder.itemView.getContext(), chatHistory.headUrl, holder.avatar
                ,R.drawable.default_user_header_icon);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens fromUid's player page. fromUid must parse as an int.
                PlayerPageActivity.startForUser(holder.avatar.getContext(), Integer.parseInt(chatHistory.getFromUid()));
            }
        });
        holder.friendName.setText(chatHistory.toNick);
        // An empty or null last message hides the preview line.
        if (TextUtils.isEmpty(chatHistory.content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(chatHistory.content);
        }

        // The sex value is used as the drawable level of the icon. When it is missing, the icon
        // stays INVISIBLE so the row layout does not shift.
        if (!TextUtils.isEmpty(chatHistory.sex)) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageLevel(FormatUtil.stringToInt(chatHistory.getSex()));
        } else {
            holder.sexIcon.setVisibility(View.INVISIBLE);
        }

        String num = chatHistory.num + "";
        // Zero or negative counts hide the badge. Counts above 99 are capped, so 7 shows "7" and
        // 120 shows "99+".
        if (chatHistory.num > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            if (chatHistory.num > 99) {
                num = "99+";
            }
            holder.unreadCount.setText(num);
        } else {
            holder.unreadCount.setVisibility(View.INVISIBLE);
        }

        // The time text is set only when curTime is present.
        if (chatHistory.curTime!=null) {
            holder.time.setText(FormatUtil.formatRelativeTime(chatHistory.curTime));
        }
    }

    /**
     * Caches the row's view lookups so each bind does not have to search the layout again.
     */
    static class ChatHistoryHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView sendName;
        public final TextView friendName;
        public final TextView content;
        public final TextView time;
        public final ImageView sexIcon;
        public final TextView unreadCount;
        public final ImageView vipFlag;

        public ChatHistoryHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.civ_user_head);
            sendName = (TextView) itemView.findViewById(R.id.tv_send_name);
            friendName = (TextView) itemView.findViewById(R.id.friend_tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            unreadCount = (TextView) itemView.findViewById(R.id.tv_text_num);
            vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
        }
    }
}
